package in.velrania.ess;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.velrania.ess.ui.SplashScreenActivity;

/**
 * The start command (README): launches the app's launcher screen under Robolectric against the
 * ESS server stand-in and prints the screen the app shows after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends ServerSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = nextActivity(splash);
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("The app shows: " + shown.getClass().getSimpleName());
    }
}
