package com.lanmenex.siweike.widget;

import android.widget.Toast;

import com.lanmenex.siweike.base.ProjectContext;

/**
 * App-wide short toast; a new text replaces the one still showing.
 */
public class CustomToast {
    private static Toast toast;

    public static void toast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(ProjectContext.appContext, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
