/*
 * Runs the main employee screen: a WebView shows portal pages under the stored BaseURL, surrounded
 * by a drawer menu, a footer bar, top tabs and an options menu that are all built from the cached
 * login response. onCreate calls setMethodCallHandler, which prepares the Flutter engines and
 * channels and then calls updatedata. updatedata parses the stored "MenuList" JSON, fills the
 * menus and preferences, configures the WebView and loads the first page. A tap sets the shared
 * webUrl and loads BaseURL + "mobile/" + that path, while some page URLs open Flutter fragments
 * instead. After a pause, onResume runs a version check, and onResponse then logs in again and
 * stores the new response.
 */
package in.velrania.ess.ui;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.quentinklein.slt.LocationTracker;

import in.velrania.ess.R;
import in.velrania.ess.ServiceFusedLocation;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.adapter.MenuListAdapter;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.flutter.AppFlutterFragment;
import in.velrania.ess.model.FooterMenuList;
import in.velrania.ess.model.GeoPermitModel;
import in.velrania.ess.model.MenuListModel;
import in.velrania.ess.pickimage.bean.PickResult;
import in.velrania.ess.pickimage.bundle.PickSetup;
import in.velrania.ess.pickimage.dialog.PickImageDialog;
import in.velrania.ess.pickimage.listeners.IPickResult;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer menu taps arrive through OnClick(position, subPosition), location updates through
 * currentLocation, and picked images through onPickResult. Every LoginAPI reply is handled in
 * onResponse, which branches on apiName.
 */
public class DashboardActivity extends ABaseActivity implements MenuListAdapter.OnItemClickListener, BaseActivity.AppLocListener, IPickResult {

