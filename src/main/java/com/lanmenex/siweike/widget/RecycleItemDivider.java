/*
 * Reserves one pixel under every row of the list. That pixel is painted in the given colour across
 * the list's width, inside its left and right padding.
 */
package com.lanmenex.siweike.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 1px line below each row of a vertical list, in the given colour resource.
 */
public class RecycleItemDivider extends RecyclerView.ItemDecoration {
    private final int mColorRes;
    private final Paint mPaint = new Paint();

    public RecycleItemDivider(int colorRes) {
        mColorRes = colorRes;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A 1 px bottom offset leaves a gap under each child, which onDraw fills starting at the
        // child's bottom edge.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The colour is resolved on each draw from the list's context, so the decoration holds
        // only a resource id.
        mPaint.setColor(ContextCompat.getColor(parent.getContext(), mColorRes));
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the children attached right now are drawn. The last visible row gets a line too.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + 1, mPaint);
        }
    }
}
