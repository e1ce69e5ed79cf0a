package com.lanmenex.siweike.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TimePicker;

import com.lanmenex.siweike.R;

/**
 * Picks a start and an end time of day (24 h); OK hands both to the listener together with the
 * title the dialog was made with.
 */
public class SelTimeDialog extends Dialog {

    public interface OnDilaogItemClick {
        void selTime(String title, int hours, int mins, int hoursEnd, int endMins);
    }

    private OnDilaogItemClick mOnClick;

    public SelTimeDialog(Context context, String title) {
        super(context);
        setContentView(R.layout.widgets_dialog_sel_time);
        TimePicker start = findViewById(R.id.widgets_time_start);
        TimePicker end = findViewById(R.id.widgets_time_end);
        start.setIs24HourView(true);
        end.setIs24HourView(true);
        findViewById(R.id.widgets_time_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.widgets_time_ok).setOnClickListener(v -> {
            if (mOnClick != null) {
                mOnClick.selTime(title, start.getCurrentHour(), start.getCurrentMinute(), end.getCurrentHour(), end.getCurrentMinute());
            }
            dismiss();
        });
    }

    public void setOnClick(OnDilaogItemClick onClick) {
        mOnClick = onClick;
    }
}
