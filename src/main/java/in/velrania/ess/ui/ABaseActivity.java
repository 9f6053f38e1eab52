/*
 * Uploads punches saved in the local database while the device was offline. syncDatawithDB reads
 * them through DBHelper and turns each row into a JSON object, taking the address from the
 * Geocoder set up in onCreate. It posts the whole array in one bulk InsertWebPunch call through a
 * LoginAPI created on first use. The activity is that API's listener, but its onResponse and
 * onRequestPermissionsResult bodies are empty here, which leaves any reaction to subclasses.
 */
package in.velrania.ess.ui;

import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.api.LoginAPI;
import in.velrania.ess.database.DBHelper;
import in.velrania.ess.listener.ResponseListener;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ABaseActivity extends BaseActivity implements ResponseListener {
    DBHelper db = new DBHelper(this);
    LoginAPI loginAPI;
    Geocoder geocoder;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = new Geocoder(this, Locale.getDefault());

    }

    // Uploads all offline punches stored in the local database in one bulk request
    public void syncDatawithDB() {
        // When the device is offline the method returns without querying the database, so nothing
        // is read, updated or sent until a later call finds a connection.
        if (Utils.isOnline(this)) {
            Cursor cursor = db.getOfflineData();
            if (cursor.getCount() > 0) {
                JSONArray jsonArray = new JSONArray();
                // The first moveToNext moves from before the first row onto it, so the do-while
                // below visits every row once, the first one included.
                if (cursor.moveToNext()) {
                    Utils.showProgressSync(this);
                    // updateofflinedata("0", "1") runs once, before any row is read and before the
                    // request is sent, so it happens whether or not the upload later succeeds.
                    db.updateofflinedata("0", "1");
                    do {
                        JSONObject param = new JSONObject();
                        try {
                            // Company, employee and IMEINo values come from preferences rather
                            // than the row, so every record in the batch carries the same three
                            // values.
                            param.put("CompanyID", Pref.getIntValue(getApplicationContext(), "companyID", 0));
                            param.put("EmployeeCode", Pref.getStringValue(getApplicationContext(), "employeeCode", ""));
                            param.put("InOutMode", cursor.getString(cursor.getColumnIndex("punchInOut")));
                            // Latitude and longitude are stored as strings; they are parsed to
                            // doubles only for the address lookup, while the Latitude and
                            // Longitude fields below send the stored strings unchanged.
                            param.put("Address", getCompleteAddressString(Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude"))), Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")))));
                            param.put("PunchMode", 3);
                            param.put("CaptureMode", 1);
                            param.put("PunchTime", cursor.getString(cursor.getColumnIndex("punchTime")));
                            // The punchType column is sent twice: read as a string under
                            // FaceRecognize and as an int under PunchType.
                            param.put("FaceRecognize", cursor.getString(cursor.getColumnIndex("punchType")));
                            param.put("Latitude", cursor.getString(cursor.getColumnIndex("latitude")));
                            param.put("Longitude", cursor.getString(cursor.getColumnIndex("longitude")));
                            param.put("SelfiePic", cursor.getString(cursor.getColumnIndex("base64")));
                            param.put("Status", 1);
                            param.put("IMEINo", Pref.getStringValue(getApplicationContext(), "IMEINo", ""));
                            param.put("Remarks", cursor.getString(cursor.getColumnIndex("remarks")));
                            param.put("PunchType", cursor.getInt(cursor.getColumnIndex("punchType")));
                        } catch (JSONException e) {
                            // A JSON error leaves a partly filled object, and that object is still
                            // added to the array.
                            e.printStackTrace();
                        }
                        jsonArray.put(param);
                    } while (cursor.moveToNext());
                    if (loginAPI == null) {
                        loginAPI = new LoginAPI(this, this);
                    }
                    // One request carries the whole array as a string, and this activity receives
                    // the reply as the listener.
                    loginAPI.InsertWebPunch(Const.InsertWebPunch_Bulk, jsonArray.toString());
                }
            }
            cursor.close();
        }
    }

    /**
     * Returns the first address line plus a trailing space. If the geocoder returns null or
     * throws, including when an empty list makes get(0) fail, it falls back to a text such as
     * Unknown Location(12.5, 77.25).
     */
    private String getCompleteAddressString(double latitude, double longitude) {
        String strAdd = "";
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                String knownName = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String KnowNm = addresses.get(0).getFeatureName();
                strReturnedAddress.append(knownName).append(" ");
                strAdd = strReturnedAddress.toString();
                Log.w("My Current loction address", strReturnedAddress.toString());
            } else {
                Log.w("My Current loction address", "No Address returned!");
                strAdd = "Unknown Location(" + latitude + ", " + longitude + ")";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("My Current loction address", "Canont get Address!");
            strAdd = "Unknown Location(" + latitude + ", " + longitude + ")";
        }
        return strAdd;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onResponse(String apiName, Const.API_RESULT result, Integer responseCode, JSONObject response) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
