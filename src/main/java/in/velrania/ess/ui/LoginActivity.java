/*
 * Fills the company spinner from the companyList JSON cached in DBHelper, preselects the company
 * saved in Pref, and prefills the last employee code. Submit validates the fields, checks
 * connectivity and shows a progress dialog before sending the version check. The Login_User call
 * is started only from onResponse after that check succeeds, so the two requests always run in
 * that order. A successful login stores the user's details in Pref, saves the whole response as
 * MenuList and opens the dashboard; response code 3 opens the password change screen instead.
 */
package in.velrania.ess.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.velrania.ess.BuildConfig;
import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.listener.ResponseListener;
import in.velrania.ess.model.CompanyListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Login of an activated device: company, employee code and password. The version check runs
 * first, then Login_User; success stores what the re-login on the next launch reads.
 */
public class LoginActivity extends AppCompatActivity implements ResponseListener {
    Spinner company_spinner;
    EditText employeeCode;
    EditText password;
    /**
     * Runs parallel to the spinner rows, so spinner position i is list.get(i); companyID relies on
     * this.
     */
    List<CompanyListModel> list = new ArrayList<>();
    DBHelper db;
    LoginAPI loginAPI;
    /**
     * Holds the Settings.Secure.ANDROID_ID value, which is sent with the login and stored under
     * IMEINo.
     */
    String IMEINo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered so Utils.closeAllScreens can finish this screen.
        Utils.addActivities("LoginActivity", LoginActivity.this);
        company_spinner = findViewById(R.id.company_spinner);
        employeeCode = findViewById(R.id.employee_code);
        password = findViewById(R.id.password);
        IMEINo = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        db = new DBHelper(LoginActivity.this);
        loginAPI = new LoginAPI(LoginActivity.this, LoginActivity.this);

        List<String> companyList = new ArrayList<>();
        int selection = 0;
        // Without a cached companyList the list stays empty and the spinner has no rows.
        if (db.getKey("companyList")) {
            list = new Gson().fromJson(db.getApiResponse("companyList"), new TypeToken<List<CompanyListModel>>() {
            }.getType());
        }
        for (int i = 0; i < list.size(); i++) {
            companyList.add(list.get(i).getName());
            // If several companies match the saved companyID the last one wins; with no match the
            // first row stays selected.
            if (list.get(i).getID() == Pref.getIntValue(getApplicationContext(), "companyID", 0)) {
                selection = i;
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(LoginActivity.this, R.layout.spinner_item, companyList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        company_spinner.setAdapter(dataAdapter);
        company_spinner.setSelection(selection);
        employeeCode.setText(Pref.getStringValue(getApplicationContext(), "employeeCode", ""));

        findViewById(R.id.submit).setOnClickListener(view -> {
            // validation returns true when a field is blank, so a request starts only when it
            // returns false.
            if (!validation()) {
                if (Utils.isOnline(LoginActivity.this)) {
                    Utils.showProgress(LoginActivity.this);
                    // Only the version check is sent here; onResponse starts the login once that
                    // check succeeds.
                    loginAPI.checkversion(Const.checkversion);
                } else {
                    Utils.tostMessage(LoginActivity.this, getResources().getString(R.string.No_internet_available), false);
                }
            }
        });
        // Passes the typed code, even if empty, on to RecoverPasswordActivity.
        findViewById(R.id.forgot_password).setOnClickListener(view -> startActivity(
                new Intent(getApplicationContext(), RecoverPasswordActivity.class)
                        .putExtra("employeeCode", employeeCode.getText().toString())));
    }

    private int companyID() {
        int position = company_spinner.getSelectedItemPosition();
        // An empty spinner reports position -1, so the id falls back to 0.
        return position >= 0 && position < list.size() ? list.get(position).getID() : 0;
    }

    /**
     * Checks the code before the password and flags only the first blank field; text made only of
     * whitespace counts as blank.
     */
    private boolean validation() {
        boolean value = false;
        if (employeeCode.getText().toString().trim().equalsIgnoreCase("")) {
            value = true;
            employeeCode.requestFocus();
            employeeCode.setError(getString(R.string.Please_enter_valid_employeecode));
        } else if (password.getText().toString().trim().equalsIgnoreCase("")) {
            value = true;
            password.requestFocus();
            password.setError(getString(R.string.Please_enter_password));
        }
        return value;
    }

    @Override
    public void onResponse(String tag, Const.API_RESULT result, Integer responseCode, JSONObject response) {
        if (tag.equals(Const.checkversion) && result == Const.API_RESULT.SUCCESS) {
            // Only the major and minor parts have to match, as on the splash screen.
            String[] app = BuildConfig.VERSION_NAME.split("\\.");
            // Example: app 2.5.1 and server 2.5.0 split into [2,5,1] and [2,5,0] and pass, while
            // server 2.6 fails; a missing or dot-free Message gives one part and fails the length
            // check.
            String[] server = response.optString("Message").split("\\.");
            if (server.length > 1 && app[0].equalsIgnoreCase(server[0]) && app[1].equalsIgnoreCase(server[1])) {
                // The code is trimmed, but the password is sent exactly as typed; the progress
                // dialog stays up through this second call.
                loginAPI.logIn(Const.Login_User, companyID(), employeeCode.getText().toString().trim(),
                        password.getText().toString(), 0, "", IMEINo, BuildConfig.VERSION_NAME);
            } else {
                Utils.dismissProgress();
                Utils.tostMessage(getApplicationContext(), "Your Portal or Application is not updated. Please contact your HR/ IT team for portal update.", false);
            }
            return;
        }
        // Reached for every Login_User answer and for a failed version check; a failed version
        // check just closes the dialog without any message.
        Utils.dismissProgress();
        if (tag.equals(Const.Login_User) && result == Const.API_RESULT.SUCCESS) {
            // employeeCode is set to the Code the server returns, while employeeCodeForLogin keeps
            // the code the user typed.
            Pref.setStringValue(getApplicationContext(), "employeeCode", response.optString("Code"));
            Pref.setStringValue(getApplicationContext(), "employeeCodeForLogin", employeeCode.getText().toString().trim());
            Pref.setStringValue(getApplicationContext(), "password", password.getText().toString());
            Pref.setIntValue(getApplicationContext(), "userRole", 0);
            Pref.setStringValue(getApplicationContext(), "IP", "");
            Pref.setStringValue(getApplicationContext(), "IMEINo", IMEINo);
            Pref.setIntValue(getApplicationContext(), "companyID", companyID());
            // The MenuList row is updated in place when it exists, so a second row is not added on
            // repeat logins.
            if (db.getKey("MenuList")) {
                db.updateList("MenuList", response.toString());
            } else {
                db.addList("MenuList", response.toString());
            }
            // The sync extra is the string "true", not a boolean; finish removes the login screen
            // from the back stack.
            startActivity(new Intent(getApplicationContext(), DashboardActivity.class).putExtra("isSyncDatawithDB", "true"));
            finish();
        } else if (tag.equals(Const.Login_User) && responseCode == 3) {
            // The password must be changed first; ChangePasswordActivity reads these.
            Pref.setStringValue(getApplicationContext(), "employeeCode", employeeCode.getText().toString().trim());
            Pref.setIntValue(getApplicationContext(), "companyID", companyID());
            // Any other login failure only closes the dialog; code 3 leaves this screen under the
            // password change screen.
            startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
        }
    }
}
