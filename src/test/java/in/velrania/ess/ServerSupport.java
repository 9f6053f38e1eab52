package in.velrania.ess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import essserver.EssServer;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.backend.WebInterface;

/** Starts the ESS server stand-in for each test and points the app at it. */
public abstract class ServerSupport {
    protected EssServer server;

    @Before
    public void startServer() throws Exception {
        server = EssServer.start(0);
        Const.API_HOST = server.url() + "CustomerAPP.svc/xml/3/6/";
        WebInterface.GEOCODE_URL = server.url() + "maps/api/geocode/json?latlng=";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the activity starts. */
    public static Intent nextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
