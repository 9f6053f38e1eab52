/*
 * Lets the user pick a place on a map and save it under a name with a radius. Location fixes from
 * BaseActivity arrive in currentLocation after initLocationAccess runs in onResume. The first
 * usable fix centers the map, drops a marker and starts reverse geocoding. While the camera moves,
 * the marker follows its center. When the camera stops, the marker's position becomes the
 * coordinates to save and is geocoded again on a background thread. The result returns through a
 * Handler, and an empty result triggers a server address lookup instead. Save validates the
 * fields, sends addLocation, and leaves the screen on success.
 */
package in.velrania.ess.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.listener.ResponseListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AddLocationActivity extends BaseActivity implements ResponseListener, BaseActivity.AppLocListener, OnMapReadyCallback, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.ed_radius)
    EditText ed_radius;
    @BindView(R.id.ed_locationname)
    EditText ed_locationname;
    @BindView(R.id.btn_savelocation)
    Button btn_savelocation;
    DBHelper db = new DBHelper(this);
    /**
     * Set once the map has been configured for a fix; after that, fixes only update the saved
     * preferences.
     */
    boolean isSetmap = false;
    LoginAPI loginAPI;
    /**
     * Together with longitude, this is both the point sent to addLocation and the tag used to
     * match the address lookup response.
     */
    String latitude = "";
    String longitude = "";
    String locationAddress = "";
    public GoogleMap map;
    SupportMapFragment mapFragment;
    Marker currentlocation;
    /**
     * Holds a fix that arrived before the map was ready; onMapReady replays it.
     */
    Location pendingLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addlocation);
        ButterKnife.bind(this);
        Utils.addActivities("AddLocationActivity", this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, so fixes that come before it are parked in
        // pendingLocation.
        mapFragment.getMapAsync(this);
        title.setText("Add Location");
        btn_savelocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validation() returns true when something is missing, so the save request goes
                // out only after every check passes.
                if (!validation()) {
                    callAPi(2);
                }
            }
        });

    }

    /**
     * Checks the name, then the radius, then the address, and flags only the first blank one. Any
     * non-blank radius text passes.
     */
    public boolean validation() {
        boolean invalid = false;
        if (ed_locationname.getText().toString().trim().equalsIgnoreCase("")) {
            invalid = true;
            ed_locationname.setError(getResources().getString(R.string.enter_name));
        } else if (ed_radius.getText().toString().trim().equalsIgnoreCase("")) {
            invalid = true;
            ed_radius.setError(getResources().getString(R.string.enter_radius));
        } else if (tv_address.getText().toString().equalsIgnoreCase("")) {
            invalid = true;
            tv_address.setError(getResources().getString(R.string.enter_address));
        }
        return invalid;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location access is started on every resume, and its fixes come back through
        // currentLocation.
        initLocationAccess(AddLocationActivity.this);
    }

    /**
     * Flag 2 shows progress and sends the save request. Flag 1 asks the server for an address at
     * "latitude,longitude" without progress. Both use one LoginAPI, created on first use.
     */
    public void callAPi(int flag) {
        if (Utils.isOnline(AddLocationActivity.this)) {
            if (flag == 2) {
                Utils.showProgress(AddLocationActivity.this);
                if (loginAPI == null)
                    loginAPI = new LoginAPI(AddLocationActivity.this, this);
                loginAPI.addLocation(Const.GEO_AddLocation, ed_locationname.getText().toString().trim(), latitude, longitude, tv_address.getText().toString().trim(), ed_radius.getText().toString().trim());
            } else if (flag == 1) {
                if (loginAPI == null)
                    loginAPI = new LoginAPI(AddLocationActivity.this, this);
                loginAPI.getAddress(latitude + "," + longitude);
            }
        } else {
            Utils.tostMessage(AddLocationActivity.this, getResources().getString(R.string.No_internet_available), false);
        }
    }

    @Override
    public void onResponse(String url, Const.API_RESULT result, Integer responseCode, JSONObject jobj) {
        Utils.dismissProgress();
        // The address response is matched by comparing its tag to the current coordinates.
        // Example: a lookup sent for "12.9,77.6" is ignored if the camera has since stopped
        // elsewhere and changed latitude or longitude.
        if (url.equalsIgnoreCase(latitude + "," + longitude) && result == Const.API_RESULT.SUCCESS) {
            if (jobj != null && jobj.optJSONArray("results") != null && jobj.optJSONArray("results").opt(0) != null) {
                // Takes formatted_address from the first result; an empty value leaves the shown
                // address unchanged.
                locationAddress = ((JSONObject) jobj.optJSONArray("results").opt(0)).optString("formatted_address");
                if (!locationAddress.isEmpty()) {
                    tv_address.setText(locationAddress);
                }
            }
        } else if (url.equalsIgnoreCase(Const.GEO_AddLocation) && result == Const.API_RESULT.SUCCESS) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void currentLocation(Location location) {
        // Every non-null fix updates the stored coordinates, even after the map has been set.
        if (location != null) {
            Pref.setStringValue(AddLocationActivity.this, Const.latitude, String.valueOf(location.getLatitude()));
            Pref.setStringValue(AddLocationActivity.this, Const.longitude, String.valueOf(location.getLongitude()));
            if (!isSetmap) {
                if (map == null) {
                    // onMapReady places this fix once the map has loaded
                    pendingLocation = location;
                    return;
                }
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                // Geocoding starts before the permission check below, so the address is looked up
                // even when that check returns early.
                geocode(latitude, longitude, getApplication(), new AddLocationActivity.GeocoderHandler());
                setmap(getMap());
                map.setOnCameraIdleListener(this);
                map.setOnCameraMoveListener(this);
                // Without either location permission, this returns before isSetmap is set, so the
                // next fix runs the whole setup, geocoding included, again.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setRotateGesturesEnabled(true);
                map.getUiSettings().setScrollGesturesEnabled(true);
                map.getUiSettings().setTiltGesturesEnabled(true);
                map.getUiSettings().setCompassEnabled(true);
                isSetmap = true;
                // Centers on the fix at zoom level 13.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13f));
                // Removes any earlier marker so that only one is on the map.
                if (currentlocation != null) {
                    currentlocation.remove();
                }
                currentlocation = map.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        }
    }

    /**
     * Reverse-geocodes on a new thread and keeps only the first address line of the first match.
     * The finally block always posts a message with what = 1, carrying an empty address when
     * nothing was found or an IOException occurred.
     */
    public static void geocode(String lat, String lon, final Context context, final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {

                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    List<Address> list = geocoder.getFromLocation(
                            Double.parseDouble(lat), Double.parseDouble(lon), 1);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        // sending back the first address line
                        result = "" + address.getAddressLine(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The message goes to the given handler, which runs it on the looper of the
                    // thread that created that handler.
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    if (result != null) {
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result);
                        msg.setData(bundle);
                    } else {
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", "");
                        msg.setData(bundle);
                    }
                    msg.sendToTarget();
                }
            }
        };
        thread.start();
    }

    /**
     * A non-empty address is shown in tv_address. An empty one falls back to the server lookup
     * through callAPi(1).
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String address;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    address = bundle.getString("address");
                    break;
                default:
                    address = null;
            }
            locationAddress = address;
            if (!address.isEmpty()) {
                tv_address.setText(locationAddress);
            } else {
                callAPi(1);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map and replays any fix that arrived before it was ready.
        this.map = googleMap;
        setmap(googleMap);
        if (pendingLocation != null) {
            currentLocation(pendingLocation);
        }
    }

    public void setmap(GoogleMap map) {
        this.map = map;
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public void onCameraMove() {
        // Keeps the marker at the camera's center while the map is being dragged.
        Log.d("The camera is moving.", "" + map.getCameraPosition().target);
        currentlocation.setPosition(map.getCameraPosition().target);
    }

    @Override
    public void onCameraIdle() {
        // Reads the coordinates from the marker, which onCameraMove has kept at the camera center.
        // These become the coordinates to save and are geocoded again.
        latitude = String.valueOf(currentlocation.getPosition().latitude);
        longitude = String.valueOf(currentlocation.getPosition().longitude);
        geocode(latitude, longitude, getApplication(), new GeocoderHandler());
    }
}
