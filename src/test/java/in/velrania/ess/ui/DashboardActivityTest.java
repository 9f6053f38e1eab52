/*
 * Exercises the Dashboard reached after a real login as E1001: menus and header, portal pages in
 * the WebView and logout, and profile photo upload through gallery and cropper. It also covers
 * offline punch sync, the Flutter method channels, and the switch to the offline screen when the
 * network drops. Each test builds the Dashboard from the intent login returns, so the menu and
 * other replies come from the server ServerSupport starts. Navigation is checked through the URL
 * the shadow WebView last loaded. Some tests point BaseURL at a gone/ prefix to see how failed
 * replies are handled.
 */
package in.velrania.ess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;

import in.velrania.ess.AppFlutterActivity;
import in.velrania.ess.R;
import in.velrania.ess.ServerSupport;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.flutter.AppFlutterFragment;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/** JOBS 9-14: the Dashboard after login. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest extends ServerSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<DashboardActivity> controller() {
        // Each call logs in again, and setup takes the Dashboard through create, start and resume.
        return Robolectric.buildActivity(DashboardActivity.class, login(0, "E1001", "asha@123")).setup();
    }

    private DashboardActivity dashboard() {
        return controller().get();
    }

    private String page(String name) {
        // The expected portal URL is the stored BaseURL followed by mobile/ and the page name, so
        // it tracks whatever BaseURL the access code set.
        return Pref.getStringValue(app, "BaseURL", "") + "mobile/" + name;
    }

    private static String loaded(Activity a) {
        // The WebView is not rendered under Robolectric, so the shadow's last loaded URL stands
        // for the page shown.
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String next(Activity a) {
        return nextActivity(a).getComponent().getClassName();
    }

    @Test
    public void showsMenusAndPortalOfTheLogin() {
        DashboardActivity d = dashboard();
        RecyclerView menu = d.findViewById(R.id.recycler);
        // The menu list has five top-level entries for this login.
        assertEquals(5, menu.getAdapter().getItemCount());
        assertEquals("Asha Rao", ((TextView) d.findViewById(R.id.user_name)).getText().toString());
        assertEquals("E1001/Engineer", ((TextView) d.findViewById(R.id.user_department)).getText().toString());
        // The greeting depends on the time of day, so only its common prefix is checked.
        assertTrue(((TextView) d.findViewById(R.id.idTVCourseName)).getText().toString().startsWith("Good "));
        assertEquals(View.VISIBLE, d.findViewById(R.id.personaldetails).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.announcements).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.idClockInOut).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.idMyTeam).getVisibility());
        assertTrue(loaded(d).startsWith(page("appconnect.aspx?sid=")));
    }

    @Test
    public void loginWithoutQuickLinksStillShowsTheDashboard() throws Exception {
        // Logging in first fills the cached MenuList. Removing QuickLinkList from it before
        // building the Dashboard makes the screen read the edited cache.
        Intent intent = login(0, "E1001", "asha@123");
        DBHelper db = new DBHelper(app);
        JSONObject answer = new JSONObject(db.getApiResponse("MenuList"));
        answer.remove("QuickLinkList");
        db.updateList("MenuList", answer.toString());
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        assertEquals("Asha Rao", ((TextView) d.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void navigatesToPortalPagesAndLogsOut() {
        DashboardActivity d = dashboard();
        RecyclerView menu = d.findViewById(R.id.recycler);
        // Clicking row 1 expands it and shows its sub list. The 100 ms idle lets the sub list lay
        // out rows before position 0 is looked up.
        menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_menu).performClick();
        RecyclerView sub = menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.subList);
        assertEquals(View.VISIBLE, sub.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        sub.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text).performClick();
        assertEquals(page("muster.aspx"), loaded(d));
        d.findViewById(R.id.leave).performClick();
        assertEquals(page("leave-apply.aspx"), loaded(d));
        d.findViewById(R.id.idMyTeam).performClick();
        assertEquals(page("dashboard-team.aspx"), loaded(d));
        // Clicks the options menu item whose id is 3.
        shadowOf(d).clickMenuItem(3);
        assertEquals(page("regularize.aspx"), loaded(d));
        d.findViewById(R.id.rate_this_app).performClick();
        assertEquals("market://details?id=in.velrania.ess", shadowOf(d).getNextStartedActivity().getDataString());
        // Back does not leave at once: a dialog must be showing afterwards.
        d.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebView web = d.findViewById(R.id.webView);
        // Logout is caught in the WebViewClient, so calling shouldOverrideUrlLoading with
        // logout.aspx acts as the page navigating there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page("logout.aspx"));
        assertEquals(LoginActivity.class.getName(), next(d));
        // After logout the cached MenuList entry is gone.
        assertFalse(new DBHelper(app).getKey("MenuList"));
    }

    /**
     * The avatar before the upload, kept so a later change of picture can be detected.
     */
    private Bitmap placeholder;

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Avatar → gallery → crop → SaveProfilePic; returns the dashboard after the upload answered. */
    private DashboardActivity uploadPicture(String baseUrl) throws Exception {
        DashboardActivity d = dashboard();
        placeholder = bitmap(d.findViewById(R.id.img_icon));
        // With null the upload goes to the server's own BaseURL. With a value it goes to that
        // prefix instead.
        if (baseUrl != null) Pref.setStringValue(app, "BaseURL", baseUrl);
        File image = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40 by 30 PNG in the cache directory serves as the picked photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        d.findViewById(R.id.img_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Feeding the file back as the gallery's result makes the Dashboard start the cropper
        // next.
        shadowOf(d).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ((LinearLayout) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(d).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // A toast marks the end of the upload either way, success or failure.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return d;
    }

    @Test
    public void profilePhotoIsUploadedAndShown() throws Exception {
        ImageView avatar = uploadPicture(null).findViewById(R.id.img_icon);
        assertEquals("Profile picture updated successfully", ShadowToast.getTextOfLatestToast());
        String stored = server.employee("E1001").get("ProfilePicUrl").getAsString();
        // The server stores a relative path, and the app stores it under BaseURL plus mobile/.
        assertEquals(page(stored), Pref.getStringValue(app, "ProfilePicUrl", ""));
        // The new picture loads after the toast, so the test polls until the avatar bitmap differs
        // from the placeholder.
        await(() -> !bitmap(avatar).sameAs(placeholder));
    }

    @Test
    public void failedProfileUploadShowsMessage() throws Exception {
        uploadPicture(server.url() + "gone/");
        assertEquals("Invalid Data !!", ShadowToast.getTextOfLatestToast());
        // The failed upload left no ProfilePicUrl in the server's record.
        assertFalse(server.employee("E1001").has("ProfilePicUrl"));
    }

    private static void storeOfflinePunches(DBHelper db) {
        db.insertOfflineData("Asha Rao", "E1001", "IT", "2024-05-02 09:01:00", "", "26.9124", "75.7873", "Work From Office", 1, "", 0, 0);
        db.insertOfflineData("Asha Rao", "E1001", "IT", "2024-05-02 18:05:00", "", "26.9124", "75.7873", "Work From Office", 2, "", 0, 0);
    }

    private static int rows(DBHelper db) {
        // Counts offlineData rows straight from SQLite. try-with-resources closes the cursor.
        try (Cursor c = db.getReadableDatabase().rawQuery("select count(*) from offlineData", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void storedLocationListIsReadBack() {
        DBHelper db = new DBHelper(app);
        controller().pause().resume(); // back on the Dashboard, it stores the employee's locations
        await(() -> db.getKey("GetLocationList"));
        try (Cursor c = db.getLocationData()) {
            assertTrue(c.moveToFirst());
            // The location cursor's cyValue must hold the same text as the cached GetLocationList
            // response.
            assertEquals(db.getApiResponse("GetLocationList"), c.getString(c.getColumnIndexOrThrow("cyValue")));
        }
    }

    @Test
    public void pendingPunchesAreSyncedAndDeleted() {
        DBHelper db = new DBHelper(app);
        storeOfflinePunches(db);
        dashboard();
        // Both must hold: the server got the two punches, and the local table is empty.
        await(() -> server.punches().size() == 2 && rows(db) == 0);
        // In the server's list the 09:01 punch is at index 1.
        assertEquals("2024-05-02 09:01:00", server.punches().get(1).get("PunchTime").getAsString());
    }

    @Test
    public void failedSyncKeepsPunchesPending() {
        DBHelper db = new DBHelper(app);
        // Login runs first because entering the access code sets BaseURL. Breaking BaseURL before
        // login would be overwritten, so it is broken afterwards, right before the Dashboard is
        // built.
        Intent intent = login(0, "E1001", "asha@123");
        storeOfflinePunches(db);
        Pref.setStringValue(app, "BaseURL", server.url() + "gone/");
        Robolectric.buildActivity(DashboardActivity.class, intent).setup();
        // The sync must fail and leave both rows pending, with nothing reaching the server.
        await(() -> db.getOfflineData().getCount() == 2);
        assertEquals(0, server.punches().size());
    }

    @Test
    public void flutterModulesAnswerDart() {
        ActivityController<DashboardActivity> c = controller();
        DashboardActivity d = c.get();
        // Dashboard setup has cached the helpdesk engine under this name.
        DartExecutor helpdesk = FlutterEngineCache.getInstance().get("New_engine_helpdesk").getDartExecutor();
        assertEquals(Pref.getStringValue(app, "BaseURL", ""), helpdesk.dartCall("ess_flutter", "getAccessUrl", null).result);
        c.pause().resume(); // back in the app: version check and re-login store EmployeeID
        // EmployeeID is stored only after resume, so it is polled instead of read once.
        await(() -> "1001".equals(helpdesk.dartCall("ess_flutter", "getEmployeeId", null).result));
        assertEquals("1", helpdesk.dartCall("ess_flutter", "getCompanyId", null).result);
        assertEquals("Hello from Android!", helpdesk.dartCall("ess_flutter", "getState", null).result);
        assertEquals("New count", helpdesk.dartCall("ess_flutter", "getCount", null).result);
        // This channel answers getToken as not implemented.
        assertTrue(helpdesk.dartCall("ess_flutter", "getToken", null).notImplemented);

        // selectFile starts a pick for result. The URI returned for it becomes the first message
        // the app sends to Dart on this channel.
        helpdesk.dartCall("ess_flutter", "selectFile", "file");
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/file/7")));
        assertEquals("content://media/external/file/7", helpdesk.sentTo("ess_flutter").get(0).arguments);

        WebView web = d.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Intercepting helpDesk.aspx puts a FlutterFragment running the helpdesk engine in
        // fragmentContainer. Idling commits that transaction.
        client.shouldOverrideUrlLoading(web, page("helpDesk.aspx"));
        shadowOf(Looper.getMainLooper()).idle();
        FlutterFragment shown = (FlutterFragment) d.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals(FlutterEngineCache.getInstance().get("New_engine_helpdesk"), shown.getFlutterEngine());
        // Dart asks for the fragment to go, and after idling the container is empty again.
        helpdesk.dartCall("ess_flutter", "removeFlutterFragment", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, d.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));

        // The Vizitrac page sends getArRequest as the first message to the vizitracRequest engine.
        client.shouldOverrideUrlLoading(web, page("Vizitrac.aspx"));
        assertEquals("getArRequest", FlutterEngineCache.getInstance().get("New_engine/vizitracRequest")
                .getDartExecutor().sentTo("ess_flutter").get(0).method);
        client.shouldOverrideUrlLoading(web, page("PollsAndSurvey.aspx"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(d.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
    }

    @Test
    public void appFlutterFragmentOpensWebRouteAnsweredByAppFlutterActivity() {
        DashboardActivity d = dashboard();
        // The fragment is added without a container, and commitNow makes its engine available at
        // once.
        AppFlutterFragment fragment = new AppFlutterFragment();
        d.getSupportFragmentManager().beginTransaction().add(fragment, "flutter").commitNow();
        // openFlutterWeb with 42 starts AppFlutterActivity, whose Dart side then reads route
        // /webView and URL 42.
        fragment.getFlutterEngine().getDartExecutor().dartCall("ess_flutter", "openFlutterWeb", "42");
        Intent web = nextActivity(d);
        DartExecutor dart = Robolectric.buildActivity(AppFlutterActivity.class, web).setup().get()
                .getFlutterEngine().getDartExecutor();
        assertEquals("/webView", dart.dartCall("ess_flutter", "getRouteName", null).result);
        assertEquals("42", dart.dartCall("ess_flutter", "getWebUrl", null).result);
        assertEquals(Pref.getStringValue(app, "BaseURL", ""), dart.dartCall("ess_flutter", "getAccessUrl", null).result);
    }

    @Test
    public void lostNetworkOpensOfflineScreenUntilBackOnline() {
        DashboardActivity d = dashboard();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The broadcast is sent after the state change, so the Dashboard's receiver sees no
        // network.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent offline = nextActivity(d);
        assertEquals(PunchOfflineActivity.class.getName(), offline.getComponent().getClassName());
        PunchOfflineActivity screen = Robolectric.buildActivity(PunchOfflineActivity.class, offline).setup().get();
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Once the network is back, the offline screen starts the Dashboard again.
        assertEquals(DashboardActivity.class.getName(), next(screen));
    }
}
