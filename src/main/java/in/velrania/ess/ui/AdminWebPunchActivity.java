/*
 * Lets a user record an In or Out attendance punch carrying name, employee code, department, the
 * current time, location, remarks, a punch type and an optional selfie. When online, the In and
 * Out handlers validate the form and send the punch through LoginAPI, and onResponse handles the
 * answer. When offline, they store the punch with DBHelper and open the punch log screen. Location
 * fixes reach currentLocation, which saves them in Pref and in the latitude and longitude fields
 * and asks for an address whose answer onResponse matches by the "lat,long" string. A one-second
 * Timer keeps the shown time and mPunchTime current, and NetworkChangeReceiver switches the screen
 * between online and offline modes as connectivity or providers change.
 */
package in.velrania.ess.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.listener.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listeners: ResponseListener receives every LoginAPI answer in onResponse,
 * AppLocListener delivers fixes to currentLocation, and OnItemSelectedListener maps the spinner
 * position to punchType.
 */
public class AdminWebPunchActivity extends ABaseActivity implements ResponseListener, BaseActivity.AppLocListener, AdapterView.OnItemSelectedListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.name)
    EditText uName;
    /**
     * Holds the mock-location dialog so currentLocation can check isShowing and avoid opening a
     * second one over it.
     */
    AlertDialog alertDialog;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.department)
    EditText uDepartment;
    @BindView(R.id.punch_time)
    EditText punchTime;
    @BindView(R.id.in)
    RelativeLayout inLayout;
    @BindView(R.id.out)
    RelativeLayout out;
    @BindView(R.id.punch_list)
    RelativeLayout punch_list;
    @BindView(R.id.btn_takepic)
    Button btn_takepic;
    @BindView(R.id.remarks)
    EditText remarks;
    @BindView(R.id.btnLocation)
    Button btnLocation;
    @BindView(R.id.spinner1)
    Spinner spinner;

    @BindView(R.id.iv_pic)
    ImageView iv_pic;

    @BindView(R.id.location)
    EditText edtLocation;

    @BindView(R.id.ed_latitude)
    EditText ed_latitude;

    @BindView(R.id.ed_longitude)
    EditText ed_longitude;

    @BindView(R.id.ll_latlong)
    LinearLayout ll_latlong;

    @BindView(R.id.ll_location)
    LinearLayout ll_location;

    @BindView(R.id.punch_text)
    TextView punch_text;

    @BindView(R.id.rl_selfiePic)
    RelativeLayout rl_selfiePic;

    @BindView(R.id.pbLocation)
    ProgressBar pbLocation;

    LoginAPI loginAPI;
    /**
     * Both are rewritten on every timer tick; only the text set on punchTime and the value in
     * mPunchTime are read elsewhere.
     */
    Date calendar;
    String currentTime;
    Timer timer;
    TimerTask timerTask;
    /**
     * Created with the activity on the main thread, so runnables posted from the Timer thread run
     * where views may be touched.
     */
    final Handler handler = new Handler();
    DBHelper db = new DBHelper(this);
    /**
     * Current coordinates as strings; empty means there is no usable fix, and validation rejects a
     * punch in that state.
     */
    String latitude = "", longitude = "";
    /**
     * Set to true only by the In and Out handlers, so onResponse can tell this screen's own punch
     * from other bulk-insert answers.
     */
    boolean calAPI = false;
    GoogleApiClient googleApiClient;
    private static final int REQUEST_PERMISSIONS = 102;
    LocationManager locationManager;
    NetworkChangeReceiver networkChangeReceiver;
    private static final int REQ_TAKE_IMAGE_PER = 101;
    /**
     * Request code for the camera intent; onActivityResult handles only results carrying this
     * code.
     */
    private static int CAMERA_REQUESTS = 12;
    /**
     * Folder the camera writes temp.jpg into, chosen in dispatchTakeImageIntent; onActivityResult
     * ignores a result while it is still null.
     */
    File dir;
    TelephonyManager telephonyManager;
    /**
     * Sent as PunchType; onItemSelected sets it from the spinner position, so it keeps its default
     * of 0 until a selection is reported.
     */
    private int punchType;
    /**
     * Last formatted address from an address answer; empty until one arrives, and cleared together
     * with the coordinates.
     */
    String locationAddress = "";

    /**
     * Base64 text of the selfie JPEG; it stays empty until a picture is taken and is sent as
     * SelfiePic either way.
     */
    String base64 = "";
    /**
     * mPunchTime is the minute-precision time sent with a punch; IMEINo is the device id, or
     * ANDROID_ID when the id cannot be read.
     */
    String mPunchTime, IMEINo;

    private String TAG = "Offline";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adminwebpunch);
        ButterKnife.bind(this);
        Utils.addActivities("AdminWebPunchActivity", this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Started before any punch can be made. The time field stays empty until the first tick
        // one second later, and validation rejects an empty time, so mPunchTime is never sent
        // before the clock has set it.
        startTimer();

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // On M and later, checkPermission may have to ask for READ_PHONE_STATE first, in which
        // case IMEINo is filled later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                IMEINo = Settings.Secure.getString(getApplicationContext().
                        getContentResolver(), Settings.Secure.ANDROID_ID);
            } else
                IMEINo = telephonyManager.getDeviceId();
        }

        // Falls back to ANDROID_ID whenever the device id is still null, for example while the
        // phone-state permission request is pending.
        if (IMEINo == null) {
            IMEINo = Settings.Secure.getString(getApplicationContext().
                    getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The cached MenuList response stored in the database supplies the Name and Department
        // shown read-only on the form.
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(db.getApiResponse("MenuList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The SelfieMode preference both shows the selfie section and makes validation demand a
        // picture.
        if (Pref.getBooleanValue(getApplicationContext(), "SelfieMode", false)) {
            rl_selfiePic.setVisibility(View.VISIBLE);
        } else {
            rl_selfiePic.setVisibility(View.GONE);
        }
        String name = jsonResult.optString("Name");
        uName.setText(name);

        String department = jsonResult.optString("Department");
        uDepartment.setText(department);
        String ecode = Pref.getStringValue(getApplicationContext(), "employeeCode", "");
        code.setText(ecode);
        spinner.setOnItemSelectedListener(this);

        // Restarts location access and shows the progress bar; currentLocation hides the bar again
        // once a real fix arrives.
        btnLocation.setOnClickListener(v -> {
            initLocationAccess(this);
            pbLocation.setVisibility(View.VISIBLE);

        });
        // In time
        inLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fine and coarse permission must be granted; otherwise initLocationAccess is
                // asked to obtain them and nothing is submitted.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (isGPSEnabled()) {
                        // validation returns true when a field is invalid, so the punch continues
                        // only when it returns false.
                        if (!validation()) {
                            // Both buttons are disabled to stop a second submission while this one
                            // is handled. onResume() or a failed request enables them again.
                            inLayout.setEnabled(false);
                            out.setEnabled(false);

                            // Online, calAPI marks the request as this screen's punch, and callAPi
                            // sends it with mode 1 for In.
                            if (Utils.isOnline(AdminWebPunchActivity.this)) {
                                calAPI = true;
                                callAPi(1, 1, "");
                            } else {
                                // Offline, the punch is stored locally with mode 1, the current
                                // coordinates, remarks, selfie and punchType, and the screen moves
                                // to the log list.
                                db.insertOfflineData(uName.getText().toString(), code.getText().toString(),
                                        uDepartment.getText().toString(), mPunchTime, "", latitude, longitude, remarks.getText().toString(),
                                        1, base64, 0, punchType);
                                Utils.tostMessage(getApplicationContext(), "Your Punch Recorded Successfully.", true);
                                startActivity(new Intent(getApplicationContext(), WebPunchLogsActivity.class));
                                finish();
                            }

                        }
                    } else {
                        // With GPS off, the stored coordinates are cleared so a stale location
                        // cannot be submitted, and location access is started again.
                        setLocationTextempty();
                        initLocationAccess(AdminWebPunchActivity.this);
                    }
                } else {
                    initLocationAccess(AdminWebPunchActivity.this);
                }

            }

        });

        // out time
        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same checks as the In handler; only the mode passed on, 2 for Out, differs.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (isGPSEnabled()) {
                        if (!validation()) {
                            // Both buttons are disabled for the same reason as in the In handler.
                            inLayout.setEnabled(false);
                            out.setEnabled(false);
                            if (Utils.isOnline(AdminWebPunchActivity.this)) {
                                calAPI = true;
                                callAPi(1, 2, "");
                            } else {
                                // Stored offline with mode 2, in the same way as an offline In
                                // punch.
                                db.insertOfflineData(uName.getText().toString(), code.getText().toString(),
                                        uDepartment.getText().toString(), mPunchTime, "", latitude, longitude, remarks.getText().toString(),
                                        2, base64, 0, punchType);
                                Utils.tostMessage(getApplicationContext(), "Your Punch Recorded Successfully.", true);
                                startActivity(new Intent(getApplicationContext(), WebPunchLogsActivity.class));
                                finish();
                            }
                        }
                    } else {
                        setLocationTextempty();
                        initLocationAccess(AdminWebPunchActivity.this);
                    }
                } else {
                    initLocationAccess(AdminWebPunchActivity.this);
                }
            }
        });

        // Punch list
        punch_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, the flag is set for the dashboard and this screen closes. Offline, the
                // local log screen opens on top and this screen stays.
                if (Utils.isOnline(AdminWebPunchActivity.this)) {
                    DashboardActivity.PUNCH_OFFLINE = true;
                    onBackPressed();
                } else {
                    startActivity(new Intent(getApplicationContext(), WebPunchLogsActivity.class));

                }
            }
        });

        btn_takepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches reach checkCameraHardware; the only difference is that showCamera
                // is called on M and later.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    checkCameraHardware(getApplicationContext());
                } else {
                    showCamera();
                }
            }
        });

        // Loads the coordinates last saved in Pref so a fix from before this screen opened can be
        // shown and used right away.
        latitude = Pref.getStringValue(getApplicationContext(), Const.latitude, "");
        longitude = Pref.getStringValue(getApplicationContext(), Const.longitude, "");

        ed_latitude.setText(latitude);
        ed_longitude.setText(longitude);

        if(Utils.isOnline(this))
        {

            // With saved coordinates and a connection, an address lookup is started at once so the
            // location field can be filled.
            if (!latitude.isEmpty() && !longitude.isEmpty()) {
                if (!locationAddress.isEmpty())
                    edtLocation.setText(locationAddress);

                if(Utils.isOnline(this))
                    callAPi(2, 20, latitude + "," + longitude);
            }

        }

        // Tapping the location field asks for the address again and restarts location access to
        // refresh the fix.
        edtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!latitude.isEmpty() && !longitude.isEmpty()) {
                    if (!locationAddress.isEmpty())
                        edtLocation.setText(locationAddress);

                    if(Utils.isOnline(AdminWebPunchActivity.this))
                        callAPi(2, 20, latitude + "," + longitude);
                }
                initLocationAccess(AdminWebPunchActivity.this);

            }
        });


        // Listens for connectivity, Wi-Fi state and location provider changes; onDestroy
        // unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.location.PROVIDERS_CHANGED");
        intentFilter.setPriority(100);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the capture succeeded, the request code matches, and
        // dispatchTakeImageIntent has set dir.
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUESTS && dir != null) {

            final String imageLocation = dir.getAbsolutePath() + "/" + "temp.jpg";
            // Uses the compressed copy when Utils.compressImage returns a non-empty path, and
            // falls back to the raw temp.jpg otherwise.
            String compressImage = Utils.compressImage(getApplicationContext(), imageLocation);
            String pathImage = imageLocation;
            if (!compressImage.equalsIgnoreCase("")) {
                pathImage = compressImage;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(pathImage, bmOptions);
            // The decoded bitmap is re-encoded as JPEG at quality 100 into memory; those bytes
            // become the base64 string sent as SelfiePic.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            Glide.with(getApplicationContext()).asBitmap().load(bitmap).into(iv_pic);
            base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        }
    }


    /**
     * Goes straight to the hardware check and camera launch; no permission request is made on this
     * path.
     */
    public void showCamera() {
        checkCameraHardware(getApplicationContext());
    }

    /**
     * Launches the camera when the device reports a camera feature; otherwise it returns false and
     * the user gets no message.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            dispatchTakeImageIntent();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks for camera and storage permissions together under REQ_TAKE_IMAGE_PER, a code
     * onRequestPermissionsResult has no branch for.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                REQ_TAKE_IMAGE_PER);
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    public static boolean isSdCard() {
        return android.os.Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Chooses where temp.jpg is written: a private app folder named "temp" when external storage
     * is not mounted, and a "temp" folder under the external files directory otherwise.
     */
    private void dispatchTakeImageIntent() {
        if (!isSdCard()) {
            dir = new ContextWrapper(getApplicationContext()).getDir("temp",
                    Context.MODE_PRIVATE);
            if (!dir.exists())
                dir.mkdirs();
        } else {
            dir = new File(getExternalFilesDir("").getAbsolutePath() + "/" + "temp");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus ".FileProvider", which has to match a provider
        // declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                getApplicationContext().getPackageName() + ".FileProvider", new File(dir, "temp.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app reach the content URI it was given; each capture overwrites the same
        // temp.jpg.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_REQUESTS);
    }

    /**
     * Returns true only for a non-null location reported by a mock provider on API 18 and later;
     * on older versions it always returns false.
     */
    public static boolean isMockLocation(Location location) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return (location != null && location.isFromMockProvider());
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the one-second ticks so no more runnables are posted to update views after the
        // activity is gone.
        timer.cancel();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    @Override
    public void currentLocation(Location location) {

        // A mock fix clears all coordinates and shows a dialog that cannot be cancelled, so the
        // fake location can never be submitted.
        if (isMockLocation(location)) {

            // When a dialog already exists and is showing, nothing more happens; a new dialog is
            // built only when the old one is missing or dismissed.
            if (alertDialog != null) {
                if (!alertDialog.isShowing()) {
                    setLocationTextempty();
                    AlertDialog.Builder builder = new AlertDialog.Builder(AdminWebPunchActivity.this, R.style.CustomDialog);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.custom_dialog_response, null);
                    builder.setView(dialogLayout);
                    builder.setCancelable(false);
                    alertDialog = builder.create();
                    alertDialog.show();
                    TextView dialog_title = dialogLayout.findViewById(R.id.dialog_title);
                    TextView textviewTitle = dialogLayout.findViewById(R.id.textviewTitle);
                    TextView buttonDecline = dialogLayout.findViewById(R.id.buttonDecline);
                    TextView buttonAccept = dialogLayout.findViewById(R.id.buttonAccept);
                    buttonAccept.setVisibility(View.GONE);
                    buttonDecline.setText("Ok");
                    dialog_title.setText("Fake Location");
                    textviewTitle.setText("A Mock location has been detected. " +
                            "Please disable mock location and use real location to continue using web punch function.");
                    buttonDecline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                }
            } else {
                setLocationTextempty();
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminWebPunchActivity.this, R.style.CustomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.custom_dialog_response, null);
                builder.setView(dialogLayout);
                builder.setCancelable(false);
                alertDialog = builder.create();
                alertDialog.show();
                TextView dialog_title = dialogLayout.findViewById(R.id.dialog_title);
                TextView textviewTitle = dialogLayout.findViewById(R.id.textviewTitle);
                TextView buttonDecline = dialogLayout.findViewById(R.id.buttonDecline);
                TextView buttonAccept = dialogLayout.findViewById(R.id.buttonAccept);
                buttonAccept.setVisibility(View.GONE);
                buttonDecline.setText("Ok");
                dialog_title.setText("Fake Location");
                textviewTitle.setText("A Mock location has been detected. " +
                        "Please disable mock location and use real location to continue using web punch function.");
                buttonDecline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }

        } else {
            // A real fix closes any mock warning still showing and hides the progress bar.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            pbLocation.setVisibility(View.GONE);
            // Compares string forms with the saved values, so a repeat of the same fix (saved
            // "12.5" and a new 12.5) does nothing, and only a changed position is stored and
            // looked up.
            if (!Pref.getStringValue(this, Const.latitude, "").equalsIgnoreCase(String.valueOf(location.getLatitude()))
                    || !Pref.getStringValue(this, Const.longitude, "").equalsIgnoreCase(String.valueOf(location.getLongitude()))) {
                Pref.setStringValue(this, Const.latitude, String.valueOf(location.getLatitude()));
                Pref.setStringValue(this, Const.longitude, String.valueOf(location.getLongitude()));

                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());

                // Online, the fields are updated and a new address lookup starts; offline, only
                // the latitude and longitude fields change.
                if (Utils.isOnline(this)) {
                    ed_latitude.setText(latitude);
                    ed_longitude.setText(longitude);
                    if (!latitude.isEmpty() && !longitude.isEmpty()) {

                        if (!locationAddress.isEmpty())
                            edtLocation.setText(locationAddress);

                        if (Utils.isOnline(this))
                            callAPi(2, 20, latitude + "," + longitude);
                    }
                } else {
                    ed_latitude.setText(latitude);
                    ed_longitude.setText(longitude);
                }
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
        // Maps the spinner position to punchType: position 4 gives 0 and any other position i
        // gives i + 1, so 0 gives 1, 3 gives 4 and 5 gives 6.
        String result = parent.getItemAtPosition(i).toString();
        if (i == 4)
            punchType = 0;
        else
            punchType = i + 1;
        Log.d("RESULT", result + punchType);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button.
        if (id==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag on PunchOfflineActivity is true while this screen is started and false again
        // from onStop.
        PunchOfflineActivity.isOnlineExecute = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        PunchOfflineActivity.isOnlineExecute = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen restarts location access and enables both punch buttons, which
        // the click handlers disable.
        initLocationAccess(AdminWebPunchActivity.this);
        inLayout.setEnabled(true);
        out.setEnabled(true);

        if (Utils.isOnline(this)) {
            ll_latlong.setVisibility(View.GONE);
            ll_location.setVisibility(View.VISIBLE);
            title.setText("ONLINE WEB PUNCH");
            punch_text.setText("VIEW ONLINE PUNCH LIST");
            // In online mode the saved coordinates are cleared. Because Pref is emptied too, the
            // next real fix always differs from it in currentLocation and so starts a new address
            // lookup.
            setLocationTextempty();
        } else {
            ll_latlong.setVisibility(View.VISIBLE);
            ll_location.setVisibility(View.GONE);
            title.setText("OFFLINE WEB PUNCH");
            punch_text.setText("VIEW OFFLINE PUNCH LIST");
        }

    }

    /**
     * Clears coordinates and address in Pref, in the fields and on screen, leaving validation
     * nothing to accept until a new fix arrives.
     */
    public void setLocationTextempty() {
        Pref.setStringValue(this, Const.latitude, "");
        Pref.setStringValue(this, Const.longitude, "");

        latitude = "";
        longitude = "";
        locationAddress = "";
        ed_latitude.setText(latitude);
        ed_longitude.setText(longitude);
        edtLocation.setText(locationAddress);
    }

    /**
     * requestType 1 submits a punch with inOutMode as its in/out mode, and requestType 2 requests
     * an address for latlng, where inOutMode is not used. Offline, both only show a toast.
     */
    public void callAPi(int requestType, int inOutMode, String latlng) {
        // Both request types need a connection; without one, the user gets a no-internet toast and
        // no request is made.
        if (Utils.isOnline(this)) {
            if (requestType == 1) {
                // The progress dialog is shown only for a punch; onResponse dismisses it on every
                // answer, including address answers.
                Utils.showProgress(AdminWebPunchActivity.this);

                if (loginAPI == null) {
                    loginAPI = new LoginAPI(AdminWebPunchActivity.this, this);
                }
                // A single punch is wrapped in a one-element array because it is sent to the bulk
                // insert endpoint.
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                 // CompanyID is read from Pref and defaults to 0 when it was never saved.
                 jsonObject.put("CompanyID", Pref.getIntValue(getApplicationContext(), "companyID", 0));
                  jsonObject.put("EmployeeCode", code.getText().toString());
                   // inOutMode is 1 for In and 2 for Out, as passed by the click
                   // handlers.
                   jsonObject.put("InOutMode", inOutMode);
                   // PunchMode and Status are always sent as 1 from this screen.
                   jsonObject.put("PunchMode", 1);
                    jsonObject.put("PunchTime", mPunchTime);

                    jsonObject.put("Latitude",  latitude);
                    jsonObject.put("Longitude",  longitude);
                   jsonObject.put("Status", 1);
                    jsonObject.put("IMEINo", IMEINo);
                    jsonObject.put("SelfiePic", base64);
                   jsonObject.put("PunchType",punchType);
                    // Address is taken from the text of the location field, which validation
                    // requires to be non-empty when online.
                    jsonObject.put("Address", edtLocation.getText().toString());
                   jsonObject.put("Remarks", remarks.getText().toString());

                } catch (JSONException e) {
                    // On a JSON error the trace is printed, and the object is still added and sent
                    // with the keys put before the failure.
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
                loginAPI.InsertWebPunch(Const.InsertWebPunch_Bulk, jsonArray.toString());
            } else if (requestType == 2) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(AdminWebPunchActivity.this, this);
                }
                // The answer comes back through onResponse, where it is accepted only if `from`
                // equals the current "lat,long" string.
                loginAPI.getAddress(latlng);
            }
        } else {
            Utils.tostMessage(this, getResources().getString(R.string.No_internet_available), false);

        }
    }


    public void startTimer() {

        timer = new Timer();

        initializeTimerTask();

        // The first run happens after 1000 ms, and later runs follow every 1000 ms.
        timer.schedule(timerTask, 1000, 1000);
    }


    public void initializeTimerTask() {

        // The task runs on the Timer's own thread, so it only posts work to handler, which runs it
        // on the main thread.
        timerTask = new TimerTask() {

            public void run() {

                handler.post(new Runnable() {
                    public void run() {

                        calendar = Calendar.getInstance().getTime();
                        // The shown time keeps seconds and the sent time drops them: 14:07:59 is
                        // displayed while 14:07 goes into mPunchTime.
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        currentTime = df.format(new Date());
                        punchTime.setText(currentTime);
                        SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        mPunchTime = sfd.format(new Date());

                    }
                });
            }
        };
    }

    /**
     * Returns true when the form is invalid. The chained checks stop at the first missing value
     * and flag only that field; the online address check after them runs on its own.
     */
    public boolean validation() {
        boolean invalid = false;
        if (uName.getText().toString().trim().equalsIgnoreCase(""))

        {
            invalid = true;
            uName.setError(getResources().getString(R.string.enter_name));
        } else if (code.getText().toString().trim().equalsIgnoreCase("")) {
            invalid = true;
            code.setError(getResources().getString(R.string.enter_code));
        } else if (uDepartment.getText().toString().equalsIgnoreCase("")) {
            invalid = true;
            uDepartment.setError(getResources().getString(R.string.enter_department));
        } else if (punchTime.getText().toString().equalsIgnoreCase("")) {
            invalid = true;
            punchTime.setError(getResources().getString(R.string.punch_time));
        } else if (latitude.equalsIgnoreCase("") || longitude.equalsIgnoreCase("")) {
            invalid = true;
            edtLocation.setError(getResources().getString(R.string.msg_enablegps));
        } else if (remarks.getText().toString().trim().equalsIgnoreCase("")) {
            invalid = true;
            remarks.setError(getResources().getString(R.string.enter_remarks));
        } else if (Pref.getBooleanValue(getApplicationContext(), "SelfieMode", false) && base64.length() < 10) {
            invalid = true;
            Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.set_selfie), false);
        }

        // Online, an empty address blocks the punch and, when coordinates exist, starts a lookup
        // so a later tap can succeed.
        if (Utils.isOnline(this)) {
            if (edtLocation.getText().toString().trim().equalsIgnoreCase("")) {
                invalid = true;
                edtLocation.setError(getResources().getString(R.string.msg_enablegps));

                if (!latitude.isEmpty() && !longitude.isEmpty()) {
                    if (!locationAddress.isEmpty())
                        edtLocation.setText(locationAddress);

                    if(Utils.isOnline(this))
                        callAPi(2, 20, latitude + "," + longitude);
                }
            }
        }

        return invalid;
    }

    @Override
    public void onResponse(String from, Const.API_RESULT result, Integer responseCode, JSONObject object) {
        // Dismissed first on every response, including address answers for which no progress
        // dialog was shown.
        Utils.dismissProgress();
        // An address answer is accepted only while `from` still equals the current coordinates; an
        // answer for coordinates since replaced or cleared no longer matches and is ignored.
        if (from.equalsIgnoreCase(latitude + "," + longitude) && result == Const.API_RESULT.SUCCESS) {
            if (object != null) {
                JSONArray jsonArray = object.optJSONArray("results");

                // Only the first entry of "results" is used, and its formatted_address is shown in
                // the location field.
                if (jsonArray.opt(0) != null) {
                    JSONObject firstResult = (JSONObject) jsonArray.opt(0);
                    locationAddress = firstResult.optString("formatted_address");
                    if (!locationAddress.isEmpty())
                        edtLocation.setText(locationAddress);
                }
            }
        } else if (responseCode == 1 && from == Const.InsertWebPunch_Bulk && result == Const.API_RESULT.SUCCESS) {
            // calAPI is set only by the In/Out click handlers, so true means this screen's own
            // punch was answered; Status 1 means it was recorded.
            if (calAPI) {
                if (object.optString("Status").equalsIgnoreCase("1")) {
                    DashboardActivity.PUNCH_OFFLINE = true;
                    Utils.tostMessage(getApplicationContext(), "Your Punch Recorded Successfully.", true);
                    onBackPressed();
                } else {
                    // A rejected punch shows the server's Message and re-enables both buttons so
                    // the user can try again.
                    Utils.tostMessage(getApplicationContext(), object.optString("Message"), true);
                    inLayout.setEnabled(true);
                    out.setEnabled(true);
                }
            } else {
                // For an answer this screen did not start, Status "2" shows the server message in
                // a dialog, and the offline rows are deleted whatever the status.
                String status = object.optString("Status");

                if (status.equalsIgnoreCase("2")) {
                    String message = object.optString("Message");
                    Utils.showDiloag(this, message);
                }
                db.deleteOfflineData();

            }
        } else if (from == Const.InsertWebPunch_Bulk && result == Const.API_RESULT.FAIL) {
            // A failed bulk insert leaves the offline rows in place and only updates them through
            // updateofflinedata. In and Out are enabled again so a failed punch can be retried.
            inLayout.setEnabled(true);
            out.setEnabled(true);
            // The two string arguments are passed through to DBHelper as they are.
            db.updateofflinedata("1", "0");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Message what 1 carries the address in the "address" bundle entry; any other what sets the
     * address to null.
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
            }
            locationAddress = result;

            if (!locationAddress.isEmpty())
                edtLocation.setText(locationAddress);
        }
    }

    /**
     * Saves the fix in Pref only; the fields and the shown text are left unchanged.
     */
    private void updateUI(Location location) {
        Pref.setStringValue(this, Const.latitude, String.valueOf(location.getLatitude()));
        Pref.setStringValue(this, Const.longitude, String.valueOf(location.getLongitude()));
    }

    /**
     * Without READ_PHONE_STATE it only requests the permission, and IMEINo falls back to
     * ANDROID_ID until the grant arrives.
     */
    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            requestPermission();
        else {
            // From Q on, ANDROID_ID is used even when the permission is granted; earlier versions
            // read the device id from TelephonyManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                IMEINo = Settings.Secure.getString(getApplicationContext().
                        getContentResolver(), Settings.Secure.ANDROID_ID);
            } else
                IMEINo = telephonyManager.getDeviceId();
        }

        if (IMEINo == null) {
            IMEINo = Settings.Secure.getString(getApplicationContext().
                    getContentResolver(), Settings.Secure.ANDROID_ID);
        }

    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Handles only the phone-state request; the result must hold exactly one grant, or
                // the user is told permission was denied.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        IMEINo = Settings.Secure.getString(getApplicationContext().
                                getContentResolver(), Settings.Secure.ANDROID_ID);
                    } else
                        IMEINo = telephonyManager.getDeviceId();

                    // A null device id still falls back to ANDROID_ID after a grant.
                    if (IMEINo == null) {
                        IMEINo = Settings.Secure.getString(getApplicationContext().
                                getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                } else
                    Utils.tostMessage(getApplicationContext(), " Permission denied.", false);

                break;
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A provider change matters only when GPS has just been turned off, which clears the
            // location and asks for access again.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (!isGPSEnabled()) {
                    setLocationTextempty();
                    initLocationAccess(AdminWebPunchActivity.this);
                }
            } else {
                // For connectivity and Wi-Fi changes the coordinates are reloaded from Pref, and
                // the screen switches between online and offline modes as onResume does, except
                // that here the coordinates are not cleared.
                latitude = Pref.getStringValue(getApplicationContext(), Const.latitude, "");
                longitude = Pref.getStringValue(getApplicationContext(), Const.longitude, "");

                ed_latitude.setText(latitude);
                ed_longitude.setText(longitude);
                if (Utils.isOnline(AdminWebPunchActivity.this)) {
                    if (!latitude.isEmpty() && !longitude.isEmpty()) {
                        if (!locationAddress.isEmpty())
                            edtLocation.setText(locationAddress);
                    if(Utils.isOnline(AdminWebPunchActivity.this))
                        callAPi(2, 20, latitude + "," + longitude);
                    }
                    ll_latlong.setVisibility(View.GONE);
                    ll_location.setVisibility(View.VISIBLE);
                    title.setText("ONLINE WEB PUNCH");
                    punch_text.setText("VIEW ONLINE PUNCH LIST");
                } else {
                    ll_latlong.setVisibility(View.VISIBLE);
                    ll_location.setVisibility(View.GONE);
                    title.setText("OFFLINE WEB PUNCH");
                    punch_text.setText("VIEW OFFLINE PUNCH LIST");
                }
            }
        }
    }

}
