/*
 * Shows a list of device-type names, with one row highlighted in white according to the stored
 * click position. A tap on a name passes its position to the registered listener and then redraws
 * every row. The highlight moves only if the caller updates the click position before that redraw,
 * for example inside the listener callback.
 */
package com.lanmenex.siweike.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.DevicesTypeBean;

import java.util.List;

public class MyDevicesTypeAdapter extends RecyclerView.Adapter<MyDevicesTypeAdapter.ViewHolder> {

    private List<DevicesTypeBean> mData;

    /**
     * 记录点击的位置
     */
    private int isClickPosition;
    /**
     * Should be set before any row is tapped, because the click handler calls it directly.
     */
    private onClickListener mOnClickListener;

    public MyDevicesTypeAdapter(List<DevicesTypeBean> mData) {
        this.mData = mData;
    }

    /**
     * Empties the caller's list in place, so the caller's reference is emptied too. No change
     * notification is sent, so the view must be refreshed separately.
     */
    public void clear() {
        mData.clear();
    }


    @Override
    public MyDevicesTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_devces_type_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyDevicesTypeAdapter.ViewHolder holder, final int position) {
        holder.txtDevicesType.setText(mData.get(position).getName());
        holder.txtDevicesType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs first so it can update the click position before the full
                // redraw repaints each row's highlight.
                mOnClickListener.onItemClick(position);
                notifyDataSetChanged();
            }
        });

        // Both branches set a background because recycled holders keep their last row's colour.
        if (position == getIsClickPosition()) {
            holder.relativeLayout.setBackgroundColor(Color.WHITE);
        } else {
            holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDevicesType;
        private RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            txtDevicesType = itemView.findViewById(R.id.txt_type);
            relativeLayout = itemView.findViewById(R.id.rlt_devices);
        }
    }

    public interface onClickListener {
        void onItemClick(int position);
    }

    /**
     * The field starts at 0, so the first row is highlighted until a position is set.
     */
    public int getIsClickPosition() {
        return isClickPosition;
    }

    public void setIsClickPosition(int isClickPosition) {
        this.isClickPosition = isClickPosition;
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
