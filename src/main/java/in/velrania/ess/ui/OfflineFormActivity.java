/*
 * Records an employee's attendance punch, in or out, together with the current time, map location,
 * remarks, a punch type and an optional selfie. onCreate loads the cached profile and punch types
 * and registers connectivity listeners. The map's my-location listener feeds setMapMarker, which
 * stores the fix and resolves an address: first through a background Geocoder thread, then through
 * the address API when that comes back empty. A one-second timer keeps the displayed and submitted
 * punch time current. Tapping in or out validates the form and may apply a geofence, then sends
 * the punch online, optionally after a face-compare upload, or stores it offline in DBHelper.
 */
package in.velrania.ess.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.camera2.CameraAccessException;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.loader.content.CursorLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.mlkit.vision.face.Face;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.ProviderError;

import in.velrania.ess.MyApplication;
import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.facedetection.MlFaceDetection;
import in.velrania.ess.listener.ResponseListener;
import in.velrania.ess.model.GeoPermitModel;
import in.velrania.ess.model.Lists;
import in.velrania.ess.model.LocationListModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * ResponseListener delivers LoginAPI replies, both punch and address, to onResponse.
 * AppLocListener feeds currentLocation, the spinner listener sets the punch type, and
 * OnMapReadyCallback starts the map-driven location flow.
 */
