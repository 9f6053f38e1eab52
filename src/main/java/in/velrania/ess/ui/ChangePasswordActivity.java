/*
 * Lets the user change their password. Submit first needs a connection, then checks that the old,
 * new and confirm fields are filled and that the confirmation matches the new password. It then
 * sends the trimmed old and new values through LoginAPI. When the server replies with code 1 and
 * success, a dialog that cannot be dismissed shows the server's message, and its only button opens
 * LoginActivity and closes this screen.
 */
package in.velrania.ess.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.listener.ResponseListener;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements ResponseListener {

    @BindView(R.id.time_labs_logo)
    ImageView velraNiaLogo;
    @BindView(R.id.oldpassword)
    EditText oldpassword;
    @BindView(R.id.newpassword)
    EditText newpassword;
    @BindView(R.id.confirmpassword)
    EditText confirmpassword;
    @BindView(R.id.submit)
    RelativeLayout submit;

    /**
     * Created on the first request and then reused; this activity is its listener, so the result
     * comes to onResponse.
     */
    LoginAPI loginAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);

        ButterKnife.bind(this);
        Utils.addActivities("ChangePasswordActivity", this);
        Glide.with(this)
                .load(Pref.getStringValue(getApplicationContext(), "velraNiaLogo", ""))
                .into(velraNiaLogo);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked here before validation and again inside callApi.
                if (Utils.isOnline(ChangePasswordActivity.this)) {
                    if (!validation()) {
                        callApi(1);
                    }
                } else {
                    Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.check_internet_connection), false);

                }
            }
        });

    }

    /**
     * Only request 1 does anything. It shows progress, which onResponse dismisses, and sends the
     * change under the Change_Password name that onResponse matches.
     */
    public void callApi(int request) {
        if (Utils.isOnline(ChangePasswordActivity.this)) {
            Utils.showProgress(this);
            if (request == 1) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                // Both values are trimmed before sending, so " abc " is sent as "abc".
                loginAPI.changepassword(Const.Change_Password, oldpassword.getText().toString().trim(), newpassword.getText().toString().trim());
            }
        } else {
            Utils.tostMessage(ChangePasswordActivity.this, getResources().getString(R.string.No_internet_available), false);
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error at a
     * time; it returns true when there is an error. The emptiness checks do not trim, so a value
     * of only spaces passes them and is then sent as an empty string.
     */
    public boolean validation() {
        boolean hasError = true;
        if (oldpassword.getText().toString().equalsIgnoreCase("")) {
            oldpassword.setError(getResources().getString(R.string.Please_enter_oldpassword));
        } else if (newpassword.getText().toString().equalsIgnoreCase("")) {
            newpassword.setError(getResources().getString(R.string.Please_enter_newpassword));
        } else if (confirmpassword.getText().toString().equalsIgnoreCase("")) {
            confirmpassword.setError(getResources().getString(R.string.Please_enter_confirmpassword));
        } else if (!confirmpassword.getText().toString().trim().equals(newpassword.getText().toString().trim())) {
            confirmpassword.setError(getResources().getString(R.string.password_doesnotmatch));
        } else {
            hasError = false;
        }
        return hasError;

    }

    @Override
    public void onResponse(String apiName, Const.API_RESULT result, Integer responseCode, JSONObject response) {
        Utils.dismissProgress();
        // Only response code 1 leads to the dialog; any other code or a failed result only
        // dismisses the progress indicator.
        if (responseCode == 1) {
            if (apiName.equals(Const.Change_Password) && result == Const.API_RESULT.SUCCESS) {
                // The dialog is not cancelable, and its divider and decline button are hidden, so
                // OK is the only way out.
                AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.CustomDialog);
                View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_response, null);
                b.setView(dialogView);
                b.setCancelable(false);
                AlertDialog d = b.create();
                d.show();
                View view = dialogView.findViewById(R.id.view);
                TextView textviewTitle = dialogView.findViewById(R.id.textviewTitle);
                TextView buttonDecline = dialogView.findViewById(R.id.buttonDecline);
                TextView buttonAccept = dialogView.findViewById(R.id.buttonAccept);
                buttonAccept.setText("OK");
                view.setVisibility(View.GONE);
                buttonDecline.setVisibility(View.GONE);
                textviewTitle.setText(response.optString("Message"));

                buttonAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login screen is opened and this activity is finished, so back does
                        // not return here.
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    }
                });
            }
        }

    }
}
