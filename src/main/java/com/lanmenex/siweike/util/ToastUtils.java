package com.lanmenex.siweike.util;

import android.widget.Toast;

import com.lanmenex.siweike.app.BaseContext;

/**
 * 只保留一个 Toast，新的提示替换旧的
 */
public class ToastUtils {
    private static Toast toast;

    public static void showOneToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(BaseContext.appContext, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
