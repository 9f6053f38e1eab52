/*
 * Runs the first-run activation. After the user enters an access code, four API calls follow in a
 * chain, each started from onResponse when the one before succeeds: the code is resolved to a base
 * URL, an update check runs, the company list is stored in the database, and the company logo URL
 * is fetched. A background AsyncTask then downloads the logo, saves it as logo.png, registers it
 * with the media store and hands its path to ActivateAppActivity before this screen finishes. The
 * progress dialog shown at step 1 stays up until a failure, an empty code result, an update code
 * other than 1, or the end of the download.
 */
package in.velrania.ess.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.velrania.ess.R;
import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Constant;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.listener.ResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AccesscodeActivity extends AppCompatActivity implements ResponseListener {
    /**
     * Starts empty; hasPermission replaces it with the list for the running SDK level.
     */
    String[] permissions = {};
    DBHelper db;

    @BindView(R.id.edit_code)
    EditText edit_code;

    @BindView(R.id.submit)
    RelativeLayout submit;

    LoginAPI loginAPI;

    /**
     * DownloadImage writes this on its background thread and reads it back there to compress it.
     */
    Bitmap bitmap;
    /**
     * Request code passed with every permission request this activity makes.
     */
    private static final int REQUEST_PERMISSIONS = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        View root = getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        // The font is applied starting from the decor view's root, so every view in the layout
        // gets it.
        Constant.applyFontFace(getApplicationContext(), root);

        ButterKnife.bind(this);

        Utils.addActivities("MainActivity", this);

        db = new DBHelper(this);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isOnline(AccesscodeActivity.this)) {
                    // validation returns true when there is an error, so the request is sent only
                    // for a non-blank code.
                    if (!validation()) {
                        callApi(1);
                    }
                } else {
                    Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.check_internet_connection), false);
                }
            }
        });

        // Permissions are checked and requested on every creation, and the boolean result is not
        // used here.
        hasPermission(this);
    }

    // 1: access code, 2: update check, 3: company list, 4: company logo
    public void callApi(int request) {
        // Each branch creates the shared LoginAPI on first use. Only request 1 shows the progress
        // dialog, which the later steps leave open. Any other request number does nothing.
        if (Utils.isOnline(AccesscodeActivity.this)) {
            if (request == 1) {
                Utils.showProgress(this);
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                // The code is trimmed and upper-cased the same way here and in onResponse, because
                // the tag of the reply is compared with it to recognise step 1.
                loginAPI.accessCode(edit_code.getText().toString().toUpperCase().trim());
            } else if (request == 2) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                loginAPI.checkUpdate(Const.CheckUpdate);
            } else if (request == 3) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                loginAPI.getURL(Const.Get_CompanyList_OBJ);
            } else if (request == 4) {
                if (loginAPI == null) {
                    loginAPI = new LoginAPI(this, this);
                }
                loginAPI.getImageURL(Const.Get_CompanyLogo_OBJ);
            }
        } else {
            Utils.tostMessage(AccesscodeActivity.this, getResources().getString(R.string.No_internet_available), false);
        }
    }

    private boolean validation() {
        boolean error = false;
        // Blank or whitespace-only input focuses the field and shows the error on it.
        if (edit_code.getText().toString().trim().equalsIgnoreCase("")) {
            edit_code.requestFocus();
            edit_code.setError(String.format(getString(R.string.Please_enter_valid_accesscode)));
            error = true;
        }
        return error;
    }

    @Override
    public void onResponse(String tag, Const.API_RESULT result, Integer code, JSONObject response) {
        Log.d("accesscode_incorrect", "onResponse: ");
        // Step 1 is recognised by the tag equalling the entered code, normalised as in callApi, so
        // editing the field before the reply arrives makes this match fail.
        if (tag.equals(edit_code.getText().toString().toUpperCase().trim()) && result == Const.API_RESULT.SUCCESS) {   // Sequence 1
            try {
                String resp = response.get("baseURL").toString();
                if (resp.equalsIgnoreCase("")) {
                    Utils.dismissProgress();
                    Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.accesscode_incorrect), false);
                } else {
                    // Keeps everything before the last occurrence of "mobile", so a baseURL of
                    // X/mobile/Y is stored as X/, and later URLs add "mobile/" back onto it.
                    String uri = resp.substring(0, resp.lastIndexOf("mobile"));
                    Pref.setStringValue(getApplicationContext(), "BaseURL", uri);
                    if (Utils.isOnline(AccesscodeActivity.this)) {
                        callApi(2); // Seq 2
                    } else {
                        Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.check_internet_connection), false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag.equals(Const.CheckUpdate)) {  // Seq 2
            // This branch checks only the tag and not the result, so a failed update call also
            // lands here and is judged by its code; only 1 continues the chain.
            if (code == 1) {
                callApi(3);  // Seq 3
            } else {
                Utils.dismissProgress();
                AlertDialog.Builder builder = new AlertDialog.Builder(AccesscodeActivity.this, R.style.CustomDialog);
                final View dialoglayout = getLayoutInflater().inflate(R.layout.custom_dialog_response, null);
                builder.setView(dialoglayout);
                // Touch outside and back cannot cancel the dialog; only its OK button closes it,
                // and the chain stops there.
                builder.setCancelable(false);
                final AlertDialog alertDialog = builder.create();
                View divide = dialoglayout.findViewById(R.id.view);
                TextView title = dialoglayout.findViewById(R.id.textviewTitle);
                TextView cancel = dialoglayout.findViewById(R.id.buttonDecline);
                divide.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                final TextView ok = dialoglayout.findViewById(R.id.buttonAccept);
                ok.setText("OK");
                title.setText("Your mobile is not connected to server");
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        } else if (tag.equals(Const.Get_CompanyList_OBJ) && result == Const.API_RESULT.SUCCESS) {   // Seq 3
            try {
                // The list is stored as a JSON string under the key companyList, updated if the
                // key already exists and added otherwise.
                if (db.getKey("companyList")) {
                    db.updateList("companyList", response.getJSONArray("data").getJSONObject(0).getJSONArray("List").toString());
                } else {
                    db.addList("companyList", response.getJSONArray("data").getJSONObject(0).getJSONArray("List").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any parsing or database error above is only printed, and the chain still moves on to
            // the logo request.
            if (Utils.isOnline(AccesscodeActivity.this)) {
                callApi(4); // Seq 4
            } else {
                Utils.tostMessage(getApplicationContext(), getResources().getString(R.string.check_internet_connection), false);
            }
        } else if (tag.equals(Const.Get_CompanyLogo_OBJ) && result == Const.API_RESULT.SUCCESS) {  // Seq 4
            try {
                Pref.setStringValue(getApplicationContext(), "LogoURL", String.valueOf(response.get("LogoURL")));
                // From Marshmallow on, checkStoragePermission rereads LogoURL from preferences;
                // older versions build the same URL directly from the response.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkStoragePermission();
                } else {
                    new DownloadImage().execute(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/" + response.get("LogoURL"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (result == Const.API_RESULT.FAIL) {
            // Only failures not matched above reach this point, so a failed step 1, 3 or 4
            // dismisses the progress dialog here.
            Utils.dismissProgress();
        }
    }

    /**
     * Only starts the logo download. It reads the BaseURL and LogoURL saved by the earlier steps,
     * so it must run after step 4.
     */
    public void checkStoragePermission() {
        new DownloadImage().execute(Pref.getStringValue(getApplicationContext(), "BaseURL", "") + "mobile/"
                + Pref.getStringValue(getApplicationContext(), "LogoURL", null));
    }

    /**
     * Builds an SDK-dependent permission list into the permissions field and requests it; from
     * Android 13 the media-image and notification permissions replace the storage ones.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.READ_PHONE_STATE};
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        Manifest.permission.READ_PHONE_STATE};
            } else {
                permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        Manifest.permission.READ_PHONE_STATE};
            }
        }
        // The results come back to onRequestPermissionsResult, which only forwards them to the
        // superclass.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Registers the file with the media store as a PNG dated now, with its path in the DATA
     * column; the Uri that insert returns is ignored.
     */
    public static void addImageToGallery(final String filePath, final Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns null when opening, reading or decoding fails, since every exception is caught and
     * printed.
     */
    private Bitmap downloadImageBitmap(String sUrl) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = new URL(sUrl).openStream();   // Download Image from URL
            bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Does the download and the file write off the main thread, then moves on to activation on the
     * main thread.
     */
    public class DownloadImage extends AsyncTask<String, Void, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(String[] urls) {
            bitmap = downloadImageBitmap(urls[0]);
            // The target folder sits under the app's external files directory, is named after the
            // app_name string, and is created on first use.
            File directory = new File(getExternalFilesDir("") + "/" + getResources().getString(R.string.app_name));
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The file name is fixed, so each activation overwrites the previous logo.
            File imageFile = new File(directory + "/" + "logo.png");
            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {  // Initialize the FileOutputStream
                // PNG ignores the quality value of 100. If the download returned null this line
                // throws, the exception is printed, and the file, left empty, is still returned.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                addImageToGallery(imageFile.getAbsolutePath(), getApplicationContext());
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageFile;
        }

        @Override
        protected void onPostExecute(File logoFile) {
            super.onPostExecute(logoFile);
            Utils.dismissProgress();
            // The path is passed as an extra and also saved under "velraNiaLogo"; finish keeps
            // this screen out of the back stack.
            Intent intent = new Intent(AccesscodeActivity.this, ActivateAppActivity.class);
            intent.putExtra("logoPath", logoFile.getAbsolutePath());
            Pref.setStringValue(getApplicationContext(), "velraNiaLogo", logoFile.getAbsolutePath());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Chooses the permission list by SDK level, logs the grant state of each one, and requests the
     * whole list even when all are already granted; the result is true only if every listed
     * permission was granted at the time of the check.
     */
    public boolean hasPermission(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.READ_PHONE_STATE};
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE};
            } else {
                permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE};
            }
        }
        boolean has = true;
        for (String p : permissions) {
            int result = c.checkCallingOrSelfPermission(p);
            Log.v("TAG", "permission: " + p + " = \t\t" + (result == PackageManager.PERMISSION_GRANTED ? "GRANTED" : "DENIED"));
            // has stays true only while each permission so far is granted; for example, one DENIED
            // among six turns it false for good.
            has = has && result == PackageManager.PERMISSION_GRANTED;
        }
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        return has;
    }

}
