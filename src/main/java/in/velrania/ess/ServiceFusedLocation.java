/*
 * Reads the last known fix from each enabled location provider, in the order LocationManager lists
 * them, and saves the first non-null one as text in Pref under Const.latitude and Const.longitude.
 * All of the work happens synchronously inside onStartJob, so the job reports that nothing is left
 * running.
 */
package in.velrania.ess;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;

/**
 * Background job (scheduled by DashboardActivity.StartBackgroundTask): stores the device's last
 * known location in Pref latitude/longitude.
 */
public class ServiceFusedLocation extends JobService {
    @SuppressLint("MissingPermission")
    @Override
    public boolean onStartJob(JobParameters params) {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers; with none enabled, or none holding
            // a fix, the stored coordinates keep their previous values.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    Pref.setStringValue(this, Const.latitude, String.valueOf(location.getLatitude()));
                    Pref.setStringValue(this, Const.longitude, String.valueOf(location.getLongitude()));
                    // Stops at the first provider that has a fix, so later providers are never
                    // read, whatever the age of their fixes.
                    break;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // False tells the scheduler the work is already finished, so jobFinished does not need to
        // be called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False means a stopped job is not rescheduled.
        return false;
    }
}
