/*
 * onCreate binds the views, registers the screen for Utils.closeAllScreens, hides the editing
 * parts of the layout and requests the map asynchronously. Only onMapReady reads the coordinates,
 * so the marker appears after the map has loaded.
 */
package in.velrania.ess.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Utils;

/**
 * Shows one mapped location (extras latitude, longitude, locationAddress) on the add-location
 * screen with its input rows hidden.
 */
public class ShowLocationActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * ButterKnife fills these fields from ids in the activity_addlocation layout.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rl_loactionname)
    RelativeLayout rl_loactionname;
    @BindView(R.id.rl_redius)
    RelativeLayout rl_redius;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.btn_savelocation)
    Button btn_savelocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addlocation);
        // Must run after setContentView because ButterKnife looks the ids up in the inflated
        // layout.
        ButterKnife.bind(this);
        Utils.addActivities("ShowLocationActivity", this);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden, and the title TextView shows the text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title.setText("Location");
        rl_loactionname.setVisibility(View.GONE);
        rl_redius.setVisibility(View.GONE);
        btn_savelocation.setVisibility(View.GONE);
        // A missing locationAddress extra gives null, which leaves the address view empty.
        tv_address.setText(getIntent().getStringExtra("locationAddress"));
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Both coordinates are read as float extras; a missing extra, or one stored as another
        // type, falls back to 0.
        LatLng position = new LatLng(getIntent().getFloatExtra("latitude", 0), getIntent().getFloatExtra("longitude", 0));
        map.addMarker(new MarkerOptions().position(position));
        // Centres the camera on the marker at zoom 15, which shows streets around it.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
