/*
 * Startup screen that warms up a cached Flutter engine, records the installed version name, and
 * then decides which screen the user goes to next. On resume, a stored "MenuList" entry in the
 * local database is taken as a sign of an earlier login. If the device is online, it asks the
 * server for its version, compares that with the stored one, and then logs in again with the saved
 * preferences. If it is offline, it opens the offline punch screen. Without that entry, it waits
 * two seconds and opens login or access-code entry, depending on the "activatedDevice" flag.
 * Server replies come back through onResponse, which branches on tag, result and response code.
 */
package `in`.velrania.ess.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.location.LocationListener
import com.google.firebase.FirebaseApp

import `in`.velrania.ess.R
import `in`.velrania.ess.Utils.Const
import `in`.velrania.ess.Utils.Pref
import `in`.velrania.ess.Utils.Utils
import `in`.velrania.ess.api.LoginAPI
import `in`.velrania.ess.database.DBHelper
import `in`.velrania.ess.listener.ResponseListener

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugins.GeneratedPluginRegistrant

import org.json.JSONObject

class SplashScreenActivity : AppCompatActivity(), LocationListener, ResponseListener {

    /**
     * Created on first use by callApi and reused after that; this activity is passed as both the
     * context and the response listener.
     */
    var loginAPI: LoginAPI? = null
    /**
     * Built when the activity object is constructed, before onCreate runs; holds the cached menu,
     * the company list and the offline punch rows.
     */
    var db = DBHelper(this)
    /**
     * Assigned in onCreate and also put into FlutterEngineCache under FLUTTER_ENGINE_TAG, so other
     * code can fetch the same engine by that key.
     */
    lateinit var flutterEngine: FlutterEngine

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        Utils.addActivities("SplashScreenActivity", this)
        // Clears the offline-punch flag on every launch of this screen.
        Pref.setBooleanValue(this, "PUNCH_OFFLINE", false)

