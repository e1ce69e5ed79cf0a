/*
 * A singleton that holds at most one dialog. Each show method first dismisses the held one through
 * disMissDialog, and show then stores and displays the new one, so a later dialog always replaces
 * an earlier one. Message dialogs report LEFT for the negative button and RIGHT for the positive
 * one.
 */
package com.lanmenex.siweike.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lanmenex.siweike.R;

/**
 * 公共对话框：加载中、提示、输入；同一时间只保留一个
 */
public class DialogUtils {
    private static DialogUtils dialogUtils;
    /**
     * The dialog currently held, or null after disMissDialog.
     */
    private Dialog dialog;

    public enum CustomDialogClickType {
        LEFT, RIGHT
    }

    public interface CustomDialogClickListener {
        void onClick(CustomDialogClickType type);
    }

    public interface OnDialogSureClick {
        void clickSure(String value);
    }

    public static DialogUtils getInstance() {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
        }
        return dialogUtils;
    }

    /** 已在显示加载框时不重复弹出 */
    public void showLoading(Context context) {
        // Only a loading dialog still on screen is kept; any other dialog, or a dismissed loading
        // one, is replaced.
        if (dialog instanceof ProgressDialog && dialog.isShowing()) {
            return;
        }
        disMissDialog();
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.core_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        show(progressDialog);
    }

    public void disMissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already off screen, so a stale reference never blocks
        // showLoading.
        dialog = null;
    }

    /** 左右两个按钮的提示框 */
    public void showMessageDialog(Context context, String msg, String leftBtn, String rightBtn, boolean cancelable,
                                  CustomDialogClickListener listener) {
        // Passes a null title, which the full overload skips.
        showMessageDialog(context, null, msg, leftBtn, rightBtn, cancelable, listener);
    }

    /** 带标题、左右两个按钮的提示框 */
    public void showMessageDialog(Context context, String title, String msg, String leftBtn, String rightBtn, boolean cancelable,
                                  CustomDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setNegativeButton(leftBtn, (d, which) -> listener.onClick(CustomDialogClickType.LEFT))
                .setPositiveButton(rightBtn, (d, which) -> listener.onClick(CustomDialogClickType.RIGHT));
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        disMissDialog();
        show(builder.create());
    }

    /** 只有一个按钮的提示框，btnColor 为按钮文字颜色 */
    public void showMessageDialog(Context context, String msg, String btn, boolean cancelable, int btnColor,
                                  CustomDialogClickListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(btn, (d, which) -> listener.onClick(CustomDialogClickType.RIGHT))
                .create();
        disMissDialog();
        show(alertDialog);
        // getButton returns the button only once the dialog is shown, so the styling must follow
        // show.
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(btnColor);
        // 主题把对话框按钮填成 colorPrimary，与按钮文字同色：这里不填底色
        button.setBackgroundColor(Color.TRANSPARENT);
    }

    /** 输入框对话框，点确定时回调输入的内容 */
    public void showEditTextDialog(Context context, String title, String cancel, String sure, OnDialogSureClick listener) {
        EditText editText = new EditText(context);
        // Keeps input to one line, so Enter does not put a newline into the value.
        editText.setSingleLine();
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton(cancel, null)
                .setPositiveButton(sure, (d, which) -> listener.clickSure(editText.getText().toString().trim()))
                .create();
        disMissDialog();
        show(alertDialog);
    }

    private void show(Dialog d) {
        // Stored before show so that disMissDialog can always reach it.
        dialog = d;
        d.show();
    }
}
