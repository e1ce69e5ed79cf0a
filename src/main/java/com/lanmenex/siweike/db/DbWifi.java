/*
 * Saves WiFi passwords by SSID in the WiFiPwd table, keeps only the 20 newest entries, and reads
 * the SSID of the network the device is connected to. Each database method gets a handle from
 * DatabaseHelper and closes it before returning.
 */
package com.lanmenex.siweike.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DbWifi {

    /**
     * Kept so getConnectWifiSsid can look up the WifiManager system service.
     */
    private final Context context;
    private DatabaseHelper databaseHelper;

    public DbWifi(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * 插入数据
     */
    public void insertData(String ssidName, String ssidPwd) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Because ssidName is UNIQUE, saving an SSID that already exists replaces its row, and the
        // new row gets a fresh addTime. The delete that follows sorts by addTime, newest first,
        // and skips the first 20 rows. For example, with 21 rows only the oldest is removed.
        db.execSQL("insert or replace into WiFiPwd(ssidName,ssidPwd)values(?,?)", new Object[]{ssidName, ssidPwd});
        // 大于20个wifi之后，删除之前的
        db.execSQL("delete from WiFiPwd where (select count(ssidName) from WiFiPwd)> 20 and ssidName in (select ssidName from WiFiPwd order by addTime desc limit (select count(ssidName) from WiFiPwd) offset 20 )");
        db.close();//关闭数据库
    }

    /**
     * 获取指定wifi的密码
     */
    public String getPwd(String ssidName) {
        // Returns the saved password, or an empty string when there is no row or the stored value
        // is null or empty.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from WiFiPwd where " + "ssidName = ?", new String[]{ssidName});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String ssidPwd = cursor.getString(cursor.getColumnIndex("ssidPwd"));
                if (!TextUtils.isEmpty(ssidPwd)) {
                    return ssidPwd;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return "";
    }

    /**
     * 获取所有wifi
     */
    public ArrayList<Map<String, Object>> getWifiList() {
        ArrayList<Map<String, Object>> wifiData = new ArrayList<>();
        Map<String, Object> wifiMap;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Returns every saved network in table order, with _id read as a string.
        Cursor cursor = db.rawQuery("select * from WiFiPwd", new String[]{});
        try {
            while (cursor.moveToNext()) {
                wifiMap = new HashMap<>();
                wifiMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                wifiMap.put("ssidName", cursor.getString(cursor.getColumnIndex("ssidName")));
                wifiMap.put("ssidPwd", cursor.getString(cursor.getColumnIndex("ssidPwd")));
                wifiData.add(wifiMap);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return wifiData;
    }

    /**
     * Updates the password of the row whose ssidName matches. It returns true even if no such row
     * exists, and returns false only when the update throws.
     */
    public boolean uadateWifiPwd(String SsidPwd, String SsidName) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        db.beginTransaction();
        try {

            db.execSQL("update WiFiPwd set ssidPwd = ? where " + "ssidName = ?", new Object[]{SsidPwd, SsidName});

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 获取当前连接的wifi
     */
    public String getConnectWifiSsid() {
        // 获取wifi名称
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().replace("\"", "").replace("\"", "");
    }

}
