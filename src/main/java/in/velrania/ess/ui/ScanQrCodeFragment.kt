/*
 * Runs a camera QR scanner for employee attendance punches. onCreateView builds the ZBar scanner
 * view and starts location updates, and each location fix is reverse-geocoded into addressResult
 * and restarts the preview. handleResult accepts only JSON codes whose QRIdentify and BaseURL
 * values match, then opens MyRoundBottomSheet with the raw code and address. The sheet's In and
 * Out buttons post one punch record through a shared LoginAPI. When the sheet is destroyed it
 * calls back with code 0, which restarts scanning.
 */
@file:JvmName("ScanQrCodeFragmentKt")

package `in`.velrania.ess.ui

import android.content.Context
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.budiyev.android.codescanner.CodeScanner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.gpfreetech.awesomescanner.ui.GpCodeScanner

import `in`.velrania.ess.MyApplication
import `in`.velrania.ess.R
import `in`.velrania.ess.Utils.Const
import `in`.velrania.ess.Utils.Pref
import `in`.velrania.ess.Utils.Utils
import `in`.velrania.ess.api.LoginAPI
import `in`.velrania.ess.databinding.BottomSheetDialogBinding
import `in`.velrania.ess.databinding.LayoutScanQrcodeFragmentBinding
import `in`.velrania.ess.listener.ResponseListener

import io.nlopez.smartlocation.SmartLocation

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmStatic

import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * SimpleDateFormat patterns: the first two fill the sheet's live time and date labels, and the
 * third is the PunchTime value sent in the punch payload.
 */
const val TIME_FORMAT = "HH:mm:ss"
const val DATE_FORMAT = "EEE, dd/MM/yyyy"
const val DATE_FORMAT_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss"

/**
 * Acts as the scanner's ResultHandler, so every decoded code arrives in handleResult.
 */
class ScanQrCodeFragment : Fragment(), ZBarScannerView.ResultHandler {

    private var codeScanner: CodeScanner? = null
    private var mCodeScanner: GpCodeScanner? = null
    lateinit var binding: LayoutScanQrcodeFragmentBinding