public class OfflineFormActivity extends ABaseActivity implements ResponseListener, BaseActivity.AppLocListener, AdapterView.OnItemSelectedListener
        , OnMapReadyCallback {
    /**
     * ButterKnife fills these views in onCreate; any code touching them before ButterKnife.bind
     * would see null.
     */
    @BindView(R.id.name)
    EditText uName;
    @BindView(R.id.department)
    EditText uDepartment;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.iv_pic)
    CircleImageView iv_pic;
    @BindView(R.id.punch_time)
    EditText punchTime;
    @BindView(R.id.in)
    RelativeLayout inLayout;
    @BindView(R.id.remarks)
    EditText remarks;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.out)
    RelativeLayout out;
    @BindView(R.id.location)
    EditText edtLocation;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btnLocation)
    ImageView btnLocation;
    @BindView(R.id.spinner1)
    Spinner spinner;
    @BindView(R.id.punch_list)
    RelativeLayout punch_list;
    @BindView(R.id.punch_text)
    TextView punch_text;
    @BindView(R.id.progress_circular)
    ProgressBar progressCircular;
    @BindView(R.id.rl_selfiePic)
    LinearLayout rl_selfiePic;

    SupportMapFragment mapFragment;
    public GoogleMap map;
    /**
     * Holds the saved selfie JPEG once a capture passes face detection. It is the file sent to the
     * face-compare endpoint when face recognition is enabled.
     */
    File uploadFile;

    /**
     * currentTime and mPunchTime are rewritten by the timer task on every tick. mPunchTime, at
     * minute precision, is what goes into the punch payload and the offline row.
     */
    String currentTime;
    Date calendar;
    Timer timer;
    TimerTask timerTask;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * Timer thread run where views may be updated.
     */
    Handler handler = new Handler();

    /**
     * Reads cached API responses such as MenuList and GetLocationList, and stores or clears
     * offline punches.
     */
    DBHelper db = new DBHelper(this);
    /**
     * Coordinates kept as strings. An empty string means no usable fix, and many checks rely on
     * isEmpty(). setMapMarker fills them and setLocationTextempty clears them.
     */
    String latitude = "", longitude = "";

    /**
     * Latest fix, from the map's my-location listener or from currentLocation. setMapMarker reads
     * it without a null check.
     */
    android.location.Location location;
    /**
     * calAPI tells onResponse that a punch reply came from a tap on this screen rather than from
     * another sender. networkCallbackOn, once any network callback has fired, makes a successful
     * punch open the dashboard directly.
     */
    boolean calAPI = false, networkCallbackOn = false;
    String IMEINo, locationAddress = "", mPunchTime;
    /**
     * Gate that allows one address API request at a time. callAPi clears it when sending, and a
     * matching reply, a failed reply, the location button or a tap on the location field sets it
     * again.
     */
    boolean getlocationAPI = true;
    /**
     * The "lat,long" text of the last address request. onResponse compares the tag against it to
     * recognise the address reply.
     */
    String templatlong;
    int calMap = 0;
    LoginAPI loginAPI;
    /**
     * Fallback punch-type names from resources. They are used by onItemSelected and validation
     * when the server list has not arrived.
     */
    String[] dropDownItemArray;
    TelephonyManager telephonyManager;
    private static final int REQUEST_PERMISSIONS = 102;
    ConnectivityManager connectivityManager;
    NetworkChangeReceiver networkChangeReceiver;
    NetworkCallback networkCallback;
    /**
     * Allows GeocoderHandler to fall back to the address API when the device geocoder returns
     * nothing. It is cleared once the API has supplied an address and set again by onResume and
     * setLocationTextempty.
     */
    boolean apiCall = true;
    /**
     * Base64 JPEG of the accepted selfie. It is sent as SelfiePic and stored with offline punches,
     * and validation wants at least 10 characters when SelfieMode is on.
     */
    String base64 = "";
    /**
     * Shared by the mock-location dialogs; a later real fix in setMapMarker dismisses it.
     */
    AlertDialog alertDialog;
    /**
     * Parsed from the cached MenuList "GeoPermit" object; it stays null when that key is absent,
     * and then no geofence check runs.
     */
    GeoPermitModel geoPermitModel;
    /**
     * punchType is the numeric ID sent as PunchType. punchTypeStr is the display name that decides
     * whether remarks are required.
     */
    private int punchType = 0;
    private String punchTypeStr = "";
    private ArrayList<Lists> lists = null;
    /**
     * Request code passed with the camera permission request; CAMERA_REQUESTS identifies the
     * capture result in onActivityResult.
     */
    private static final int REQ_TAKE_IMAGE_PER = 101;
    private static int CAMERA_REQUESTS = 12;
    /**
     * Upright, full-size selfie. It is kept across recreation through the saved state and shown
     * again in onResume.
     */
    private Bitmap bitmap;
    private String currentPhotoPath;
    File dir, outFile;
    /**
     * Filled by showCamera before requestCameraPermission reads it, so the request always matches
     * the API level.
     */
    String[] permissions = new String[0];

    /**
     * Fires on both gain and loss of a network and replays onResume, refreshing the title, list
     * label, tracker, timer and button states.
     */
    public class NetworkCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            // Connectivity callbacks are not delivered on the main thread, and onResume updates
            // views, so the work is posted to the UI thread.
            OfflineFormActivity.super.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResume();
                    networkCallbackOn = true;
                }
            });
        }


        @Override
        public void onLost(@NonNull Network network) {
            OfflineFormActivity.super.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onResume();
                    networkCallbackOn = true;
                }
            });
        }

    }

    /**
     * Asks the Play in-app review API for a review flow and launches it when the request succeeds.
     * A failed request and the flow's outcome are both ignored, so the form never waits on it.
     */
    void askRatings() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(completedRequest -> {
            if (completedRequest.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = completedRequest.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task -> {
                });
            }
        });
    }

    /**
     * A single tracker shared by initTracker, startStop and onDestroy. Its listener only logs
     * fixes; the coordinates the form uses come from the map listener in setmap.
     */
    LocationTracker
            locationTracker = new LocationTracker(
            5000,
            40, true,
            true, true
    );

    /**
     * If either location permission is missing, both are requested with code 1337, and
     * onRequestPermissionsResult calls this again on a grant. Otherwise a listener is added unless
     * tracking already runs, and tracking starts.
     */
    private void initTracker(Activity activity) {

        int fineLocationPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean fineLocation = fineLocationPermission == PackageManager.PERMISSION_GRANTED;
        int coarseLocationPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean coarseLocation = coarseLocationPermission == PackageManager.PERMISSION_GRANTED;

        if (!fineLocation || !coarseLocation)
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1337
            );

        else {
            // Once tracking runs, later calls from onResume, clicks or the receiver skip adding a
            // listener and starting again.
            if (!locationTracker.isListening()) locationTracker.addListener(new LocationTracker.Listener() {

                @Override
                public void onLocationFound(Location location) {

                    // Only logged; this listener changes no form state.
                    Log.e("SS", location.getLatitude() + "" + location.getLongitude());
                }

                @Override
                public void onProviderError(ProviderError providerError) {
                    // When a provider fails, this screen is replaced by ErrorActivity.
                    startActivity(new Intent(OfflineFormActivity.this, ErrorActivity.class));
                    finish();
                }

            });

            startStop();
        }

    }

    /**
     * Callers make sure this.location is set first. A real fix replaces the single marker, zooms
     * to it, saves the coordinates and resolves an address. A mock fix clears the location and
     * shows a blocking dialog instead.
     */
    private void setMapMarker() {
        if (map != null) {
            if (!isMockLocation(location)) {
                // Removing the old marker keeps at most one marker on the map.
                if (mCurrLocationMarker != null) {
                    mCurrLocationMarker.remove();
                }
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                locationAddress.isEmpty();

                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
                mCurrLocationMarker = map.addMarker(markerOptions);

                // Level 18 is close enough to show the surrounding streets around the fix.
                CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(latLng, 18);

                map.animateCamera(zoom);

                // A real fix closes any open mock-location warning.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                // Saved to preferences because getDistance reads the fix from there, so geofencing
                // uses the last real fix.
                Pref.setStringValue(OfflineFormActivity.this, Const.latitude, String.valueOf(location.getLatitude()));
                Pref.setStringValue(OfflineFormActivity.this, Const.longitude, String.valueOf(location.getLongitude()));

                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());

                // Online, the address arrives later through GeocoderHandler. Offline, the raw
                // coordinates are shown, for example "Latitude:  12.97" and "Longitude: 77.59" on
                // two lines, and the spinner is hidden.
                if (Utils.isOnline(this)) {
                    if (!latitude.isEmpty() && !longitude.isEmpty())
                        geocode(latitude, longitude, getApplication(), new GeocoderHandler());
                } else {
                    edtLocation.setText("Latitude:  " + latitude + "\nLongitude: " + longitude);
                    progressCircular.setVisibility(View.GONE);
                }

            } else {
                // If a dialog already exists and is showing, nothing is added, so repeated mock
                // fixes never stack dialogs.
                if (alertDialog != null) {
                    if (!alertDialog.isShowing()) {
                        //cleared current location
                        setLocationTextempty();
                        AlertDialog.Builder builder = new AlertDialog.Builder(OfflineFormActivity.this, R.style.CustomDialog);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.custom_dialog_response, null);
                        builder.setView(dialogView);
                        builder.setCancelable(false);
                        alertDialog = builder.create();
                        alertDialog.show();
                        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
                        TextView textviewTitle = dialogView.findViewById(R.id.textviewTitle);
                        TextView buttonDecline = dialogView.findViewById(R.id.buttonDecline);
                        TextView buttonAccept = dialogView.findViewById(R.id.buttonAccept);
                        // Only the decline button, relabelled "Ok", is left, and the dialog cannot
                        // be cancelled from outside, so the user must acknowledge it.
                        buttonAccept.setVisibility(View.GONE);
                        buttonDecline.setText("Ok");
                        dialogTitle.setText("Fake Location");
                        textviewTitle.setText("A Mock location has been detected. Please disable mock location and use real location to continue using web punch function.");
                        buttonDecline.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                } else {
                    //cleared current location
                    setLocationTextempty();
                    AlertDialog.Builder builder = new AlertDialog.Builder(OfflineFormActivity.this, R.style.CustomDialog);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.custom_dialog_response, null);
                    builder.setView(dialogView);
                    builder.setCancelable(false);
                    alertDialog = builder.create();
                    alertDialog.show();
                    TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
                    TextView textviewTitle = dialogView.findViewById(R.id.textviewTitle);
                    TextView buttonDecline = dialogView.findViewById(R.id.buttonDecline);
                    TextView buttonAccept = dialogView.findViewById(R.id.buttonAccept);
                    buttonAccept.setVisibility(View.GONE);
                    buttonDecline.setText("Ok");
                    dialogTitle.setText("Fake Location");
                    textviewTitle.setText("A Mock location has been detected. Please disable mock location and use real location to continue using web punch function.");
                    buttonDecline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }

            }
        }
    }

    /**
     * Starts tracking only when idle; the tracker is stopped in onDestroy.
     */
    private void startStop() {
        if (!locationTracker.isListening()) {
            locationTracker.startListening(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_form);
        // Must come before any view access; setLocationTextempty just below already writes to
        // edtLocation.
        ButterKnife.bind(this);
        Utils.addActivities("OfflineFormActivity", this);
        FirebaseApp.initializeApp(this);
        // Starts every visit with no fix and empty stored coordinates, so a stale fix from an
        // earlier visit cannot be submitted.
        setLocationTextempty();

        dropDownItemArray = getResources().getStringArray(R.array.drop_down_value);

        // Colours the status bar, which needs API 21 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Has to be set before checkPermission, because that may read the device ID from it
        // straight away.
        telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));

        // From Android M, READ_PHONE_STATE is a runtime permission, so checkPermission either
        // reads the ID or asks and reads it in onRequestPermissionsResult. Below M the ID is read
        // directly, with ANDROID_ID used when it is null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            checkPermission();
        } else {

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {
                //Getting the unique IMEI number from the TelephonyManager
                IMEINo = telephonyManager.getDeviceId();
            }

            //If the IMEI is null we will get the android_id
            if (IMEINo == null) {
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }

        // Asynchronous. Until it answers, lists is null and onItemSelected maps positions through
        // dropDownItemArray.
        getPunchList();

        JSONObject menu = new JSONObject();
        try {
            // The profile comes from the cached MenuList response. If parsing fails, menu stays an
            // empty object, so name and designation become empty strings and validation then
            // rejects the empty name.
            menu = new JSONObject(db.getApiResponse("MenuList"));
            if (menu.has("GeoPermit")) {
                Gson gson = new Gson();
                Type geoPermitType = new TypeToken<GeoPermitModel>() {
                }.getType();
                geoPermitModel = gson.fromJson(menu.optJSONObject("GeoPermit").toString(), geoPermitType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same SelfieMode flag also decides the selfie requirement in validation and the
        // upload path in the punch handlers.
        if (Pref.getBooleanValue(getApplicationContext(), "SelfieMode", false)) {
            rl_selfiePic.setVisibility(View.VISIBLE);
        } else {
            rl_selfiePic.setVisibility(View.GONE);
        }
        String name = menu.optString("Name");
        uName.setText(name);
        String designation = menu.optString("Designation");
        Pref.setStringValue(this, "Designation", designation);
        // Shows "employeeCode/designation", for example "E102/Engineer". As filled here it always
        // contains "/" and is therefore non-empty.
        uDepartment.setText(Pref.getStringValue(getApplicationContext(), "employeeCode", "") + "/" + designation);
        // Only re-arms the address API gate; the next empty geocoder result may then trigger an
        // API lookup.
        btnLocation.setOnClickListener(view -> getlocationAPI = true);
        // Below M the camera opens at once if the device has one. From M on, showCamera checks
        // permissions first.
        rl_selfiePic.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                checkCameraHardware(getApplicationContext());
            } else {
                showCamera();
            }

        });

        spinner.setOnItemSelectedListener(this);

        // The in-punch runs these checks in order: remarks, location permissions, GPS, validation
        // and an optional geofence. Only then does it send the punch with InOutMode 1, online or
        // offline.
        inLayout.setOnClickListener(view -> {
            // Remarks are required unless the selected type is named "Work From Office", compared
            // ignoring case.
            if (!punchTypeStr.equalsIgnoreCase("Work From Office") && remarks.getText().toString().isEmpty()) {
                Toast.makeText(this, "Enter remarks", Toast.LENGTH_SHORT).show();
                return;
            }

            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (isGPSEnabled()) {
                    if (!validation()) {
                        // The geofence applies only when the feature is active for both the
                        // company and the employee. geofencing shows its own message when it
                        // fails.
                        if (geoPermitModel != null && geoPermitModel.getActivated() && geoPermitModel.getEmpActivated())
                            if (!geofencing())
                                return;

                        // Both buttons are disabled so a second tap cannot send a duplicate punch.
                        // They are re-enabled by onResume, by a failed response or face upload, or
                        // by a rejected face match.
                        inLayout.setEnabled(false);
                        out.setEnabled(false);

                        if (Utils.isOnline(this)) {
                            if (Pref.getBooleanValue(getApplicationContext(), "SelfieMode", false)) {
                                // Both FaceRecog and FaceRecognize must be on for the face-compare
                                // upload. The punch is sent only if the server accepts the face.
                                if (Pref.getBooleanValue(getApplicationContext(), "FaceRecog", false) && Pref.getBooleanValue(getApplicationContext(), "FaceRecognize", false)) {
                                    // uploadFile handles its own errors and re-enables the
                                    // buttons, so anything escaping here is dropped.
                                    try {
                                        uploadFile(uploadFile, 1);
                                    } catch (Exception ignored) {
                                    }

                                } else {
                                    // Set before the call so onResponse treats the reply as this
                                    // tap's punch.
                                    calAPI = true;
                                    callAPi(1, 1, "");
                                }
                            } else {
                                calAPI = true;
                                callAPi(1, 1, "");
                            }
                        } else {
                            // When offline punches are allowed, the punch is stored locally with
                            // in/out value 1, the selfie and the punch type, and the log list
                            // opens.
                            if (Pref.getBooleanValue(getApplicationContext(), "AllowOfflinePunch", false)) {
                                db.insertOfflineData(uName.getText().toString(), code.getText().toString(), uDepartment.getText().toString(), mPunchTime, "", latitude, longitude, remarks.getText().toString(), 1, base64, 0,punchType);
                                Utils.tostMessage(getApplicationContext(), "Your Punch Recorded Successfully.", true);
                                startActivity(new Intent(getApplicationContext(), WebPunchLogsActivity.class));
                                finish();

                            } else {
                                // With offline punching disabled, the user goes to
                                // PunchOfflineActivity and this screen closes.
                                Intent i = new Intent(this, PunchOfflineActivity.class);
                                startActivity(i);
                                finish();

                            }
                        }
                    }
                } else {
                    // GPS is off: any shown location is cleared and the tracker is started again.
                    setLocationTextempty();
                    initTracker(this);
                }
            } else {
                // A location permission is missing; initTracker asks for both.
                initTracker(this);
            }

        });

        // Same flow as the in-punch, but with InOutMode 2.
        out.setOnClickListener(view -> {
            if (!punchTypeStr.equalsIgnoreCase("Work From Office") && remarks.getText().toString().isEmpty()) {
                Toast.makeText(this, "Enter remarks", Toast.LENGTH_SHORT).show();
                return;
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (isGPSEnabled()) {
                    if (!validation()) {
                        if (geoPermitModel != null && geoPermitModel.getActivated() && geoPermitModel.getEmpActivated())
                            if (!geofencing())
                                return;

                        inLayout.setEnabled(false);
                        out.setEnabled(false);
                        if (Utils.isOnline(this)) {

                            if (Pref.getBooleanValue(getApplicationContext(), "SelfieMode", false)) {
                                // Unlike the in-punch, only FaceRecog is checked before uploading
                                // the selfie.
                                if (Pref.getBooleanValue(getApplicationContext(), "FaceRecog", false)) {
                                    try {
                                        uploadFile(uploadFile, 2);
                                    } catch (Exception ignored) {
                                    }
                                } else {
                                    calAPI = true;
                                    callAPi(1, 2, "");
                                }
                            } else {
                                calAPI = true;
                                callAPi(1, 2, "");
                            }
                        } else {
                            if (Pref.getBooleanValue(getApplicationContext(), "AllowOfflinePunch", false)) {
                                // Stored locally with in/out value 2.
                                db.insertOfflineData(uName.getText().toString(), code.getText().toString(), uDepartment.getText().toString(), mPunchTime, "", latitude, longitude, remarks.getText().toString(), 2, base64, 0,punchType);
                                Utils.tostMessage(getApplicationContext(), "Your Punch Recorded Successfully.", true);
                                startActivity(new Intent(getApplicationContext(), WebPunchLogsActivity.class));
                                finish();
                            } else {
                                // Unlike the in-punch path, this screen stays open underneath
                                // PunchOfflineActivity.
                                Intent i = new Intent(this, PunchOfflineActivity.class);
                                startActivity(i);
                            }
                        }
                    }
                } else {
                    setLocationTextempty();
                    initTracker(this);
                }
            } else {
                initTracker(this);
            }
        });

        // Online, the flag is set and the dashboard opens as the next screen. Offline, the stored
        // punch logs open instead.
        punch_list.setOnClickListener(view -> {
            if (Utils.isOnline(this)) {
                Pref.setBooleanValue(this, "PUNCH_OFFLINE", true);
                Intent offlineList = new Intent(this, DashboardActivity.class);
                offlineList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(offlineList);
                finish();
            } else {
                startActivity(new Intent(getApplicationContext(), WebPunchLogsActivity.class));
            }
        });

        // With no fix, a tap starts tracking. Otherwise it shows the cached address or the
        // coordinates, and online it looks the address up again with the API gate re-armed.
        edtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (latitude.isEmpty() || longitude.isEmpty()) {
                    initTracker(OfflineFormActivity.this);
                } else {
                    if (!locationAddress.isEmpty())
                        edtLocation.setText(locationAddress);
                    else
                        edtLocation.setText("Latitude: " + latitude + "\nLongitude: " + longitude);

                    if (Utils.isOnline(OfflineFormActivity.this)) {
                        getlocationAPI = true;
                        geocode(latitude, longitude, getApplication(), new GeocoderHandler());
                    }
                }
            }
        });
        /*register connection status listener*/

        IntentFilter filter = new IntentFilter();
        // Connectivity, Wi-Fi state and location-provider changes all reach NetworkChangeReceiver.
        // Turning GPS off sends the user to ErrorActivity.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.setPriority(100);
        // The receiver is kept in a field so onDestroy can unregister it.
        registerReceiver(networkChangeReceiver = new NetworkChangeReceiver(), filter);

        // Adds a NetworkCallback on API 21 and up, on top of the broadcast receiver above.
        registerConnectivityNetworkMonitorForAPI21AndUp();

        askRatings();
        // Fixes reach the form only after the map is ready, because setmap installs the
        // my-location listener.
        setUpMap();
    }

    /**
     * Restores the selfie preview, its base64 text and the remarks written by onSaveInstanceState,
     * for example after a rotation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        bitmap = outState.getParcelable("BitmapImage");
        base64 = outState.getString("base64");
        iv_pic.setImageBitmap(bitmap);
        remarks.setText(outState.getString("remarks"));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("BitmapImage", bitmap);
        outState.putString("base64", base64);
        outState.putString("remarks", remarks.getText().toString());

    }

    /**
     * Scales to exactly the requested size, ignoring aspect ratio. Note that height comes before
     * width. A 640×480 input with (480, 360) gives scaleWidth 360/640 = 0.5625 and scaleHeight
     * 480/480 = 1, so the result is 360 wide and 480 high.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BITMAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a completed capture. Without EXTRA_OUTPUT, the camera app returns a small
        // thumbnail bitmap in the "data" extra.
        if (requestCode == CAMERA_REQUESTS && resultCode == RESULT_OK) {
            Bitmap thumbnailBitmap = (Bitmap) data.getExtras().get("data");
            final Bitmap rotatedBitmap;
            MlFaceDetection mlFaceDetection = new MlFaceDetection();
            final int rotationDegree;
            data.getData();
            try {
                rotationDegree = mlFaceDetection.getRotationCompensation(this, true);
                // fixOrientation rotates only landscape images, so a portrait thumbnail passes
                // through unchanged.
                rotatedBitmap = fixOrientation(thumbnailBitmap, rotationDegree);
                // This 360×480 copy is used for face detection and saved to a file so the rotation
                // degree can be read from it.
                final Bitmap bitmap = getResizedBitmap(rotatedBitmap, 480, 360);
                String scaledfilePath = mlFaceDetection.saveBitmapToFile(this, bitmap);
                int degree = mlFaceDetection.getRotationDegree(this, scaledfilePath);
                mlFaceDetection.getFace(bitmap, degree, new OnSuccessListener<List<Face>>() {
                    @Override
                    public void onSuccess(List<Face> faces) {
                        Log.e("ML FaceDetection", "onSuccess: " + faces.size());
                        // Exactly one face is required. With zero or several faces the buttons are
                        // re-enabled and the user may retake the photo.
                        if (faces.size() == 1) {
                            // The stored selfie is the full rotated bitmap, not the scaled one,
                            // and it is encoded at JPEG quality 100 into base64.
                            OfflineFormActivity.this.bitmap = rotatedBitmap;
                            //converting the upright image bitmap into base64String
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            OfflineFormActivity.this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                            byte[] byteArray = byteArrayOutputStream.toByteArray();
                            base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

                            // Get the external storage directory path
                            String path = getExternalFilesDir("").toString();
                            // Create a new folder in SD Card
                            File dir = new File(path + "/req_images");
                            dir.mkdirs();
                            // Save the dummy image in the new folder
                            Random generator = new Random();
                            int n = 10000;
                            n = generator.nextInt(n);
                            File image = new File(dir, "Image-temp.jpg");
                            Log.i("TAG", image + "");
                            if (image.exists()) {
                                image.delete();
                            }
                            try {
                                FileOutputStream fos = new FileOutputStream(image);
                                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                fos.flush();
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Inside this callback, bitmap refers to the local scaled copy, so the
                            // preview shows the 360×480 image while the field keeps the full-size
                            // one.
                            iv_pic.setImageBitmap(bitmap);
                            // The saved file becomes the one uploaded for face comparison.
                            updateFile(image);
                        } else {
                            inLayout.setEnabled(true);
                            out.setEnabled(true);
                            AlertDialog.Builder builder = new AlertDialog.Builder(OfflineFormActivity.this);
                            builder.setTitle("ERROR !!");
                            builder.setMessage("Sorry there was an error getting face from  selfie");
                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dispatchTakeImageIntent();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                    }
                }, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On detection failure the error is only logged. The selfie, preview and
                        // buttons stay as they were.
                        Log.e("ML FaceDetection", "onFailure: " + e);
                    }
                });

            } catch (CameraAccessException e) {
                // A camera access failure during rotation lookup is rethrown unchecked and ends
                // the callback with a crash.
                throw new RuntimeException(e);
            }


        } else if (requestCode == 1337 && resultCode == Activity.RESULT_OK) {

            initTracker(this);

        }
    }

    /**
     * Sets the file that the face-compare upload sends.
     */
    public void updateFile(File file) {
        uploadFile = file;
    }

    /**
     * Inserts the bitmap into the shared image store with the title "Title". It returns the URI
     * string from MediaStore.Images.Media.insertImage, or null when insertion fails.
     */
    public String getImagePath(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
    }

    /**
     * Turns a landscape bitmap 90° into portrait; for example, 640×480 becomes 480×640. Portrait
     * and square bitmaps are returned as the same object.
     */
    public Bitmap fixOrientation(final Bitmap bitmap) {
        if (bitmap.getWidth() > bitmap.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Uses the same landscape test but rotates by the given degree. With 270, a 640×480 bitmap
     * becomes 480×640. With 0, a landscape bitmap comes back as a new, still-landscape copy.
     */
    public Bitmap fixOrientation(final Bitmap bitmap, int degree) {
        if (bitmap.getWidth() > bitmap.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Maps the three EXIF rotation tags to a Glide rotation. Any other value, including 0 when the
     * tag is absent, returns the input bitmap.
     */
    public Bitmap checkImageOrientation(final Bitmap bitmap) throws IOException {
        String path = getImagePath(this, bitmap);
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        Bitmap rotatedBitmap = bitmap;

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = TransformationUtils.rotateImage(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = TransformationUtils.rotateImage(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = TransformationUtils.rotateImage(bitmap, 270);
                break;
        }
        return rotatedBitmap;

    }

    /**
     * On API 33 and up, the camera needs CAMERA and READ_MEDIA_IMAGES. Below that, CAMERA plus
     * both external-storage permissions are needed on either side of the Q check. The permissions
     * field is filled before any request.
     */
    public void showCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
            if ((ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)) {

                checkCameraHardware(getApplicationContext());

            } else {
                // onRequestPermissionsResult has no case for this request code, so after granting
                // the user taps the selfie panel again.
                requestCameraPermission();

            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

            } else {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            }


            if ((ActivityCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

                checkCameraHardware(getApplicationContext());

            } else {

                requestCameraPermission();
            }
        }

    }

    /**
     * Also logs whether the permission is granted. checkCallingOrSelfPermission covers both the
     * calling process and this app.
     */
    public static boolean hasPermission(Context context, String permission) {
        final int res = context.checkCallingOrSelfPermission(permission);
        Log.v("TAG", "permission: " + permission + " = \t\t" + (res == PackageManager.PERMISSION_GRANTED ? "GRANTED" : "DENIED"));
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On a device with no camera of any kind it returns false without telling the user, and the
     * callers ignore the result.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // Open the camera
            dispatchTakeImageIntent();
            return true;
        } else {
            // No camera on this device
            return false;
        }
    }

    /**
     * Uses whatever list showCamera last set; before that it is an empty array.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, permissions, REQ_TAKE_IMAGE_PER);
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED; read-only mounts count as false.
     */
    public static boolean isSdCard() {
        String ext = Environment.getExternalStorageState();
        if (ext.equals(Environment.MEDIA_MOUNTED)) return true;
        return false;
    }

    /**
     * The intent has no output URI, which is why onActivityResult reads a thumbnail from the
     * "data" extra.
     */
    private void dispatchTakeImageIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUESTS);
    }

    /**
     * The name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and "_", followed by a unique part that
     * createTempFile adds in the public Pictures directory. The path is kept in currentPhotoPath.
     */
    private File createImageFile() throws Exception {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Passes as soon as one cached location's radius is strictly greater than the distance to it.
     * For example, radius 100 passes at distance 99 but not at 100. A missing or empty location
     * list blocks the punch with a message.
     */
    boolean geofencing() {
        Gson gson = new Gson();
        Type locationListType = new TypeToken<List<LocationListModel>>() {
        }.getType();
        if (db.getKey("GetLocationList")) {
            List<LocationListModel> locationListModels = gson.fromJson(db.getApiResponse("GetLocationList"), locationListType);

            if (locationListModels != null && locationListModels.size() > 0) {
                for (LocationListModel locationListModel : locationListModels) {

                    if (locationListModel.getRadius() > getDistance(locationListModel.getLatitude(), locationListModel.getLongitude())) {
                        return true;
                    }
                }
                Utils.tostMessage(getApplicationContext(), "You are not within specified location.", false);
                return false;

            } else {
                Utils.tostMessage(getApplicationContext(), "There are no locations available to validate the punch data. Cannot register the Web Punch", false);
                return false;

            }

        } else {
            Utils.tostMessage(getApplicationContext(), "There are no locations available to validate the punch data. Cannot register the Web Punch", false);
            return false;
        }

    }

    /**
     * Reads the last real fix from preferences rather than from the fields. An empty stored
     * latitude, as left by setLocationTextempty, yields a fixed 5.
     */
    public double getDistance(double lat2, double lon2) {
        double distanceToPlace;
        if (!Pref.getStringValue(getApplicationContext(), Const.latitude, "0.0").equalsIgnoreCase("")) {
            double currentLatitude = Double.parseDouble(Pref.getStringValue(getApplicationContext(), Const.latitude, "0.0"));
            double currentLongitude = Double.parseDouble(Pref.getStringValue(getApplicationContext(), Const.longitude, "0.0"));
            double d = haversineMeters(currentLatitude, currentLongitude, lat2, lon2);
            // This counts the digits of the whole-metre part to pick a branch, but both branches
            // truncate to whole metres. For example, d = 87.9 gives log10 ≈ 1.94, so 2 ≤ 3 and the
            // result is 87. d = 1234.56 gives 4 > 3 and (1234 / 1000) * 1000 = 1234.
            int distanceInMeter = (int) Math.log10(d);
            if (distanceInMeter + 1 <= 3) {
                // drop the decimal part
                String str_dist = new Double(d).toString();
                double dbl_dist = Double.valueOf(str_dist.substring(0, str_dist.indexOf('.')));
                distanceToPlace = dbl_dist;

            } else {
                String str_dist = new Double(d).toString();
                double dbl_dist = Double.valueOf(str_dist.substring(0, str_dist.indexOf('.')));
                distanceToPlace = (dbl_dist / 1000) * 1000;
            }
        } else {
            distanceToPlace = 5;
        }

        return distanceToPlace;
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6,371,000 m, rounded through float.
     * For example, 0.001° of latitude gives about 1.745e-5 rad, which is about 111 m.
     */
    private double haversineMeters(double currentLatitude, double currentLongitude, double lat2, double lon2) {
        // haversine distance
        double earthRadius = 6371000; //meters
        double dLat = Math.toRadians(lat2 - currentLatitude);
        double dLng = Math.toRadians(lon2 - currentLongitude);
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(Math.toRadians(currentLatitude)) * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (earthRadius * c);
    }

    // google map
    Marker mCurrLocationMarker;


    /**
     * False for a null location and below API 18, where isFromMockProvider does not exist.
     */
    public static boolean isMockLocation(final Location location) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && location != null
                && location.isFromMockProvider();
    }

    /**
     * Releases everything onCreate and onResume set up: the receiver, the timer, the tracker and
     * the network callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        if (timer != null) {
            timer.cancel();
        }
        locationTracker.stopListening(true);
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (IllegalMonitorStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only non-null fixes. It does not move the marker or fill the form; setMapMarker does
     * that when the map reports a fix.
     */
    @Override
    public void currentLocation(android.location.Location location) {
        if (location != null) {
            this.location = location;
        }
    }

    /**
     * When the server list is loaded, the ID and name come from the selected item. Otherwise
     * positions 0–3 map to types 1–4 and position 4 to 0; for example, position 2 gives punchType
     * 3. A position above 4 keeps the previous type but takes the new name.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (lists != null && lists.size() > 0) {
            Lists listValues = lists.get(i);
            punchType = listValues.getContact_id();
            punchTypeStr = listValues.getContact_name();

        } else {
            punchTypeStr = dropDownItemArray[i];
            if (i == 0) {
                punchType = 1;
            } else if (i == 1) {
                punchType = 2;
            } else if (i == 2) {
                punchType = 3;
            } else if (i == 3) {
                punchType = 4;
            } else if (i == 4) {
                punchType = 0;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Registers NetworkCallback with a default request so that any matching network gain or loss
     * replays onResume. Below API 21, neither callback nor manager is set.
     */
    private void registerConnectivityNetworkMonitorForAPI21AndUp() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        } else {
            networkCallback = new NetworkCallback();
        }

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        connectivityManager.registerNetworkCallback(
                builder.build(),
                networkCallback);
    }

    /**
     * The Up button goes to the dashboard when online and to PunchOfflineActivity when offline,
     * and this screen is not finished.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (Utils.isOnline(this)) {
                Intent intent = new Intent(this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, PunchOfflineActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The shared isOnlineExecute flag is true only while this screen is started and goes false
     * again in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        PunchOfflineActivity.isOnlineExecute = true;

    }

    @Override
    public void onStop() {
        super.onStop();
        PunchOfflineActivity.isOnlineExecute = false;
    }


    /**
     * Also called by NetworkCallback. It restarts the tracker and timer, re-enables both punch
     * buttons so an interrupted punch can be retried, relabels the screen by connectivity and
     * refreshes the address when a fix is known.
     */
    @Override
    protected void onResume() {
        super.onResume();
        apiCall = true;
        checkRunTimePermission();
        initTracker(this);
        startTimer();
        inLayout.setEnabled(true);
        out.setEnabled(true);
        if (Utils.isOnline(this)) {
            title.setText("ONLINE WEB PUNCH");
            punch_text.setText("VIEW ONLINE PUNCH LIST");
            if (!latitude.isEmpty() && !longitude.isEmpty()) {
                geocode(latitude, longitude, getApplication(), new GeocoderHandler());
            }

        } else {
            title.setText("OFFLINE WEB PUNCH");
            punch_text.setText("VIEW OFFLINE PUNCH LIST");
        }


        // Puts the preview back after returning from another screen or after a network-triggered
        // refresh.
        if (bitmap != null)
            iv_pic.setImageBitmap(bitmap);
    }

    /**
     * Clears the fix in preferences as well, so getDistance falls back to 5 and validation blocks
     * a punch until a new real fix fills the location field.
     */
    public void setLocationTextempty() {
        Pref.setStringValue(OfflineFormActivity.this, Const.latitude, "");
        Pref.setStringValue(OfflineFormActivity.this, Const.longitude, "");
        latitude = "";
        longitude = "";
        locationAddress = "";
        apiCall = true;
        edtLocation.setText("");
    }

    /**
     * With code 1 it sends one punch as a one-element JSON array to the bulk insert endpoint. With
     * code 2 it asks for an address for the "lat,long" text, and InOutMode is unused. Other codes
     * do nothing while online; offline, only a message is shown.
     */
    public void callAPi(int code, int InOutMode, String address) {
        if (Utils.isOnline(this)) {
            if (code == 1) {
                // Dismissed at the top of onResponse.
                Utils.showProgress(this);
                if (loginAPI == null)
                    loginAPI = new LoginAPI(this, this);

                JSONArray jsonArray = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("CompanyID", Pref.getIntValue(getApplicationContext(), "companyID", 0));
                    object.put("EmployeeCode", Pref.getStringValue(getApplicationContext(), "employeeCode", ""));
                    object.put("InOutMode", InOutMode);
                    object.put("PunchMode", 1);
                    // The timer sets this on the same tick that fills punchTime, and validation
                    // requires punchTime, so a validated punch always has a time.
                    object.put("PunchTime", mPunchTime);
                    object.put("Latitude", latitude);
                    object.put("Longitude", longitude);
                    object.put("Status", 1);
                    object.put("IMEINo", IMEINo);
                    object.put("PunchType", punchType);
                    // Sends whatever the field shows: the resolved address or the
                    // "Latitude/Longitude" text.
                    object.put("Address", edtLocation.getText().toString());
                    object.put("Remarks", remarks.getText().toString());
                    object.put("SelfiePic", base64);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);
                // The endpoint constant doubles as the tag, which onResponse compares by
                // reference.
                loginAPI.InsertWebPunch(Const.InsertWebPunch_Bulk, jsonArray.toString());
            } else if (code == 2) {
                if (loginAPI == null)
                    loginAPI = new LoginAPI(this, this);
                // No address request goes out while that shared flag is set or while another
                // request is pending.
                if (!MyApplication.doinbackground) {
                    if (getlocationAPI) {
                        getlocationAPI = false;
                        // Kept so onResponse can match the reply, whose tag is compared to this
                        // text.
                        templatlong = address;
                        loginAPI.getAddress(address);
                    }
                }
            }

        } else {
            Utils.tostMessage(OfflineFormActivity.this, getResources().getString(R.string.No_internet_available), false);
        }
    }

    /**
     * First tick after one second, then every second. Each tick is posted to the main thread
     * because it updates views. A timer started before is cancelled first.
     */
    public void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * A new task is needed each time because a TimerTask that was already scheduled cannot be
     * scheduled again.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        calendar = Calendar.getInstance().getTime();
                        // Shows the weekday, day/month/year and 24-hour time to the second, in the
                        // default locale. mPunchTime drops the weekday and the seconds.
                        SimpleDateFormat format = new SimpleDateFormat("EEE, dd/MM/yyyy HH:mm:ss");
                        currentTime = format.format(new Date());
                        punchTime.setText(currentTime);
                        SimpleDateFormat mFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        mPunchTime = mFormat.format(new Date());

                    }
                });
            }
        };
    }

    /**
     * Returns true when something is wrong, so callers continue only on false. It checks name,
     * department, punch time and location, then remarks unless the type is dropDownItemArray[0],
     * then the selfie in that order, marking the first failing field.
     */
    public boolean validation() {
        if (uName.getText().toString().trim().equalsIgnoreCase("")) {
            uName.setError(getResources().getString(R.string.enter_name));
            return true;

        } else if (uDepartment.getText().toString().equalsIgnoreCase("")) {
            uDepartment.setError(getResources().getString(R.string.enter_department));
            return true;

        } else if (punchTime.getText().toString().equalsIgnoreCase("")) {
            punchTime.setError(getResources().getString(R.string.punch_time));
            return true;

        } else if (edtLocation.getText().toString().isEmpty()) {
            edtLocation.setError(getResources().getString(R.string.msg_enablegps));
            return true;

        } else if (remarks.getText().toString().trim().equalsIgnoreCase("") && !punchTypeStr.equalsIgnoreCase(dropDownItemArray[0])) {
            if (punchTypeStr.equalsIgnoreCase(dropDownItemArray[0]))
                return false;
            // Marks remarks as missing and falls through to the final return true.
            remarks.setError(getResources().getString(R.string.enter_remarks));

        } else if (Pref.getBooleanValue(getApplicationContext(), "SelfieMode", false) && base64.length() < 10) {
            Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.set_selfie), false);
            return true;

        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(String tag, Const.API_RESULT result, Integer responseCode, JSONObject response) {
        // Runs for every reply, so any progress shown by callAPi is always dismissed.
        Utils.dismissProgress();
        // An address reply is matched by its tag against templatlong. The first result's
        // formatted_address fills the field and stops further API fallbacks.
        if (tag.equalsIgnoreCase(templatlong) && result == Const.API_RESULT.SUCCESS) {
            getlocationAPI = true;
            if (response != null) {
                try {
                    // A missing or empty results array throws, which the catch below only logs.
                    if (response.getJSONArray("results").get(0) != null) {
                        locationAddress = response.getJSONArray("results").getJSONObject(0).optString("formatted_address");
                        if (!locationAddress.isEmpty()) {
                            edtLocation.setText(locationAddress);
                            progressCircular.setVisibility(View.GONE);
                            apiCall = false;
                        }
                    } else {
                        if (!latitude.isEmpty() && !longitude.isEmpty()) {
                            geocode(latitude, longitude, getApplication(), new GeocoderHandler());
                            apiCall = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (tag.equalsIgnoreCase(templatlong) && response == null && result == Const.API_RESULT.FAIL) {
            getlocationAPI = true;
            if (!latitude.isEmpty() && !longitude.isEmpty()) {
                geocode(latitude, longitude, getApplication(), new GeocoderHandler());
                inLayout.setEnabled(true);
                out.setEnabled(true);
            }

        } else if (responseCode == 1 && tag == Const.InsertWebPunch_Bulk && result == Const.API_RESULT.SUCCESS) {
            Log.e("Response", response.toString());

            if (calAPI) {
                try {
                    if (response.getString("Status").equalsIgnoreCase("1")) {
                        DashboardActivity.PUNCH_OFFLINE = true;
                        Utils.tostMessage(getApplicationContext(), "Your Punch Recorded Successfully.", true);
                        Pref.setBooleanValue(this, "PUNCH_OFFLINE", true);
                        // Once a network callback has fired, the dashboard opens directly.
                        // Otherwise onBackPressed picks dashboard or offline screen by
                        // connectivity.
                        if (networkCallbackOn) {
                            Intent intent = new Intent(this, DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            onBackPressed();
                        }
                    } else {
                        Utils.tostMessage(getApplicationContext(), response.getString("Message"), true);
                        inLayout.setEnabled(true);
                        out.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // For a reply not started from a tap on this screen, the stored offline punches
                // are deleted.
                db.deleteOfflineData();
                inLayout.setEnabled(true);
                out.setEnabled(true);
            }

        } else if (tag == Const.InsertWebPunch_Bulk && result == Const.API_RESULT.FAIL) {
            inLayout.setEnabled(true);
            out.setEnabled(true);
            db.updateofflinedata("1", "0");

        }
    }

    /**
     * Does not call super, so this screen is not finished. It opens the dashboard when online and
     * PunchOfflineActivity when offline.
     */
    @Override
    public void onBackPressed() {
        if (Utils.isOnline(this)) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PunchOfflineActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Instances are created on the main thread, so handleMessage runs there and may update views.
     * A non-empty address is shown. An empty one, while apiCall allows it, falls back to the
     * address API and shows the spinner.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String result;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    result = bundle.getString("address");
                    break;
                default:
                    result = null;
                    locationAddress = null;
            }
            locationAddress = result;
            if (!locationAddress.isEmpty()) {
                edtLocation.setText(locationAddress);
                progressCircular.setVisibility(View.GONE);
            } else if (locationAddress.isEmpty() && apiCall) {
                // The second argument goes unused for code 2; only the "lat,long" text matters.
                callAPi(2, 20, latitude + "," + longitude);
                progressCircular.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call starts a new thread so the blocking Geocoder lookup stays off the main thread.
     * Only the first result's first address line is used, in English.
     */
    public static void geocode(final String lati, final String longi, final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                String locationAddress = null;
                Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
                try {
                    List<Address> list = geocoder.getFromLocation(Double.parseDouble(lati), Double.parseDouble(longi), 1);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        locationAddress = "" + address.getAddressLine(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Sent from finally, so the handler always gets a message, with an empty
                    // address when the lookup failed or found nothing.
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    if (locationAddress != null) {
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", locationAddress);
                        message.setData(bundle);
                    } else {
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", "");
                        message.setData(bundle);
                    }
                    message.sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Without READ_PHONE_STATE it asks for it, and the ID is read in onRequestPermissionsResult.
     * From Q onward ANDROID_ID is used, because ordinary apps can no longer read hardware device
     * IDs.
     */
    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            requestPermission();


        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {
                //Getting the unique IMEI number from the TelephonyManager
                IMEINo = telephonyManager.getDeviceId();
            }

            //If the IMEI is null we will get the android_id
            if (IMEINo == null) {
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

        }
    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                REQUEST_PERMISSIONS);

    }


    /**
     * POSTs to BaseURL + URL_ACTION + GET_PUNCH_LIST and fills the spinner from the "List" array
     * of ReasonName, ReasonID and the optional DefaultSelected. Errors are ignored, so the
     * resource fallback stays in use.
     */
    void getPunchList() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Pref.getStringValue(this, "BaseURL", "") + Const.URL_ACTION + Const.GET_PUNCH_LIST;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("dd", response);
                            JSONObject result = new JSONObject(response);
                            JSONArray jsonArray = result.getJSONArray("List");
                            lists = new ArrayList<>();
                            int setDefaultSelection = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                boolean DefaultSelected = false;
                                try {
                                    DefaultSelected = jsonObject.getBoolean("DefaultSelected");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Lists list = new Lists(jsonObject.getString("ReasonName"), jsonObject.getInt("ReasonID"), DefaultSelected);
                                lists.add(list);
                                // The last item marked as default wins. Flags at indexes 1 and 3
                                // select index 3, and with no flags index 0 is selected.
                                if (list.isDefaultSelected())
                                    setDefaultSelection = i;
                            }
                            ArrayAdapter<Lists> arrayAdapter = new ArrayAdapter<Lists>(getApplicationContext(),
                                    android.R.layout.simple_spinner_dropdown_item,
                                    lists);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(arrayAdapter);
                            spinner.setSelection(setDefaultSelection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(stringRequest);
    }

    /**
     * Gson target for the face-compare reply; a status of "Success", compared ignoring case, lets
     * the punch go ahead.
     */
    public static class Codebeautify {
        private String status;

        private String status_message;

        public String getStatus() {
            return status;
        }

        public String getStatus_message() {
            return status_message;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_message(String status_message) {
            this.status_message = status_message;
        }
    }

    /**
     * Multipart POST relative to BaseURL, with parts UserImage, EmpCode and CompID.
     */
    interface Api {
        @Multipart
        @POST("esswebapi/api/face/compare_face")
        Call<Codebeautify> uploadImage(@Part MultipartBody.Part file,
                                       @Part("EmpCode") RequestBody empCode,
                                       @Part("CompID") RequestBody compID
        );
    }

    /**
     * Builds a new OkHttp and Retrofit client on every call, with one-minute timeouts, a
     * Connection: close header and body logging. desc is the in/out value, 1 or 2, passed on to
     * callAPi after a successful match.
     */
    private void uploadFile(File file, int desc) {
        ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Please wait  ...");
        progressBar.show();
        try {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder httpClient = new OkHttpClient
                    .Builder()
                    .readTimeout(1, TimeUnit.MINUTES).connectTimeout(1, TimeUnit.MINUTES)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(
                            new Interceptor() {
                                @Override
                                public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                                    okhttp3.Request original = chain.request();
                                    okhttp3.Request request = original.newBuilder()
                                            .addHeader("Connection", "close")
                                            .build();
                                    return chain.proceed(request);
                                }
                            }).addInterceptor(interceptor);
            // With no accepted selfie the file is null and building the parts throws. The outer
            // catch then asks the user to upload a selfie and re-enables the buttons.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("UserImage", file.getName(), requestFile);
            // Falls back to employee code "1" and company ID 1 when the preferences are missing.
            RequestBody userCode = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(Pref.getStringValue(this, "employeeCode", "1")));
            RequestBody companyId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(Pref.getIntValue(this, "companyID", 1)));
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Pref.getStringValue(this, "BaseURL", ""))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(httpClient.build())
                    .build();
            Api api = retrofit.create(Api.class);
            Call<Codebeautify> codebeautifyCall = api.uploadImage(body, userCode, companyId);
            codebeautifyCall.enqueue(new retrofit2.Callback<Codebeautify>() {

                @Override
                public void onResponse(Call<Codebeautify> call, retrofit2.Response<Codebeautify> response) {
                    try {
                        progressBar.hide();
                        Codebeautify status = response.body();
                        // A missing body or status throws here and is handled by the catch below,
                        // which shows the error and re-enables the buttons.
                        if (status.getStatus().equalsIgnoreCase("Success")) {
                            calAPI = true;
                            callAPi(1, desc, "");

                        } else {
                            Toast.makeText(getApplicationContext(), status.getStatus_message(), Toast.LENGTH_LONG).show();
                            inLayout.setEnabled(true);
                            out.setEnabled(true);
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        inLayout.setEnabled(true);
                        out.setEnabled(true);
                    }
                    Log.e("d", response.toString());
                }

                @Override
                public void onFailure(Call<Codebeautify> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                    progressBar.hide();
                    inLayout.setEnabled(true);
                    out.setEnabled(true);

                }
            });
        } catch (Exception e) {
            progressBar.hide();
            Toast.makeText(this, "Please upload selfie", Toast.LENGTH_SHORT).show();
            inLayout.setEnabled(true);
            out.setEnabled(true);
        }

    }

    /**
     * Runs the loader synchronously on the calling thread and returns the DATA column of the first
     * row.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * getMapAsync calls onMapReady once the map is ready.
     */
    private void setUpMap() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        setmap(googleMap);
    }


    /**
     * Enabling the my-location layer needs a location permission at this point. Each fix from the
     * layer stores the location, recentres the camera and passes through setMapMarker.
     */
    public void setmap(GoogleMap googleMaplocal) {
        map = googleMaplocal;
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setTiltGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.setMyLocationEnabled(true);


        GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                OfflineFormActivity.this.location = location;
                CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                        location.getLongitude()), 18);

                googleMaplocal.animateCamera(zoom);
                setMapMarker();
            }
        };


        map.setOnMyLocationChangeListener(myLocationChangeListener);


        // A custom button re-runs setMapMarker on the last fix; the map's own location button is
        // hidden in the settings above.
        findViewById(R.id.myLocationBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OfflineFormActivity.this.location != null) {
                    setMapMarker();
                }
            }
        });

        googleMaplocal.setOnMyLocationButtonClickListener(() -> {
            if (OfflineFormActivity.this.location != null) {
                setMapMarker();
            }
            // Returning false lets the map also run its default centring after the marker update.
            return false;
        });

    }

    public GoogleMap getMap() {
        return this.map;
    }


    /**
     * Asks only for fine location, and only when both fine and coarse are denied. It reuses
     * request code 1337, so the answer is handled like initTracker's.
     */
    private void checkRunTimePermission() {
// does the user already have permission to use location
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
// ask for permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1337);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // A grant reads the device ID the same way checkPermission does; a denial only
                // shows a message, leaving IMEINo unset.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    } else {
                        //Getting the unique IMEI number from the TelephonyManager
                        IMEINo = telephonyManager.getDeviceId();
                    }

                    //If the IMEI is null we will get the android_id
                    if (IMEINo == null) {
                        IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    }
                } else {
                    Utils.tostMessage(getApplicationContext(), " Permission denied.", false);
                }
                break;
            }
            case 1337:
                // Only the first result, fine location, is checked. A denial shows a blocking
                // dialog whose Settings button opens the app's details and whose Cancel button
                // ends the process. A grant starts tracking.
                if (grantResults.length > 0) {
                    int locationPermission = grantResults[0];

                    switch (locationPermission){
                        case PackageManager.PERMISSION_DENIED:
                            new AlertDialog.Builder(this)
                                    .setTitle("Permissions Required")
                                    .setMessage("You have forcefully denied some of the required permissions " +
                                            "for this action. Please open settings, go to permissions and allow them.")
                                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.fromParts("package", getPackageName(), null));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            System.exit(0);
                                        }
                                    })
                                    .setCancelable(false)
                                    .create()
                                    .show();
                            break;
                        case PackageManager.PERMISSION_GRANTED:

                            initTracker(this);

                    }

                }

        }
    }

    /**
     * When the location providers change and GPS is off, this screen is replaced by ErrorActivity.
     * Any other registered action restarts tracking, which may ask for permissions again.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (!isGPSEnabled()) {
                    startActivity(new Intent(OfflineFormActivity.this, ErrorActivity.class));
                    finish();
                }
            } else {
                initTracker(OfflineFormActivity.this);
            }
        }
    }

}
