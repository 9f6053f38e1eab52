/*
 * Wraps each backend call in a method that builds a JSON body, sends it through WebInterface and
 * turns the reply into one ResponseListener callback on the UI thread. Each public method follows
 * the same path. It sets up the request field and calls a WebInterface get or post helper. A
 * non-empty reply goes to a parser chosen for that endpoint, while empty replies, failures and
 * exceptions thrown while starting the request go straight to doCallBack with a local code. The
 * parsers differ in what they accept: XML whose last node text becomes baseURL, a JSON array
 * stored in the shared data object, a JSON object passed through as success, or a JSON object
 * whose Status field decides the outcome. doCallBack maps the numeric code to SUCCESS or FAIL and
 * toasts any message, so the context given to the constructor has to be an Activity.
 */
package in.velrania.ess.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import in.velrania.ess.Utils.Const;
import in.velrania.ess.Utils.Pref;
import in.velrania.ess.Utils.Utils;
import in.velrania.ess.backend.WebInterface;
import in.velrania.ess.listener.DataResponseListener;
import in.velrania.ess.listener.ResponseListener;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LoginAPI {

    /**
     * Used as the context for WebInterface, for toasts and for the login error dialog, and cast to
     * Activity in doCallBack to reach the UI thread.
     */
    private Context caller;
    /**
     * request is replaced at the start of most calls and read while sending. data starts empty;
     * parse adds a "data" array to it and parseLogin replaces it with the login result, so its
     * contents carry over between calls on one instance. dataLogo is only ever passed with code
     * -2, where doCallBack hands the listener null instead, so the listener never receives it.
     */
    private JSONObject request,data=new JSONObject(),dataLogo=new JSONObject();
    /**
     * Receives the outcome of every call through doCallBack; logIn skips it entirely when the FCM
     * token fetch fails.
     */
    private ResponseListener responseListener;


    /**
     * Both references are stored without checks; a null listener only shows up inside doCallBack,
     * where the resulting exception is caught and its message toasted.
     */
    public LoginAPI(Context c, ResponseListener l) {
        this.caller = c;
        this.responseListener = l;
    }

    /**
     * Sends a GET through doGetRequest and expects XML. A non-empty reply goes to getDomElement,
     * which calls back with {"baseURL": text}. An empty reply or any failure reports code -2,
     * which reaches the listener as FAIL with code 0 and null data.
     */
    public void accessCode(final String method) {

        request = new JSONObject();

        try {
            WebInterface.doGetRequest(method,caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    // Null and empty text are both treated as no answer; only text with content is
                    // parsed.
                    if (response != null && !response.equals("")) {
                        getDomElement(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    // This failure variant reports -2 silently, since the message is empty and
                    // doCallBack toasts only non-empty text.
                    doCallBack(method, -2,"",null);
                }

                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    // The message is toasted by doCallBack because -2 takes its code <= 0 path;
                    // the listener still receives no data.
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            // Anything thrown while starting the request is logged and reported the same way as a
            // network failure.
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }

    }

    /**
     * Same flow as accessCode but through doGetMenuRequest. getDomElement reduces the XML reply to
     * the text of its last node, so the listener receives that text under baseURL rather than a
     * parsed menu structure.
     */
    public void menuListLoad(final String method) {
        request = new JSONObject();
        try {
            WebInterface.doGetMenuRequest(method,caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        getDomElement(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }

    /**
     * Uses the same doGetMenuRequest helper and XML handling as menuListLoad, so the listener
     * again gets a single baseURL string for whatever method value the caller passes.
     */
    public void getWebPunchList(final String method) {
        request = new JSONObject();
        try {
            WebInterface.doGetMenuRequest(method,caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        getDomElement(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }

    /**
     * Fetches through doGetRequest1 and expects a JSON array. parse wraps it under the "data" key
     * of the shared data object and reports code 1.
     */
    public void getURL(final String method) {
        request = new JSONObject();
        try {
            WebInterface.doGetRequest1(method,caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parse(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }

    /**
     * Every outcome here, including failures, is reported with code 1, so the listener always sees
     * SUCCESS. An empty reply, unparseable text or a network failure arrives as SUCCESS with null
     * data, so the listener must check data for null.
     */
    public void getAddress(final String method) {
        request = new JSONObject();
        try {
            WebInterface.doGetAddress(method,caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        JSONObject dataAddress = null;
                        try {
                            // The reply is parsed into a fresh object rather than the shared data
                            // field and passed on whole, without reading any status key.
                            dataAddress = new JSONObject(response);
                            doCallBack(method, 1,"",dataAddress);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            doCallBack(method, 1,"",null);
                        }
                    } else {
                        doCallBack(method, 1,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, 1,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    // With code 1, doCallBack never looks at the message, so this text is not
                    // shown.
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, 1,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, 1,"",null);
        }
    }


    /**
     * Posts the company ID and employee code read from Pref, and lets parseCommon derive the
     * result from the reply's Status field. Failures here use -1, which doCallBack handles the
     * same way as -2.
     */
    public void postLocationList(final String method) {
        request = new JSONObject();
        try {
            // If put throws, the exception is only printed, and the request still goes out with
            // whatever keys were added before it.
            request.put("CompanyID", Pref.getIntValue(caller,"companyID",0));
            request.put("EmployeeCode", Pref.getStringValue(caller,"employeeCode",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            WebInterface.doPostRequest(method, request.toString(), caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        // parseCommon passes Status straight through as the code. For example,
                        // Status 1 gives SUCCESS, Status 3 gives FAIL with the reply object, and a
                        // missing Status reads as 0, giving FAIL with null data.
                        parseCommon(method,response);
                    } else {
                        doCallBack(method, -1,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -1,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -1,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, 1,"",null);
        }
    }

    /**
     * GET through doGetRequest1 whose JSON object reply is judged by parseForgotpass, so the
     * reply's Status field decides SUCCESS or FAIL.
     */
    public void checkUpdate(final String method) {
        request = new JSONObject();
        try {
            WebInterface.doGetRequest1(method,caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parseForgotpass(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }


    /**
     * Same request helper and parser as checkUpdate; what differs is only the method value the
     * caller passes.
     */
    public void checkversion(final String method) {
        request = new JSONObject();
        try {
            WebInterface.doGetRequest1(method,caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parseForgotpass(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }


    /**
     * Uses parseLogo, which reports any reply that parses as a JSON object as SUCCESS with that
     * object, without looking at a Status field.
     */
    public void getImageURL(final String method) {
        request = new JSONObject();
        try {
            WebInterface.doGetRequest1(method,caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parseLogo(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }


    /**
     * Builds a new-location body. UserID and LocationID go out as 0 and Active as 1, the employee
     * code comes from Pref, and the coordinates and radius are sent as the strings given. The
     * reply goes through parseLogo, so any JSON object counts as SUCCESS and the listener has to
     * read the server's own status from it.
     */
    public void addLocation(final String method, final String locationName, final String Latitude, final String Longitude, final String locationAddress, final String Radius) {
        request = new JSONObject();
        try {
            request.put("UserID", 0);
            request.put("EmployeeCode", Pref.getStringValue(caller,"employeeCode",""));
            request.put("LocationID", 0);
            request.put("LocationName", locationName);
            request.put("Latitude", Latitude);
            request.put("Longitude", Longitude);
            request.put("LocationAddress", locationAddress);
            request.put("Radius", Radius);
            request.put("Active", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            WebInterface.doPostRequest(method, request.toString(), caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parseLogo(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }


    /**
     * Posts only the location ID, as a string value. The result follows the parseLogo rules, so
     * SUCCESS means only that the reply was a JSON object.
     */
    public void deleteLocation(final String method, final String locationID) {
        request = new JSONObject();
        try {
            request.put("LocationID", locationID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            WebInterface.doPostRequest(method, request.toString(), caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parseLogo(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }

    /**
     * Posts the device and employee details with the OTPVerify flag exactly as given. The reply
     * object is handed to the listener unexamined, via parseLogo.
     */
    public void generateOtp(final String method, final int appId, int companyId, final String employeeCode, final String mobileNo, String imeiNo, String osVersion, int otpVerify) {
        request = new JSONObject();
        try {
            request.put("AppID", appId);
            request.put("CompanyID", companyId);
            request.put("EmployeeCode", employeeCode);
            request.put("MobileNo", mobileNo);
            request.put("IMEINo", imeiNo);
            request.put("OSVersion",osVersion);
            request.put("OTPVerify",otpVerify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            WebInterface.doPostRequest(method, request.toString(), caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parseLogo(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }

    /**
     * The request parameter shadows the field and is posted as given, so the caller must supply
     * the complete serialized body; the request field is left as it was.
     */
    public void InsertWebPunch(final String method, String request) {
        try {
            WebInterface.doPostRequest(method, request, caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parseLogo(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }


    /**
     * Posts the image argument itself as the whole request body, so it must already be in the form
     * the server expects. The reply follows the parseLogo rules.
     */
    public void register_user_profile(final String method, String image) {
        try {
            WebInterface.doPostRequest(method, image, caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parseLogo(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }

    /**
     * Sends the OTP check result. IsVerified goes through JSONObject.put(String, Object), which
     * writes true or false but removes the key when the Boolean is null, so a null isVerified
     * omits IsVerified from the body.
     */
    public void activateApp(final String method, int appId, String imeiNo, Boolean isVerified, String mobileNo, int otpNo, int companyId, String employeeCode) {
        request = new JSONObject();
        try {
            request.put("AppID", appId);
            request.put("IMEINo", imeiNo);
            request.put("IsVerified", isVerified);
            request.put("EmployeeCode", employeeCode);
            request.put("MobileNo", mobileNo);
            request.put("OTPNo", otpNo);
            request.put("CompanyID", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            WebInterface.doPostRequest(method, request.toString(), caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parseLogo(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }


    /**
     * Login runs in two asynchronous stages. First the FCM registration token is fetched; only
     * after it arrives is the login body built and posted, with the reply handed to parseLogin. If
     * the token fetch fails, an error dialog is shown and the method returns without calling the
     * listener, so the caller gets no FAIL callback in that case.
     */
    public void logIn(final String method, int companyId, final String employeeCode, String password, int user_role, String remoteHostIP, String imeiNo, String appVersion) {
        request = new JSONObject();
        // A one-element array lets the anonymous listener store the token, since a captured local
        // must stay effectively final.
        String[] fcmToken = {""};
        // getToken completes asynchronously, so logIn returns before any network request is sent.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                AlertDialog.Builder builder;
                // The dialog is built on caller, so caller must be a themed Activity context that
                // can show a window.
                if (!task.isSuccessful()) {
                    builder = new AlertDialog.Builder(caller);
                    builder.setTitle("ERROR !!");
                    builder.setMessage(task.getException().toString());
                    builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                fcmToken[0] = task.getResult();
                // The body is written into the request field as it stands when the token arrives.
                // Starting another call on this instance before then makes the login keys land in
                // that call's object instead of the one created at the top of logIn.
                try {
                    request.put("CompanyID", companyId);
                    request.put("UserName", employeeCode);
                    request.put("UserPwd", password);
                    request.put("UserRole", user_role);
                    request.put("RemoteHostIP", remoteHostIP);
                    request.put("IMEINo", imeiNo);
                    request.put("Version", appVersion);
                    request.put("FCMToken", fcmToken[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    WebInterface.doPostRequest(method, request.toString(), caller, new DataResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null && !response.equals("")) {
                                parseLogin(method,response);
                            } else {
                                doCallBack(method, -2,"",null);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            doCallBack(method, -2,"",null);
                        }
                        @Override
                        public void onFailure(String error,Exception e) {
                            String message;
                            if (error.equalsIgnoreCase("SocketTimeoutException")){
                                message = "Temporary Server Down.Please Try Again Later.";
                            } else {
                                message = "Temporary Server Down.Please Try Again Later.";
                            }
                            doCallBack(method, -2,message,null);
                        }
                    });
                } catch (Exception e) {
                    Utils.print(getClass()+" ::execute:: Exception :: ",e);
                    doCallBack(method, -2,"",null);
                }
            }
        });
    }

    /**
     * Company ID, user role and employee code are read from Pref, so they must have been stored
     * before this is called; only the two passwords come from the arguments. The reply's Status
     * decides the outcome through parseForgotpass.
     */
    public void changepassword(final String method,String oldPassword,String newPassword) {
        request = new JSONObject();
        try {
            request.put("CompanyID", Pref.getIntValue(caller,"companyID",0));
            request.put("NewPwd", newPassword);
            request.put("OldPwd", oldPassword);
            request.put("UserRole", Pref.getIntValue(caller,"userRole",0));
            request.put("EmployeeCode", Pref.getStringValue(caller,"employeeCode",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            WebInterface.doPostRequest(method, request.toString(), caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parseForgotpass(method,response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }

    /**
     * Takes company and employee from the arguments rather than Pref, so nothing needs to be
     * stored first. The reply's Status decides the outcome through parseForgotpass.
     */
    public void forgotpassword(final String method, final int companyID, final String employeeCode) {
        request = new JSONObject();
        try {
            request.put("CompanyID", companyID);
            request.put("EmployeeCode", employeeCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            WebInterface.doPostRequest(method, request.toString(), caller, new DataResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        parseForgotpass(method, response);
                    } else {
                        doCallBack(method, -2,"",null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    doCallBack(method, -2,"",null);
                }
                @Override
                public void onFailure(String error,Exception e) {
                    String message;
                    if (error.equalsIgnoreCase("SocketTimeoutException")){
                        message = "Temporary Server Down.Please Try Again Later.";
                    } else {
                        message = "Temporary Server Down.Please Try Again Later.";
                    }
                    doCallBack(method, -2,message,null);
                }
            });
        } catch (Exception e) {
            Utils.print(getClass()+" ::execute:: Exception :: ",e);
            doCallBack(method, -2,"",null);
        }
    }

    /**
     * Parses the reply as XML and keeps only the text of the document's last child node,
     * concatenated from all its descendant text. For example, a reply of <string>abc</string>
     * calls back with code 1 and {"baseURL":"abc"}. Any parse error calls back with -2.
     */
    public void getDomElement(final String method,String xmlResponse) {
        Document doc = null;
        String baseURL = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Reject DOCTYPE declarations where the platform parser supports it
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            Log.w("Error: ", "disallow-doctype-decl not supported");
        }
        JSONObject obj = null;
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            // A character stream makes the parser read the Java string directly, with no byte
            // decoding step.
            is.setCharacterStream(new StringReader(xmlResponse));
            doc = db.parse(is);
        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
            doCallBack(method, -2,"",null);
            return;
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
            doCallBack(method, -2,"",null);
            return;
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
            doCallBack(method, -2,"",null);
            return;
        }
        // On a Document, the last child is normally the root element; if a comment or processing
        // instruction follows the root, that node's text is taken instead.
        baseURL = doc.getLastChild().getTextContent();
        try {
            obj = new JSONObject();
            obj.put("baseURL", baseURL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener gets a newly built object here, not the shared data field.
        doCallBack(method, 1,"",obj);
    }

    /**
     * Puts the array into the shared data object under "data", replacing any earlier array there,
     * and reports code 1 with that same object. For example, "[1,2]" gives {"data":[1,2]} plus
     * whatever keys data already held. The message argument is read from data's own Message key,
     * and doCallBack ignores it for code 1.
     */
    private void parse(final String method,String response) {
        try {
            JSONArray jArray = new JSONArray(response);
            data.put("data", jArray);
        } catch (Exception e) {
            Utils.print(getClass()+" ::parse:: Exception :: ",e);
            // The shared object is passed here, but code -2 makes doCallBack deliver null instead.
            doCallBack(method, -2,"",data);
            return;
        }
        doCallBack(method, 1,data.optString("Message"),data);
    }
    /**
     * Any reply that parses as a JSON object is SUCCESS. For example, {"Status":0,"Message":"x"}
     * still yields SUCCESS with that object, so status fields must be read by the listener.
     * Unparseable text yields FAIL with null data.
     */
    private void parseLogo(final String method,String response) {
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(response);
        } catch (Exception e) {
            Utils.print(getClass()+" ::parse:: Exception :: ",e);
            doCallBack(method, -2,"",dataLogo);
            return;
        }
        doCallBack(method, 1,"",jObject);
    }

    /**
     * The reply's Status becomes the callback code. 1 is SUCCESS; above 1 is FAIL with the reply
     * object and its Message toasted. 0, negative or missing (optInt gives 0) is FAIL with code 0
     * and null data.
     */
    private void parseCommon(final String method,String response) {
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(response);
        } catch (Exception e) {
            Utils.print(getClass()+" ::parse:: Exception :: ",e);
            doCallBack(method, -2,"",dataLogo);
            return;
        }
        if(jObject != null){
            doCallBack(method, jObject.optInt("Status"),jObject.optString("Message"),jObject);
        }else{
            doCallBack(method, -2,"",dataLogo);
        }
    }
    /**
     * Same rules as parseCommon; this is the parser for changepassword, forgotpassword,
     * checkUpdate and checkversion.
     */
    private void parseForgotpass(final String method,String response) {
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(response);
        } catch (Exception e) {
            Utils.print(getClass()+" ::parse:: Exception :: ",e);
            doCallBack(method, -2,"",dataLogo);
            return;
        }
        if(jObject != null){
            doCallBack(method, jObject.optInt("Status"),jObject.optString("Message"),jObject);
        }else{
            doCallBack(method, -2,"",dataLogo);
        }
    }

    /**
     * The login answer is a JSON array whose first element is the result object, and that element
     * replaces the shared data field. For example, "[]" makes opt(0) return null, so the FAIL branch
     * below runs and data is emptied again for the next call on this instance.
     */
    private void parseLogin(final String method,String response) {
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(response);
            // The cast throws when the first element is not an object, and the catch below reports
            // that failure alone.
            data = (JSONObject) jArray.opt(0);
        } catch (Exception e) {
            Utils.print(getClass()+" ::parse:: Exception :: ",e);
            // When parsing or the cast throws, data keeps its previous value because the
            // assignment never completes.
            doCallBack(method, -2,"",dataLogo);
            return;
        }
        if(jArray != null && data != null){
            // For example, a first element of {"Status":2,"Message":"Wrong password"} toasts that
            // message and reports FAIL with code 2 and the object, while Status 1 reports SUCCESS.
            doCallBack(method, data.optInt("Status"),data.optString("Message"),data);
        }else{
            data = new JSONObject();
            doCallBack(method, -2,"",dataLogo);
        }
    }

    /**
     * Every outcome passes through here. The cast requires caller to be an Activity. runOnUiThread
     * makes the listener run on the UI thread even when the reply arrived on another thread.
     */
    private void doCallBack(final String method, final int code,final String mesg,final JSONObject data) {
        ((Activity) caller).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Code 1 ignores mesg and passes data through unchanged.
                    if (code == 1) {
                        responseListener.onResponse(method,Const.API_RESULT.SUCCESS,code,data);
                    } else if (code > 1) {
                        // mesg is never null on these paths, since callers pass literals or
                        // optString results, and optString returns an empty string for a missing
                        // key.
                        if (!mesg.isEmpty()) {
                            Utils.tostMessage(caller, mesg, false);
                        }
                        responseListener.onResponse(method,Const.API_RESULT.FAIL,code,data);
                    } else if (code <= 0) {
                        if (!mesg.isEmpty()) {
                            Utils.tostMessage(caller, mesg, false);
                        }
                        responseListener.onResponse(method, Const.API_RESULT.FAIL,0, null);
                    }
                } catch (Exception e) {
                    // An exception thrown by the listener itself is caught here and its message
                    // toasted, so it does not escape the posted Runnable.
                    Utils.print(getClass() + " ::doCallBack:: Exception :: ", e);
                    Utils.tostMessage(caller, e.getMessage(), false);
                }
            }
        });
    }
}
