// Stand-in for the fr.quentinklein.slt LocationTracker (library not served): listens to the device's
// LocationManager providers the flags allow and passes each fix to its listeners. Like the device's
// LocationManager, it refuses to start without a location permission.
package fr.quentinklein.slt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the manager in locationManager only once a provider has been registered, so isListening is
 * true only then; last-known fixes go out after all registrations. A second startListening without
 * stopListening adds listeners on top of the earlier ones. Listeners are called on a copy of the
 * list, so one may add or drop listeners while being called.
 */
public class LocationTracker {
    public interface Listener {
        void onLocationFound(Location location);

        void onProviderError(ProviderError providerError);
    }

    private final long minTimeMs;
    private final float minDistanceM;
    private final List<String> providers = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<LocationListener> registered = new ArrayList<>();
    private LocationManager locationManager;

    public LocationTracker(long minTimeMs, float minDistanceM, boolean useGps, boolean useNetwork, boolean usePassive) {
        this.minTimeMs = minTimeMs;
        this.minDistanceM = minDistanceM;
        if (useGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (useNetwork) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (usePassive) {
            providers.add(LocationManager.PASSIVE_PROVIDER);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isListening() {
        return locationManager != null;
    }

    /**
     * Requests updates from each allowed provider that is enabled and reports its last known
     * location; with none enabled, each listener gets a ProviderError instead. Throws a
     * SecurityException when neither location permission is granted.
     */
    @SuppressLint("MissingPermission")
    public void startListening(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Location updates need ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<Location> lastKnown = new ArrayList<>();
        for (String provider : providers) {
            if (manager.isProviderEnabled(provider)) {
                LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        found(location);
                    }
                };
                manager.requestLocationUpdates(provider, minTimeMs, minDistanceM, listener, Looper.getMainLooper());
                registered.add(listener);
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    lastKnown.add(last);
                }
            }
        }
        if (registered.isEmpty()) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onProviderError(new ProviderError("No location provider enabled among " + providers));
            }
            return;
        }
        locationManager = manager;
        for (Location location : lastKnown) {
            found(location);
        }
    }

    /** Stops the updates; with clearListeners the listeners are dropped too. */
    public void stopListening(boolean clearListeners) {
        if (locationManager != null) {
            for (LocationListener listener : registered) {
                locationManager.removeUpdates(listener);
            }
            locationManager = null;
        }
        registered.clear();
        if (clearListeners) {
            listeners.clear();
        }
    }

    private void found(Location location) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onLocationFound(location);
        }
    }
}
