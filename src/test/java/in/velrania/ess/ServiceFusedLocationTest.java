/*
 * Checks that the location background job, started directly through onStartJob, stores the GPS
 * provider's last known fix as preference strings. Fine-location permission is granted and the
 * shadow LocationManager is seeded first, so the job reads one fixed point. The asserts then
 * compare the stored latitude and longitude text.
 */
package in.velrania.ess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;

/** The background job stores the device's last location. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFusedLocationTest {

    @Test
    public void jobStoresLastKnownLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(19.076);
        last.setLongitude(72.8777);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        // onStartJob gets null for its JobParameters, and the asserts follow with no wait, so both
        // values must already be stored when the call returns.
        Robolectric.buildService(ServiceFusedLocation.class).create().get().onStartJob(null);
        assertEquals("19.076", Pref.getStringValue(app, Const.latitude, ""));
        assertEquals("72.8777", Pref.getStringValue(app, Const.longitude, ""));
    }
}
