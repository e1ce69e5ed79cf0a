package com.lanmenex.siweike.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanmenex.siweike.R;

/**
 * Show-password toggle: the selected state means the password is visible. Without an
 * android:src the default eye image is used.
 */
public class CustomCheckBox extends AppCompatImageView {

    public CustomCheckBox(Context context) {
        this(context, null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(R.drawable.widgets_check_eye);
        }
        setClickable(true);
    }
}
