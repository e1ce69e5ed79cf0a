/*
 * Shows a short toast with the app context from any thread. On the main thread it shows at once;
 * on any other thread it is posted to a handler bound to the main looper. The resource overload
 * looks up the string first and then takes the same path.
 */
package com.lanmenex.siweike.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanmenex.siweike.app.BaseContext;

/**
 * 界面工具：提示
 */
public class UIUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        // 可在任意线程调用
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseContext.appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> Toast.makeText(BaseContext.appContext, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(int resId) {
        showToast(BaseContext.appContext.getString(resId));
    }
}
