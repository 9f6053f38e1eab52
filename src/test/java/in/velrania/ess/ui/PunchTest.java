/*
 * Robolectric tests cover punching in and out through OfflineFormActivity, AdminWebPunchActivity,
 * PunchOfflineActivity and CameraActivity, against the ServerSupport test server. device()
 * prepares a device-like environment before each test: the Retrofit platform, ML Kit, permissions,
 * an enabled GPS provider and camera features. loggedIn() logs in and waits until the Dashboard
 * has saved its settings. form() and openForm() then open the punch form and wait for its clock
 * and map. fix() feeds GPS locations, selfie() answers the form's camera intent with a bitmap from
 * face(), and offline() removes the active network. Every screen Timer a test touches is added to
 * timers and cancelled in stopClocks().
 */
package in.velrania.ess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Range;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import in.velrania.ess.R;
import in.velrania.ess.ServerSupport;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.database.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class PunchTest extends ServerSupport {
    /**
     * Coordinates used as fixes. The tests expect OFFICE to resolve to "12 Station Road" and AJMER
     * to "4 Lake View Road", and E1001's punch at AJMER is refused as outside its locations.
     */
    static final double[] OFFICE = {26.9124, 75.7873}, AJMER = {26.4499, 74.6399};
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the Timer of each screen a test opens, so stopClocks() can cancel them all after
     * the test.
     */
    final List<Timer> timers = new ArrayList<>();
    final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void device() throws Exception {
        // Saves the real VM name so it can be put back once Retrofit's platform has been chosen.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit then answers on the main looper, as on the device
        // Class.forName initializes retrofit2.Platform while the property reads "Dalvik", so the
        // platform is fixed before the value is restored. Restoring first would lose it.
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        MlKitContext.initializeIfNeeded(app); // as MlKitInitProvider does at process start
        // Everything is granted up front. Tests that need a refusal deny the permission again
        // afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // GPS starts enabled. gpsTurnedOffOpensTheLocationError turns it off mid-test.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    /** Logs in; the Dashboard, once returned to, re-logs in (menu settings) and stores E1001's locations. */
    void loggedIn(String code, String password) {
        // Codes starting with "F" select position 1, all others position 0. For example, "F2001"
        // selects 1 and "E1002" selects 0.
        int company = code.startsWith("F") ? 1 : 0; // spinner position of company 2 or 1
        // pause().resume() imitates coming back to the Dashboard, the path the javadoc describes.
        Robolectric.buildActivity(DashboardActivity.class, login(company, code, password)).setup().pause().resume();
        // The presence of the AllowOfflinePunch preference marks that the settings have been
        // stored.
        await(() -> app.getSharedPreferences(Pref.MY_PREFS, 0).contains("AllowOfflinePunch"));
        // Only E1001 is waited on for the GetLocationList entry in the local database, since only
        // E1001 has locations stored.
        if (code.equals("E1001")) await(() -> new DBHelper(app).getKey("GetLocationList"));
    }

    OfflineFormActivity form(String code, String password) {
        loggedIn(code, password);
        return openForm();
    }

    OfflineFormActivity openForm() {
        OfflineFormActivity form = Robolectric.buildActivity(OfflineFormActivity.class).setup().get();
        // Both the first clock tick, which sets mPunchTime, and the map must be ready before a
        // test interacts with the form.
        await(() -> form.mPunchTime != null && form.map != null);
        timers.add(form.timer);
        return form;
    }

    /** The screens' clocks run on Timer threads until the screen is destroyed; they must not tick into the next test. */
    @After
    public void stopClocks() {
        // Cancelling stops future ticks even though most tests never destroy their screens.
        for (Timer timer : timers) timer.cancel();
    }

    /**
     * mock sets the fix's mock flag, which mockLocationIsRefused uses to send a fake location.
     */
    void fix(double[] at, boolean mock) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(at[0]);
        l.setLongitude(at[1]);
        // A 5 m accuracy, and both the wall-clock time and the elapsed-realtime stamp set to now.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        l.setMock(mock);
        // The fix goes out on its own provider, which is GPS.
        shadowOf(locations).simulateLocation(l);
    }

    /** The device's camera app, asked without an output file, answers with a thumbnail. */
    void selfie(OfflineFormActivity form, Bitmap picture) {
        // The front camera is registered before the click, so one exists when the form handles the
        // selfie.
        frontCamera();
        form.findViewById(R.id.rl_selfiePic).performClick();
        // The form asks for ACTION_IMAGE_CAPTURE without an output file, so the answer carries the
        // bitmap itself under "data".
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Runs the main-looper work the result posts before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A front camera described fully enough for CameraX to bind a preview. */
    void frontCamera() {
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadowOf(front).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        // Every format gets the same three sizes, largest first.
        for (int format : new int[]{ImageFormat.PRIVATE, ImageFormat.YUV_420_888, 0x21 /* BLOB */}) {
            sizes.addOutputSize(format, new Size(1280, 720)).addOutputSize(format, new Size(640, 480))
                    .addOutputSize(format, new Size(320, 240)); // fits the 320x470 test screen
        }
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadowOf(front).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{0});
        shadowOf(front).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1280, 720));
        // A single supported frame rate range, from 15 to 30 fps.
        shadowOf(front).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
        shadowOf(front).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        shadowOf(front).set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{0});
        // Added under camera id "1", along with the front-camera system feature on the next line.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
    }

    /** A portrait picture at the form's own 360x480 selfie size. */
    static Bitmap face(boolean blank) {
        // The bitmap is filled with one skin-like colour.
        Bitmap b = Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(230, 190, 160));
        // Unless blank, a 120-pixel black line is drawn on row 200 from x 120 to 239. A blank
        // picture stays one plain colour.
        for (int x = 120; x < 240 && !blank; x++) b.setPixel(x, 200, Color.BLACK);
        return b;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    void remarks(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.remarks)).setText(text);
    }

    void offline() {
        // A null network info means the app sees no active network, while the test server itself
        // keeps running.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void onlinePunchIsStoredAndOpensThePunchList() {
        // E1001 is the account with a stored location, so a fix at OFFICE lies inside it.
        OfflineFormActivity form = form("E1001", "asha@123");
        Spinner reasons = form.findViewById(R.id.spinner1);
        // Waits until the reason list has loaded all four entries.
        await(() -> reasons.getAdapter().getCount() == 4);
        fix(OFFICE, false);
        await(() -> text(form, R.id.location).startsWith("12 Station Road"));
        remarks(form, "At the office");
        form.findViewById(R.id.in).performClick();
        // The punch reaches the server asynchronously after the click.
        await(() -> server.punches().size() == 1);
        JsonObject punch = server.punches().get(0);
        // The "in" button sends InOutMode 1. The "out" tests expect 2.
        assertEquals(1, punch.get("InOutMode").getAsInt());
        // The latitude reaches the server as the string "26.9124".
        assertEquals("26.9124", punch.get("Latitude").getAsString());
        assertTrue(punch.get("Address").getAsString().startsWith("12 Station Road"));
        // After a successful punch the form opens the Dashboard and shows the success toast.
        assertEquals(DashboardActivity.class.getName(), nextActivity(form).getComponent().getClassName());
        assertEquals("Your Punch Recorded Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(Pref.getBooleanValue(app, "PUNCH_OFFLINE", false));
    }

    @Test
    public void selfieIsComparedWithTheRegisteredFaceBeforeThePunch() {
        // E1002 goes through the face comparison. The test checks that the "out" punch carries a
        // non-empty SelfiePic.
        OfflineFormActivity form = form("E1002", "ravi@123");
        fix(AJMER, false);
        await(() -> text(form, R.id.location).startsWith("4 Lake View Road"));
        remarks(form, "Site visit");
        selfie(form, face(false));
        form.findViewById(R.id.out).performClick();
        await(() -> server.punches().size() == 1);
        assertEquals(2, server.punches().get(0).get("InOutMode").getAsInt());
        assertFalse(server.punches().get(0).get("SelfiePic").getAsString().isEmpty());
    }

    @Test
    public void unmatchedFaceStopsThePunch() {
        // F2001 logs in at company position 1. The server reports no registered face, so no punch
        // is stored and the "out" button is usable again.
        OfflineFormActivity form = form("F2001", "vikram@123");
        fix(AJMER, false);
        await(() -> text(form, R.id.location).startsWith("4 Lake View Road"));
        remarks(form, "Site visit");
        selfie(form, face(false));
        form.findViewById(R.id.out).performClick();
        await(() -> "Face not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.punches().isEmpty());
        assertTrue(form.findViewById(R.id.out).isEnabled());
    }

    @Test
    public void selfieWithoutAFaceIsRefused() {
        OfflineFormActivity form = form("E1002", "ravi@123");
        // A blank picture, one plain colour, makes the form show the error dialog instead of
        // accepting the selfie.
        selfie(form, face(true));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Sorry there was an error getting face from  selfie", message.getText().toString());
    }

    @Test
    public void missingRemarksAndLocationAreReported() {
        OfflineFormActivity form = form("E1002", "ravi@123");
        Spinner reasons = form.findViewById(R.id.spinner1);
        await(() -> reasons.getAdapter().getCount() == 4);
        reasons.setSelection(1); // Work From Home needs remarks
        // Advancing the clock by 100 ms lets the spinner's selection callback run before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        form.findViewById(R.id.in).performClick();
        // Remarks are checked first. Only once they are given does the next click report the
        // missing location, as an error on the location field, because no fix was sent.
        assertEquals("Enter remarks", ShadowToast.getTextOfLatestToast());
        remarks(form, "From home");
        form.findViewById(R.id.in).performClick();
        assertEquals(app.getString(R.string.msg_enablegps), ((EditText) form.findViewById(R.id.location)).getError().toString());
        assertTrue(server.punches().isEmpty());
    }

    @Test
    public void mockLocationIsRefused() {
        OfflineFormActivity form = form("E1002", "ravi@123");
        // A fix flagged as mock should bring up the "Fake Location" dialog. The empty location
        // field shows that the fix was not used.
        fix(OFFICE, true);
        // Waits until a dialog with the custom title view is showing, not merely any dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals("Fake Location", title.getText().toString());
        assertEquals("", text(form, R.id.location));
    }

    @Test
    public void punchOutsideEveryLocationIsRefused() {
        OfflineFormActivity form = form("E1001", "asha@123");
        fix(AJMER, false);
        await(() -> text(form, R.id.location).startsWith("4 Lake View Road"));
        remarks(form, "Away");
        form.findViewById(R.id.in).performClick();
        // Checked right after the click without waiting, so the location check runs before any
        // request. The server records no punch.
        assertEquals("You are not within specified location.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.punches().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths for the log row
    public void offlinePunchIsKeptAndListedAsPending() {
        // Logs in while the network is still available, and only then goes offline.
        loggedIn("E1001", "asha@123");
        offline();
        OfflineFormActivity form = openForm();
        fix(OFFICE, false);
        // With no network the location field shows the raw coordinates instead of an address.
        await(() -> text(form, R.id.location).startsWith("Latitude:  26.9124"));
        remarks(form, "No signal");
        form.findViewById(R.id.in).performClick();
        // The punch is kept in the local database as one pending row, and nothing reaches the
        // server.
        Cursor pending = new DBHelper(app).getOfflineData();
        assertEquals(1, pending.getCount());
        Intent logs = nextActivity(form);
        assertEquals(WebPunchLogsActivity.class.getName(), logs.getComponent().getClassName());
        WebPunchLogsActivity list = Robolectric.buildActivity(WebPunchLogsActivity.class, logs).setup().get();
        RecyclerView rows = list.findViewById(R.id.punch_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView time = rows.getChildAt(0).findViewById(R.id.tv_time), mode = rows.getChildAt(0).findViewById(R.id.tv_mode);
        assertEquals(1, time.getLineCount()); // the row reads "… 01:37  IN", not run together
        // The gap is the mode view's left edge minus the time view's left edge, its left padding
        // and its text width. For example, 200 − 20 − 4 − 160 = 16 passes, while a gap of 5 fails.
        assertTrue(mode.getLeft() - time.getLeft() - time.getPaddingLeft() - time.getLayout().getLineMax(0) >= 8);
        list.findViewById(R.id.new_punch).performClick();
        // The list's new-punch button leads back to the punch form.
        assertEquals(OfflineFormActivity.class.getName(), nextActivity(list).getComponent().getClassName());
        assertTrue(server.punches().isEmpty());
    }

    @Test
    public void offlinePunchWithoutPermissionOpensTheOfflineScreen() {
        loggedIn("E1002", "ravi@123");
        offline();
        OfflineFormActivity form = openForm();
        fix(OFFICE, false);
        remarks(form, "No signal");
        selfie(form, face(false));
        // For E1002 the offline punch is not stored. The form opens PunchOfflineActivity instead,
        // and the database has no pending rows.
        form.findViewById(R.id.in).performClick();
        assertEquals(PunchOfflineActivity.class.getName(), nextActivity(form).getComponent().getClassName());
        assertEquals(0, new DBHelper(app).getOfflineData().getCount());
    }

    @Test
    public void punchWithoutLocationPermissionAsksForIt() {
        loggedIn("E1002", "ravi@123");
        // Denied after logging in, so the login itself is unaffected and only the form meets the
        // refusal.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OfflineFormActivity form = openForm();
        remarks(form, "At the office");
        form.findViewById(R.id.in).performClick();
        // The punch click asks for fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void formOpensWithoutACachedMenu() {
        loggedIn("E1002", "ravi@123");
        // The cached menu is deleted before the form opens. The form must still open, with an
        // empty name.
        new DBHelper(app).deleteMenuList("MenuList");
        OfflineFormActivity form = openForm();
        assertEquals("", text(form, R.id.name));
    }

    @Test
    public void offlineScreenWithoutQuickLinksDeniesThePunch() {
        offline();
        // With no login and an empty menu object, the offline screen finds no quick links, and its
        // punch button answers "Access Denied.".
        new DBHelper(app).addList("MenuList", "{}");
        PunchOfflineActivity screen = Robolectric.buildActivity(PunchOfflineActivity.class).setup().get();
        screen.findViewById(R.id.punchss).performClick();
        assertEquals("Access Denied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedFormStopsItsClockAndLocationUpdates() throws Exception {
        loggedIn("E1002", "ravi@123");
        ActivityController<OfflineFormActivity> controller = Robolectric.buildActivity(OfflineFormActivity.class).setup();
        OfflineFormActivity form = controller.get();
        // form.timer is read again after pause().resume() because a resume may start a new Timer.
        // Both are recorded so stopClocks() can cancel either.
        timers.add(form.timer);
        controller.pause().resume(); // as on every return and every network change
        timers.add(form.timer);
        controller.pause().stop().destroy();
        // Destroying the screen must also stop its location listener.
        assertFalse(form.locationTracker.isListening());
        // Drains any tick already posted, so the cleared field is not immediately filled again by
        // an earlier tick.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.punch_time)).setText("");
        // Waits 1.5 s and drains the looper again. The field staying empty shows that no clock
        // wrote to it after destroy.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(form, R.id.punch_time));
    }

    @Test
    public void failedFaceUploadLetsThePunchBeRetried() {
        OfflineFormActivity form = form("E1002", "ravi@123");
        fix(AJMER, false);
        await(() -> text(form, R.id.location).startsWith("4 Lake View Road"));
        remarks(form, "Site visit");
        selfie(form, face(false));
        server.stop(); // the network fails during the upload
        form.findViewById(R.id.out).performClick();
        // The button is disabled as soon as it is clicked, while the upload is under way.
        assertFalse(form.findViewById(R.id.out).isEnabled());
        // After the failure it is enabled again, so the punch can be retried, and the server holds
        // no punch.
        await(() -> form.findViewById(R.id.out).isEnabled());
        assertTrue(server.punches().isEmpty());
    }

    @Test
    public void adminPunchSendsTheCameraFileAndReason() throws Exception {
        AdminWebPunchActivity admin = adminReady("E1002", "ravi@123");
        admin.findViewById(R.id.btn_takepic).performClick();
        Intent capture = shadowOf(admin).getNextStartedActivityForResult().intent;
        // Unlike the form's selfie, the admin screen asks for the picture to be written to a
        // FileProvider URI.
        Uri file = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("in.velrania.ess.FileProvider", file.getAuthority());
        // The test plays the camera app: it writes a JPEG of face(false) to that URI, then answers
        // with no data intent, so the screen must read the file.
        try (OutputStream out = app.getContentResolver().openOutputStream(file)) {
            face(false).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(admin).receiveResult(capture, Activity.RESULT_OK, null);
        ((Spinner) admin.findViewById(R.id.spinner1)).setSelection(2); // On Duty
        shadowOf(Looper.getMainLooper()).idle();
        admin.findViewById(R.id.in).performClick();
        await(() -> server.punches().size() == 1);
        JsonObject punch = server.punches().get(0);
        assertEquals("26.9124", punch.get("Latitude").getAsString());
        assertTrue(punch.get("Address").getAsString().startsWith("12 Station Road"));
        assertFalse(punch.get("SelfiePic").getAsString().isEmpty());
        // Spinner position 2 reaches the server as PunchType 3.
        assertEquals(3, punch.get("PunchType").getAsInt());
    }

    /** The employee's admin punch screen with a real fix, its address and remarks. */
    AdminWebPunchActivity adminReady(String code, String password) {
        loggedIn(code, password);
        fix(AJMER, false); // the Dashboard's own single fix
        AdminWebPunchActivity admin = Robolectric.buildActivity(AdminWebPunchActivity.class).setup().get();
        // Waits for the first clock tick before recording the screen's timer.
        await(() -> admin.mPunchTime != null);
        timers.add(admin.timer);
        // The screen's own fix at OFFICE, which must produce the "12 Station Road" address before
        // remarks are entered.
        fix(OFFICE, false);
        await(() -> text(admin, R.id.location).startsWith("12 Station Road"));
        remarks(admin, "Front desk");
        return admin;
    }

    @Test
    public void adminPunchThatFailsCanBeRetried() {
        AdminWebPunchActivity admin = adminReady("E1001", "asha@123");
        // With the server stopped, the punch request fails. Both buttons must be enabled again for
        // a retry.
        server.stop();
        admin.findViewById(R.id.in).performClick();
        await(() -> "Temporary Server Down.Please Try Again Later.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(admin.findViewById(R.id.in).isEnabled());
        assertTrue(admin.findViewById(R.id.out).isEnabled());
    }

    @Test
    public void adminPunchRefusedByTheServerIsNotReportedAsRecorded() {
        AdminWebPunchActivity admin = adminReady("E1001", "asha@123");
        ((EditText) admin.findViewById(R.id.code)).setText("E9999");
        admin.findViewById(R.id.out).performClick();
        await(() -> "Invalid punch data".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(admin.findViewById(R.id.out).isEnabled());
        assertFalse(admin.isFinishing());
    }

    @Test
    public void adminClockStopsWithTheScreen() throws Exception {
        loggedIn("E1001", "asha@123");
        ActivityController<AdminWebPunchActivity> screen = Robolectric.buildActivity(AdminWebPunchActivity.class).setup();
        AdminWebPunchActivity admin = screen.get();
        await(() -> admin.mPunchTime != null);
        timers.add(admin.timer);
        screen.pause().stop().destroy();
        Thread.sleep(100); // a tick under way posts first
        shadowOf(Looper.getMainLooper()).idle();
        // mPunchTime is cleared after the last posted tick has been drained. It stays null only if
        // no tick follows the destroy.
        admin.mPunchTime = null;
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(admin.mPunchTime);
    }

    @Test
    public void gpsTurnedOffOpensTheLocationError() {
        OfflineFormActivity form = form("E1002", "ravi@123");
        // GPS is turned off after the form is open. The form then opens ErrorActivity and finishes
        // itself.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Intent next = nextActivity(form);
        assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
        ViewGroup content = error.findViewById(android.R.id.content);
        // The error screen's first content child carries the enable-GPS message.
        assertEquals(app.getString(R.string.msg_enablegps), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void cameraPreviewStartsAfterThePermission() {
        frontCamera();
        // Camera is denied so that setup must ask for it. The grant is then delivered by calling
        // onRequestPermissionsResult directly.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        PreviewView preview = camera.findViewById(R.id.viewFinder);
        await(() -> { // CameraX retries on delays of the (paused) clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return preview.getChildCount() > 0; // the preview is bound and shows its surface
        });
    }
}
