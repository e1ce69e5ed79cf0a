/*
 * Stores a password and two integer flags for each device the signed-in user has added, in the
 * DevicePwd table. Each query, update and delete filters on the user id that UserCtrl holds at
 * call time. Rows saved under another account are therefore not returned. Each method gets its own
 * database handle from the helper and closes it before returning. The readers turn rows into maps
 * and put a fixed default in place of an empty stored password.
 */
package com.lanmenex.siweike.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmenex.siweike.ctrl.UserCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于保存和修改当前用户添加到app上的所有设备的自定义密码
 */
public class DbDevicePwd {

    private DatabaseHelper databaseHelper;

    /**
     * Column names for the column argument of uadateDevicePWDData.
     */
    public String UPDATE_PWD = "devicePwd";
    public String UPDATE_CHANGE_PWD = "isChangePwd";
    public String UPDATE_FIRST = "isFirst";

    public DbDevicePwd(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }


    /**
     * 插入数据
     */
    public void insertData(String stationID, String deviceID, String devicePwd, int isChangedPwd) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The owner is the current user. An empty password is stored as the fixed default, and
        // isFirst is always written as 1.
        db.execSQL("insert or replace into " + DatabaseHelper.DEVICE_PWD_NAME + "(userID,stationID,deviceID,devicePwd,isChangePwd,isFirst)values(?,?,?,?,?,?)",
                new Object[]{UserCtrl.getInstance().getUserId(), stationID, deviceID, "".equals(devicePwd) ? "123456" : devicePwd, isChangedPwd, 1});
        db.close();
    }

    /**
     * 获取指定device密码
     */
    public Map<String, Object> getDevicePWDData(String deviceID) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            // Appending "" to the user id turns a null id into the text "null", so the query then
            // matches rows stored under that text.
            cursor = db.rawQuery("select * from " + DatabaseHelper.DEVICE_PWD_NAME + " where " + "deviceID = ? and userID = ?", new String[]{deviceID, UserCtrl.getInstance().getUserId() + ""});
            // Only the first matching row is read. The method returns null when nothing matches.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                Map<String, Object> deviceData = new HashMap<>();
                deviceData.put("deviceID", cursor.getString(cursor.getColumnIndex("deviceID")));
                // A password column holding an empty string comes back as the default. A null
                // column stays null.
                deviceData.put("devicePwd", "".equals(cursor.getString(cursor.getColumnIndex("devicePwd"))) ? "123456" : cursor.getString(cursor.getColumnIndex("devicePwd")));
                deviceData.put("isChangePwd", cursor.getInt(cursor.getColumnIndex("isChangePwd")));
                deviceData.put("isFirst", cursor.getInt(cursor.getColumnIndex("isFirst")));
                return deviceData;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return null;
    }

    /**
     * 获取用户所有数据
     */
    public ArrayList<Map<String, Object>> getDeviceDateList() {
        // Builds one map per row, in cursor order, with the same four keys as getDevicePWDData.
        ArrayList<Map<String, Object>> deviceDate = new ArrayList<>();
        Map<String, Object> deviceData;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.DEVICE_PWD_NAME + " where userID = ?", new String[]{"" + UserCtrl.getInstance().getUserId()});
        try {
            while (cursor.moveToNext()) {
                deviceData = new HashMap<>();
                deviceData.put("deviceID", cursor.getString(cursor.getColumnIndex("deviceID")));
                deviceData.put("devicePwd", "".equals(cursor.getString(cursor.getColumnIndex("devicePwd"))) ? "123456" : cursor.getString(cursor.getColumnIndex("devicePwd")));
                deviceData.put("isChangePwd", cursor.getInt(cursor.getColumnIndex("isChangePwd")));
                deviceData.put("isFirst", cursor.getInt(cursor.getColumnIndex("isFirst")));
                deviceDate.add(deviceData);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return deviceDate;
    }

    /**
     * Maps each deviceID to its password alone. If two rows share a deviceID, the row read later
     * overwrites the earlier one.
     */
    public Map<String, Object> getDevicePWDList() {
        Map<String, Object> deviceData = new HashMap<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.DEVICE_PWD_NAME + " where userID = ?", new String[]{"" + UserCtrl.getInstance().getUserId()});
        try {
            while (cursor.moveToNext()) {
                deviceData.put(cursor.getString(cursor.getColumnIndex("deviceID")), "".equals(cursor.getString(cursor.getColumnIndex("devicePwd"))) ? "123456" : cursor.getString(cursor.getColumnIndex("devicePwd")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return deviceData;
    }

    /**
     * Maps each deviceID to its full row map. When deviceIDs repeat, the last row read wins.
     */
    public Map<String, Map<String, Object>> getDevicePWDMap() {
        Map<String, Map<String, Object>> deviceDatas = new HashMap<>();
        Map<String, Object> deviceData = null;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.DEVICE_PWD_NAME + " where userID = ?", new String[]{"" + UserCtrl.getInstance().getUserId()});
        try {
            while (cursor.moveToNext()) {
                deviceData = new HashMap<>();
                deviceData.put("deviceID", cursor.getString(cursor.getColumnIndex("deviceID")));
                deviceData.put("devicePwd", "".equals(cursor.getString(cursor.getColumnIndex("devicePwd"))) ? "123456" : cursor.getString(cursor.getColumnIndex("devicePwd")));
                deviceData.put("isChangePwd", cursor.getInt(cursor.getColumnIndex("isChangePwd")));
                deviceData.put("isFirst", cursor.getInt(cursor.getColumnIndex("isFirst")));
                deviceDatas.put(cursor.getString(cursor.getColumnIndex("deviceID")), deviceData);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.close();
        return deviceDatas;
    }

    /**
     * Sets devicePwd and also one other column. That column's name is joined straight into the
     * SQL, so pass a real column name such as UPDATE_CHANGE_PWD or UPDATE_FIRST. isFirstValue is
     * the value written to that column. The method returns true even when no row matched, because
     * execSQL does not report a row count. If the update throws, endTransaction rolls it back and
     * the method returns false.
     */
    public boolean uadateDevicePWDData(String deviceId, String pwd, String column, String isFirstValue) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("update " + DatabaseHelper.DEVICE_PWD_NAME + " set devicePwd = ? , " + column + " = ? where deviceID = ? and " + "userID = ?", new Object[]{pwd, isFirstValue, deviceId, UserCtrl.getInstance().getUserId()});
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
     * 删除设备表里对应数据
     */
    public void deleteDevicePWDData(String deviceID) {
        // The delete runs only if the select finds at least one row for this device and user.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.DEVICE_PWD_NAME + " where deviceID = ? and userID = ?", new String[]{deviceID, "" + UserCtrl.getInstance().getUserId()});
        if (cursor.moveToNext()) {
            db.execSQL("delete from " + DatabaseHelper.DEVICE_PWD_NAME + " where deviceID = ? and " + "userID = ?", new Object[]{deviceID, UserCtrl.getInstance().getUserId()});
        }
        cursor.close();
        db.close();
    }

    /**
     * 根据STATIONID删除对应的数据
     */
    public void deleteByStationId(String stationId) {
        // Removes every row of the current user that belongs to the given station. The delete runs
        // only after the select has found at least one.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.DEVICE_PWD_NAME + " where stationID = ? and userID = ?", new String[]{stationId, "" + UserCtrl.getInstance().getUserId()});
        if (cursor.moveToNext()) {
            db.execSQL("delete from " + DatabaseHelper.DEVICE_PWD_NAME + " where stationID = ? and userID = ?", new Object[]{stationId, UserCtrl.getInstance().getUserId()});
        }
        cursor.close();
        db.close();
    }

    /**
     * 查询deviceID对应的密码是否存在
     */
    public boolean queryDevicePWDData(String deviceID) {
        // True when at least one row exists for this device under the current user.
        boolean result = false;
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.DEVICE_PWD_NAME + " where deviceID = ? and userID = ?", new String[]{deviceID, "" + UserCtrl.getInstance().getUserId()});
        result = cursor.moveToNext();
        cursor.close();
        db.close();
        return result;
    }

    public boolean insertBySql(Map<String, Object> deviceParameters) {
        // Returns false for a null or empty map. Otherwise it returns true unless opening the
        // database or compiling the statement throws.
        if (deviceParameters != null && deviceParameters.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = databaseHelper.getWritableDatabase();
                db.compileStatement("insert into " + DatabaseHelper.DEVICE_PWD_NAME + "(userID,deviceID,devicePwd,isChangePwd,isFirst) values(?,?,?,?,?)").close();
                db.beginTransaction();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

}
