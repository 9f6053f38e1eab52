/*
 * Shows the user's mapped locations in a one-column list and lets them add or delete locations.
 * Whether they may do so comes from a cached menu response stored under "MenuList". onCreate reads
 * those permissions and sets up the add button and empty-list note. onResume fetches the list
 * through LoginAPI, and onResponse rebuilds the adapter from each result. A delete request from
 * the adapter stores the id, posts a delete, and on success fetches the list again. Location
 * callbacks save the latest coordinates into preferences.
 */
package in.velrania.ess.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.adapter.LocationListAdapter;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.listener.ResponseListener;
import in.velrania.ess.model.GeoPermitModel;
import in.velrania.ess.model.LocationListModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationListActivity extends BaseActivity implements ResponseListener, BaseActivity.AppLocListener, LocationListAdapter.LocationListListner {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.tv_note)
    TextView tv_note;
    /**
     * Created at field-initialization time with the activity as its context, before onCreate runs.
     */
    DBHelper db = new DBHelper(this);
    List<LocationListModel> locationlist = new ArrayList<>();
    @BindView(R.id.location_list)
    RecyclerView location_list;
    LoginAPI loginAPI;
    LocationListAdapter adapter;
    GeoPermitModel geoPermitModel;
    /**
     * Holds the id of the location being deleted. callAPi(2) reads it, so it must be set before
     * that call.
     */
    String location_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locationlist);
        ButterKnife.bind(this);
        Utils.addActivities("LocationListActivity", this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        title.setText("Locations");
        // Parses the cached menu response. If there is no "GeoPermit" key, or the JSON is
        // malformed, geoPermitModel stays null, and the code below then treats it as having no add
        // or delete rights.
        try {
            JSONObject obj = new JSONObject(db.getApiResponse("MenuList"));
            if(obj.has("GeoPermit")){
                Gson gson = new Gson();
                Type type = new TypeToken<GeoPermitModel>() {
                }.getType();
                geoPermitModel = gson.fromJson(obj.optJSONObject("GeoPermit").toString(), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The add icon and the "+ icon" hint appear only when the permission model exists and
        // allows adding. The note text is chosen here, and onResponse controls whether it is
        // shown.
        if(geoPermitModel != null){
            if(geoPermitModel.getAddLocation()){
                iv_add.setVisibility(View.VISIBLE);
                tv_note.setText("No Locations available. Click on + icon to add new location.");
                iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getApplicationContext(), AddLocationActivity.class));
                    }
                });
            }else {
                iv_add.setVisibility(View.GONE);
                tv_note.setText("No Locations available.");
            }
        }else {
            iv_add.setVisibility(View.GONE);
            tv_note.setText("No Locations available.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list on every resume, not only on creation. A location added in
        // AddLocationActivity then appears on return without any extra callback.
        initLocationAccess(this);
        callAPi(1);
    }
    /**
     * flag 1 fetches the list and flag 2 deletes location_id. Any other value sends nothing. The
     * API client is created once on first use and reused. When offline, only a toast is shown.
     */
    public void callAPi(int flag) {
        if (Utils.isOnline(this)) {
            if (flag == 1) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                loginAPI.postLocationList(Const.GEO_GetMappedlocations);
            } else if (flag == 2) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                loginAPI.deleteLocation(Const.GEO_DeleteLocation,location_id);
            }

        } else {
            Utils.tostMessage(this, getResources().getString(R.string.No_internet_available), false);
        }
    }
    @Override
    public void onResponse(String tag_json_obj, Const.API_RESULT result, Integer responseCode, JSONObject response) {
        // A failed list fetch clears the list and installs an adapter over the empty list, so that
        // stale rows disappear and the empty note shows.
        if(tag_json_obj == Const.GEO_GetMappedlocations && result == Const.API_RESULT.FAIL){
            locationlist.clear();
            tv_note.setVisibility(View.VISIBLE);
            location_list.setLayoutManager(new GridLayoutManager(this, 1));
            if(geoPermitModel != null){
                // The four-argument adapter receives the delete permission. Without a permission
                // model, the three-argument form is used.
                adapter = new LocationListAdapter(this, locationlist, this,geoPermitModel.getDeleteLocation());
            }else {
                adapter = new LocationListAdapter(this, locationlist,  this);
            }
            location_list.setAdapter(adapter);
        }else if (responseCode == 1 && tag_json_obj == Const.GEO_GetMappedlocations && result == Const.API_RESULT.SUCCESS) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<LocationListModel>>() {
            }.getType();
            // Replaces the list object with a new one parsed from the "List" array, so a fresh
            // adapter is built, not the old one notified.
            locationlist = gson.fromJson(response.optJSONArray("List").toString(), type);
            location_list.setLayoutManager(new GridLayoutManager(this, 1));
            if(geoPermitModel != null){
                adapter = new LocationListAdapter(this, locationlist, this,geoPermitModel.getDeleteLocation());
            }else {
                adapter = new LocationListAdapter(this, locationlist,  this);
            }
            location_list.setAdapter(adapter);
             tv_note.setVisibility(View.GONE);
        }else if(tag_json_obj == Const.GEO_DeleteLocation && result == Const.API_RESULT.SUCCESS){
             callAPi(1);
        }else if(tag_json_obj == Const.GEO_DeleteLocation && result == Const.API_RESULT.FAIL){
            // On a failed delete, the server's "Message" is shown only when a response body
            // exists.
            if (response != null) Utils.tostMessage(this, response.optString("Message"), true);
        }
    }
    @Override
    public void onBackPressed() {
        // Back always opens the dashboard and finishes this screen, whatever was on the back stack
        // before it.
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow takes the same route as the back button.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void currentLocation(Location location) {
        // Null fixes are ignored, so the last saved coordinates remain. Values are stored as
        // decimal strings.
        if (location != null) {
           Pref.setStringValue(this, Const.latitude, String.valueOf(location.getLatitude()));
            Pref.setStringValue(this, Const.longitude, String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void delete_locationitem(String locationid) {
        // Called by the adapter. The id is stored first because callAPi takes it from the field,
        // not from a parameter.
        location_id = locationid;
        callAPi(2);
    }
}
