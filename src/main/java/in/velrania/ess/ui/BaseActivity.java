/*
 * Gives activities that extend it shared location helpers. initLocationAccess stores a callback
 * and, when GPS is available, asks SmartLocation for one location fix, which it passes to that
 * callback. onDestroy stops SmartLocation only if a callback was ever stored. Static and instance
 * helpers report whether a fix came from a mock provider and whether the GPS provider is on. A
 * separate LocationTracker is started only through startStop.
 */
package in.velrania.ess.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import fr.quentinklein.slt.LocationTracker;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

public class BaseActivity extends AppCompatActivity {

    private static String TAG = BaseActivity.class.getSimpleName();
    private static int REQUEST_LOCATION_PERMISSION = 221;
    private static int REQUEST_CHECK_SETTINGS = 212;

    /**
     * Begins listening only when startStop is called; that method does nothing if the tracker is
     * already listening.
     */
    LocationTracker locationTracker = new LocationTracker(5000L, 40.0F, true, true, true);

    private AppLocListener mAppLocListener;

    /**
     * If GPS is unavailable, no fix is requested and the callback is never called, but the
     * callback is still stored, so onDestroy still calls stop.
     */
    void initLocationAccess(AppLocListener pAppLocListener) {
        mAppLocListener = pAppLocListener;
        if (SmartLocation.with(this).location().state().isGpsAvailable())
            SmartLocation.with(this).location()
                    .oneFix()
                    .start(new OnLocationUpdatedListener() {
                        @Override
                        public void onLocationUpdated(Location location) {
                            mAppLocListener.currentLocation(location);
                        }
                    });
    }

    private void startStop() {
        if (!locationTracker.isListening()) {
            locationTracker.startListening(BaseActivity.this);
        }
    }

    /**
     * Returns false for a null location and on releases before API 18, where isFromMockProvider
     * does not exist.
     */
    public static boolean isMockLocation(Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location != null && location.isFromMockProvider()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads only whether the GPS provider is switched on; it does not check whether location
     * permission was granted.
     */
    protected boolean isGPSEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns true on API 22 and below, where canMakeSmores is false and permissions are granted
     * at install time; on API 23 and above it returns the runtime grant state.
     */
    private boolean hasPermission(String androidPermission) {
        return !canMakeSmores() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(androidPermission) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null listener means initLocationAccess ran, so there may be a SmartLocation
        // request to stop.
        if (mAppLocListener != null)
            SmartLocation.with(this).location().stop();
    }

    /**
     * Receives the single fix that initLocationAccess requests.
     */
    interface AppLocListener {
        void currentLocation(Location pLocation);
    }
}
