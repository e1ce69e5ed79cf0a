/*
 * Shows the server's version number from versionMap and waits for a choice. Cancel dismisses the
 * dialog. Update swaps the buttons for a progress bar and calls the listener, after which
 * updateProgress keeps the bar and the text current.
 */
package com.lanmenex.siweike.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmenex.siweike.R;
import com.worthcloud.net.ResultUtils;

import java.util.Map;

/**
 * New-version prompt. "Update" hands over to the listener and the dialog then shows the download
 * progress until it is dismissed.
 */
public class UpdateDialog extends Dialog {

    public interface OnDialogOkListener {
        void onOk();
    }

    private final ProgressBar mProgress;
    private final TextView mVersion;
    private OnDialogOkListener mOkListener;

    public UpdateDialog(Activity activity, Map<String, Object> versionMap) {
        super(activity);
        setContentView(R.layout.widgets_dialog_update);
        // Back presses and outside taps cannot close it, so once the download starts it stays open
        // until code dismisses it.
        setCancelable(false);
        mProgress = findViewById(R.id.widgets_update_progress);
        mVersion = findViewById(R.id.widgets_update_version);
        mVersion.setText(activity.getString(R.string.widgets_update_version,
                ResultUtils.getStringFromResult(versionMap, "version_number")));
        findViewById(R.id.widgets_update_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.widgets_update_ok).setOnClickListener(v -> {
            // The buttons are hidden before onOk runs, so a second tap cannot start another
            // download.
            findViewById(R.id.widgets_update_buttons).setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            if (mOkListener != null) {
                mOkListener.onOk();
            }
        });
    }

    public void setDialogOkListener(OnDialogOkListener okListener) {
        mOkListener = okListener;
    }

    /**
     * Must run on the main thread because it touches views; a progress of 42 sets the bar to 42
     * and replaces the version line with the downloading text for 42.
     */
    public void updateProgress(int progress) {
        mProgress.setProgress(progress);
        mVersion.setText(getContext().getString(R.string.widgets_update_downloading, progress));
    }
}
