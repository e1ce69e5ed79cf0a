// Stand-in for the vendor SDK's logger (com.worthcloud.util.Logger): writes to android.util.Log.
package com.worthcloud.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "worthcloud";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