    lateinit var scannerView: ZBarScannerView
    /**
     * Set only by the location callback, so it stays uninitialized until the first fix arrives.
     */
    private lateinit var addressResult: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.layout_scan_qrcode_fragment,
            container,
            false
        )

        // The scanner must exist before location updates start, because the location callback
        // calls resetPreview on scannerView.
        initializeQRCamera()
        SmartLocation.with(requireActivity()).location().start { location ->
            if (isAdded) {
                // The isAdded check keeps a fix that arrives after the fragment is detached from
                // calling requireActivity, which would throw.
                addressResult =
                    getAddress(requireActivity(), location.latitude, location.longitude, false, true)
                resetPreview()
            }
        }

        return binding.root
    }

    /**
     * Configures the view, opens the camera and only then attaches the view to the binding's
     * container.
     */
    private fun initializeQRCamera() {
        scannerView = ZBarScannerView(requireActivity())
        scannerView.setResultHandler(this)
        scannerView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorTranslucent))
        scannerView.setBorderColor(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
        scannerView.setLaserColor(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
        scannerView.setBorderStrokeWidth(10)
        scannerView.setSquareViewFinder(true)
        scannerView.setupScanner()
        scannerView.setAutoFocus(true)
        startQRCamera()
        binding.containerScanner.addView(scannerView)
    }

    private fun startQRCamera() {
        scannerView.startCamera()
    }

    /**
     * After a decoded result the ZBar preview pauses, and resumeCameraPreview re-registers this
     * handler so another code can be read. The full stop and start first reopens the camera.
     */
    fun resetPreview() {
        scannerView.stopCamera()
        scannerView.startCamera()
        scannerView.stopCameraPreview()
        scannerView.resumeCameraPreview(this)
    }

    override fun onResume() {
        super.onResume()
        // The handler is registered again on every resume before the camera reopens, because
        // onPause stopped the camera.
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    override fun onPause() {
        super.onPause()
        scannerView.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        scannerView.stopCamera()
        // Stops the location updates started in onCreateView so the callback no longer fires for
        // this fragment.
        SmartLocation.with(requireActivity()).location().stop()
    }

    override fun handleResult(rawResult: Result?) {
        // The scanner reports results off the UI thread, and toasts and fragment transactions need
        // the UI thread.
        requireActivity().runOnUiThread {
            kotlin.run {
                try {
                    val obj = JSONObject(rawResult?.contents.toString())
                    println("barCodeData $obj")
                    // A code is accepted only if both keys are present, QRIdentify equals the
                    // package name and BaseURL equals the value stored in preferences. Anything
                    // else is rejected below.
                    if (obj.has("QRIdentify") && obj.getString("QRIdentify") == "in.velrania.ess" &&
                        obj.has("BaseURL") && obj.getString("BaseURL") == Pref.getStringValue(
                            requireActivity(),
                            "BaseURL",
                            ""
                        )
                    ) {

                        val fragmentManager = requireActivity().supportFragmentManager
                        val arguments = Bundle()
                        arguments.putString("data", rawResult?.contents.toString())
                        // If a valid code is scanned before the first location fix, reading the
                        // uninitialized addressResult throws here. The catch below then shows the
                        // enable-GPS message.
                        arguments.putString("addressResult", addressResult)
                        val myRoundBottomSheet = MyRoundBottomSheet.newInstance(
                            arguments,
                            object : MyRoundBottomSheet.OnCLickListener {
                                override fun onClick(code: Int) {
                                    // Code 0 is sent from the sheet's onDestroy, so scanning
                                    // resumes whenever the sheet closes.
                                    if (code == 0)
                                        resetPreview()
                                }
                            })
                        myRoundBottomSheet.show(fragmentManager, myRoundBottomSheet.tag)
                    } else {
                        Toast.makeText(requireActivity(), "Invalid QR code", Toast.LENGTH_LONG)
                            .show()
                        // The preview stays paused after a result, so it is resumed here to allow
                        // another scan.
                        scannerView.resumeCameraPreview(this)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // Malformed JSON gives "Invalid QR code". Any other exception, such as the
                    // missing address above, gives the enable-GPS message.
                    Toast.makeText(requireActivity(), if (e is JSONException) "Invalid QR code" else getString(R.string.msg_enablegps), Toast.LENGTH_LONG)
                        .show()
                    scannerView.resumeCameraPreview(this)
                }
            }
        }
    }

    /**
     * Asks the geocoder for at most one result. country takes priority over fullAddress, and with
     * both false the locality is returned. No result or an IOException gives "".
     */
    fun getAddress(
        context: Context,
        latitude: Double?,
        longitude: Double?,
        country: Boolean,
        fullAddress: Boolean
    ): String {

        val address: String
        return try {
            val gCoder = MyApplication.geocoder
            val addresses: List<Address>? = gCoder?.getFromLocation(
                latitude!!,
                longitude!!, 1
            )
            address = if (addresses != null && addresses.size > 0) {
                if (country) {
                    addresses[0].countryName
                } else if (fullAddress) {
                    addresses[0].getAddressLine(0)
                } else {
                    addresses[0].locality
                }
            } else ""
            // Strips literal ",null" fragments, so "Road,null,Town" becomes "Road,Town".
            address.replace(",null".toRegex(), "")
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            ""
        }
    }


    /**
     * Bottom sheet that shows the scanned employee's details with a live clock and sends one In or
     * Out punch. The listener is held only through the constructor, so an instance built with the
     * default null never reports back when destroyed.
     */
    class MyRoundBottomSheet(private val clickListener: OnCLickListener? = null) : BottomSheetDialogFragment(), ResponseListener {


        interface OnCLickListener {
            fun onClick(code: Int)
        }

        companion object {
            /**
             * Kept in the companion, so it is shared by all sheets. It is created on the first
             * punch and cleared in onDestroy.
             */
            var loginAPI: LoginAPI? = null
            @JvmStatic
            fun newInstance(bundle: Bundle, onClickAction: OnCLickListener): MyRoundBottomSheet {
                val myRoundBottomSheet = MyRoundBottomSheet(onClickAction)
                myRoundBottomSheet.arguments = bundle
                return myRoundBottomSheet
            }
        }

        lateinit var binding: BottomSheetDialogBinding
        var data: JSONObject? = null

        var thread: Thread? = null      // current date time thread

        var location: Location? = null      // current location
        var dataApi: JSONObject? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            binding =
                DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_dialog, container, false)
            return binding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            init()
        }

        /**
         * Everything is read from the arguments that newInstance set: the raw code JSON and the
         * address string taken from the scanner.
         */
        fun init() {
            if(isAdded) {
                binding.also {
                    data = JSONObject(arguments?.getString("data"))
                    it.idTVCourseName.text = data?.getString("name")

                    // Shown as "EmployeeCode/Designation".
                    binding.idTVDesignation.text = data?.getString("EmployeeCode") + "/" + data?.getString("Designation")

                    it.location.text = arguments?.getString("addressResult")
                    // This is the library's last known fix and may be null. In that case the punch
                    // payload omits both coordinates, because JSONObject.put with a null value
                    // removes the key.
                    location = SmartLocation.with(requireActivity()).location().lastLocation

                    if (data?.has(Const.ProfilePicUrl) == true) {
                        // Disk and memory caching are both turned off, so the picture is
                        // downloaded again every time.
                        Glide.with(requireActivity())
                            .load(data?.getString(Const.ProfilePicUrl))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.icon_person)
                            .into(binding.idIVCourse)
                    }

                    updateTime()

                    binding.also {
                        // Mode 1 is In and mode 2 is Out. The sheet is dismissed right away, so
                        // the server reply arrives after dismissal.
                        it.`in`.setOnClickListener {
                            InsertWebPunchBulk(1)
                            dismiss()
                        }

                        it.out.setOnClickListener {
                            InsertWebPunchBulk(2)
                            dismiss()
                        }
                    }

                }
            }
        }

        /**
         * A background thread updates both labels through runOnUiThread about once a second. An
         * interrupt from onDestroy breaks the sleep with InterruptedException, which ends the
         * loop.
         */
        private fun updateTime() {
            // refreshes the date and time text views every second
            thread = object : Thread() {
                override fun run() {
                    try {
                        while (!isInterrupted) {
                            if (isAdded) {
                                requireActivity().runOnUiThread {
                                    binding.idTVDate.text = currentDateTime.toString(
                                        DATE_FORMAT
                                    )
                                    binding.idTVTime.text = currentDateTime.toString(
                                        TIME_FORMAT
                                    )
                                }
                                sleep(1000L) // interval of thread
                            }
                        }
                    } catch (e: InterruptedException) {
                    }
                }
            }
            thread?.start()
        }


        // when bottom sheet is dismiss , stop thread
        override fun onDestroy() {
            super.onDestroy()
            thread?.interrupt()
            // Tells the scanner fragment to restart its preview.
            clickListener?.onClick(0)
            // LoginAPI was built with this sheet as its listener, so clearing it lets the next
            // sheet create one that reports back to itself.
            loginAPI = null
        }

        fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String {
            // A new formatter is created on each call, so no SimpleDateFormat instance is shared.
            val formatter = SimpleDateFormat(format, locale)
            return formatter.format(this)
        }

        /**
         * Each read builds a new Calendar, so it returns the current moment.
         */
        val currentDateTime: Date
            get() = Calendar.getInstance().time
        // Reverse-geocodes the coordinates into country, full address or locality
        fun getAddress(
            context: Context,
            latitude: Double?,
            longitude: Double?,
            country: Boolean,
            fullAddress: Boolean
        ): String {

            val address: String
            return try {
                val gCoder = MyApplication.geocoder
                val addresses: List<Address>? = gCoder?.getFromLocation(
                    latitude!!,
                    longitude!!, 1
                )
                address = if (addresses != null && addresses.size > 0) {
                    if (country) {
                        addresses[0].countryName
                    } else if (fullAddress) {
                        addresses[0].getAddressLine(0)
                    } else {
                        addresses[0].locality
                    }
                } else ""
                // Same ",null" stripping as the scanner's copy of this function.
                address.replace(",null".toRegex(), "")
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                ""
            }
        }


        private fun InsertWebPunchBulk(inOutMode: Int) {
            // The progress dialog shown here is closed only in onResponse.
            Utils.showProgress(requireActivity())

            val arr = JSONArray()
            // The raw code is parsed again from the arguments rather than reusing the value set in
            // init.
            data = JSONObject(arguments?.getString("data"))

            val obj = JSONObject()
            try {
                obj.put("CompanyID", data?.getString("companyID"))
                obj.put("EmployeeCode", data?.getString("EmployeeCode"))
                obj.put("InOutMode", inOutMode)
                // Sends the address label's text, which came from addressResult through the
                // arguments.
                obj.put("Address", binding.location.text)
                obj.put("PunchMode", 1)
                obj.put("CaptureMode", 2)
                obj.put(
                    "PunchTime",
                    currentDateTime.toString(DATE_FORMAT_TIME_FORMAT)
                )
                obj.put("PunchType", "1")
                obj.put("Latitude", location?.latitude)
                obj.put("Longitude", location?.longitude)
                obj.put("SelfiePic", "")
                obj.put("Status", 1)
                obj.put("Remarks", "")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The API receives a JSON array holding this single punch object.
            arr.put(obj)
            // Created lazily with this sheet as the listener, so the reply comes back to
            // onResponse.
            if (loginAPI == null)
                loginAPI = LoginAPI(requireActivity(), this)
            loginAPI!!.InsertWebPunch(Const.InsertWebPunch_Bulk, arr.toString())
        }


        override fun onResponse(
            tag: String?,
            result: Const.API_RESULT?,
            obj: Int?,
            response: JSONObject?
        ) {
            // The progress dialog is closed for every result. A toast appears only when the reply
            // has a Message, and it uses the application context because the sheet is usually
            // already dismissed.
            Utils.dismissProgress()
            if (response != null && response.has("Message"))
                Toast.makeText(MyApplication.get(), response.getString("Message"), Toast.LENGTH_LONG)
                    .show()
        }
    }

}
