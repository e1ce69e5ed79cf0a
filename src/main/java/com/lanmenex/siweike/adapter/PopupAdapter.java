/*
 * Lists plain strings in a popup; each row shows its text and reports taps to an optional
 * smart-click listener.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;
import android.view.View;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.listener.OnSmartClickListener;
import com.lanmenex.siweike.widget.rv.ViewHolder;

public class PopupAdapter extends BaseUniversalAdapter<String> {
    private OnSmartClickListener mItemClickListener;
    public PopupAdapter(Context context) {
        super(context, R.layout.popup_rv_item_view);
    }

    @Override
    protected void convert(ViewHolder holder, String item, int position) {
        holder.setText(R.id.tv_name, item);
        holder.setOnClickListener(R.id.rl_item, view -> {
            // The layout position is read when the tap happens rather than captured at bind time,
            // and null is passed as the middle argument.
            if (mItemClickListener != null) mItemClickListener.onItemClick(view, null,holder.getLayoutPosition());
        });
    }

    public void setOnItemClick(OnSmartClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