    /**
     * These are static flags, shared through the class rather than the instance, and onCreate
     * resets both to false. APP_STATUS is raised in onPause and consumed in onResume to start the
     * version check. Here PUNCH_OFFLINE is only ever cleared; onResume reads the stored
     * "PUNCH_OFFLINE" preference instead.
     */
    public static boolean PUNCH_OFFLINE;
    public static boolean APP_STATUS;
    @BindView(R.id.navigation)
    NavigationView myNavigation;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.qr_code)
    ImageView qr_code;
    @BindView(R.id.ivQR)
    ImageView ivQR;
    @BindView(R.id.drawer)
    DrawerLayout drawer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.directory)
    RelativeLayout directory;
    @BindView(R.id.personaldetails)
    RelativeLayout personaldetails;
    @BindView(R.id.leave)
    RelativeLayout leave;
    @BindView(R.id.announcements)
    RelativeLayout announcements;
    @BindView(R.id.muster)
    RelativeLayout muster;
    @BindView(R.id.dashboard)
    RelativeLayout dashboard;
    @BindView(R.id.myperformance)
    RelativeLayout myperformance;
    @BindView(R.id.user_department)
    TextView user_department;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.user_name1)
    TextView user_name1;
    @BindView(R.id.rate_this_app)
    TextView rate_this_app;
    @BindView(R.id.versionName)
    TextView versionName;
    @BindView(R.id.rl_profile)
    RelativeLayout rl_profile;
    @BindView(R.id.rl_dashboard)
    RelativeLayout rl_dashboard;
    @BindView(R.id.ll_offlinepunch)
    LinearLayout ll_offlinepunch;

    @BindView(R.id.time_labs_logo)
    ImageView time_labs_logo;

    @BindView(R.id.time_labs_logotitle)
    ImageView time_labs_logotitle;

    @BindView(R.id.rl_user_profile)
    RelativeLayout rl_user_profile;

    @BindView(R.id.bottomView)
    LinearLayout bottomView;

    @BindView(R.id.idTVCourseName)
    TextView idTVCourseName;

    @BindView(R.id.idClockInOut)
    TextView idClockInOut;

    @BindView(R.id.idMyTeam)
    TextView idMyTeam;

    @BindView(R.id.idDashboard)
    TextView idDashboard;

    @BindView(R.id.loagout)
    ImageView loagout;

    /**
     * These backgrounds are swapped by reSetTabView and setLastTab to mark which of the three top
     * tabs is selected.
     */
    @BindDrawable(R.drawable.tab_seleced)
    Drawable tab_seleced;

    @BindDrawable(R.drawable.tab_unseleced)
    Drawable tab_unseleced;


    @BindView(R.id.img_icon)
    CircleImageView img_icon;

    @BindView(R.id.img_icon1)
    CircleImageView img_icon1;

    /**
     * Local store keyed by list name. "MenuList" holds the whole login response JSON that
     * updatedata parses, and "GetLocationList" holds the mapped-location array returned by the geo
     * call.
     */
    DBHelper db = new DBHelper(this);

    MenuListAdapter menuListAdapter;
    /**
     * updatedata fills these from the cached JSON. menulist feeds the drawer adapter, and
     * footerlist decides which footer buttons show and where they lead. quicklist comes from the
     * optional "QuickLinkList" and drives the options menu, the clock tab and the offline punch
     * gate. It stays null when that key is absent, and then onCreateOptionsMenu returns false.
     */
    List<MenuListModel> menulist;
    List<FooterMenuList> quicklist;
    List<FooterMenuList> footerlist;

    private JSONObject jsonObject;
    /**
     * Set only when the cached JSON has a "GeoPermit" object. While it is null, both the "My
     * Locations" menu entry and the post-login location fetch are skipped.
     */
    GeoPermitModel geoPermitModel;
    ActionBarDrawerToggle myToggleListener;
    /**
     * Request code for the camera capture that Flutter's selectFile call starts. The returned
     * thumbnail is saved to the media store, and its URI goes back on the help desk channel.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1002;


    /**
     * Request code shared by all web file choosers. onActivityResult answers whichever pending
     * callback fits the API level: mUMA (array form, Lollipop and later) or mUM (single-URI legacy
     * form). Each callback is cleared once answered.
     */
    private static final int FCR = 1;
    private ValueCallback<Uri> mUM;
    private ValueCallback<Uri[]> mUMA;
    private static final int PICK_PHOTO_FOR_AVATAR = 105;

    /**
     * Request code for the generic picker opened by Flutter's selectFile. The chosen URI string
     * goes back to Dart as "fileSelected" on the help desk channel.
     */
    private static final int PICK_FILE_REQUEST_CODE = 1001;

    FlutterEngine vizitracFlutterEngine;

    /**
     * onResume restores this tab through setLastTab. 0 selects the dashboard tab and any other
     * value selects the team tab, so the 2 stored by the team tab keeps that tab highlighted after
     * returning.
     */
    private int lastTab = 0;

    FlutterEngine flutterEngine;

    FragmentManager fragmentManager;
    FlutterFragment flutterFragment;

    /**
     * Becomes true once the user denies the request made with code 221. From then on, onResume
     * skips its whole online/offline, punch, version-check and permission block.
     */
    private boolean permissionCheck = false;

    ReviewManager manager;
    ReviewInfo reviewInfo;
    Task<ReviewInfo> request;

    /**
     * Injected from onCreateWindow. Once the DOM is ready, the script strips target="_blank" from
     * every such link, so later taps stay in this WebView instead of asking for a new window.
     */
    private String js = "javascript:document.addEventListener(\"DOMContentLoaded\", function(event) { Array.from(document.querySelectorAll('a[target=\"_blank\"]')).forEach(link => link.removeAttribute('target'));console.log('test');});";

    /**
     * Relative URL of the "Personal Details" footer entry. updatedata captures it, and the
     * drawer's profile header loads it. It stays null when no such footer entry exists.
     */
    String personalprofile;

    public GoogleMap map;
    SupportMapFragment mapFragment;

    /**
     * Started only from initTracker once both location permissions are granted, and stopped in
     * onDestroy.
     */
    LocationTracker locationTracker = new LocationTracker(1000, 0, true, true, true);

    /**
     * Starts the tracker when fine and coarse location are both granted. If either is missing, it
     * requests both together under request code 1337 instead. It is reached from
     * onRequestPermissionsResult after code 221 is granted.
     */
    private void initTracker(Activity activity) {
        boolean isLoc = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean isCoarseLoc = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;


        if (isLoc && isCoarseLoc)
            locationTracker.startListening(this);
        else {
            String[] params = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(activity, params, 1337);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run right after setContentView and before navSet or any listener
        // setup, because every @BindView field is null until then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);

        // Asks Utils to close the screens it tracks, then registers this one under
        // "DashboardActivity".
        Utils.closeAllScreens();
        Utils.addActivities("DashboardActivity", this);
        navSet();
        PUNCH_OFFLINE = false;
        APP_STATUS = false;
        // Builds the Flutter engines and channels and ends by calling updatedata, which loads the
        // first page. fragmentManager is assigned inside this call, so it must run before anything
        // opens or removes a Flutter fragment.
        setMethodCallHandler();

        final String version = "v 2.3.38";
        versionName.setText(version);

        // Both logo views load the same logo URL stored in preferences.
        Glide.with(this).load(Pref.getStringValue(getApplicationContext(), "velraNiaLogo", "")).into(time_labs_logo);
        Glide.with(this).load(Pref.getStringValue(getApplicationContext(), "velraNiaLogo", "")).into(time_labs_logotitle);

        // Listens for connectivity and Wi-Fi state broadcasts. Whenever one arrives while the
        // device is offline, NetworkChangeReceiver replaces this screen with the offline punch
        // screen. onDestroy unregisters this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.setPriority(100);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, filter);

        // Logout first deletes the cached "MenuList" response, so updatedata cannot rebuild the
        // menus from it. It then opens the login screen and finishes this one.
        loagout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.deleteMenuList("MenuList");
                Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(myIntent);
                finish();
            }
        });

        rate_this_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        ivQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(DashboardActivity.this, QrCodeActivity.class);
                startActivity(myIntent);
            }
        });

        // Both profile avatars open the same image picker. Its result comes back through
        // onPickResult and then goes to the crop screen.
        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        img_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        // Logs and requests the permission set chosen for this API level.
        hasPermission(this);

        // setTabView runs after setMethodCallHandler, so quicklist and the "IsReportingHead"
        // preference that updatedata writes while online are already in place when the tabs are
        // set up.
        setTabView();
        // Starts the in-app review request on every creation. Whether a dialog actually appears is
        // decided by the review library.
        askRatings();
    }


    /**
     * When offline, this only shows a toast. Otherwise it parses the cached "MenuList" JSON. A
     * parse failure leaves jsonObject null, which skips all menu and preference setup but still
     * configures the WebView. With jsonObject null and webUrl empty, no page is loaded.
     */
    private void updatedata() {
        if (Utils.isOnline(this)) {
            Gson gson = new Gson();
            Type userType = new TypeToken<List<MenuListModel>>() {
            }.getType();
            // Reset first, so a parse failure cannot leave an earlier response in use.
            jsonObject = null;
            try {
                jsonObject = new JSONObject(db.getApiResponse("MenuList"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                final String empname = jsonObject.optString("Name");
                final String empdesignation = jsonObject.optString("Designation");
                final String profileUrl = jsonObject.optString("ProfilePicUrl");
                // Copied to preferences for later reads. "IsReportingHead" is what setTabView uses
                // to decide whether the team tab shows.
                Pref.setStringValue(DashboardActivity.this, "Designation", empdesignation);
                Pref.setBooleanValue(DashboardActivity.this, "IsReportingHead", jsonObject.optBoolean("IsReportingHead"));
                Pref.setStringValue(DashboardActivity.this, "empName", empname);
                // Gson turns the JSON array text into a typed list, using the TypeToken captured
                // above to keep the generic element type.
                menulist = gson.fromJson(jsonObject.optJSONArray("MenuList").toString(), userType);

                Type userType2 = new TypeToken<List<FooterMenuList>>() {
                }.getType();
                footerlist = gson.fromJson(jsonObject.optJSONArray("FooterList").toString(), userType2);
                // Footer buttons are only ever switched to visible here, and only when a footer
                // entry with the matching name exists, compared ignoring case. For example,
                // "LEAVE" or "leave" both reveal the leave button. The "Personal Details" entry
                // also supplies the URL for the profile header.
                for (FooterMenuList footerList : footerlist) {
                    if (footerList.getName().toLowerCase().equals("Dashboard".toLowerCase())) {
                        dashboard.setVisibility(View.VISIBLE);
                    }
                    if (footerList.getName().toLowerCase().equals("Personal Details".toLowerCase())) {

                        personalprofile = footerList.getURL();
                        personaldetails.setVisibility(View.VISIBLE);
                    }
                    if (footerList.getName().toLowerCase().equals("Muster".toLowerCase())) {
                        muster.setVisibility(View.VISIBLE);
                    }
                    if (footerList.getName().toLowerCase().equals("Leave".toLowerCase())) {
                        leave.setVisibility(View.VISIBLE);
                    }
                    if (footerList.getName().toLowerCase().equals("My Performance".toLowerCase())) {
                        myperformance.setVisibility(View.VISIBLE);
                    }
                    if (footerList.getName().toLowerCase().equals("Announcements".toLowerCase())) {
                        announcements.setVisibility(View.VISIBLE);
                    }
                    if (footerList.getName().toLowerCase().equals("Directory".toLowerCase())) {
                        directory.setVisibility(View.VISIBLE);
                    }
                }

                Type userType1 = new TypeToken<List<FooterMenuList>>() {
                }.getType();
                // QuickLinkList is optional. Without it, quicklist keeps its previous value, which
                // is null on a fresh start.
                if (jsonObject.optJSONArray("QuickLinkList") != null) {
                    quicklist = gson.fromJson(jsonObject.optJSONArray("QuickLinkList").toString(), userType1);
                }

                // The header shows the name, and below it "employeeCode/designation". For example,
                // code E12 with designation Analyst gives "E12/Analyst".
                user_name.setText(empname);
                String empCode = Pref.getStringValue(DashboardActivity.this, "employeeCode", "");
                user_department.setText(empCode + "/" + empdesignation);
                user_name1.setText(empname);


               // A one-column grid, so the drawer menu behaves as a vertical list. The adapter
               // reports taps back to OnClick(position, subPosition).
               recyclerView.setLayoutManager(new GridLayoutManager(DashboardActivity.this, 1));
                menuListAdapter = new MenuListAdapter(DashboardActivity.this, menulist, this);
                recyclerView.setAdapter(menuListAdapter);
                if (jsonObject.has("GeoPermit")) {
                    Type userType4 = new TypeToken<GeoPermitModel>() {
                    }.getType();

                    geoPermitModel = gson.fromJson(jsonObject.optJSONObject("GeoPermit").toString(), userType4);
                }

                // Feature switches are copied from the response into preferences under the keys
                // shown, each nested "Activated" flag becoming a boolean. A missing object leaves
                // the previously stored value untouched.
                if (jsonObject.has("SelfieMode")) {

                    Pref.setBooleanValue(getApplicationContext(), "SelfieMode", jsonObject.optJSONObject("SelfieMode").optBoolean("Activated"));
                }

                if (jsonObject.has("FaceRecog")) {
                    // "RegisterFace" decides whether onCreateOptionsMenu adds the "Face
                    // Registration" entry.
                    Pref.setBooleanValue(getApplicationContext(), "FaceRecog", jsonObject.optJSONObject("FaceRecog").optBoolean("Activated"));
                    Pref.setBooleanValue(getApplicationContext(), "FaceRecognize", jsonObject.optJSONObject("FaceRecog").optBoolean("InclInFaceRecognize"));
                    Pref.setBooleanValue(getApplicationContext(), "RegisterFace", jsonObject.optJSONObject("FaceRecog").optBoolean("RegisterFace"));

                }
                if (jsonObject.has("QRAttendance")) {
                    Pref.setBooleanValue(getApplicationContext(), "Activated", jsonObject.optJSONObject("QRAttendance").optBoolean("Activated"));
                    Pref.setBooleanValue(getApplicationContext(), "QRScanning", jsonObject.optJSONObject("QRAttendance").optBoolean("QRScanning"));


                }

            }

            // JavaScript, DOM storage and the database are enabled for the portal pages, while
            // file and file-URL access are turned off. Where a setting is applied twice below, the
            // later call is the one in effect; built-in zoom controls, for example, end up off.
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings
                    .setAllowFileAccess(false);
            webSettings.setAllowContentAccess(true);
            webSettings.setSupportZoom(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);

            webSettings.setDatabaseEnabled(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Appends " (XY ClientApp)" to the stock user agent, so requests from this view carry
            // that marker.
            String ua = webSettings.getUserAgentString();
            webSettings.setUserAgentString(ua + " (XY ClientApp)");

            webSettings.setSavePassword(false);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(false);
            // Cookies are accepted, so the session set by the appconnect page carries into later
            // loads and into the download listener below.
            android.webkit.CookieManager.getInstance().setAcceptCookie(true);
            webSettings.setAllowFileAccess(false);
            webView.requestFocusFromTouch();

            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // Uses a hardware layer from KitKat up and a software layer on the ICE_CREAM_SANDWICH
            // to KitKat range; below that range no layer type is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView.setWebChromeClient(new UriChromeClient());
            webView.setWebViewClient(new WebViewClient() {

                // Handles every in-page navigation itself and returns true, so the WebView does
                // not load the URL on its own. URLs containing the three case-sensitive page names
                // open Flutter fragments instead; for example, one containing "helpDesk.aspx"
                // shows the help desk engine. Any other URL is loaded directly and remembered in
                // webUrl. A URL containing logout.aspx or login.aspx, in any case, also clears the
                // cached menu and returns to the login screen.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    System.out.println("Url loading : " + url);

                    // The cached engine key becomes "New_engine" + "/vizitracRequest" =
                    // "New_engine/vizitracRequest". That is the same key setUPVisitracFlutterView
                    // stored the engine under.
                    if (url.contains("Vizitrac.aspx")) {
                        openFlutterFragmentWithInitialRoute("/vizitracRequest");
                    } else if (url.contains("helpDesk.aspx")) {
                        openFlutterFragmentForHelpDesk();
                    } else if (url.contains("PollsAndSurvey.aspx")) {
                        loadFlutterFragment();
                    } else {
                        webUrl = url;
                        view.loadUrl(webUrl);

                        if (webUrl.toLowerCase().contains("logout.aspx") || webUrl.toLowerCase().contains("login.aspx")) {
                            db.deleteMenuList("MenuList");
                            Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(myIntent);
                            finish();
                        }

                    }
                    return true;
                }

                // The view is hidden and a progress dialog is shown until onPageFinished, so a
                // partly rendered page is not seen.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    webView.setVisibility(View.INVISIBLE);
                    Utils.showProgress(DashboardActivity.this);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Utils.dismissProgress();
                    webView.setVisibility(View.VISIBLE);/** show webView after content is loaded**/
                    // Dashboard pages hide the footer bar and show the profile header; all other
                    // pages do the reverse. Only "dashboard.aspx" reselects tab 0.
                    // "dashboard-team.aspx" does not contain that substring, so the team tab stays
                    // highlighted on the team page.
                    if (url.contains("dashboard.aspx") || url.contains("dashboard-team.aspx")) {

                        if (url.contains("dashboard.aspx")) {
                            setLastTab(0);
                        }

                        bottomView.setVisibility(View.GONE);
                        rl_profile.setVisibility(View.VISIBLE);

                    } else {
                        bottomView.setVisibility(View.VISIBLE);
                        rl_profile.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                }

            });


            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentlength) {
                    // Downloads go to the system DownloadManager. The WebView's cookies for the
                    // URL and its user agent are copied into the request, because the download
                    // service makes its own HTTP request and would otherwise lack the page's
                    // session. The file name is guessed from the URL, Content-Disposition and MIME
                    // type. The file lands in the public Downloads folder, with a notification on
                    // completion.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading File...");
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                    Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
                }
            });

            // First load after creation: with webUrl still empty, the appconnect page opens with
            // the stored "Message" value as sid, plus the stored IMEI and app version. A BaseURL
            // ending in a slash gives ".../mobile/appconnect.aspx?sid=...". Once webUrl holds a
            // relative path, that page is reopened under BaseURL + "mobile/" instead.
            if (webUrl.isEmpty()) {
                if (jsonObject != null) {
                    webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/appconnect.aspx?sid=" + jsonObject.optString("Message") + "&imei=" + Pref.getStringValue(getApplicationContext(), "IMEINo", "") + "&version=" + Pref.getStringValue(getApplicationContext(), "appVersion", ""));
                }
            } else {
                webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + webUrl);
            }
        } else {
            Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.check_internet_connection), false);
        }
    }

    /**
     * Closes the drawer, then runs the review flow in two steps. requestReviewFlow fetches a
     * ReviewInfo asynchronously, and only on success is launchReviewFlow called with it. The
     * outcome of the launched flow is ignored, and a failed request is logged.
     */
    void askRatings() {
        drawer.closeDrawers();
        ReviewManager manager = ReviewManagerFactory.create(DashboardActivity.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(DashboardActivity.this, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    // The flow has finished; whatever the result, the app flow continues.
                });
            } else {
                // There was some problem, log the error.
                Log.e("ta", task.getException().getMessage().toString());
            }
        });
    }

    /**
     * Gate for the offline punch form. With fine and coarse location both granted, it scans
     * quicklist for entries whose URL is empty. Any such entry stores "isAccess" as true and opens
     * OfflineFormActivity; finding none shows "Access Denied.". For example, quick links with URLs
     * "a.aspx" and "" open the form. Without both permissions, it calls initLocationAccess
     * instead.
     */
    public void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            boolean isAccess = false;
            if (quicklist != null) {
                for (int i = 0; i < quicklist.size(); i++) {
                    if (quicklist.get(i).getURL().isEmpty()) {
                        Pref.setBooleanValue(getApplicationContext(), "isAccess", true);
                        isAccess = true;
                    }
                }
            }

            if (isAccess) {
                Intent myIntent = new Intent(getApplicationContext(), OfflineFormActivity.class);
                startActivity(myIntent);
            } else {
                Utils.tostMessage(getApplicationContext(), "Access Denied.", false);
            }
        } else {
            initLocationAccess(DashboardActivity.this);
        }
    }

    /**
     * Location callback. A null location is ignored, and errors while saving are printed rather
     * than propagated.
     */
    @Override
    public void currentLocation(Location loc) {
        if (loc != null) {
            try {
                updateUI(loc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the picked image URI to the crop screen with auto zoom. The crop result returns to
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, where it is encoded and
     * uploaded.
     */
    @Override
    public void onPickResult(PickResult r) {
        try {
            CropImage.activity(r.getUri()).setAutoZoomEnabled(true).start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the coordinates as decimal strings under the Const keys; a latitude of 19.07, for
     * example, becomes "19.07".
     */
    private void updateUI(Location loc) {
        Pref.setStringValue(DashboardActivity.this, Const.latitude, String.valueOf(loc.getLatitude()));
        Pref.setStringValue(DashboardActivity.this, Const.longitude, String.valueOf(loc.getLongitude()));
    }


    /**
     * Opens a system chooser over ACTION_GET_CONTENT for any openable file type. The result comes
     * back under FCR and is delivered to the pending mUMA callback.
     */
    public void opencamerangallery() {


        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        startActivityForResult(chooserIntent, FCR);
    }

    /**
     * Chrome client for the main WebView. It answers file inputs on the page, geolocation prompts
     * and new-window requests.
     */
    class UriChromeClient extends WebChromeClient {


        /**
         * Legacy single-file entry point that carries no override annotation and is matched by
         * name on older WebView versions. It stores the callback in mUM, which onActivityResult
         * answers only below Lollipop.
         */
        @SuppressWarnings("unused")

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);

        }

        /**
         * The same legacy path with an accept type. The accept type is ignored, and all file types
         * are offered.
         */
        @SuppressWarnings("unused")

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FCR);
        }

        /**
         * Variant with an accept type and a capture hint. Both are ignored, and a plain chooser is
         * shown.
         */
        @SuppressWarnings("unused")

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);
        }

        /**
         * Grants geolocation to every origin without asking the user. Passing false for retain
         * means the grant is not remembered, so this prompt comes again on the next request.
         */
        @SuppressLint("NewApi")
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            callback.invoke(origin, true, false);
        }

        /**
         * If a file request is still pending, the old callback is first completed with null, as
         * cancelled, before the new one replaces it. Returning true tells WebView that this code
         * now owns the callback and will answer it.
         */
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mUMA != null) {
                mUMA.onReceiveValue(null);
            }
            mUMA = filePathCallback;
            opencamerangallery();
            return true;
        }


        /**
         * Handles window.open and target=_blank requests by handing the main WebView itself back
         * through the WebViewTransport, so the new window's content loads in place. Before that,
         * it injects js, which strips target attributes once the DOM loads. sendToTarget then lets
         * WebView proceed.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                webView.evaluateJavascript(js, null);
            }
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView); // reuse the main webview for the new window
            resultMsg.sendToTarget();

            return true;

        }
    }


    /**
     * Unregisters the receiver registered in onCreate, which would otherwise outlive the activity,
     * and stops the location tracker.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        locationTracker.stopListening(true);
    }

    /**
     * Builds the menu from the first four quick links: positions 0 to 3 become item IDs 1 to 4,
     * except that position 0 is left out when it is named "New Web punch". With links ["New Web
     * punch", "Leave"], only "Leave" is added, as ID 2. "My Locations" is added when any link has
     * that name and GeoPermit is active, and "Face Registration" when the stored RegisterFace flag
     * is true. A null quicklist returns false, so no menu shows.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (quicklist != null) {
            boolean blnGpsAccess = false;
            for (int i = 0; i < quicklist.size(); i++) {

                if (quicklist.get(i).getName().equalsIgnoreCase("New Web punch")) {
                    blnGpsAccess = true;
                }

                if (i == 0) {
                    if (!quicklist.get(i).getName().equalsIgnoreCase("New Web punch")) {
                        menu.add(0, MENU_ITEM_ITEM1, 0, quicklist.get(i).getName());
                    }
                } else if (i == 1) {
                    menu.add(0, MENU_ITEM_ITEM2, 0, quicklist.get(i).getName());
                } else if (i == 2) {
                    menu.add(0, MENU_ITEM_ITEM3, 0, quicklist.get(i).getName());
                } else if (i == 3) {
                    menu.add(0, MENU_ITEM_ITEM4, 0, quicklist.get(i).getName());
                }
            }

            if (blnGpsAccess) {
                if (geoPermitModel != null && geoPermitModel.getActivated()) {
                    menu.add(0, MENU_ITEM_ITEM5, 0, "My Locations");
                }
            }

            if (Pref.getBooleanValue(this, "RegisterFace", false)) {
                menu.add(0, MENU_ITEM_ITEM6, 0, "Face Registration");
            }

            Pref.getBooleanValue(this, "Activated", false);


            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * The drawer toggle gets the first look, so the home button opens the drawer. Any other
     * selection first removes a visible Flutter fragment to uncover the WebView. IDs 1 to 4 map
     * back to quicklist positions 0 to 3; ID 3, for example, uses quicklist.get(2). An empty URL
     * goes to the offline punch form, behind the location check on Marshmallow and up and directly
     * below it. Any other URL loads under BaseURL + "mobile/" with the footer shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (myToggleListener.onOptionsItemSelected(item))
            return true;
        removeFlutterFragment();
        switch (item.getItemId()) {
            case MENU_ITEM_ITEM1: {

                if (quicklist.get(0).getURL().isEmpty()) {
                    PUNCH_OFFLINE = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkLocationPermission();
                    } else {
                        Intent myIntent = new Intent(getApplicationContext(), OfflineFormActivity.class);
                        startActivity(myIntent);
                    }
                } else {
                    bottomView.setVisibility(View.VISIBLE);
                    webUrl = quicklist.get(0).getURL();
                    webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + quicklist.get(0).getURL());
                }
                return true;
            }
            case MENU_ITEM_ITEM2: {
                if (quicklist.get(1).getURL().isEmpty()) {
                    PUNCH_OFFLINE = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkLocationPermission();
                    } else {
                        Intent myIntent = new Intent(getApplicationContext(), OfflineFormActivity.class);
                        startActivity(myIntent);
                    }
                } else {
                    bottomView.setVisibility(View.VISIBLE);
                    webUrl = quicklist.get(1).getURL();
                    webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + quicklist.get(1).getURL());
                }
                return true;
            }
            case MENU_ITEM_ITEM3: {

                if (quicklist.get(2).getURL().isEmpty()) {
                    PUNCH_OFFLINE = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkLocationPermission();
                    } else {
                        Intent myIntent = new Intent(getApplicationContext(), OfflineFormActivity.class);
                        startActivity(myIntent);
                    }
                } else {
                    bottomView.setVisibility(View.VISIBLE);
                    webUrl = quicklist.get(2).getURL();
                    webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + quicklist.get(2).getURL());
                }
                return true;
            }
            case MENU_ITEM_ITEM4:
                if (quicklist.get(3).getURL().isEmpty()) {
                    PUNCH_OFFLINE = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkLocationPermission();
                    } else {
                        Intent myIntent = new Intent(getApplicationContext(), OfflineFormActivity.class);
                        startActivity(myIntent);
                    }
                } else {
                    bottomView.setVisibility(View.VISIBLE);
                    webUrl = quicklist.get(3).getURL();
                    webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + quicklist.get(3).getURL());
                }
                return true;
            case MENU_ITEM_ITEM5: {
                Intent myIntent = new Intent(getApplicationContext(), LocationListActivity.class);
                startActivity(myIntent);

                return true;
            }
            case MENU_ITEM_ITEM6: {
                Intent myIntent = new Intent(getApplicationContext(), NewRegistration.class);
                startActivity(myIntent);
                return true;
            }
            case MENU_ITEM_ITEM7: {
                Intent myIntent = new Intent(getApplicationContext(), QrCodeActivity.class);
                startActivity(myIntent);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Footer and profile clicks bound by ButterKnife. Most footer buttons look up their URL by
     * name through footerMenuClick. Punch goes through the offline-form gate. The profile header
     * loads the personalprofile path captured in updatedata.
     */
    @OnClick({R.id.directory, R.id.personaldetails, R.id.leave, R.id.announcements, R.id.punch, R.id.muster, R.id.myperformance, R.id.dashboard, R.id.rl_user_profile})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.directory:
                footerMenuClick("Directory");
                break;
            case R.id.personaldetails:
                footerMenuClick("Personal Details");
                break;
            case R.id.leave:
                footerMenuClick("Leave");
                break;
            case R.id.announcements:
                footerMenuClick("Announcements");
                break;
            case R.id.punch: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkLocationPermission();
                } else {
                    // Before Marshmallow, permissions are granted at install time, so only the
                    // empty-URL scan decides access.
                    boolean blnGpsAccess = false;
                    for (int i = 0; i < quicklist.size(); i++) {
                        if (quicklist.get(i).getURL().isEmpty()) {
                            Pref.setBooleanValue(getApplicationContext(), "isAccess", true);
                            blnGpsAccess = true;
                        }
                    }
                    if (blnGpsAccess) {
                        Intent myIntent = new Intent(getApplicationContext(), OfflineFormActivity.class);
                        startActivity(myIntent);
                    } else {
                        Utils.tostMessage(getApplicationContext(), "Access Denied.", false);
                    }
                }
            }
            break;
            case R.id.muster:
                footerMenuClick("Muster");
                break;
            case R.id.myperformance:
                footerMenuClick("My Performance");
                break;
            case R.id.dashboard:
                // The footer is hidden before loading, matching what onPageFinished does once the
                // dashboard page arrives.
                bottomView.setVisibility(View.GONE);
                footerMenuClick("Dashboard");
                break;
            case R.id.rl_user_profile:
                drawer.closeDrawers();
                webUrl = personalprofile;
                bottomView.setVisibility(View.VISIBLE);
                webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + personalprofile);
                break;

        }

    }

    /**
     * Shows the picker dialog with the default setup. The result returns to this activity as
     * IPickResult.onPickResult.
     */
    public void pickImage() {
        PickSetup setup = new PickSetup();
        PickImageDialog.build(setup).show(this);


    }


    /**
     * Loads the footer entry whose name matches menuName, ignoring case, and records its path in
     * webUrl. If several entries match, each is loaded in turn and the last one remains. A null
     * footerlist does nothing.
     */
    public void footerMenuClick(String menuName) {
        if (footerlist != null) {
            for (FooterMenuList footerList : footerlist) {
                if (footerList.getName().toLowerCase().equals(menuName.toLowerCase())) {
                    webUrl = footerList.getURL();
                    webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + footerList.getURL());
                }
            }
        }
    }

    /**
     * Restores the tab highlight and reloads the profile picture on every resume. Unless
     * permissionCheck is set, it then switches between the online dashboard and the offline punch
     * layout. While online, it syncs when the launching intent carries isSyncDatawithDB "true",
     * ignoring case. It then picks one follow-up: a pending "PUNCH_OFFLINE" preference opens
     * punch-list.aspx and clears the preference; otherwise APP_STATUS, left set by onPause, starts
     * the version check. Finally it re-checks the location permission.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setLastTab(lastTab);
        setProfileImg();


        if (!permissionCheck) {
            if (Utils.isOnline(this)) {
                ll_offlinepunch.setVisibility(View.GONE);
                rl_dashboard.setVisibility(View.VISIBLE);
                if (getIntent().hasExtra("isSyncDatawithDB")) {
                    if (getIntent().getStringExtra("isSyncDatawithDB").equalsIgnoreCase("true")) {
                        syncDatawithDB();
                    }
                }
            } else {
                ll_offlinepunch.setVisibility(View.VISIBLE);
                rl_dashboard.setVisibility(View.GONE);
            }

            if (Pref.getBooleanValue(this, "PUNCH_OFFLINE", false)) {
                PUNCH_OFFLINE = false;
                bottomView.setVisibility(View.VISIBLE);
                webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + "punch-list.aspx");
                Pref.setBooleanValue(this, "PUNCH_OFFLINE", false);
            } else if (APP_STATUS) {
                APP_STATUS = false;
                callAPi(2);
            }
            checkRunTimePermission();
        }
    }

    /**
     * Starts location access on every start while GPS is on. With GPS off, nothing is requested
     * here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isGPSEnabled()) {
            initLocationAccess(DashboardActivity.this);
        }
    }

    /**
     * Request codes: 1 logs in with the stored credentials, 2 checks the server version behind a
     * progress dialog, and 3 fetches mapped geo locations. Offline, or for any other code, nothing
     * is sent. loginAPI is created on first use, and replies are handled in onResponse by apiName.
     */
    public void callAPi(int request) {
        if (Utils.isOnline(this)) {
            if (request == 2) {
                Utils.showProgress(this);
            }
            if (request == 1) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                loginAPI.logIn(Const.Login_User,
                        Pref.getIntValue(getApplicationContext(), "companyID", 0),
                        Pref.getStringValue(getApplicationContext(), "employeeCodeForLogin", ""),
                        Pref.getStringValue(getApplicationContext(), "password", ""),
                        Pref.getIntValue(getApplicationContext(), "userRole", 0),
                        Pref.getStringValue(getApplicationContext(), "IP", ""),
                        Pref.getStringValue(getApplicationContext(), "IMEINo", ""),
                        Pref.getStringValue(getApplicationContext(), "appVersion", ""));

            } else if (request == 2) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                loginAPI.checkversion(Const.checkversion);

            } else if (request == 3) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                loginAPI.postLocationList(Const.GEO_GetMappedlocations);

            }

        }
    }

    /**
     * Marks that the screen left the foreground. The next onResume consumes this flag to run the
     * version check and then the login.
     */
    @Override
    protected void onPause() {
        super.onPause();
        APP_STATUS = true;
    }


    /**
     * Routes results by request code: the web file chooser (FCR), the crop result, the Flutter
     * file pick, and the Flutter camera capture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FCR) {
            if (resultCode == RESULT_OK) {
                // Lollipop and later answer the array callback from onShowFileChooser. The chosen
                // item's data string becomes a one-element Uri array, and the callback is cleared
                // after delivery.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mUMA == null) {
                        return;
                    }

                    Uri[] results = null;
                    try {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    } catch (NullPointerException e) {
                        return;
                    }

                    if (results != null) {
                        mUMA.onReceiveValue(results);
                        mUMA = null;
                    }
                } else {
                    if (mUM == null) {
                        return;
                    }
                    Uri result = null;
                    if (intent != null && resultCode == RESULT_OK) {
                        result = intent.getData();
                    }
                    if (result != null) {
                        mUM.onReceiveValue(result);
                        mUM = null;
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancel still answers the pending callback with null; otherwise the page's file
                // input would be left waiting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    if (mUMA != null) {
                        mUMA.onReceiveValue(null);
                    }
                    mUMA = null;

                } else {

                    if (mUM != null) {
                        mUM.onReceiveValue(null);
                    }
                    mUM = null;
                }
            }
            return;

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Cropped image: the bitmap is stored as base64 under "base64ProfileImage", then
            // uploaded as ProfilePic together with company ID, employee ID and code through
            // SaveProfilePic, whose reply onResponse handles. Any failure while reading, encoding
            // or building the JSON is printed, and the upload is then not sent.
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Bitmap imageBitmap;
                try {
                    imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    Pref.setStringValue(this, "base64ProfileImage", DashboardActivity.encodeTobase64(imageBitmap));
                    setProfileImg();
                    JSONObject object = new JSONObject();
                    object.put("CompanyID", Pref.getIntValue(this, "companyID", 0));
                    object.put("EmployeeID", Pref.getStringValue(this, "EmployeeID", ""));
                    object.put("EmployeeCode", Pref.getStringValue(this, "employeeCode", ""));
                    object.put("ProfilePic", DashboardActivity.encodeTobase64(imageBitmap));
                    if (loginAPI == null) {
                        loginAPI = new LoginAPI(DashboardActivity.this, DashboardActivity.this);
                    }
                    loginAPI.register_user_profile(Const.SaveProfilePic, object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        } else if (requestCode == PICK_FILE_REQUEST_CODE) {
            // File picked for Flutter's selectFile: the content URI string goes back to Dart as
            // "fileSelected" on the help desk channel.
            if (resultCode == RESULT_OK && intent != null) {
                // Hand the selected file back to Flutter
                methodChannelHelpdesk.invokeMethod("fileSelected", intent.getData().toString());
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Pass the URI of the captured photo back to Flutter
            Bundle extras = intent.getExtras();
            // ACTION_IMAGE_CAPTURE started without an output URI returns only a small bitmap in
            // the "data" extra. It is written to the media store, and that store URI is passed to
            // Flutter.
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            Uri photoUri = getImageUri(getApplicationContext(), imageBitmap);

            methodChannelHelpdesk.invokeMethod("fileSelected", photoUri.toString());
        }

    }

    /**
     * Loads the stored profile picture URL into both avatars with disk and memory caching off, so
     * a new picture uploaded under the same URL shows instead of a cached copy.
     */
    private void setProfileImg() {
        Glide.with(this).load(Pref.getStringValue(this, Const.ProfilePicUrl, "")).
                diskCacheStrategy(DiskCacheStrategy.NONE).
                skipMemoryCache(true).
                placeholder(R.drawable.icon_person).
                into(img_icon);


        Glide.with(this).load(Pref.getStringValue(this, Const.ProfilePicUrl, "")).
                diskCacheStrategy(DiskCacheStrategy.NONE).
                skipMemoryCache(true).
                placeholder(R.drawable.icon_person).
                into(img_icon1);
    }

    /**
     * Inverse of encodeTobase64: Base64 text to bytes to a Bitmap. BitmapFactory returns null when
     * the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Compresses to JPEG at quality 50, then Base64-encodes with DEFAULT flags, which wrap the
     * output with line breaks every 76 characters.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        Log.e("LOOK", imageEncoded);
        return imageEncoded;
    }

    /**
     * Wires the drawer toggle to the toolbar. Opening the drawer removes any Flutter fragment, so
     * neither the menu nor the web page is covered.
     */
    public void navSet() {
        // The custom navigation icon is set from a posted Runnable, which runs after the current
        // onCreate work, so it is applied after setSupportActionBar and syncState below have set
        // up the toolbar.
        toolbar.post(new Runnable() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void run() {

                Drawable d = ResourcesCompat.getDrawable(getResources(), R.mipmap.navigation_icon, null);
                toolbar.setNavigationIcon(d);
            }
        });
        myToggleListener = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                removeFlutterFragment();
                System.out.println("Drawer open");
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawer.addDrawerListener(myToggleListener);
        setSupportActionBar(toolbar);
        myToggleListener.syncState();

        // Hides the title and the up arrow, leaving the navigation icon at the start of the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A null tint keeps the navigation view's icons in their own colours.
        myNavigation.setItemIconTintList(null);


    }

    /**
     * Back walks the WebView history first. Only on a page with no history does it ask whether to
     * leave.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showExit();
        }
    }

    /**
     * Non-cancelable confirmation built from custom_dialog_response. Accept finishes the activity;
     * decline dismisses the dialog. The buttons are looked up from the inflated customView after
     * show().
     */
    public void showExit() {
        final AlertDialog.Builder dialogCustom = new AlertDialog.Builder(this, R.style.CustomDialog);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View customView = layoutInflater.inflate(R.layout.custom_dialog_response, null);
        dialogCustom.setView(customView);
        dialogCustom.setCancelable(false);
        final AlertDialog alertDialog = dialogCustom.create();
        alertDialog.show();
        TextView buttonOk = customView.findViewById(R.id.buttonAccept);
        TextView buttonCancel = customView.findViewById(R.id.buttonDecline);
        TextView textViewTitle = customView.findViewById(R.id.textviewTitle);
        textViewTitle.setText("Do you want to exit the application?");

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Relative portal path of the last chosen page, appended to BaseURL + "mobile/". While it is
     * empty, updatedata opens appconnect.aspx instead.
     */
    String webUrl = "";

    /**
     * Drawer menu callback. subPosition -1 means a top-level item, and any other value indexes
     * that item's sub menu; (2, -1) loads menulist[2]'s URL and (2, 0) its first sub item. The
     * footer bar is hidden only when the top-level URL contains "dashboard.aspx", even for sub
     * items. A top-level URL exactly equal to "logout.aspx" clears the cached menu and returns to
     * login.
     */
    @Override
    public void OnClick(int position, int subPosition) {
        drawer.closeDrawers();
        if (menulist.get(position).getURL().contains("dashboard.aspx")) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }

        if (subPosition == -1) {
            webUrl = menulist.get(position).getURL();
            webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + menulist.get(position).getURL());

            if (webUrl.equals("logout.aspx")) {
                db.deleteMenuList("MenuList");
                Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(myIntent);
                finish();
            }
        } else {
            webUrl = menulist.get(position).getSubMenu().get(subPosition).getURL();
            webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + menulist.get(position).getSubMenu().get(subPosition).getURL());
        }
    }

    /**
     * Dismisses the progress dialog first, then branches on apiName. Each branch also checks
     * responseCode and result, so a reply not matching any branch is dropped.
     */
    @Override
    public void onResponse(String apiName, Const.API_RESULT result, Integer responseCode, JSONObject response) {
        Utils.dismissProgress();
        if (responseCode == 1 && apiName == Const.checkversion && result == Const.API_RESULT.SUCCESS) {
            // The version check compares only the first two dot-separated parts. App "2.3.38"
            // against server "2.3.41" gives ["2","3",...] on both sides, so login (request 1)
            // follows. Server "2.4.0" differs in the second part, so only the toast shows.
            String[] appVersion = Pref.getStringValue(getApplicationContext(), "appVersion", "").split("\\.");
            String[] serverVersion = response.optString("Message").split("\\.");

            if (appVersion[0].equalsIgnoreCase(serverVersion[0]) && (appVersion[1].equalsIgnoreCase(serverVersion[1]))) {
                callAPi(1);
            } else {
                Utils.tostMessage(getApplicationContext(), "Your Portal or Application is not updated. Please contact your HR/ IT team for portal update.", false);
            }

        } else if (apiName == Const.GEO_GetMappedlocations) {
            // Mapped locations: a reply with code 1 and a "List" key upserts the list's JSON text
            // under "GetLocationList". Any other response code deletes the stored list. Code 1
            // without "List" leaves it as it is.
            if (responseCode == 1) {
                if (response.has("List")) {
                    if (db.getKey("GetLocationList")) {
                        db.updateList("GetLocationList", response.optJSONArray("List").toString());
                    } else {
                        db.addList("GetLocationList", response.optJSONArray("List").toString());
                    }
                }
            } else {
                if (db.getKey("GetLocationList")) {
                    db.deleteMenuList("GetLocationList");
                }
            }

        } else if (apiName == Const.checkversion && result == Const.API_RESULT.FAIL) {

        } else if (responseCode == 1 && apiName == Const.InsertWebPunch_Bulk && result == Const.API_RESULT.SUCCESS) {
            Log.e("Response", response.toString());
            // Bulk offline punch upload: status "2" shows the server's message in a dialog. On
            // this successful path the local offline records are deleted whatever the status.
            if (response.optString("Status").equalsIgnoreCase("2")) {
                Utils.showDiloag(this, response.optString("Message"));
            }
            db.deleteOfflineData();
        } else if (apiName == Const.InsertWebPunch_Bulk && result == Const.API_RESULT.FAIL) {
            Log.e("Response Failed", String.valueOf(response));
            // A failed upload keeps the records and calls updateofflinedata("1", "0") instead of
            // deleting them.
            db.updateofflinedata("1", "0");
        } else if (apiName == Const.Login_User) {
            // Login reply. Code 1 refreshes the profile picture URL, employee code, employee ID
            // and offline-punch flag, and stores the whole response as "MenuList", the JSON
            // updatedata parses on the next creation. Code 3 forces a password change, and code 2
            // clears the cache and returns to login. Other codes do nothing.
            if (responseCode == 1) {

                if (response.has("ProfilePicUrl")) {
                    // The picture URL is joined as BaseURL + Const.mobile + the relative path from
                    // the response.
                    String imgUrl = Pref.getStringValue(this, "BaseURL", "") + Const.mobile + response.optString("ProfilePicUrl");
                    Pref.setStringValue(this, Const.ProfilePicUrl, imgUrl);
                }
                Pref.setStringValue(getApplicationContext(), "employeeCode", response.optString("Code"));
                Pref.setStringValue(getApplicationContext(), "EmployeeID", response.optString("EmployeeID"));
                Pref.setBooleanValue(getApplicationContext(), "AllowOfflinePunch", response.optBoolean("AllowOfflinePunch"));
                if (db.getKey("MenuList")) {
                    db.updateList("MenuList", response.toString());

                } else {
                    db.addList("MenuList", response.toString());
                }
                // geoPermitModel comes from the cached response that updatedata parsed earlier. An
                // active permit refreshes the mapped locations, an inactive one deletes them, and
                // a null model does neither.
                if (geoPermitModel != null) {
                    if (geoPermitModel.getActivated()) {
                        callAPi(3);
                    } else {
                        db.deleteMenuList("GetLocationList");
                    }
                }

                // showNotification makes the notification fragment open at most once per activity
                // instance, however many logins report new notifications.
                if (response.optBoolean("NewNotifications")) {
                    if (!showNotification) {
                        openFlutterFragmentForNotification();
                        showNotification = !showNotification;
                    }
                }


            } else if (responseCode == 3) {
                Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                startActivity(intent);
                finish();
            } else if (responseCode == 2) {
                db.deleteMenuList("MenuList");
                Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(myIntent);
                finish();
            }
        } else if (apiName == Const.SaveProfilePic) {
            // Profile upload reply. Status "1" updates the stored picture URL when one is returned
            // and reloads both avatars. Any other status shows the message and clears the stored
            // base64 image.
            if (result == Const.API_RESULT.SUCCESS) {
                Log.e("SaveProfilePic", response.toString());
                if (!response.equals("null") && response.optString("Status").equals("1")) {
                    if (response.has("ProfilePicUrl")) {
                        String imgUrl = Pref.getStringValue(this, "BaseURL", "") + Const.mobile + response.optString("ProfilePicUrl");
                        Pref.setStringValue(this, Const.ProfilePicUrl, imgUrl);

                    }
                    Toast.makeText(getApplicationContext(), response.optString("Message"), Toast.LENGTH_LONG).show();
                    setProfileImg();
                } else {
                    Toast.makeText(getApplicationContext(), response.optString("Message"), Toast.LENGTH_LONG).show();
                    Pref.setStringValue(this, "base64ProfileImage", "");
                }
            } else {
                Toast.makeText(getApplicationContext(), "Invalid Data !!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Options-menu item IDs. 1 to 4 stand for quick link positions 0 to 3 in onCreateOptionsMenu
     * and onOptionsItemSelected; 5 opens the location list, 6 face registration and 7 the QR
     * screen.
     */
    private static final int MENU_ITEM_ITEM1 = 1;
    private static final int MENU_ITEM_ITEM2 = 2;
    private static final int MENU_ITEM_ITEM3 = 3;
    private static final int MENU_ITEM_ITEM4 = 4;
    private static final int MENU_ITEM_ITEM5 = 5;
    private static final int MENU_ITEM_ITEM6 = 6;
    private static final int MENU_ITEM_ITEM7 = 7;

    /**
     * An inner class, so it can start activities and finish this one. A broadcast that arrives
     * while Utils.isOnline is false switches to PunchOfflineActivity; broadcasts while online are
     * ignored.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!Utils.isOnline(context)) {
                Intent myIntent = new Intent(getApplicationContext(), PunchOfflineActivity.class);
                startActivity(myIntent);
                finish();
            }
        }
    }

    NetworkChangeReceiver networkChangeReceiver;


    private JobInfo jobInfo;
    private JobScheduler jobScheduler;
    private ComponentName componentName;

    /**
     * Schedules ServiceFusedLocation as job ID 1, to run no earlier than 10,000 ms (10 s) from
     * now, on any network, charging or not. Scheduling again with the same ID replaces the pending
     * job rather than adding a second one.
     */
    public void StartBackgroundTask() {
        jobScheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        componentName = new ComponentName(getApplicationContext(), ServiceFusedLocation.class);
        jobInfo = new JobInfo.Builder(1, componentName)
                .setMinimumLatency(10000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setRequiresCharging(false)
                .build();
        jobScheduler.schedule(jobInfo);

    }

    /**
     * Requests fine location under code 221 only when fine and coarse are both denied; if either
     * is granted, nothing is asked. The answer arrives in onRequestPermissionsResult.
     */
    private void checkRunTimePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 221);

        }
    }

    /**
     * Only code 221 is handled, and only its first result is read. Denial sets permissionCheck,
     * which stops onResume from repeating its checks. It also shows a non-cancelable dialog whose
     * Settings button opens this app's details page and whose Cancel ends the process with
     * System.exit(0). A grant starts the location tracker through initTracker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 221) {
            if (grantResults.length > 0) {
                switch (grantResults[0]) {
                    case PackageManager.PERMISSION_DENIED:
                        permissionCheck = true;

                        new AlertDialog.Builder(this)
                                .setTitle("Permissions Required")
                                .setMessage("You have forcefully denied some of the required permissions " +
                                        "for this action. Please open settings, go to permissions and allow them.")
                                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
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
                        break;
                }

            }
        }
    }


    /**
     * Tries the store app's market URI first. When no activity can handle it, the
     * ActivityNotFoundException falls back to the web store page.
     */
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY and MULTIPLE_TASK, plus NEW_DOCUMENT from Lollipop on, keep the store page
        // out of this app's back stack.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        }
        intent.addFlags(flags);
        return intent;
    }


    /**
     * Sets up the three top tabs and the greeting. The clock tab is shown when any quick link is
     * named "New Web punch", and the team tab follows the "IsReportingHead" preference. Each tab
     * click first resets all tabs, then highlights itself.
     */
    private void setTabView() {
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        for (int i = 0; quicklist != null && i < quicklist.size(); i++) {

            if (quicklist.get(i).getName().equalsIgnoreCase("New Web punch")) {
                idClockInOut.setVisibility(View.VISIBLE);
            }
        }

        // The greeting goes by hour of day: 0–11 morning, 12–15 afternoon, 16–23 evening. Hour 15
        // gives "Good Afternoon" and hour 16 "Good Evening".
        if (timeOfDay >= 0 && timeOfDay < 12) {
            idTVCourseName.setText("Good Morning");

        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            idTVCourseName.setText("Good Afternoon");

        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            idTVCourseName.setText("Good Evening");

        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            idTVCourseName.setText("Good Evening");
        }

        if (Pref.getBooleanValue(this, "IsReportingHead", false)) {
            idMyTeam.setVisibility(View.VISIBLE);
        } else {
            idMyTeam.setVisibility(View.GONE);
        }

        // The dashboard tab loads the first drawer menu entry's URL and records tab 0 for
        // onResume. It leaves webUrl unchanged.
        idDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                reSetTabView();
                lastTab = 0;
                idDashboard.setBackground(tab_seleced);
                idDashboard.setTextColor(getResources().getColor(R.color.white));

                webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + menulist.get(0).getURL());
            }
        });

        // The clock tab uses the first quick link the same way as menu item 1: an empty URL goes
        // to the offline-form gate, anything else loads that page. lastTab stays unchanged, so
        // onResume highlights the earlier tab again.
        idClockInOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                reSetTabView();
                idClockInOut.setBackgroundResource(R.drawable.tab_seleced);
                idClockInOut.setTextColor(getResources().getColor(R.color.white));

                if (quicklist.get(0).getURL().isEmpty()) {
                    PUNCH_OFFLINE = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkLocationPermission();
                    } else {
                        Intent myIntent = new Intent(getApplicationContext(), OfflineFormActivity.class);
                        startActivity(myIntent);
                    }
                } else {
                    bottomView.setVisibility(View.VISIBLE);
                    webUrl = quicklist.get(0).getURL();
                    webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + quicklist.get(0).getURL());
                }

            }
        });

        // The team tab loads dashboard-team.aspx and records tab 2 for onResume.
        idMyTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reSetTabView();
                lastTab = 2;
                idMyTeam.setBackgroundResource(R.drawable.tab_seleced);
                idMyTeam.setTextColor(getResources().getColor(R.color.white));

                webUrl = quicklist.get(0).getURL();

                webView.loadUrl(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + "dashboard-team.aspx");

            }
        });


    }

    /**
     * Returns all three tabs to the unselected background and tab colour. Callers then highlight a
     * single one.
     */
    private void reSetTabView() {
        idDashboard.setBackground(tab_unseleced);
        idClockInOut.setBackground(tab_unseleced);
        idMyTeam.setBackground(tab_unseleced);

        idDashboard.setTextColor(getResources().getColor(R.color.tab_color));
        idClockInOut.setTextColor(getResources().getColor(R.color.tab_color));
        idMyTeam.setTextColor(getResources().getColor(R.color.tab_color));
    }

    /**
     * 0 highlights the dashboard tab, and any other value highlights the team tab. The clock tab
     * is never highlighted here.
     */
    private void setLastTab(int lastTab) {
        reSetTabView();
        if (lastTab == 0) {
            idDashboard.setBackground(tab_seleced);
            idDashboard.setTextColor(getResources().getColor(R.color.white));
        } else {
            idMyTeam.setBackground(tab_seleced);
            idMyTeam.setTextColor(getResources().getColor(R.color.white));
        }
    }


    /**
     * The list last chosen by hasPermission, empty until it first runs.
     */
    String[] permissions = {};

    /**
     * Picks the permission list by API level. Tiramisu and up ask for media images and
     * notifications instead of storage. Levels above Q but below Tiramisu, and all older ones, ask
     * for read and write storage. All three lists include both location permissions, the camera
     * and phone state.
     */
    public boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    ACCESS_COARSE_LOCATION,
                    ACCESS_FINE_LOCATION,
                    READ_MEDIA_IMAGES,
                    CAMERA,
                    POST_NOTIFICATIONS,
                    READ_PHONE_STATE,
            };
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    ACCESS_COARSE_LOCATION,
                    ACCESS_FINE_LOCATION,
                    CAMERA,
                    WRITE_EXTERNAL_STORAGE,
                    READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
        } else {
            permissions = new String[]{
                    ACCESS_COARSE_LOCATION,
                    ACCESS_FINE_LOCATION,
                    CAMERA,
                    READ_EXTERNAL_STORAGE,
                    WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE


            };
        }
        // True only when every listed permission is granted; one denial among six gives false.
        // Each permission's state is logged along the way.
        boolean hasPermission = true;
        for (String permission : permissions) {
            int res = context.checkCallingOrSelfPermission(permission);
            Log.v("TAG", "permission: " + permission + " = \t\t"
                    + ((res == PackageManager.PERMISSION_GRANTED) ? "GRANTED" : "DENIED"));
            hasPermission = hasPermission && (res == PackageManager.PERMISSION_GRANTED);
        }
        // The whole list is requested regardless of the outcome, with request code 0, which
        // onRequestPermissionsResult does not act on.
        ActivityCompat.requestPermissions(
                this, permissions, 0);
        return hasPermission;
    }


    /**
     * NATIVE FLUTTER SECTION
     **/



    MethodChannel methodChannel;
    /**
     * One channel per engine. All are named "ess_flutter", but each sits on its own engine's
     * messenger, so a call only reaches the engine it belongs to.
     */
    MethodChannel methodChannelHelpdesk;
    MethodChannel vizitracChannel;
    MethodChannel notificationChannel;

    /**
     * Removes the current Flutter fragment from its container, if one is set, uncovering the
     * WebView beneath.
     */
    void removeFlutterFragment() {
        if (flutterFragment != null)
            fragmentManager.beginTransaction().remove(flutterFragment).commit();
    }

    /**
     * Shows the engine cached under SplashScreenActivity's tag in fragmentContainer with texture
     * rendering, replacing any fragment already there. Opened for PollsAndSurvey.aspx links.
     */
    void loadFlutterFragment() {

        flutterFragment = FlutterFragment.withCachedEngine(SplashScreenActivity.Companion.getFLUTTER_ENGINE_TAG())
                .renderMode(RenderMode.texture)
                .build();

        RenderMode renderMode = flutterFragment.getRenderMode();

        // Attach the FlutterFragment to your Activity
        fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, flutterFragment)
                .commit();


        // The detach and attach are queued after the replace, so the fragment's view is rebuilt.
        // methodChannel is then asked for "getAccessUrl" when it exists.
        if (flutterFragment != null) {
            fragmentManager.beginTransaction().detach(flutterFragment).commitAllowingStateLoss();
            fragmentManager.beginTransaction().attach(flutterFragment).commitAllowingStateLoss();
        }


        if (methodChannel != null)
            methodChannel.invokeMethod("getAccessUrl", "");

        Utils.dismissProgress();
    }


    /**
     * The shared handler set on all four channels. It must be assigned before the setUp methods
     * run, since they pass its current value.
     */
    MethodChannel.MethodCallHandler callHandler;

    /**
     * Creates a dedicated engine and sets its initial route before the Dart entrypoint runs, since
     * the route is read at startup. The engine is cached under "New_engine" + route so
     * FlutterFragment.withCachedEngine can find it, and its channel gets the shared handler.
     */
    private void setUPVisitracFlutterView(String route) {
        vizitracFlutterEngine = new FlutterEngine(this);
        vizitracFlutterEngine
                .getNavigationChannel()
                .setInitialRoute(route);

        vizitracFlutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );

        // Cache the FlutterEngine so a FlutterFragment can use it.
        FlutterEngineCache
                .getInstance()
                .put("New_engine" + route, vizitracFlutterEngine);

        vizitracChannel = new MethodChannel(vizitracFlutterEngine.getDartExecutor().getBinaryMessenger(), "ess_flutter");
        vizitracChannel.setMethodCallHandler(callHandler);
    }

    /**
     * Same pattern for the help desk, with route "/helpdeskHistory" and cache key
     * "New_engine_helpdesk". onActivityResult uses this channel to return picked files and camera
     * images.
     */
    private void setUpHelpDeskFlutterView(String route) {
        FlutterEngine helpdeskFlutterEngine = new FlutterEngine(this);
        helpdeskFlutterEngine
                .getNavigationChannel()
                .setInitialRoute(route);

        helpdeskFlutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );

        // Cache the FlutterEngine so a FlutterFragment can use it.
        FlutterEngineCache
                .getInstance()
                .put("New_engine_helpdesk", helpdeskFlutterEngine);

        methodChannelHelpdesk = new MethodChannel(helpdeskFlutterEngine.getDartExecutor().getBinaryMessenger(), "ess_flutter");
        methodChannelHelpdesk.setMethodCallHandler(callHandler);
    }


    /**
     * Same pattern for notifications, with cache key "New_engine_notification". The login reply
     * opens it when new notifications are reported.
     */
    private void setUpNotificationFlutterView(String route) {
        FlutterEngine notificationFlutterEngine = new FlutterEngine(this);
        notificationFlutterEngine
                .getNavigationChannel()
                .setInitialRoute(route);

        notificationFlutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );

        // Cache the FlutterEngine so a FlutterFragment can use it.
        FlutterEngineCache
                .getInstance()
                .put("New_engine_notification", notificationFlutterEngine);

        notificationChannel = new MethodChannel(notificationFlutterEngine.getDartExecutor().getBinaryMessenger(), "ess_flutter");
        notificationChannel.setMethodCallHandler(callHandler);
    }

    /**
     * Runs the default entrypoint on the route engine again and asks Dart for "getArRequest". It
     * then replaces fragmentContainer with a fragment bound to the engine cached under
     * "New_engine" + route. The route must match the one setUPVisitracFlutterView received, or no
     * cached engine is found under that key.
     */
    private void openFlutterFragmentWithInitialRoute(String route) {
        vizitracFlutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );

        vizitracChannel.invokeMethod("getArRequest", "");

        flutterFragment = FlutterFragment.withCachedEngine("New_engine" + route)
                .renderMode(RenderMode.texture)
                .build();


        fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, flutterFragment)
                .commit();
    }

    /**
     * Shows the help desk engine, which already started at its route during setup, in
     * fragmentContainer.
     */
    private void openFlutterFragmentForHelpDesk() {

        flutterFragment = FlutterFragment.withCachedEngine("New_engine_helpdesk")
                .renderMode(RenderMode.texture)
                .build();

        fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, flutterFragment)
                .commit();
    }

    /**
     * Shows the notification engine in fragmentContainer; the login branch of onResponse calls
     * this.
     */
    private void openFlutterFragmentForNotification() {

        flutterFragment = FlutterFragment.withCachedEngine("New_engine_notification")
                .renderMode(RenderMode.texture)
                .build();

        fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, flutterFragment)
                .commit();
    }

    /**
     * Order matters here. fragmentManager is taken first, then the shared handler is built, then
     * the main engine is started, cached as "ess_flutter_engine" and given its channel. Next the
     * three route engines are created. Only after all that does updatedata configure and load the
     * WebView, whose URL hooks use these engines and channels.
     */
    void setMethodCallHandler() {


        fragmentManager = getSupportFragmentManager();


        callHandler = new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {

                System.out.println("Method call " + methodCall.method);

                // A "removeFlutterFragment" call falls through to the second chain below, where
                // removeFlutterFragment commits the removal. "getState" and "getCount" answer at
                // once and return.
                if (methodCall.method.equals("removeFlutterFragment")) {
                    fragmentManager.beginTransaction().remove(flutterFragment);
                } else if (methodCall.method.equals("getState")) {
                    final String stateFromNative = getStateFromNative();
                    result.success(stateFromNative);
                    return;
                } else if (methodCall.method.equals("getCount")) {
                    final String stateFromNative = getStateFromNative();
                    result.success("New count");
                    return;
                }
                // Handle the method call received from Dart
                if (methodCall.method.equals("removeFlutterFragment")) {
                    removeFlutterFragment();
                } else if (methodCall.method.equals("getAccessUrl")) {
                    // Dart asks for values held in native preferences: the base URL, the employee
                    // ID, and the company ID as a string, so 42 becomes "42".
                    result.success(Pref.getStringValue(getApplicationContext(), "BaseURL", ""));
                } else if (methodCall.method.equals("getEmployeeId")) {
                    result.success(Pref.getStringValue(getApplicationContext(), "EmployeeID", ""));
                } else if (methodCall.method.equals("getCompanyId")) {
                    result.success(String.valueOf(Pref.getIntValue(getApplicationContext(), "companyID", 0)));
                } else if (methodCall.method.equals("selectFile")) {
                    // selectFile with the argument "camera" starts the camera; any other argument
                    // opens the file picker. No reply is sent here. The result reaches Dart later
                    // as "fileSelected" from onActivityResult.
                    if (methodCall.arguments.toString().equals("camera"))
                        openCamera();
                    else
                        openFilePicker();
                } else {
                    // The method is not implemented, indicate that it's not handled
                    result.notImplemented();
                }
            }
        };

        flutterFragment = new AppFlutterFragment();

        flutterEngine = new FlutterEngine(getApplicationContext());
        flutterEngine
                .getDartExecutor()
                .executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());

        // Cache the FlutterEngine so a FlutterFragment can use it.
        FlutterEngineCache
                .getInstance()
                .put("ess_flutter_engine", flutterEngine);

        flutterFragment = FlutterFragment
                .withCachedEngine(SplashScreenActivity.Companion.getFLUTTER_ENGINE_TAG())
                .renderMode(RenderMode.texture)
                .build();

        RenderMode renderMode = flutterFragment.getRenderMode();

        methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "ess_flutter");
        methodChannel.setMethodCallHandler(callHandler);

        setUPVisitracFlutterView("/vizitracRequest");
        setUpHelpDeskFlutterView("/helpdeskHistory");
        setUpNotificationFlutterView("/notification");

        updatedata();

    }

    /**
     * Set once the notification fragment has been opened; see the login branch of onResponse.
     */
    boolean showNotification = false;


    /**
     * Generic GET_CONTENT picker for any type. Unlike the web chooser, it is started without a
     * chooser wrapper.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, PICK_FILE_REQUEST_CODE);
    }

    /**
     * Starts the capture only when some app can handle ACTION_IMAGE_CAPTURE. With none, nothing
     * happens and Dart gets no answer.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
        }
    }


    /**
     * Saves the bitmap to the shared media store with a title in yyyyMMdd_HHmmss form, and returns
     * the URI string the store gives back, parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, timeStamp, null);

        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row for the URI, closing the cursor before returning. It
     * returns "" when there is no resolver or the query gives no cursor.
     */
    public String getRealPathFromURI(Uri contentUri) {
        if (this.getContentResolver() != null) {
            Cursor cursor = this.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(idx);
                cursor.close();
                return path;
            }
        }
        return "";
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The same lookup, but with DATA as the only projected column and getColumnIndexOrThrow, so a
     * provider lacking that column throws instead of returning a value.
     */
    public String getPDFPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    // Fixed state string returned to Flutter
    private String getStateFromNative() {
        return "Hello from Android!";
    }


}
