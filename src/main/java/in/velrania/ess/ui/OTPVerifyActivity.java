/*
 * Confirms a one-time password to activate the app on this device, and can ask the server for a
 * new code. onCreate reads the expected code from the launching intent and works out a device
 * identifier, using the phone-state permission flow from API 23. It then wires three buttons.
 * Verify compares the typed code locally with OTPNo before callAPi(1) sends the activation
 * request, and resend calls callAPi(2), whose reply replaces OTPNo. Both replies arrive in
 * onResponse, which on activation success records the device as activated and moves to
 * LoginActivity.
 */
package in.velrania.ess.ui;

import android.Manifest;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Constant;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerifyActivity extends AppCompatActivity implements ResponseListener {
    @BindView(R.id.mobile_no)
    EditText mobileNo;
    @BindView(R.id.otp)
    EditText otp;
    @BindView(R.id.verify_otp)
    RelativeLayout verify_otp;
    @BindView(R.id.go_back)
    TextView go_back;
    @BindView(R.id.resend_otp)
    TextView resend_otp;
    /**
     * OTPNo is the code the typed value must match: it starts from the intent extra and is
     * overwritten by each successful resend. companyID comes from preferences and is 0 when
     * absent.
     */
    int OTPNo,companyID;
    /**
     * Device identifier sent with both requests; it stays null until a lookup path assigns it, so
     * a request sent before the permission reply carries null.
     */
    String IMEINo;
    private static final int REQUEST_PERMISSIONS = 11;
    LoginAPI loginAPI;
    @BindView(R.id.time_labs_logo)
    ImageView velraNiaLogo;
    TelephonyManager telephonyManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        Constant.applyFontFace(getApplicationContext(), findViewById(android.R.id.content).getRootView());
        ButterKnife.bind(this);
        Utils.addActivities("OTPVerifyActivity", this);//To close activity
        // An intent without this extra gives 0, so only a typed "0" passes validation until a
        // resend supplies a code.
        OTPNo = getIntent().getIntExtra("OTPNo", 0);
        companyID = Pref.getIntValue(getApplicationContext(), "companyID", 0);
        telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        Glide.with(this).load(Pref.getStringValue(getApplicationContext(), "velraNiaLogo", "")).into(velraNiaLogo);

        // From API 23, READ_PHONE_STATE is granted at runtime, so the identifier comes through
        // checkPhoneStatePermission, possibly later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPhoneStatePermission();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } else{
                IMEINo = telephonyManager.getDeviceId();
            }

            // getDeviceId can return null when no device ID is available, so the Android ID is the
            // fallback.
            if (IMEINo == null){
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        // The stored number only prefills the field; activation still sends the stored preference
        // value, not what is typed here.
        if (!Pref.getStringValue(getApplicationContext(), "mobileNo", "").isEmpty()) {
            mobileNo.setText(Pref.getStringValue(getApplicationContext(), "mobileNo", ""));
        }
        verify_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isOnline(OTPVerifyActivity.this)){
                    // validation returns true on error, so the request is sent only when it
                    // returns false.
                    if (!validation()){
                        callAPi(1);
                    }
                }else {
                    Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.check_internet_connection),false);
                }

            }
        });
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Utils.isOnline(OTPVerifyActivity.this)){
                    if (!resendOTPValidation()){
                        callAPi(2);
                    }
                }else {
                    Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.check_internet_connection),false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Flag 1 sends activation and flag 2 asks for a new code. The LoginAPI instance is created on
     * first use and reused, with this activity as both context and listener. The progress
     * indicator shown here is dismissed in onResponse.
     */
    public void callAPi(int flag) {
        if (Utils.isOnline(this)) {
            Utils.showProgress(this);
            if (flag == 1) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                // parseInt is reached only after validation has matched the trimmed text to
                // String.valueOf(OTPNo), so the text is a valid int; e.g. OTPNo 4821 and input "
                // 4821 " send 4821.
                loginAPI.activateApp(Const.Activate_App, 6,
                        IMEINo, true, Pref.getStringValue(getApplicationContext(), "mobileNo", ""),
                        Integer.parseInt(otp.getText().toString().trim()), companyID, Pref.getStringValue(getApplicationContext(),"employeeCode",""));
            }else if (flag == 2){
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                // The field's current text is sent, so a number edited on this screen is used for
                // the resend.
                loginAPI.generateOtp(Const.Generate_OTP, 6,
                        companyID, Pref.getStringValue(getApplicationContext(),"employeeCode",""), mobileNo.getText().toString(), IMEINo, Const.osVersion, 0);
            }
        } else {
            Utils.tostMessage(this, getResources().getString(R.string.No_internet_available), false);
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty number, empty code, then a code
     * unequal to OTPNo. Example: OTPNo 4821 and input "4812" shows the wrong-OTP toast and returns
     * true.
     */
    private boolean validation() {
        boolean error = true;
        if (mobileNo.getText().toString()
                .trim().equalsIgnoreCase("")) {
            mobileNo.setError(String.format(getString(R.string.Please_enter_valid)));
        }else if (otp.getText().toString()
                .trim().equalsIgnoreCase("")) {
            otp.setError(String.format(getString(R.string.Please_enter_valid_otp)));
        } else if (!otp.getText().toString().trim().equals(String.valueOf(OTPNo))){
            Utils.tostMessage(this, getResources().getString(R.string.otp_is_wrong), false);
        }
        else {
            error = false;
        }
        return error;
    }
    /**
     * Only the number field is checked, and without trimming, so a field of spaces passes.
     */
    private boolean resendOTPValidation() {
        boolean error = false;
        if (mobileNo.getText().toString().equalsIgnoreCase("")) {
            mobileNo.setError(String.format(getString(R.string.Please_enter_valid)));
            error = true;
        }
        return error;
    }



    @Override
    public void onResponse(String apiName, Const.API_RESULT result, Integer responseCode, JSONObject response) {
        // Dismissed first so the indicator closes for every reply, including ones that match
        // neither branch.
        Utils.dismissProgress();
        if (apiName.equals(Const.Activate_App) && result == Const.API_RESULT.SUCCESS) {
            try {
                // Status 1 means activated: the flag is stored, LoginActivity opens and this
                // screen finishes so back cannot return to it. Any other status shows the server's
                // Message.
                if (response.getInt("Status") == 1) {
                    Pref.setBooleanValue(getApplicationContext(), "activatedDevice", true);
                    Utils.tostMessage(this, getResources().getString(R.string.app_activated_successfully), false);
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                }else {
                    Utils.tostMessage(this, response.optString("Message"), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (apiName.equals(Const.Generate_OTP) && result == Const.API_RESULT.SUCCESS){
            try {
                // Replacing OTPNo makes validation accept the new code and reject the old one.
                OTPNo = response.getInt("OTPNo");
                Utils.tostMessage(this, getResources().getString(R.string.resend_otp), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * With the permission held, the identifier is read at once; otherwise a request is made and
     * the result is handled in onRequestPermissionsResult.
     */
    public void checkPhoneStatePermission() {
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPhoneStatePermission();
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } else{
                IMEINo = telephonyManager.getDeviceId();
            }

            if (IMEINo == null){
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
    }

    private void requestPhoneStatePermission() {
        ActivityCompat.requestPermissions(OTPVerifyActivity.this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // One permission is requested, so one result is expected. An empty array, as from
                // a cancelled dialog, takes the denied branch, which still sets the Android ID so
                // requests carry an identifier.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    } else{
                        IMEINo = telephonyManager.getDeviceId();
                    }

                    if (IMEINo == null){
                        IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                }
                else {
                    IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    Utils.tostMessage(getApplicationContext(), " Permission denied.", false);
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), ActivateAppActivity.class));
        finish();
    }

}
