/*
 * Robolectric tests drive the location screens end to end against the test server from
 * ServerSupport, checking both what the screens show and the employee record the server keeps.
 * locations() builds the Dashboard from a login intent, follows the intent it starts into
 * LocationListActivity, and waits for a given number of rows. awaitRows() is called again after
 * each action because the list loads and reloads asynchronously. Deletion is driven by a simulated
 * finger swipe, and also tried against an unreachable base URL. Adding a location is driven by
 * fixes fed to the shadow LocationManager.
 */
package in.velrania.ess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import in.velrania.ess.R;
import in.velrania.ess.ServerSupport;
import in.velrania.ess.Utils.Pref;

/** JOBS 19-20: the employee's mapped locations (E1001 has one: Head Office). */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest extends ServerSupport {
    /**
     * The one application instance for the test; used to point the base URL elsewhere, grant
     * permissions and reach the location service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in, opens "My Locations" from the Dashboard menu and waits for the given row count. */
    private ActivityController<LocationListActivity> locations(int rows) {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, login(0, "E1001", "asha@123")).setup().get();
        shadowOf(d).clickMenuItem(5);
        // nextActivity(d) yields the intent the Dashboard started from the menu click, so the list
        // screen is built with whatever extras the Dashboard put on it.
        ActivityController<LocationListActivity> c = Robolectric.buildActivity(LocationListActivity.class, nextActivity(d)).setup();
        awaitRows(c.get(), rows);
        return c;
    }

    private static RecyclerView awaitRows(LocationListActivity l, int rows) {
        RecyclerView list = l.findViewById(R.id.location_list);
        // All three conditions must hold: an adapter, the expected item count, and that many
        // laid-out child views. Waiting on the count alone could return before layout, and callers
        // then read getChildAt(n) directly.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** Drags the row's front layout to the left, as a finger would. */
    private static void swipeLeft(View row) {
        // Every event shares one down time and event time, so the gesture counts as a single touch
        // sequence.
        long t = SystemClock.uptimeMillis();
        // The press starts 10 px inside the right edge at mid-height. For a 320 px wide row it
        // goes down at 310, moves to 270, then to 10, and lifts at 10, a 300 px drag to the left.
        float y = row.getHeight() / 2f, x = row.getWidth() - 10;
        // Each pair holds a MotionEvent action code and an x position; the code is cast back to
        // int when the event is built.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 40},
                {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            // The events go to the row itself so its SwipeRevealLayout sees the whole gesture from
            // down to up. The final 0 is the meta state.
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        }
    }

    @Test
    public void listsLocationAndShowsItOnTheMap() {
        LocationListActivity l = locations(1).get();
        View row = awaitRows(l, 1).getChildAt(0);
        assertEquals("Head Office", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Clicking the front layout starts ShowLocationActivity, which the next line picks up
        // through nextActivity(l).
        row.findViewById(R.id.front_layout).performClick();
        ShowLocationActivity show = Robolectric.buildActivity(ShowLocationActivity.class, nextActivity(l)).setup().get();
        assertEquals("12 Station Road, Jaipur, Rajasthan 302006, India", show.tv_address.getText().toString());
        // The show screen is view-only, so the name field and the save button must both be hidden.
        assertEquals(View.GONE, show.rl_loactionname.getVisibility());
        assertEquals(View.GONE, show.btn_savelocation.getVisibility());
        // A one-element array lets the map callback lambda hand the map back to the test.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) show.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Both the map callback and the marker placement happen asynchronously, so the test waits
        // for both before reading the marker.
        await(() -> map[0] != null && map[0].getMarkers().size() == 1);
        LatLng marker = map[0].getMarkers().get(0).getPosition();
        // The float literal, widened to double, differs from 26.9124 by far less than the 1e-4
        // tolerance, so the comparison still holds.
        assertEquals(26.9124f, marker.latitude, 1e-4);
        assertEquals(75.7873f, marker.longitude, 1e-4);
    }

    @Test
    public void swipeDeletesLocationAndReloads() {
        LocationListActivity l = locations(1).get();
        View row = awaitRows(l, 1).getChildAt(0);
        swipeLeft(row);
        // Confirms the gesture really opened the row before the delete view is clicked.
        assertTrue(((SwipeRevealLayout) row).isOpened());
        row.findViewById(R.id.delete_layout).performClick();
        // Deleting triggers a reload, and the test waits until it shows zero rows.
        awaitRows(l, 0);
        assertEquals(View.VISIBLE, l.findViewById(R.id.tv_note).getVisibility());
        // Checks the server as well, so the empty list reflects a real deletion rather than only a
        // local removal.
        assertEquals(0, server.employee("E1001").getAsJsonArray("Locations").size());
    }

    @Test
    public void failedDeleteKeepsTheRow() {
        LocationListActivity l = locations(1).get();
        // Set after the list has loaded, so only the delete request goes to this unreachable
        // address.
        Pref.setStringValue(app, "BaseURL", "http://127.0.0.1:1/demo/");
        awaitRows(l, 1).getChildAt(0).findViewById(R.id.delete_layout).performClick();
        await(() -> "Temporary Server Down.Please Try Again Later.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the list still holds its one row, and the server record is
        // unchanged.
        awaitRows(l, 1);
        assertEquals(1, server.employee("E1001").getAsJsonArray("Locations").size());
    }

    @Test
    public void addsTheCurrentLocation() {
        // Granted before any screen is built, so the add screen can register for location updates
        // as soon as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<LocationListActivity> list = locations(1);
        list.get().findViewById(R.id.iv_add).performClick();
        AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class, nextActivity(list.get())).setup().get();
        // The list is paused and stopped while the add screen is in front, as it would be on a
        // device. Its later start().resume() is what the two-row wait depends on.
        list.pause().stop();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6139);
        fix.setLongitude(77.2090);
        // Gives the fix a current timestamp.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same fix goes to both the GPS and the network provider, so it arrives whichever
        // provider the screen listens to.
        shadowOf(manager).simulateLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).simulateLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Waits until the address for 28.6139, 77.2090 appears on the add screen.
        await(() -> add.tv_address.getText().toString().equals("21 Park Street, New Delhi, Delhi 110001, India"));
        ((EditText) add.findViewById(R.id.ed_locationname)).setText("Delhi Branch");
        ((EditText) add.findViewById(R.id.ed_radius)).setText("150");
        add.btn_savelocation.performClick();
        // The screen finishes once the save completes, and only then is the list brought back.
        await(add::isFinishing);
        list.start().resume();
        // The new location is the second row, after Head Office.
        View row = awaitRows(list.get(), 2).getChildAt(1);
        assertEquals("Delhi Branch", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The typed radius "150" comes back formatted with one decimal and a unit, as "150.0 m".
        assertEquals("150.0 m", ((TextView) row.findViewById(R.id.tv_radius)).getText().toString());
    }

    @Test
    public void fixBeforeTheMapLoadsIsPlacedOnceItIs() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only create() has run, so the screen has not yet reached the later lifecycle steps and
        // has no map.
        ActivityController<AddLocationActivity> c = Robolectric.buildActivity(AddLocationActivity.class).create();
        AddLocationActivity add = c.get();
        assertEquals(null, add.map);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6139);
        fix.setLongitude(77.2090);
        // The fix is delivered directly while map is still null. The test checks that it is kept
        // and placed once start and resume bring the map.
        add.currentLocation(fix);
        c.start().resume();
        await(() -> add.tv_address.getText().toString().equals("21 Park Street, New Delhi, Delhi 110001, India"));
        // Exactly one marker, so the delayed fix is placed once, not once per step.
        assertEquals(1, add.map.getMarkers().size());
    }
}
