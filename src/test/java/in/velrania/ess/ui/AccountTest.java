/*
 * Drives the account screens end to end against the ESS server that ServerSupport starts for each
 * test: login, relaunch through the splash screen, password recovery and password change. Most
 * tests reach the login screen through openLogin or login and click the real buttons. Because
 * replies arrive on network threads, they then wait with await or nextActivity. Outcomes are read
 * from started intents, toasts, dialogs, stored preferences and, for the password change, the
 * employee record the server keeps. One test instead feeds raw replies through answering and
 * collects LoginAPI results with apiResults.
 */
package in.velrania.ess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.velrania.ess.R;
import in.velrania.ess.ServerSupport;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;

/** JOBS 1, 6, 7, 8: relaunch with a stored login, login, recover and change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerSupport {
    /**
     * This is the same application object ServerSupport writes preferences through, so reads here
     * see what the app stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Unlike login, this leaves the company spinner at its default and returns the screen without
     * waiting for a next one. Callers can then check for a toast, or that no screen was started.
     */
    private static LoginActivity submitLogin(String code, String password) {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.employee_code)).setText(code);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.submit).performClick();
        return login;
    }

    /** The message dialog (not the progress dialog shown while the request runs). */
    private static Dialog awaitMessageDialog() {
        // getLatestDialog can be null before anything shows, so it is checked first. Requiring
        // buttonAccept passes over the progress dialog, which lacks that button.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out before its width is read.
        shadowOf(Looper.getMainLooper()).idle();
        View window = dialog.getWindow().getDecorView(); // alert width, so the message and OK can be read
        // The dialog must span more than half the display. On a 320-pixel-wide display, for
        // example, the decor view must be wider than 160 pixels.
        assertTrue(window.getWidth() > window.getResources().getDisplayMetrics().widthPixels / 2);
        return dialog;
    }

    @Test
    public void loginOpensDashboardAndStoresCredentials() {
        Intent next = login(0, "E1001", "asha@123");
        assertEquals(DashboardActivity.class.getName(), screen(next));
        assertEquals("true", next.getStringExtra("isSyncDatawithDB"));
        assertEquals("E1001", Pref.getStringValue(context, "employeeCodeForLogin", ""));
        assertEquals("asha@123", Pref.getStringValue(context, "password", ""));
        // Spinner position 0 is stored as companyID 1, so the preference holds the company's id,
        // not the spinner index.
        assertEquals(1, Pref.getIntValue(context, "companyID", 0));
    }

    @Test
    public void loginAnswerWithoutResultObjectFailsOnceAndLeavesTheNextCallWorking() throws Exception {
        // The bodies are consumed one per request, in order: an array holding a number, an empty
        // array, then an array with one object. Each bad login reply must give exactly one FAIL.
        // The third call must still succeed, and apiResults' closing pause would catch a second
        // report of it.
        answering("[1]", "[]", "[{\"ID\":1}]");
        assertEquals(List.of("Login_User FAIL", "Login_User FAIL", "Get_CompanyList_OBJ SUCCESS"), apiResults(
                api -> api.logIn(Const.Login_User, 1, "E1001", "asha@123", 0, "", "", "1.0"),
                api -> api.logIn(Const.Login_User, 1, "E1001", "asha@123", 0, "", "", "1.0"),
                api -> api.getURL(Const.Get_CompanyList_OBJ)));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = submitLogin("E1001", "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // No started activity means the login screen stayed put after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void relaunchWithStoredLoginLogsInAgain() {
        // The successful login leaves credentials in preferences, which the splash screen uses to
        // log in again.
        login(0, "E1001", "asha@123");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(), screen(nextActivity(splash)));
    }

    /** Relaunches after a login with this app version, which differs from the portal's 2.3.38. */
    private void relaunchShowsUpdateMessage(String version) {
        login(0, "E1001", "asha@123");
        // The version is changed only after login, so the login itself ran with the build's
        // version name.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = version;
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not updated"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void relaunchWithOtherPortalVersionShowsMessage() {
        relaunchShowsUpdateMessage("3.0.1");
    }

    @Test
    public void relaunchWithVersionLackingMinorPartShowsMessage() {
        // A version with no dot at all must still reach the update message.
        relaunchShowsUpdateMessage("2");
    }

    @Test
    public void relaunchOfflineOpensOfflinePunch() {
        login(0, "E1001", "asha@123");
        // A null active network makes the device look offline to the splash screen.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(PunchOfflineActivity.class.getName(), screen(nextActivity(splash)));
    }

    @Test
    public void forgotPasswordRequestsResetAndConfirms() {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.employee_code)).setText("E1001");
        login.findViewById(R.id.forgot_password).performClick();
        // The forgot-password link starts the recover screen right away, carrying the typed code,
        // so no wait is needed.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals("E1001", intent.getStringExtra("employeeCode"));
        RecoverPasswordActivity recover = Robolectric.buildActivity(RecoverPasswordActivity.class, intent).setup().get();
        recover.findViewById(R.id.submit).performClick();
        awaitMessageDialog().findViewById(R.id.buttonAccept).performClick();
        assertTrue(recover.isFinishing());
    }

    @Test
    public void forgotPasswordOfUnknownEmployeeShowsNoConfirmation() {
        // openLogin runs here only for what it stores: BaseURL, the company list and the
        // activation flag.
        openLogin();
        RecoverPasswordActivity recover = Robolectric.buildActivity(RecoverPasswordActivity.class,
                new Intent(context, RecoverPasswordActivity.class).putExtra("employeeCode", "X999")).setup().get();
        recover.findViewById(R.id.submit).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The latest dialog must exist and be closed once the toast shows, so no confirmation
        // dialog replaced it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void passwordChangeRequiredThenChangedLeadsToLogin() {
        // E1003 with a temporary password is sent to ChangePasswordActivity instead of the
        // Dashboard. Its intent is reused to build that screen.
        Intent next = nextActivity(submitLogin("E1003", "temp@123"));
        assertEquals(ChangePasswordActivity.class.getName(), screen(next));
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.oldpassword)).setText("temp@123");
        ((EditText) change.findViewById(R.id.newpassword)).setText("new@123");
        ((EditText) change.findViewById(R.id.confirmpassword)).setText("new@123");
        change.findViewById(R.id.submit).performClick();
        awaitMessageDialog().findViewById(R.id.buttonAccept).performClick();
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(change).getNextStartedActivity()));
        // The new password is read back from the server's employee record, confirming that the
        // change reached the server.
        assertEquals("new@123", server.employee("E1003").get("Password").getAsString());
    }

    @Test
    public void mismatchedNewPasswordIsRefused() {
        // The screen is built with no intent. The mismatch is caught before any request, so there
        // is no wait and the server keeps the old password.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.oldpassword)).setText("temp@123");
        ((EditText) change.findViewById(R.id.newpassword)).setText("new@123");
        ((EditText) change.findViewById(R.id.confirmpassword)).setText("other");
        change.findViewById(R.id.submit).performClick();
        assertEquals(change.getString(R.string.password_doesnotmatch),
                ((TextView) change.findViewById(R.id.confirmpassword)).getError().toString());
        assertEquals("temp@123", server.employee("E1003").get("Password").getAsString());
    }
}
