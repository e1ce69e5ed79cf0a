// Stand-in for the vendor SDK's log helper (com.worthcloud.util.LogUtils): writes to android.util.Log.
package com.worthcloud.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "worthcloud";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
