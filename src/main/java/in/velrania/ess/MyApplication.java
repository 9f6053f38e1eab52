package in.velrania.ess;

import android.app.Application;
import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

/**
 * The Application: holds the app context, a shared Geocoder and the background-work flag.
 */
public class MyApplication extends Application {

    /**
     * True while work runs in the background; the offline form reads it before showing results.
     */
    public static boolean doinbackground;
    public static Geocoder geocoder;
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        geocoder = new Geocoder(this, Locale.getDefault());
    }

    public static Context get() {
        return instance.getApplicationContext();
    }
}
