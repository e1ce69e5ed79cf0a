/*
 * Creates the app's SQLite database with a table of saved WiFi passwords and a table of per-user
 * device passwords. DbWifi and DbDevicePwd open both tables through this helper.
 */
package com.lanmenex.siweike.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmenex.siweike.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "YOOCAM.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on installs that have an older
     * database.
     */
    private static final int DB_VERSION = 4;
    public static String DEVICE_PWD_NAME = "DevicePwd";

    public DatabaseHelper(Context context) {
        // Uses the application context, so the helper does not hold on to the caller's context.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * ssidName UNIQUE is what lets DbWifi's insert-or-replace overwrite a row with the same SSID.
     * The addTime conflict clause stores the current time when NULL is written.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // WiFi表
        db.execSQL("CREATE TABLE IF NOT EXISTS WiFiPwd (" +
                "_id INTEGER PRIMARY KEY," +
                "ssidName TEXT UNIQUE," +
                "ssidPwd TEXT," +
                "addTime TIMESTAMP NOT NULL ON CONFLICT REPLACE DEFAULT CURRENT_TIMESTAMP)");

        // 设备表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DEVICE_PWD_NAME + "(" +
                "_id INTEGER PRIMARY KEY," +
                "userID TEXT," +
                "stationID TEXT," +
                "deviceID TEXT," +
                "devicePwd TEXT," +
                "isChangePwd INTEGER," +
                "isFirst INTEGER)");
    }

    /**
     * Reruns the IF NOT EXISTS creates, so only missing tables are added. Existing tables keep
     * their columns and rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d("更新数据库 - V " + oldVersion + "TO: " + newVersion);
        onCreate(db);
    }
}
