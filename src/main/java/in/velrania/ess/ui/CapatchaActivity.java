/*
 * Activates the app on this device with a numeric code. The code comes in the starting intent as
 * OTPNo and is shown in captcha_text. The user must type it back, and on a match activateApp is
 * sent with the code, a device id, and the company id, employee code and mobile number from
 * preferences. The refresh icon calls generateOtp, and a nonzero OTPNo in its reply replaces the
 * shown code. onCreate sets IMEINo, either directly or after the READ_PHONE_STATE request returns.
 * A successful activation (Status 1) sets the activatedDevice preference and moves to
 * LoginActivity; back always returns to ActivateAppActivity.
 */
package in.velrania.ess.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CapatchaActivity extends AppCompatActivity implements ResponseListener {


    @BindView(R.id.time_labs_logo)
    ImageView velraNiaLogo;
    @BindView(R.id.captcha_id)
    EditText captcha_id;
    @BindView(R.id.refresh_captcha_id)
    ImageView refresh_captcha_id;
    @BindView(R.id.submit)
    RelativeLayout submit;
    @BindView(R.id.captcha_text)
    TextView captcha_text;
    @BindView(R.id.tv_goback)
    TextView tv_goback;

    TelephonyManager telephonyManager;
    String IMEINo;

    private static final int REQUEST_PERMISSIONS = 11;
    int OTPNo, companyID;

    LoginAPI loginAPI;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capatcha);

        ButterKnife.bind(this);
        Utils.addActivities("CapatchaActivity", this);
        // Defaults to 0 when the intent carries no OTPNo extra, in which case the screen shows 0.
        OTPNo = getIntent().getIntExtra("OTPNo", 0);
        Glide.with(this)
                .load(Pref.getStringValue(getApplicationContext(), "velraNiaLogo", ""))
                .into(velraNiaLogo);

        // The number the user must type back to pass the check on submit.
        captcha_text.setText(String.valueOf(OTPNo));

        companyID = Pref.getIntValue(getApplicationContext(), "companyID", 0);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // From API 23 the id is read only after the permission check; below that, no runtime
        // permission is needed, so the id is read here, using ANDROID_ID if the device id is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPhoneStatePermission();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                IMEINo = telephonyManager.getDeviceId();
            }
            if (IMEINo == null) {
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        refresh_captcha_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server for a new code; a successful reply updates OTPNo and the shown
                // number in onResponse.
                callAPi(2);
            }
        });

        tv_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validation() returns true when there is an error, so this branch runs only when
                // the code field is not empty.
                if (!validation()) {
                    if (Utils.isOnline(CapatchaActivity.this)) {
                        // An exact string match against the shown number, with no trimming: for
                        // OTPNo 4821 only "4821" passes, and " 4821" is rejected.
                        if (captcha_id.getText().toString().equals(String.valueOf(OTPNo))) {
                            callAPi(1);
                        } else {
                            Utils.tostMessage(CapatchaActivity.this, getResources().getString(R.string.otp_is_wrong), false);
                        }
                    } else {
                        Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.check_internet_connection), false);
                        // callAPi checks connectivity again, so while offline it only shows its
                        // own no-internet toast and sends nothing.
                        callAPi(2);
                    }
                }
            }
        });
    }

    /**
     * Request 1 sends activation and request 2 asks for a new code. The LoginAPI is created on
     * first use and reused, and it reports back to this activity's onResponse. The progress
     * indicator shown here is dismissed there.
     */
    public void callAPi(int request) {
        if (Utils.isOnline(CapatchaActivity.this)) {
            Utils.showProgress(this);
            if (request == 1) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                // Activation sends the device id, the mobile number and employee code from
                // preferences, the current OTPNo and companyID, all under the Activate_App name
                // that onResponse matches.
                loginAPI.activateApp(Const.Activate_App, 6, IMEINo, true, Pref.getStringValue(getApplicationContext(), "mobileNo", ""), OTPNo, companyID, Pref.getStringValue(getApplicationContext(), "employeeCode", ""));
            } else if (request == 2) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                // Requests a new code for the stored company, employee code and mobile number,
                // sending the device id and OS version along; the reply's OTPNo is read in
                // onResponse.
                loginAPI.generateOtp(Const.Generate_OTP, 6, companyID, Pref.getStringValue(getApplicationContext(), "employeeCode", ""), Pref.getStringValue(getApplicationContext(), "mobileNo", ""), IMEINo, Const.osVersion, 0);
            }
        } else {
            Utils.tostMessage(CapatchaActivity.this, getResources().getString(R.string.No_internet_available), false);
        }
    }

    /**
     * Returns true when the code field is empty and marks that field with an error; returns false
     * otherwise.
     */
    public boolean validation() {
        boolean hasError = true;
        if (captcha_id.getText().toString().equalsIgnoreCase("")) {
            captcha_id.setError(getResources().getString(R.string.please_enter_code));
        } else {
            hasError = false;
        }
        return hasError;

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), ActivateAppActivity.class));
        finish();
    }

    /**
     * If the permission is missing, a request is made and IMEINo stays unset until
     * onRequestPermissionsResult fills it. Otherwise API 29 and above uses ANDROID_ID, earlier
     * releases use the telephony device id, and a null result falls back to ANDROID_ID.
     */
    public void checkPhoneStatePermission() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPhoneStatePermission();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                IMEINo = telephonyManager.getDeviceId();
            }
            if (IMEINo == null) {
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
    }

    private void requestPhoneStatePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whether the permission is granted or denied, IMEINo ends up set, so activation still has
        // a device id; on denial ANDROID_ID is used and a toast is shown.
        if (requestCode == REQUEST_PERMISSIONS) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    IMEINo = telephonyManager.getDeviceId();
                }
                if (IMEINo == null) {
                    IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            } else {
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                Utils.tostMessage(getApplicationContext(), " Permission denied.", false);
            }
        }
    }

    @Override
    public void onResponse(String apiName, Const.API_RESULT result, Integer responseCode, JSONObject response) {
        // Dismissed for every reply, including failures, which are otherwise ignored.
        Utils.dismissProgress();
        if (apiName.equals(Const.Activate_App) && result == Const.API_RESULT.SUCCESS) {
            try {
                // getInt throws if Status is missing; the exception is only printed, so the user
                // sees no message. Any status other than 1 shows the server's Message.
                if (response.getInt("Status") == 1) {
                    Pref.setBooleanValue(getApplicationContext(), "activatedDevice", true);
                    Utils.tostMessage(CapatchaActivity.this, getResources().getString(R.string.app_activated_successfully), false);
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                } else {
                    Utils.tostMessage(CapatchaActivity.this, response.optString("Message"), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (apiName.equals(Const.Generate_OTP) && result == Const.API_RESULT.SUCCESS) {
            // optInt yields 0 when OTPNo is absent or not a number, and 0 is treated as a rejected
            // employee code, so the shown number is left unchanged.
            OTPNo = response.optInt("OTPNo");
            if (OTPNo == 0) {
                Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.invalid_employee_code), false);
            } else {
                captcha_text.setText(String.valueOf(OTPNo));
            }
        }
    }
}