        FirebaseApp.initializeApp(this@SplashScreenActivity)
        // An engine left in the cache from an earlier launch is destroyed before the new one takes
        // its key, so two engines are never left running under one tag.
        FlutterEngineCache.getInstance().get(FLUTTER_ENGINE_TAG)?.destroy()
        flutterEngine = FlutterEngine(this)
        // Dart code starts now, before any screen shows it, so the engine is already running when
        // it is fetched from the cache.
        flutterEngine.dartExecutor.executeDartEntrypoint(
            DartExecutor.DartEntrypoint.createDefault()
        )
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        FlutterEngineCache.getInstance().put(FLUTTER_ENGINE_TAG, flutterEngine)
    }

    override fun onStart() {
        super.onStart()
        try {
            FirebaseApp.initializeApp(this)
            // Runs on every start, so "appVersion" holds the installed versionName before onResume
            // reads it for the version check and the login request.
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            Pref.setStringValue(applicationContext, "appVersion", version)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        FirebaseApp.initializeApp(this@SplashScreenActivity)
        // "MenuList" is written only after a successful login in onResponse, so its presence
        // routes the user through the server check instead of the timed splash.
        if (db.getKey("MenuList")) {
            if (Utils.isOnline(this)) {
                // Tag 2 only requests the server version; login with tag 1 follows from
                // onResponse, and only if the versions match.
                callApi(2);
            } else {
                startActivity(Intent(applicationContext, PunchOfflineActivity::class.java))
                finish()
            }
        } else {
            // The two-second wait runs on a background thread so the UI thread is not blocked;
            // navigation has to go back to the UI thread through runOnUiThread.
            val timerThread: Thread = object : Thread() {
                override fun run() {
                    try {
                        sleep(2000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } finally {
                        // Placed in finally, so the user is still routed onward even if the sleep
                        // is interrupted.
                        runOnUiThread {
                            //UI thread
                            if (Pref.getBooleanValue(
                                    applicationContext, "activatedDevice", false
                                )
                            ) {
                                startActivity(
                                    Intent(
                                        this@SplashScreenActivity, LoginActivity::class.java
                                    )
                                )
                                finish()
                            } else {
                                startActivity(
                                    Intent(
                                        this@SplashScreenActivity, AccesscodeActivity::class.java
                                    )
                                )
                                finish()
                            }
                        }
                    }
                }
            }
            timerThread.start()
        }
    }

    override fun onLocationChanged(location: Location) {
        // Coordinates are stored as decimal strings under the keys from Const.
        Pref.setStringValue(
            this, Const.latitude, location.latitude.toString()
        )
        Pref.setStringValue(
            this, Const.longitude, location.longitude.toString()
        )
    }

    /**
     * Tag 1 logs in with credentials saved in preferences, and tag 2 checks the server version;
     * any other tag does nothing. Both share one LoginAPI instance.
     */
    fun callApi(tag: Int) {
        when (tag) {
            1 -> {
                if (loginAPI == null) {
                    loginAPI = LoginAPI(this, this)
                }

                // Missing preferences fall back to 0 or an empty string and are sent as they are.
                loginAPI!!.logIn(
                    Const.Login_User,
                    Pref.getIntValue(applicationContext, "companyID", 0),
                    Pref.getStringValue(applicationContext, "employeeCodeForLogin", ""),
                    Pref.getStringValue(applicationContext, "password", ""),
                    Pref.getIntValue(applicationContext, "userRole", 0),
                    Pref.getStringValue(applicationContext, "IP", ""),
                    Pref.getStringValue(applicationContext, "IMEINo", ""),
                    Pref.getStringValue(applicationContext, "appVersion", "")
                )
            }

            2 -> {
                loginAPI?.let {
                    // already exists
                } ?: run {
                    loginAPI = LoginAPI(this, this)
                }
                // The reply arrives in onResponse under the tag Const.checkversion.
                loginAPI?.checkversion(Const.checkversion)
            }
        }
    }

    override fun onResponse(
        tag: String, result: Const.API_RESULT, responseCode: Int, response: JSONObject
    ) {

        // The progress dialog is dismissed first for every reply, whichever branch matches
        // afterwards.
        Utils.dismissProgress()
        when {
            // Only major and minor parts are compared; a missing minor part matches only another
            // missing one. Stored "2.5.1" and server "2.5.7" match and login proceeds, while
            // "2.6.0" shows the update message.
            responseCode == 1 && tag === Const.checkversion && result == Const.API_RESULT.SUCCESS -> {
                // An empty stored version splits into a single empty part, so index 0 still
                // exists.
                val appVersion = Pref.getStringValue(applicationContext, "appVersion", "")
                    .split("\\.".toRegex()).toTypedArray()

                // The server sends its version in "Message"; for example, "2.5.7" becomes ["2",
                // "5", "7"].
                val serverVersion = response.optString("Message").split("\\.".toRegex()).toTypedArray()
                // Only major and minor version parts have to match
                if (appVersion[0].equals(
                        serverVersion[0], ignoreCase = true
                    ) && appVersion.getOrNull(1).equals(
                        serverVersion.getOrNull(1), ignoreCase = true
                    )
                ) {
                    callApi(1)
                } else {
                    // On a mismatch, no screen is started, so the user stays on the splash screen
                    // with this message.
                    Utils.tostMessage(
                        applicationContext,
                        "Your Portal or Application is not updated. Please contact your HR/ IT team for portal update.",
                        false
                    )
                }
            }

            // A failed version check is matched here so that it falls through none of the later
            // branches; the user stays on the splash screen.
            tag === Const.checkversion && result == Const.API_RESULT.FAIL -> {}

            responseCode == 1 && tag === Const.InsertWebPunch_Bulk && result == Const.API_RESULT.SUCCESS -> {
                // The bulk upload of offline punches succeeded, so the local copies are deleted.
                db.deleteOfflineData()
            }

            tag === Const.InsertWebPunch_Bulk && result == Const.API_RESULT.FAIL -> db.updateofflinedata(
                "1", "0"
            )

            // Saves the employee code and caches the whole response as "MenuList", updating the
            // row when the key already exists and adding it otherwise.
            responseCode == 1 && tag == Const.Login_User && result == Const.API_RESULT.SUCCESS -> {
                Pref.setStringValue(
                    applicationContext,
                    "employeeCode",
                    response.optString("Code")
                )
                if (db.getKey("MenuList")) {
                    db.updateList("MenuList", response.toString())
                } else {
                    db.addList("MenuList", response.toString())
                }

                // The extra is the string "true", not a boolean, so the receiving screen must read
                // it as a string.
                startActivity(
                    Intent(
                        applicationContext, DashboardActivity::class.java
                    ).putExtra("isSyncDatawithDB", "true")
                )
                finish()
            }

            // Code 2 returns to login if a company list is cached, otherwise to access-code entry.
            responseCode == 2 && tag == Const.Login_User -> {
                if (db.getKey("companyList")) {
                    startActivity(
                        Intent(
                            applicationContext, LoginActivity::class.java
                        )
                    )
                    finish()
                } else {
                    startActivity(
                        Intent(
                            applicationContext,
                            AccesscodeActivity::class.java
                        )
                    )
                    finish()
                }
            }

            // Code 3 sends the user to change their password.
            responseCode == 3 && tag == Const.Login_User -> {
                startActivity(Intent(applicationContext, ChangePasswordActivity::class.java))
                finish()
            }
        }

    }

    companion object {
        /**
         * The same key is used both to destroy the old engine and to store the new one.
         */
        val FLUTTER_ENGINE_TAG = "ess_flutter_engine"
    }
}
