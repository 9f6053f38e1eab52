/*
 * Opens the camera app without an output Uri, so it returns only a small bitmap in the data extra.
 * That bitmap is shown on screen and posted through LoginAPI under Const.NewRegistration, encoded
 * with DashboardActivity.encodeTobase64, together with the company, employee code and EmployeeID
 * stored in Pref. A progress dialog covers the wait, and the server's Message is shown whatever
 * the outcome.
 */
package in.velrania.ess.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Face registration: a selfie from the camera app is posted as the employee's registered face.
 */
public class NewRegistration extends AppCompatActivity implements ResponseListener {
    /**
     * Request code checked in onActivityResult so that results from any other launch are ignored.
     */
    static final int REQUEST_SELFIE = 1;
    ImageView iv_selfie;
    TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_registration);
        iv_selfie = findViewById(R.id.iv_selfie);
        tv_result = findViewById(R.id.tv_result);
        findViewById(R.id.btn_selfie).setOnClickListener(v -> startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra("android.intent.extras.CAMERA_FACING", 1), REQUEST_SELFIE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures, other request codes and results without extras return early, so no
        // request is sent.
        if (requestCode != REQUEST_SELFIE || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // This is the reduced preview the camera app returns when no output Uri is set, and it is
        // the image that gets registered.
        Bitmap selfie = (Bitmap) data.getExtras().get("data");
        iv_selfie.setImageBitmap(selfie);
        try {
            JSONObject object = new JSONObject();
            // The three ids come from Pref, stored by an earlier login; missing values are sent as
            // 0 or an empty string.
            object.put("CompanyID", Pref.getIntValue(this, "companyID", 0));
            object.put("EmployeeCode", Pref.getStringValue(this, "employeeCode", ""));
            object.put("EmployeeID", Pref.getStringValue(this, "EmployeeID", ""));
            object.put("ProfilePic", DashboardActivity.encodeTobase64(selfie));
            // The dialog and the request come only after the JSON is built; a JSONException skips
            // both.
            Utils.showProgress(this);
            new LoginAPI(this, this).register_user_profile(Const.NewRegistration, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String tag, Const.API_RESULT result, Integer code, JSONObject response) {
        // Closes the dialog for every answer; Message is shown for success and failure alike, and
        // a null response leaves the earlier text in place.
        Utils.dismissProgress();
        if (response != null) {
            tv_result.setText(response.optString("Message"));
        }
    }
}
