package in.velrania.ess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.sun.net.httpserver.HttpServer;

import essserver.EssServer;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.backend.WebInterface;
import in.velrania.ess.ui.AccesscodeActivity;
import in.velrania.ess.ui.LoginActivity;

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
        if (answering != null) answering.stop(0);
    }

    private HttpServer answering;

    /** Points BaseURL at a server that answers each request with the next body (replies the ESS server never gives). */
    public void answering(String... bodies) throws IOException {
        Deque<String> next = new ArrayDeque<>(Arrays.asList(bodies));
        answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.createContext("/", ex -> {
            byte[] body = next.remove().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        answering.start();
        Pref.setStringValue(RuntimeEnvironment.getApplication(), "BaseURL", "http://127.0.0.1:" + answering.getAddress().getPort() + "/");
    }

    /** Makes the calls one after another on one LoginAPI; returns every result it reports, as "method RESULT". */
    @SafeVarargs
    public static List<String> apiResults(Consumer<LoginAPI>... calls) throws InterruptedException {
        List<String> results = new ArrayList<>();
        LoginAPI api = new LoginAPI(Robolectric.buildActivity(Activity.class).setup().get(),
                (method, result, code, data) -> results.add(method + " " + result));
        for (Consumer<LoginAPI> call : calls) {
            int before = results.size();
            call.accept(api);
            await(() -> results.size() > before);
        }
        Thread.sleep(300); // a second report of the last call would come now
        shadowOf(Looper.getMainLooper()).idle();
        return results;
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

    /** Waits for the next screen of this app that the activity starts (permission requests are skipped). */
    public static Intent nextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> {
            while ((next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() == null) ;
            return next[0] != null;
        });
        return next[0];
    }

    /** Enters the access code DEMO (BaseURL, company list, logo) and returns the login screen. */
    public static LoginActivity openLogin() {
        AccesscodeActivity access = Robolectric.buildActivity(AccesscodeActivity.class).setup().get();
        ((EditText) access.findViewById(R.id.edit_code)).setText("DEMO");
        access.findViewById(R.id.submit).performClick();
        nextActivity(access);
        Pref.setBooleanValue(RuntimeEnvironment.getApplication(), "activatedDevice", true);
        // stored by the splash screen on every launch
        Pref.setStringValue(RuntimeEnvironment.getApplication(), "appVersion", BuildConfig.VERSION_NAME);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in through the login screen; returns the intent that opens the Dashboard. */
    public static Intent login(int companyPosition, String code, String password) {
        LoginActivity login = openLogin();
        ((Spinner) login.findViewById(R.id.company_spinner)).setSelection(companyPosition);
        ((EditText) login.findViewById(R.id.employee_code)).setText(code);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.submit).performClick();
        return nextActivity(login);
    }
}
