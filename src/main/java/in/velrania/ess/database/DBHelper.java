/*
 * Stores app data in a local SQLite database with two tables. apiResponse holds one text value per
 * unique cyKey, and offlineData holds punch rows that each carry an integer status. Callers check
 * whether a key is present with getKey, write with addList or updateList, and read with
 * getApiResponse. Punch rows enter through insertOfflineData. getOfflineData returns the rows at
 * status 0, updateofflinedata moves rows between statuses, and deleteOfflineData removes the rows
 * at status 1.
 */
package in.velrania.ess.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class DBHelper extends SQLiteOpenHelper {
    private static String DATABASE_NAME = "myDb.db";
    Context context;

    public DBHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, 3);
        this.context = context;
    }

    /**
     * Because cyKey is unique, inserting a key that is already present fails.
     * SQLiteDatabase.insert signals that by returning -1, which is dropped here, so the old value
     * stays; call getKey first and use updateList for a key that is present.
     */
    public void addList(String key, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cyKey", key);
        values.put("cyValue", value);
        db.insert("apiResponse", null, values);
    }

    public boolean getKey(String key) {
        boolean found = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select cyKey from apiResponse where cyKey=?";
        // String.valueOf keeps a null key bindable
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(key)});
        // moveToFirst succeeds only when the query matched a row, so found is true exactly when
        // the key is stored.
        if (cursor.moveToFirst()) {
            found = true;
        }
        cursor.close();
        return found;
    }

    /**
     * Matches the row by key and rewrites its value; when no row has the key, zero rows change and
     * nothing is inserted.
     */
    public void updateList(String cyKey, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cyKey", cyKey);
        values.put("cyValue", value);

        db.update("apiResponse", values, "cyKey = ?", new String[]{cyKey});
    }

    public String getApiResponse(String key) {
        String value = "";

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from apiResponse where cyKey=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(key)});
        // The loop keeps the last row read, but the unique cyKey allows at most one; when none
        // matches, the empty string set above is returned.
        if (cursor.moveToNext()) {
            do {
                value = cursor.getString(cursor.getColumnIndex("cyValue"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return value;
    }

    public void deleteMenuList(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "delete from apiResponse where  cyKey=?";
        db.execSQL(query, new Object[]{String.valueOf(key)});
    }

    /**
     * The status argument decides which later calls see the row: getOfflineData reads only status
     * 0 and deleteOfflineData removes only status 1. A null in any column declared not null makes
     * the insert return -1, and that result is not checked.
     */
    public void insertOfflineData(String name, String code, String department, String punchTime, String address, String latitude, String longitude, String remarks, int punchInOut, String base64, int status, int punchType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("code", code);
        values.put("department", department);
        values.put("punchTime", punchTime);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("remarks", remarks);
        values.put("punchInOut", punchInOut);
        values.put("Address", address);
        values.put("status", status);
        values.put("base64", base64);
        values.put("punchType", punchType);
        db.insert("offlineData", null, values);
    }

    /**
     * Rewrites status on every row that holds oldStatus; for example, "0" to "1" turns all rows
     * getOfflineData would return into rows deleteOfflineData removes.
     */
    public void updateofflinedata(String oldStatus, String newStatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", newStatus);
        db.update("offlineData", values, "status = ?", new String[]{oldStatus});
    }

    /**
     * The caller owns the returned cursor and must close it; rows come with the newest id first.
     */
    public Cursor getOfflineData() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from offlineData where status= 0 order by id DESC";
        return db.rawQuery(query, null);
    }
    /**
     * The stored location list: its apiResponse row under the key "GetLocationList". The caller
     * owns the returned cursor and closes it.
     */
    public Cursor getLocationData() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from apiResponse where cyKey=? order by id DESC";
        return db.rawQuery(query, new String[]{"GetLocationList"});
    }

    public void deleteOfflineData() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "delete from offlineData where status= 1";
        db.execSQL(query);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table apiResponse (id integer primary key,cyKey text unique, cyValue text not null)");
        db.execSQL("create table offlineData (id integer primary key,name text not null, code text not null, department text not null, punchTime text not null,Address text,latitude text not null, longitude text not null, remarks text not null, punchInOut int, status int, base64 String,punchType text)");

        DBHelper helper = new DBHelper(context);
        helper.close();
    }

    /**
     * Adds punchType to offlineData in a database opened at an older version; onCreate already
     * includes that column for new databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("ALTER TABLE offlineData ADD COLUMN punchType text");
        }
    }

}
