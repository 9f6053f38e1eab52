/*
 * Walks device activation from the access code, through the activation form, to OTP or captcha
 * verification against the server ServerSupport starts. Helpers chain the screens: submitCode
 * fills the access code screen, and submitEmployee opens the activation screen from the intent
 * that follows DEMO. open rebuilds each next screen from its intent after checking its class.
 * Results are checked in toasts, field errors, preferences, the companyList cache in DBHelper and
 * the server's employee records, including the OTP it generated and the device id it recorded. One
 * test feeds raw replies through answering instead.
 */
package in.velrania.ess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import in.velrania.ess.R;
import in.velrania.ess.ServerSupport;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.database.DBHelper;

/** JOBS 2-5: access code, device activation, OTP and captcha, against the ESS server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends ServerSupport {
    private final Context app = RuntimeEnvironment.getApplication();

    private AccesscodeActivity submitCode(String code) {
        AccesscodeActivity screen = Robolectric.buildActivity(AccesscodeActivity.class).setup().get();
        // edit_code and submit are read as fields of the activity, not looked up by id.
        screen.edit_code.setText(code);
        screen.submit.performClick();
        return screen;
    }

    /** The next screen started, past the permission requests (intents without a component). */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // The class is checked before building, so a wrong screen fails here with both names
        // instead of failing later in setup.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** From the access code DEMO to the activation screen, submitted with this employee and mobile. */
    private ActivateAppActivity submitEmployee(String code, String mobile) {
        // nextActivity skips intents without a component, so permission requests never reach open.
        ActivateAppActivity screen = open(ActivateAppActivity.class, nextActivity(submitCode("DEMO")));
        screen.employeeCode.setText(code);
        screen.mobileNo.setText(mobile);
        screen.submit.performClick();
        return screen;
    }

    private Intent activate(String code, String mobile) {
        return nextActivity(submitEmployee(code, mobile));
    }

    private void awaitToast(int text) {
        await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The device has a secure id, and the user denies the phone-state permission the screen asks for. */
    private void denyPhoneState(Activity screen) {
        // The secure id is written before the denial is delivered, so it already exists when the
        // screen handles the result.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c1e7b3d4a60");
        // Reusing the request code and permissions of the screen's own last request makes the
        // result match it. One grant result is given, and it is a denial.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
    }

    /** The device id the server recorded for the employee's activation. */
    private String activatedId(String code) {
        // Only the first activation is read. Each test that uses this activates the employee once.
        return server.employee(code).getAsJsonArray("Activations").get(0).getAsJsonObject().get("IMEINo").getAsString();
    }

    @Test
    public void accessCodeLoadsCompaniesAndLogo() {
        // The code is typed in lower case. The asserted BaseURL ends in demo/ exactly as typed.
        Intent next = nextActivity(submitCode("demo"));
        assertEquals(ActivateAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "demo/", Pref.getStringValue(app, "BaseURL", ""));
        assertTrue(new DBHelper(app).getApiResponse("companyList").contains("Velrania Field Services"));
        // The logoPath extra must name a file with content, so the logo was downloaded before the
        // next screen started.
        assertTrue(new File(next.getStringExtra("logoPath")).length() > 0);
    }

    @Test
    public void emptyAccessCodeMarksField() {
        // A single space counts as no code, and the field error is set without waiting on any
        // reply.
        assertEquals(app.getString(R.string.Please_enter_valid_accesscode), submitCode(" ").edit_code.getError().toString());
    }

    @Test
    public void unknownAccessCodeToasts() {
        submitCode("NOPE");
        awaitToast(R.string.accesscode_incorrect);
    }

    @Test
    public void repliesThatAreNotTheExpectedJsonFailOnce() throws Exception {
        // The company list call gets an empty object and the OTP call gets text that is not JSON.
        // Each must report exactly one FAIL.
        answering("{}", "not json");
        assertEquals(List.of("Get_CompanyList_OBJ FAIL", "Generate_OTP FAIL"), apiResults(
                api -> api.getURL(Const.Get_CompanyList_OBJ),
                api -> api.generateOtp(Const.Generate_OTP, 1, 1, "E1001", "9876543210", "", "Android", 0)));
    }

    @Test
    public void inactivePortalShowsDialog() {
        submitCode("OLDP");
        // The wait is for an AlertDialog specifically, so an earlier dialog of another type does
        // not end it.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.textviewTitle);
        assertEquals("Your mobile is not connected to server", title.getText().toString());
    }

    @Test
    public void otpActivatesDevice() {
        Intent next = activate("E1001", "9876543210");
        // The OTP the server generated must match the OTPNo extra handed to the verify screen.
        int sent = server.employee("E1001").get("OTP").getAsInt();
        assertEquals(sent, next.getIntExtra("OTPNo", 0));
        OTPVerifyActivity screen = open(OTPVerifyActivity.class, next);
        screen.otp.setText(String.valueOf(sent));
        screen.verify_otp.performClick();
        open(LoginActivity.class, nextActivity(screen));
        assertEquals(app.getString(R.string.app_activated_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(Pref.getBooleanValue(app, "activatedDevice", false));
        // Exactly one activation is recorded, so verifying did not register the device twice.
        assertEquals(1, server.employee("E1001").getAsJsonArray("Activations").size());
    }

    @Test
    public void otpActivationAfterDeniedPhoneStateSendsSecureId() {
        OTPVerifyActivity screen = open(OTPVerifyActivity.class, activate("E1001", "9876543210"));
        denyPhoneState(screen);
        screen.otp.setText(server.employee("E1001").get("OTP").getAsString());
        screen.verify_otp.performClick();
        open(LoginActivity.class, nextActivity(screen));
        assertEquals("5f2a9c1e7b3d4a60", activatedId("E1001"));
    }

    @Test
    public void verificationModeThreeAsksAgainForOtp() {
        Intent next = activate("E1003", "9876543212");
        assertEquals(OTPVerifyActivity.class.getName(), next.getComponent().getClassName());
        // This employee is routed to the OTP screen again, carrying the OTP the server generated.
        assertEquals(server.employee("E1003").get("OTP").getAsInt(), next.getIntExtra("OTPNo", 0));
    }

    @Test
    public void captchaActivatesDevice() {
        CapatchaActivity screen = open(CapatchaActivity.class, activate("E1002", "9876543211"));
        // A wrong answer first must toast without leaving the screen. The correct one is then
        // copied from captcha_text.
        screen.captcha_id.setText("0");
        screen.submit.performClick();
        awaitToast(R.string.otp_is_wrong);
        screen.captcha_id.setText(screen.captcha_text.getText());
        screen.submit.performClick();
        open(LoginActivity.class, nextActivity(screen));
        assertTrue(Pref.getBooleanValue(app, "activatedDevice", false));
    }

    @Test
    public void captchaActivationAfterDeniedPhoneStateSendsSecureId() {
        CapatchaActivity screen = open(CapatchaActivity.class, activate("E1002", "9876543211"));
        denyPhoneState(screen);
        screen.captcha_id.setText(screen.captcha_text.getText());
        screen.submit.performClick();
        open(LoginActivity.class, nextActivity(screen));
        assertEquals("5f2a9c1e7b3d4a60", activatedId("E1002"));
    }

    @Test
    public void unknownEmployeeToasts() {
        submitEmployee("E9999", "9876543210");
        awaitToast(R.string.invalid_employee_code);
    }

    @Test
    public void wrongOtpToasts() {
        OTPVerifyActivity screen = open(OTPVerifyActivity.class, activate("E1001", "9876543210"));
        // An OTP of 1 does not match the one the server sent, so verification is refused with a
        // toast.
        screen.otp.setText("1");
        screen.verify_otp.performClick();
        awaitToast(R.string.otp_is_wrong);
    }
}
