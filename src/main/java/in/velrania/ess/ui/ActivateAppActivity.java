/*
 * Runs the activation screen, where the user picks a company and enters an employee code and a
 * mobile number. The company spinner is filled from a company-list response stored in DBHelper,
 * with the saved company preselected. Submit validates the fields and sends an OTP request through
 * LoginAPI with a device identifier. onResponse saves the entered values and, based on the
 * server's OTPVerify value, opens the OTP screen or the captcha screen, or repeats the request.
 * The identifier is read at creation, either directly or after the READ_PHONE_STATE permission
 * callback, with ANDROID_ID as the fallback.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Constant;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.listener.ResponseListener;
import in.velrania.ess.model.CompanyListModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateAppActivity extends AppCompatActivity implements ResponseListener {
    @BindView(R.id.time_labs_logo)
    ImageView velraNiaLogo;
    @BindView(R.id.submit)
    RelativeLayout submit;
    @BindView(R.id.employee_code)
    EditText employeeCode;
    @BindView(R.id.mobile_no)
    EditText mobileNo;
    @BindView(R.id.company_spinner)
    Spinner company_spinner;
    ArrayList<String> companyList = new ArrayList<String>();
    DBHelper db;
    LoginAPI loginAPI;
    TelephonyManager telephonyManager;
    /**
     * Device identifier sent with every OTP request; it can still be replaced later by
     * onRequestPermissionsResult once the permission is granted.
     */
    String IMEINo;
    private static final int REQUEST_PERMISSIONS = 11;
    /**
     * Assigned only by the spinner selection listener, from the list entry at the chosen position;
     * it is sent with the request and saved on success.
     */
    int companyID;
    /**
     * Index of the company whose ID matches the saved companyID preference; stays 0 when nothing
     * matches.
     */
    int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_app);
        Constant.applyFontFace(getApplicationContext(), findViewById(android.R.id.content).getRootView());
        ButterKnife.bind(ActivateAppActivity.this);
        Utils.addActivities("ActivateAppActivity", ActivateAppActivity.this);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // On M and newer, the permission check either reads the identifier at once or asks for the
        // permission, in which case the value arrives later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPhoneStatePermission();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            IMEINo = telephonyManager.getDeviceId();
        }
        // When the permission request is still pending or the read returned null, ANDROID_ID is
        // used so a value is present before any callback arrives.
        if (IMEINo == null) {
            IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        db = new DBHelper(ActivateAppActivity.this);
        // The logo URL comes from a preference; its default is an empty string.
        Glide.with(this).load(Pref.getStringValue(getApplicationContext(), "velraNiaLogo", "")).into(velraNiaLogo);

        Gson gson = new Gson();
        Type companyListType = new TypeToken<List<CompanyListModel>>() {
        }.getType();
        // The parsed list's order defines the spinner positions, which lets the selection listener
        // map a position straight back to a list entry.
        ArrayList<CompanyListModel> list = gson.fromJson(db.getApiResponse("companyList"), companyListType);
        for (int i = 0; i < list.size(); i++) {
            companyList.add(list.get(i).getName());
            // Example: with a saved companyID of 7 and list IDs [3, 7, 9], selectedPosition
            // becomes 1. If IDs repeat, the last match wins.
            if (list.get(i).getID() == Pref.getIntValue(getApplicationContext(), "companyID", 0)) {
                selectedPosition = i;
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivateAppActivity.this, R.layout.spinner_item, companyList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        company_spinner.setAdapter(dataAdapter);
        company_spinner.setSelection(selectedPosition);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isOnline(ActivateAppActivity.this)) {
                    // validation() returns true when a field is invalid, so the request is sent
                    // only when every check passes.
                    if (!validation()) {
                        callApi(1);
                    }
                }
            }
        });

        company_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                companyID = list.get(position).getID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Type 1 shows progress and sends the OTP request with a final argument of 0. Type 2 sends the
     * same request with 3 and shows no progress; it is used when the server answers OTPVerify 3.
     * Any other type does nothing. One LoginAPI is created on first use and reused, with this
     * activity as its listener.
     */
    public void callApi(int type) {
        if (Utils.isOnline(ActivateAppActivity.this)) {
            if (type == 1) {
                Utils.showProgress(ActivateAppActivity.this);
                if (loginAPI == null)
                    loginAPI = new LoginAPI(ActivateAppActivity.this, ActivateAppActivity.this);
                loginAPI.generateOtp(Const.Generate_OTP, 6, companyID,
                        employeeCode.getText().toString(), mobileNo.getText().toString(), IMEINo, Const.osVersion, 0);
            } else if (type == 2) {
                if (loginAPI == null)
                    loginAPI = new LoginAPI(ActivateAppActivity.this, ActivateAppActivity.this);
                loginAPI.generateOtp(Const.Generate_OTP, 6, companyID, employeeCode.getText().toString(),
                        mobileNo.getText().toString(), IMEINo, Const.osVersion, 3);
            }
        } else {
            Utils.tostMessage(ActivateAppActivity.this, getResources().getString(R.string.No_internet_available), false);
        }
    }

    /**
     * Returns true for invalid input. The checks run in order and stop at the first failure, which
     * gets focus and an error. Example: a trimmed mobile number of length 5 or 16 fails, while one
     * of length 10 or 15 passes. Only length is checked, not the characters.
     */
    private boolean validation() {
        boolean value = false;
        if (employeeCode.getText().toString().trim().equalsIgnoreCase("")) {
            value = true;
            employeeCode.requestFocus();
            employeeCode.setError(String.format(getString(R.string.Please_enter_valid_employeecode)));
        } else if (mobileNo.getText().toString().trim().equalsIgnoreCase("")) {
            mobileNo.requestFocus();
            value = true;
            mobileNo.setError(String.format(getString(R.string.Please_enter_valid_no)));
        } else if (!(mobileNo.getText().toString().trim().length() >= 10 && mobileNo.getText().toString().trim().length() <= 15)) {
            value = true;
            mobileNo.requestFocus();
            mobileNo.setError(String.format(getString(R.string.Please_enter_valid_no)));
        }
        return value;
    }

    @Override
    public void onResponse(String tag, Const.API_RESULT result, Integer responseCode, JSONObject response) {
        // Runs for every response, including the type 2 request that never showed progress.
        Utils.dismissProgress();
        // Any other tag, or any result other than SUCCESS, leads to the generic server message.
        if (tag.equals(Const.Generate_OTP) && result == Const.API_RESULT.SUCCESS) {
            try {
                int otpVerify = response.getInt("OTPVerify");
                // OTPVerify 0 rejects the code. 1 opens OTP entry and 2 opens the captcha screen,
                // both carrying OTPNo. 3 repeats the request with flag 3. Other values only save
                // the preferences.
                if (otpVerify == 0) {
                    Utils.tostMessage(ActivateAppActivity.this, getResources().getString(R.string.invalid_employee_code), false);
                } else {
                    // The preferences are saved before routing, so the next screens can read them;
                    // they are saved for OTPVerify 3 as well.
                    Pref.setStringValue(getApplicationContext(), "employeeCode", employeeCode.getText().toString());
                    Pref.setStringValue(getApplicationContext(), "mobileNo", mobileNo.getText().toString());
                    Pref.setIntValue(getApplicationContext(), "companyID", companyID);
                    if (otpVerify == 1) {
                        Intent intent = new Intent(getApplicationContext(), OTPVerifyActivity.class);
                        // getInt throws JSONException when OTPNo is missing; the catch below then
                        // stops the navigation, and this screen stays open.
                        intent.putExtra("OTPNo", response.getInt("OTPNo"));
                        startActivity(intent);
                        finish();
                    } else if (otpVerify == 2) {
                        Intent intent = new Intent(getApplicationContext(), CapatchaActivity.class);
                        intent.putExtra("OTPNo", response.getInt("OTPNo"));
                        startActivity(intent);
                        finish();
                    } else if (otpVerify == 3) {
                        if (Utils.isOnline(ActivateAppActivity.this)) {
                            // The repeated request returns through this same method, so its
                            // OTPVerify value is routed by the same branches.
                            callApi(2);
                        } else {
                            Utils.tostMessage(ActivateAppActivity.this, getResources().getString(R.string.check_internet_connection), false);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.tostMessage(ActivateAppActivity.this, "Your mobile is not connected to server", false);
        }
    }

    /**
     * If the permission is missing, this asks for it and the result comes to
     * onRequestPermissionsResult. Otherwise it reads ANDROID_ID on Q and newer, or getDeviceId
     * below that, falling back to ANDROID_ID on null.
     */
    public void checkPhoneStatePermission()   {
        int phoneState = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if ((phoneState != PackageManager.PERMISSION_GRANTED)) {
            requestPhoneStatePermission();
        } else  {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                IMEINo = telephonyManager.getDeviceId();
            }
          if (IMEINo == null) {
                IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
    }

    private void requestPhoneStatePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Only a single granted result counts. On denial, IMEINo keeps the ANDROID_ID
                // value set in onCreate.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    } else {
                        IMEINo = telephonyManager.getDeviceId();
                    }
                    if (IMEINo == null) {
                        IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    }
                } else {
                    Utils.tostMessage(getApplicationContext(), " Permission denied.", false);
                }
                break;
        }
    }
}
