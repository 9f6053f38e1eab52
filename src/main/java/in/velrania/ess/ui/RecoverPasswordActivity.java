/*
 * Lets an employee ask for a password reset. It shows the employee code passed in by the launching
 * intent. It fills a spinner with company names from the cached "companyList" API response,
 * preselecting the company whose ID matches the stored "companyID" preference. On submit it sends
 * the chosen company ID and the trimmed code through LoginAPI, with this activity as the listener.
 * onResponse hides the progress shown by callApi and, on success, shows a confirmation dialog
 * whose OK button returns to the previous screen.
 */
package in.velrania.ess.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.listener.ResponseListener;
import in.velrania.ess.model.CompanyListModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecoverPasswordActivity extends AppCompatActivity implements ResponseListener {
    @BindView(R.id.time_labs_logo)
    ImageView velraNiaLogo;
    @BindView(R.id.employee_code)
    EditText employee_code;
    @BindView(R.id.go_back)
    TextView go_back;
    @BindView(R.id.company_spinner)
    Spinner company_spinner;
    @BindView(R.id.submit)
    RelativeLayout submit;

    /**
     * Company sent with the reset request. It is set in onCreate when a listed company matches the
     * stored preference, and by the spinner listener whenever an item is selected; until then it
     * stays 0.
     */
    int companyID;
    String employeeCode;
    /**
     * Created on the first reset request and reused for later ones.
     */
    LoginAPI loginAPI;
    ArrayList<String> companyList = new ArrayList<>();
    DBHelper db;

    /**
     * Spinner index of the company matching the stored preference; it stays 0 when nothing
     * matches, so the first company is shown.
     */
    int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
        ButterKnife.bind(this);
        Utils.addActivities("RecoverPasswordActivity", this);
        db = new DBHelper(this);
        Glide.with(this).load(Pref.getStringValue(getApplicationContext(), "velraNiaLogo",
                "")).into(velraNiaLogo);

        // Prefills the field only; the request later reads whatever the EditText holds, so user
        // edits take effect.
        employeeCode = getIntent().getStringExtra("employeeCode");
        employee_code.setText(employeeCode);

        Gson gson = new Gson();
        Type companyType = new TypeToken<List<CompanyListModel>>() {
        }.getType();
        // data and companyList share the same order, so a spinner position can index straight into
        // data to find the company ID.
        ArrayList<CompanyListModel> data = gson.fromJson(db.
                getApiResponse("companyList"), companyType);
        for (int i = 0; i < data.size(); i++) {
            companyList.add(data.get(i).getName());
            // Example: stored ID 7 with list IDs [3, 7, 9] gives selectedPosition 1 and companyID
            // 7; with duplicate IDs the last match wins because the loop does not stop.
            if (data.get(i).getID() == Pref.getIntValue(getApplicationContext(), "companyID",
                    0)) {
                selectedPosition = i;
                companyID = data.get(i).getID();
            }

        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, companyList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        company_spinner.setAdapter(adapter);
        // The stored company is selected before the listener is attached below.
        company_spinner.setSelection(selectedPosition);

        company_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Works because position i of the spinner adapter came from data.get(i) in the
                // loop above.
                companyID = data.get(position).getID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validation returns true when the code is blank, so the request is sent only when
                // a code has been entered.
                if (!validation()) {
                    callApi(1);
                }
            }
        });

        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Only requestType 1 sends a request. When offline, a toast is shown and no progress indicator
     * appears.
     */
    public void callApi(int requestType) {
        if (Utils.isOnline(this)) {
            Utils.showProgress(this);
            // The braceless if owns the whole inner if/else. Both branches make the same call; the
            // first also creates LoginAPI with this activity as both context and listener.
            if (requestType == 1)
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                    loginAPI.forgotpassword(Const.Forgot_Password, companyID,
                            employee_code.getText().toString().trim());
                } else {
                    loginAPI.forgotpassword(Const.Forgot_Password, companyID,
                            employee_code.getText().toString().trim());
                }

        } else {
            Utils.tostMessage(this, getResources().getString(R.string.No_internet_available), false);
        }
    }

    /**
     * Returns true when the trimmed code is empty, so true means the input is rejected, and marks
     * the field with an error. Example: "  " trims to "", which returns true and blocks the
     * request.
     */
    public boolean validation() {
        boolean validator = false;
        if (employee_code.getText().toString().trim().equalsIgnoreCase("")) {
            validator = true;
            employee_code.setError(getResources().getString(R.string.Please_enter_valid_code));
        }
        return validator;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResponse(String apiName, Const.API_RESULT status, Integer responseCode, JSONObject response) {
        // Runs for every response, so the progress from callApi is always cleared, including on
        // failures that get no other feedback here.
        Utils.dismissProgress();

        // The dialog appears only when responseCode is 1, the API is the forgot-password call and
        // the status is SUCCESS; any other response only hides progress.
        if (responseCode == 1 && apiName.equals(Const.Forgot_Password) && status == Const.API_RESULT.SUCCESS) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
            // No parent is passed because the dialog provides one when the view is set on the
            // builder.
            View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_response, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            AlertDialog alert = dialogBuilder.create();
            alert.show();

            View dialog_view = dialogView.findViewById(R.id.view);
            TextView textviewTitle = dialogView.findViewById(R.id.textviewTitle);
            TextView buttonDecline = dialogView.findViewById(R.id.buttonDecline);
            TextView buttonAccept = dialogView.findViewById(R.id.buttonAccept);
            buttonAccept.setText("OK");
            // Hiding the divider and the decline button leaves OK as the only action. With
            // setCancelable(false) above, OK is the only way to close the dialog.
            dialog_view.setVisibility(View.GONE);
            buttonDecline.setVisibility(View.GONE);
            textviewTitle.setText("Your request has been submitted successfully. You will receive an email/sms confirmation when your password has been reset.");

            buttonAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before leaving so it is not left showing over a finishing
                    // activity.
                    alert.dismiss();
                    onBackPressed();
                }
            });

        }

    }

}
