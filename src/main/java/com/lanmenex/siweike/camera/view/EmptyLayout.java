/*
 * A FrameLayout whose only child is a centred grey TextView built in code. setEmptyType copies the
 * string resource of the chosen EmptyType into it, and until that call the text is empty.
 */
package com.lanmenex.siweike.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanmenex.siweike.R;

/**
 * Shown in place of a list that came back empty; the text says what is missing.
 */
public class EmptyLayout extends FrameLayout {

    public enum EmptyType {
        NO_MSG(R.string.widgets_empty_no_msg);

        /**
         * String resource id shown for this type.
         */
        final int textRes;

        EmptyType(int textRes) {
            this.textRes = textRes;
        }
    }

    private final TextView mTextView;

    public EmptyLayout(Context context) {
        // Delegates with null attributes, so both constructors add the same text view.
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack_99));
        // The size is in sp, the default unit of setTextSize.
        mTextView.setTextSize(15);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setEmptyType(EmptyType type) {
        mTextView.setText(type.textRes);
    }
}
