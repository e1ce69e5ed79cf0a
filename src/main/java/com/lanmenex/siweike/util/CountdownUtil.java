/*
 * Built once with a total time and a tick interval. start saves the text, disables the view and
 * runs the timer. Each tick writes the remaining seconds, and the finish restores the text and
 * enables the view.
 */
package com.lanmenex.siweike.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.lanmenex.siweike.R;

/**
 * 验证码倒计时：倒计时期间按钮不可点，显示剩余秒数，结束后恢复
 */
public class CountdownUtil {
    private final TextView textView;
    private final CountDownTimer timer;
    private CharSequence originText;

    public CountdownUtil(Context context, long totalTime, long interval, TextView textView) {
        this.textView = textView;
        this.timer = new CountDownTimer(totalTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label never shows 0 while time remains: 4200 ms left shows 5.
                textView.setText(context.getString(R.string.core_countdown_seconds, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                textView.setText(originText);
                textView.setEnabled(true);
            }
        };
    }

    public void start() {
        // Saved here rather than in the constructor, so onFinish restores the text the view had
        // when counting began.
        originText = textView.getText();
        textView.setEnabled(false);
        timer.start();
    }
}
