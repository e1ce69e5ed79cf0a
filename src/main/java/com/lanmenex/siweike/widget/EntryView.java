/*
 * Builds a settings row in code from the layout's android:text. It holds a weighted title, then a
 * hidden right text, a hidden switch and a visible arrow. setRightText reveals the text;
 * setListener or setSwitchIsOpen replace the arrow with the switch. The switch reports through a
 * click listener, so a setChecked call from code never reaches OnSwitchListener.
 */
package com.lanmenex.siweike.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.lanmenex.siweike.R;

/**
 * Settings row: the title (android:text), then a right-hand text or an on/off switch, else an
 * arrow. The switch appears once a switch listener or state is set; only the user's taps on it
 * reach the listener.
 */
public class EntryView extends LinearLayout {

    public interface OnSwitchListener {
        void onSwitch(View v, boolean isOn);
    }

    private final TextView mRightText;
    private final TextView mArrow;
    private final SwitchCompat mSwitch;
    private OnSwitchListener mListener;

    public EntryView(Context context) {
        this(context, null);
    }

    public EntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(50));
        // The default 16 dp side padding applies only when the XML set neither side.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp(16), 0, dp(16), 0);
        }
        setClickable(true);

        // Reads only android:text from the attributes. The TypedArray is recycled as soon as the
        // title is taken.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(15);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack_33));
        // Width 0 with weight 1 gives the title all the space the right-hand views leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightText = new TextView(context);
        mRightText.setTextSize(14);
        mRightText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack_99));
        mRightText.setVisibility(GONE);
        addView(mRightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mSwitch = new SwitchCompat(context);
        mSwitch.setVisibility(GONE);
        // A click listener fires only on user taps. By the time it runs, isChecked already holds
        // the toggled state. The row itself, not the switch, is passed as v.
        mSwitch.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSwitch(this, mSwitch.isChecked());
            }
        });
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mArrow = new TextView(context);
        mArrow.setText("›");
        mArrow.setTextSize(20);
        mArrow.setPadding(dp(8), 0, 0, 0);
        mArrow.setTextColor(ContextCompat.getColor(context, R.color.colorBlack_99));
        addView(mArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnSwitchListener listener) {
        mListener = listener;
        // The switch appears even if the listener is null.
        showSwitch();
    }

    public void setSwitchIsOpen(boolean isOpen) {
        showSwitch();
        // Sets the state without notifying the listener, because only clicks are reported.
        mSwitch.setChecked(isOpen);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
        // Shown beside the arrow or the switch, whichever is visible. An empty text still makes
        // the view visible.
        mRightText.setVisibility(VISIBLE);
    }

    private void showSwitch() {
        mSwitch.setVisibility(VISIBLE);
        mArrow.setVisibility(GONE);
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
