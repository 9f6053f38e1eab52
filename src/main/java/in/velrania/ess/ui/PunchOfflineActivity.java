/*
 * Offers an offline punch entry and leaves for DashboardActivity once the device is online.
 * onCreate parses the quick-link list from the saved "MenuList" response and shows the button only
 * when the AllowOfflinePunch preference is set. It also registers a receiver for connectivity and
 * Wi-Fi changes, which onDestroy unregisters. Opening the form needs location permission from API
 * 23, plus at least one quick link with an empty URL. Location fixes are stored in preferences,
 * and replies to the bulk punch upload arrive in onResponse.
 */
package in.velrania.ess.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.model.FooterMenuList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PunchOfflineActivity extends ABaseActivity implements BaseActivity.AppLocListener {
    @BindView(R.id.punchss)
    Button punch;
    /**
     * Starts empty, so the access check denies entry when the saved menu has no QuickLinkList.
     */
    List<FooterMenuList> quicklist = new ArrayList<>();
    @BindView(R.id.time_labs_logo)
    ImageView velraNiaLogo;
    NetworkChangeReceiver networkChangeReceiver;
    /**
     * Static and reset to false in each onCreate; while it is true the receiver ignores
     * connectivity changes.
     */
    public static boolean isOnlineExecute;
    private final static int LOCATION_PERMISSION_REQUEST = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_offline);
        ButterKnife.bind(this);
        Utils.addActivities("PunchOfflineActivity", this);
        Log.e("ddd", String.valueOf(Pref.getBooleanValue(getApplicationContext(), "AllowOfflinePunch", false)));
        isOnlineExecute = false;
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        try {
            // A parse failure leaves jsonObject null and quicklist empty.
            jsonObject = new JSONObject(db.getApiResponse("MenuList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null && jsonObject.optJSONArray("QuickLinkList") != null) {
            Type quickLinkListType = new TypeToken<List<FooterMenuList>>() {
            }.getType();
            quicklist = gson.fromJson(jsonObject.optJSONArray("QuickLinkList").toString(), quickLinkListType);
        }
        if(Pref.getBooleanValue(getApplicationContext(),"AllowOfflinePunch",false)){
            punch.setVisibility(View.VISIBLE);
        }
        else{
            punch.setVisibility(View.GONE);
        }
        punch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkLocationPermission();
                } else {
                    boolean isAccessed = false;
                    // Access is granted if any quick link has an empty URL; e.g. links with URLs
                    // "a" and "" grant it, and an empty list does not.
                    for (int i = 0; i < quicklist.size(); i++) {
                        if (quicklist.get(i).getURL().isEmpty()) {
                            isAccessed = true;
                        }
                    }
                    if (isAccessed) {
                        Intent mainIntent = new Intent(getApplicationContext(), OfflineFormActivity.class);
                        startActivity(mainIntent);
                    } else {
                        Utils.tostMessage(getApplicationContext(), "Access Denied.", false);
                    }
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        // Registered at runtime in onCreate, which ties the receiver to this activity's lifetime,
        // matched by the unregister in onDestroy.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.setPriority(100);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
        velraNiaLogo.invalidate();
        String url = Pref.getStringValue(getApplicationContext(), "velraNiaLogo", "");
        // The bundled logo shows as a placeholder while the stored URL loads.
        Glide.with(this).load(url).placeholder(R.drawable.timelabslogo).into(velraNiaLogo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate did not reach registration.
        if(networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    public void checkLocationPermission() {
        // Both fine and coarse location must be held; otherwise initLocationAccess is invoked and
        // the form does not open on this tap.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
        ) {
            boolean isAccessed = false;
            for (int i = 0; i < quicklist.size(); i++) {
                if (quicklist.get(i).getURL().isEmpty()) {
                    isAccessed = true;
                }
            }
            if (isAccessed) {
                Intent mainIntent = new Intent(getApplicationContext(), OfflineFormActivity.class);
                startActivity(mainIntent);
            } else {
                Utils.tostMessage(getApplicationContext(), "Access Denied.", false);
            }
        } else {
            initLocationAccess(PunchOfflineActivity.this);
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(PunchOfflineActivity.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSION_REQUEST);
    }
    @Override
    public void onResponse(String apiName, Const.API_RESULT result, Integer responseCode, JSONObject response) {
        // Only a responseCode of 1 with SUCCESS counts as an accepted upload, and Status "2" also
        // shows the server message in a dialog.
        if (responseCode == 1 && apiName == Const.InsertWebPunch_Bulk && result == Const.API_RESULT.SUCCESS) {
            if (response.optString("Status").equalsIgnoreCase("2")) {
                Utils.showDiloag(this, response.optString("Message"));
            }
            db.deleteOfflineData();
        }
        else  if (apiName == Const.InsertWebPunch_Bulk && result == Const.API_RESULT.FAIL){
            // A FAIL reply runs the update with "1" and "0" instead of the delete.
            db.updateofflinedata("1","0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume as well as by the receiver, so returning here while online goes
        // straight to DashboardActivity, finishing this activity and closing the tracked screens.
        initLocationAccess(PunchOfflineActivity.this);
        if(Utils.isOnline(PunchOfflineActivity.this)){
            Intent mainIntent = new Intent(PunchOfflineActivity.this, DashboardActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            finish();
            Utils.closeAllScreens();
        }
    }
    /**
     * Coordinates are stored as decimal strings under the Const keys; e.g. latitude 12.9716
     * becomes "12.9716".
     */
    private void updateUI(Location location) {
        Pref.setStringValue(PunchOfflineActivity.this, Const.latitude, String.valueOf(location.getLatitude()));
        Pref.setStringValue(PunchOfflineActivity.this, Const.longitude, String.valueOf(location.getLongitude()));
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(PunchOfflineActivity.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSION_REQUEST);
    }

    @Override
    public void currentLocation(Location location) {
        updateUI(location);
    }
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // NEW_TASK is added because the receiver's context need not be an activity; unlike
            // onResume, this path does not call finish.
            if (Utils.isOnline(context)) {
                if(!isOnlineExecute) {
                    Intent mainIntent = new Intent(context, DashboardActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                    Utils.closeAllScreens();
                }
            }
        }
    }
}
