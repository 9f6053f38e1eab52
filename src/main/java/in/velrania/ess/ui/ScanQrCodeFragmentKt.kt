@file:JvmName("ScanQrCodeFragmentKt")

package `in`.velrania.ess.ui

const val TIME_FORMAT = "HH:mm:ss"
const val DATE_FORMAT = "EEE, dd/MM/yyyy"
const val DATE_FORMAT_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss"
