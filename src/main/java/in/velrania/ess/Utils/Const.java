/*
 * Holds the server address pieces, endpoint and preference key names, messages and a few app-wide
 * objects. Almost every field is public static and not final, so any class can read or reassign it
 * at run time.
 */
package in.velrania.ess.Utils;

import android.app.Activity;

import in.velrania.ess.uc.CustomDialog;
import in.velrania.ess.uc.CustomDialog2;

import java.util.HashMap;

/**
 * <h1><b><i>Const</i></b></h1>
 * Stores the constants for Api Result Variables, xml Tags, Parameters, Url, etc.
 */
public class Const {
    /**
     * Two outcomes for an API call.
     */
    public enum API_RESULT {
        SUCCESS, FAIL
    }

    /**
     * The base address and the path segments are separate strings; no joining happens in this
     * class.
     */
    public static String API_HOST = "https://ess.example/CustomerAPP.svc/xml/3/6/";
    public static String URL_ACTION = "ESSWebAPI/api/mobi/";
    public static String mobile = "mobile/";

    public static String osVersion = "Android";
    public static String CheckUpdate = "CheckUpdate";


    /**
     * One of the few final fields, so it cannot be reassigned.
     */
    public static final String SERVER_NOT_RESPONDING = "Temporary Server Down.Please Try Again Later.";

    public static String Login_User = "Login_User";
    public static String GET_PUNCH_LIST = "GetPunchReasons";
    public static String InsertWebPunch_Bulk = "InsertWebPunch_Bulk";
    public static String ProfilePicUrl = "ProfilePicUrl";
    public static String SaveProfilePic = "SaveProfilePic";
    public static String latitude = "latitude";
    public static String longitude = "longitude";
    /**
     * Starts empty; because it is not final, its value is whatever was last assigned.
     */
    public static String CAPTURED_IMAGE = "";
    /**
     * These are names of preference keys, not the stored values.
     */
    public static String PREF_FCMTOKEN = "PREF_FCMTOKEN";
    public static String PREF_CAMERAPATH = "PREF_CAMERAPATH";
    public static String PREF_USERPROFILEPIC = "PREF_USERPROFILEPIC";
    public static String PREF_USER_TOKEN_SECURITY = "PREF_USER_TOKEN_SECURITY";
    public static String PREF_USERID = "PREF_USERID";
    public static String PREF_USERNAME = "PREF_USERNAME";
    public static String APP_NAME = "SnapJam";
    /**
     * A final int, so it is a compile-time constant that can serve as a switch case label.
     */
    public static final int TAKE_PICTURE = 5521;
    public static String Get_CompanyList_OBJ = "Get_CompanyList_OBJ";
    public static String checkversion = "checkversion";
    public static String ACTION_SIGN = "sign";

    /**
     * Has no initializer, so it stays null until some code assigns a map.
     */
    public static HashMap<String, Activity> screen_al;

    public static String NewRegistration = "register_user";
    public static String Activate_App = "Activate_App";
    public static String Change_Password = "Change_Password";
    public static String Forgot_Password ="Forgot_Password";
    
    public static String Generate_OTP = "Generate_OTP";
    public static String Get_CompanyLogo_OBJ = "Get_CompanyLogo_OBJ ";
   // These  Api's are require for geofencing
    public static String GEO_GetAllLocations = "GEO_GetAllLocations";
    public static String GEO_UpdateLocation = "GEO_UpdateLocation";
    public static String GEO_DeleteLocation = "GEO_DeleteLocation";
    public static String GEO_AddLocation = "GEO_AddLocation";
    public static String GEO_GetMappedlocations = "GEO_GetMappedlocations";

    /**
     * Shared dialog instances; both start null and hold whichever dialog was last assigned.
     */
    public static CustomDialog custDailog;
    public static CustomDialog2 custDailog2;
}
