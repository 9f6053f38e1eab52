/*
 * Shows the offline web punches saved in the local database as a single-column list. Each punch
 * has its time, in/out mode and remarks. Back, the up button and the new-punch button all lead to
 * OfflineFormActivity with the "WebPunchLogsActivity" extra set. onResponse handles the bulk web
 * punch upload result: on success it deletes the stored offline rows, and on failure it calls
 * updateofflinedata. Location fixes passed to currentLocation are saved as latitude and longitude
 * strings in preferences.
 */
package in.velrania.ess.ui;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.adapter.PunchListAdapter;
import in.velrania.ess.database.DBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WebPunchLogsActivity extends ABaseActivity implements BaseActivity.AppLocListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.punch_list)
    RecyclerView punch_list;
    @BindView(R.id.new_punch)
    RelativeLayout new_punch;
    /**
     * Built while the activity is being constructed, with this activity as its context.
     */
    DBHelper db = new DBHelper(this);
    /**
     * time, mode and remark are parallel lists: index i in each comes from the same cursor row,
     * which PunchListAdapter relies on.
     */
    List<String> time = new ArrayList<>();
    List<String> mode = new ArrayList<>();
    List<String> remark = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpunchlogs);
        ButterKnife.bind(this);
        Utils.addActivities("WebPunchLogsActivity", this);

        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorAccent));
        }

        setSupportActionBar(toolbar);

        // The toolbar's own title is hidden; the title TextView set below is shown in its place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        title.setText("OFFLINE WEB PUNCH LOGS");

        Cursor cursor = db.getOfflineData();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                time.add(cursor.getString(cursor.getColumnIndex("punchTime")));
                mode.add(cursor.getString(cursor.getColumnIndex("punchInOut")));
                remark.add(cursor.getString(cursor.getColumnIndex("remarks")));
            }
        }
        // The cursor is closed whether or not it returned any rows.
        cursor.close();

        // A span count of 1 puts one punch on each row.
        punch_list.setLayoutManager(new GridLayoutManager(this, 1));
        PunchListAdapter rcAdapter = new PunchListAdapter(this, time, mode, remark);
        punch_list.setAdapter(rcAdapter);


        new_punch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, which opens the offline form and finishes this
                // screen.
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item opens OfflineFormActivity, but every item, home included, finishes
        // this activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(getApplicationContext(), OfflineFormActivity.class).putExtra("WebPunchLogsActivity", "true");
                startActivity(intent);
        }

        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(String apiName, Const.API_RESULT result, Integer responseCode, JSONObject response) {
        Utils.dismissProgress();
        // On success, a Status of "2" also shows the server's Message; in every success case the
        // offline rows are deleted afterwards.
        if (responseCode == 1 && apiName == Const.InsertWebPunch_Bulk && result == Const.API_RESULT.SUCCESS) {
            if (response.optString("Status").equalsIgnoreCase("2")) {
                Utils.showDiloag(this, response.optString("Message"));
            }
            db.deleteOfflineData();
        } else if (apiName == Const.InsertWebPunch_Bulk && result == Const.API_RESULT.FAIL) {
            db.updateofflinedata("1", "0");
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back step: it always opens the offline form and closes this screen
        // instead of returning to the previous screen on the stack.
        Intent intent = new Intent(getApplicationContext(), OfflineFormActivity.class).putExtra("WebPunchLogsActivity", "true");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void updateUI(Location loc) throws IOException {
        // Coordinates are stored as decimal strings under the Const keys.
        Pref.setStringValue(this, Const.latitude, String.valueOf(loc.getLatitude()));
        Pref.setStringValue(this, Const.longitude, String.valueOf(loc.getLongitude()));

    }


    @Override
    public void currentLocation(Location loc) {

        // A null location leaves the previously stored coordinates unchanged.
        if (loc != null) {
            Pref.setStringValue(this, Const.latitude, String.valueOf(loc.getLatitude()));
            Pref.setStringValue(this, Const.longitude, String.valueOf(loc.getLongitude()));
        }

    }
}
