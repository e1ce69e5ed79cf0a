/*
 * Draws each room name with a pressed or plain background, chosen by comparing its position to
 * isPostion. A tap never changes isPostion here. setIsPostion stores a new value without
 * redrawing, so the owner must notify the adapter afterwards for the highlight to move.
 */
package com.lanmenex.siweike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.RoomInfoBean;

import java.util.ArrayList;

/**
 * Room picker of the bind screen: room names, the selected one highlighted; a tap reports the
 * position and the caller moves the selection.
 */
public class DevicesBindAdapter extends RecyclerView.Adapter<DevicesBindAdapter.ViewHolder> {
    private final ArrayList<RoomInfoBean> roomInfos;
    private onClickListener mOnClickListener;
    /**
     * -1 means no room is highlighted.
     */
    private int isPostion = -1;

    public interface onClickListener {
        void onItemClick(int position);
    }

    public DevicesBindAdapter(ArrayList<RoomInfoBean> roomInfos) {
        this.roomInfos = roomInfos;
    }

    public void setOnClickListener(onClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public int getIsPostion() {
        return isPostion;
    }

    public void setIsPostion(int isPostion) {
        this.isPostion = isPostion;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_devices_bind_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText(roomInfos.get(position).getRoom_name());
        holder.itemView.setBackgroundResource(position == isPostion
                ? R.drawable.bg_btn_pressed_bind_device : R.drawable.bg_btn_no_pressed_bind_device);
        // The listener is looked up at click time, so one set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                // Reports the row's current position, which can differ from the bound one if rows
                // moved after binding.
                mOnClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return roomInfos == null ? 0 : roomInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_item_room);
        }
    }
}
