/*
 * Builds a title bar entirely in code: a 48 dp left icon, a centred single-line title, and on the
 * right an icon or a text, both right-aligned and 48 dp high. The public setters choose light or
 * dark styling, set the title and show or hide each slot. Taps on the left icon report LEFT_FIRST
 * to the one registered listener, and taps on either right view report RIGHT_FIRST.
 */
package com.lanmenex.siweike.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanmenex.siweike.R;

/**
 * Title bar: a left icon, a centred title and a right icon or text. Default style is a light bar
 * with dark text; the white style is a coloured bar with white text.
 */
public class CommonNavBar extends RelativeLayout {

    public enum ClickType {
        LEFT_FIRST, RIGHT_FIRST
    }

    public interface OnNavBarClick {
        void onNavBarClick(ClickType type);
    }

    private final ImageView mLeftIcon;
    private final ImageView mRightIcon;
    private final TextView mRightText;
    private final TextView mTitle;
    private OnNavBarClick mOnNavBarClick;

    public CommonNavBar(Context context) {
        this(context, null);
    }

    public CommonNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp padding inside a 48 dp box leaves a 24 dp area for the icon.
        int pad = dp(12);
        setMinimumHeight(dp(48));

        mLeftIcon = new ImageView(context);
        mLeftIcon.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(mLeftIcon, lp);

        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setSingleLine();
        // A long title is cut with an ellipsis at the end rather than wrapping and growing the
        // bar.
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTitle, lp);

        // The right icon and the right text occupy the same right-aligned slot. Every public
        // setter leaves at most one of them visible.
        mRightIcon = new ImageView(context);
        mRightIcon.setPadding(pad, pad, pad, pad);
        lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(mRightIcon, lp);

        // Until a setter runs, this text and the right icon are both visible and overlap.
        mRightText = new TextView(context);
        mRightText.setTextSize(15);
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setPadding(pad, 0, pad, 0);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(mRightText, lp);

        mLeftIcon.setOnClickListener(v -> click(ClickType.LEFT_FIRST));
        mRightIcon.setOnClickListener(v -> click(ClickType.RIGHT_FIRST));
        mRightText.setOnClickListener(v -> click(ClickType.RIGHT_FIRST));
    }

    public void setDefaultIcon(int leftRes, String rightText, String title) {
        setStyle(false);
        // Passing 0 hides the right icon. setIcons also hides the right text, so the text is made
        // visible again only afterwards, and only when non-empty. The order of these calls
        // matters.
        setIcons(leftRes, 0, title);
        mRightText.setText(rightText);
        mRightText.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
    }

    public void setDefaultIcon(int leftRes, int rightRes, String title) {
        setStyle(false);
        setIcons(leftRes, rightRes, title);
    }

    public void setWhiteIcon(int leftRes, int rightRes, String title) {
        setStyle(true);
        setIcons(leftRes, rightRes, title);
    }

    public void setOnNavBarClick(OnNavBarClick onNavBarClick) {
        mOnNavBarClick = onNavBarClick;
    }

    private void setIcons(int leftRes, int rightRes, String title) {
        mTitle.setText(title);
        setIcon(mLeftIcon, leftRes);
        setIcon(mRightIcon, rightRes);
        mRightText.setVisibility(View.GONE);
    }

    private void setIcon(ImageView view, int res) {
        // A resource id of 0 hides the slot. The earlier image stays set on the view but cannot be
        // seen.
        if (res == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(res);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void setStyle(boolean white) {
        Context context = getContext();
        // The white style puts a dark colour resource behind white text. The default style puts
        // dark text on a white background. Icons are not tinted either way.
        setBackgroundColor(white ? ContextCompat.getColor(context, R.color.widgets_nav_dark) : Color.WHITE);
        int text = white ? Color.WHITE : ContextCompat.getColor(context, R.color.colorBlack_33);
        mTitle.setTextColor(text);
        mRightText.setTextColor(text);
    }

    private void click(ClickType type) {
        // With no listener set, taps are ignored.
        if (mOnNavBarClick != null) {
            mOnNavBarClick.onNavBarClick(type);
        }
    }

    private int dp(int dp) {
        // Converts dp to rounded pixels: 48 dp at a density of 2.75 is 132 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
