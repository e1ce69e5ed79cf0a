/*
 * Draws a ring that fills during a countdown driven by a main-looper Handler, which posts the
 * mTick runnable every 100 ms. startWork resets and starts the countdown, and startProWork resumes
 * it. stopWork and detaching from the window cancel the pending tick. Each tick advances mCount,
 * recomputes the percentage, reports whole seconds left and reposts itself until time runs out.
 * setConnectResult switches onDraw from the percentage to a full ring in the success or failure
 * colour and text.
 */
package com.lanmenex.siweike.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanmenex.siweike.R;

/**
 * Connect progress ring with a countdown. The time is counted in 100 ms ticks (1200 = 120 s);
 * while running the ring fills with the elapsed share and the listener hears the seconds left
 * each second, then -1 when the time is up. setConnectResult colours the ring: 1 success,
 * -1 failure.
 */
public class CircleProgress extends View {

    public interface countdownListener {
        void countdown(int value);
    }

    private static final int TICK_MS = 100;

    /**
     * Public flag. It is true from run() until the last tick or stopWork.
     */
    public boolean mRunning;
    private int mProgress;
    /**
     * Total ticks: 1200 ticks of 100 ms each make 120 s.
     */
    private int mTime = 1200;
    /**
     * Ticks elapsed since startWork. startProWork keeps it, so the countdown continues where it
     * stopped.
     */
    private int mCount;
    /**
     * 0 draws the progress arc. 1 and -1 draw a full ring with the result text. startWork clears
     * it back to 0.
     */
    private int mResult;
    private countdownListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCount++;
            // Integer math: with mTime 1200, tick 600 gives 600*100/1200 = 50. min caps the value
            // at 100.
            mProgress = Math.min(100, mCount * 100 / mTime);
            invalidate();
            // Time is up: the tick is not reposted, so the chain ends, and the listener gets -1
            // instead of a seconds value.
            if (mCount >= mTime) {
                mRunning = false;
                if (mListener != null) {
                    mListener.countdown(-1);
                }
                return;
            }
            // Every tenth tick is one second. For example, mCount 10 with mTime 1200 reports
            // (1200-10)*100/1000 = 119.
            if (mListener != null && mCount % (1000 / TICK_MS) == 0) {
                mListener.countdown((mTime - mCount) * TICK_MS / 1000);
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setTime(int time) {
        // Clamped to at least 1 so the percentage division never divides by zero. A new value
        // applies from the next tick, without restarting the countdown.
        mTime = Math.max(1, time);
    }

    public void setListener(countdownListener listener) {
        mListener = listener;
    }

    /**
     * Starts the countdown from the beginning.
     */
    public void startWork() {
        mCount = 0;
        mProgress = 0;
        mResult = 0;
        run();
    }

    /**
     * Resumes a stopped countdown where it was.
     */
    public void startProWork() {
        // Does nothing once the full count has run, so startWork is needed to start again.
        if (mCount < mTime) {
            run();
        }
    }

    public void stopWork() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void setConnectResult(int result) {
        mResult = result;
        invalidate();
    }

    private void run() {
        // Removing the tick first keeps at most one chain pending, so repeated starts don't make
        // the countdown run faster.
        mHandler.removeCallbacks(mTick);
        mRunning = true;
        mHandler.postDelayed(mTick, TICK_MS);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending tick so the handler stops posting to a view that is off screen.
        stopWork();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is 1/16 of the shorter side, and the radius backs off by a full stroke so the
        // arc stays inside the view. For example, 160 px gives a stroke of 10 and a radius of 70.
        float stroke = size / 16f;
        mRingPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f - stroke;
        mRect.set(cx - r, cy - r, cx + r, cy + r);

        mRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.widgets_ring_bg));
        // Draws the full background track first, so the coloured arc is painted over it.
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);

        int color;
        String text;
        if (mResult == 1) {
            color = R.color.widgets_ring_success;
            text = getContext().getString(R.string.widgets_circle_success);
        } else if (mResult == -1) {
            color = R.color.widgets_ring_fail;
            text = getContext().getString(R.string.widgets_circle_fail);
        } else {
            color = R.color.widgets_ring_progress;
            text = mProgress + "%";
        }
        mRingPaint.setColor(ContextCompat.getColor(getContext(), color));
        // The arc starts at -90 degrees, the top, and sweeps clockwise: 50% gives 180 degrees.
        // Result states fill the whole circle.
        float sweep = mResult == 0 ? 360f * mProgress / 100f : 360f;
        canvas.drawArc(mRect, -90, sweep, false, mRingPaint);

        mTextPaint.setColor(ContextCompat.getColor(getContext(), color));
        mTextPaint.setTextSize(size / 6f);
        // Shifting the baseline by half of descent plus ascent centres the glyphs vertically on
        // cy.
        canvas.drawText(text, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
