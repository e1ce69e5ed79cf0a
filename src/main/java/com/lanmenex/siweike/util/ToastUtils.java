/*
 * Passes the text to CustomToast, which cancels the toast still showing.
 */
package com.lanmenex.siweike.util;

import com.lanmenex.siweike.widget.CustomToast;

/**
 * 只保留一个 Toast，新的提示替换旧的
 */
public class ToastUtils {
    public static void showOneToast(String msg) {
        CustomToast.toast(msg);
    }
}
