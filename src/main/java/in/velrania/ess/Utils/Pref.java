/*
 * Reads and writes single values in the private shared preferences file named by MY_PREFS. Each
 * accessor opens the file into the static field, does one get or one committed write, then clears
 * the field, so the field is null between calls.
 */
package in.velrania.ess.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {
    /**
     * Not final, so reassigning it changes which file later calls open.
     */
    public static String MY_PREFS = "MY_PREFS";
    private static SharedPreferences sharedPreferences;

    public static void openPref(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The third argument is the default returned when the key is absent; a key stored with another
     * type throws ClassCastException.
     */
    public static String getStringValue(Context context, String key, String value) {
        openPref(context);
        String result;
        result = sharedPreferences.getString(key, value);
        sharedPreferences = null;
        return result;
    }

    public static void setStringValue(Context context, String key, String value) {
        openPref(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before the method returns, so a read right after sees the
        // new value.
        editor.commit();
        sharedPreferences = null;
    }

    public static void setIntValue(Context context, String key, int value) {
        openPref(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
        sharedPreferences = null;
    }

    /**
     * For example, getIntValue(ctx, key, 5) returns 5 until an int has been stored under key.
     */
    public static int getIntValue(Context context, String key, int value) {
        openPref(context);
        int result = sharedPreferences.getInt(key, value);
        sharedPreferences = null;
        return result;
    }

    public static boolean getBooleanValue(Context context, String key, boolean value) {
        openPref(context);
        boolean result = sharedPreferences.getBoolean(key, value);
        sharedPreferences = null;
        return result;
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        openPref(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        sharedPreferences = null;
    }

    /**
     * Removing a key that is not stored does nothing.
     */
    public static void removeValue(Context context, String key) {
        openPref(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
        sharedPreferences = null;
    }

    public static void setIntValue(Context context, String key) {
    }
}
