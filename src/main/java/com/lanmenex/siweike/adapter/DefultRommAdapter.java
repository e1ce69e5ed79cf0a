/*
 * Shows a list of room-name strings and highlights the one last tapped. A tap stores its position
 * in isPostion, reports it through the click listener and redraws every row. Each bind then
 * compares its own position with isPostion to pick the pressed or unpressed background. A caller
 * can preselect a row with setIsPostion.
 */
package com.lanmenex.siweike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.util.Logger;

import java.util.List;

/**
 * description:选择房间默认房间名
 */
public class DefultRommAdapter extends RecyclerView.Adapter<DefultRommAdapter.ViewHolder> {
    private final static String TAG = "DevicesBindAdapter";
    private List<String> roomInfos;
    private onClickListener mOnClickListener;
    /**
     * Position of the highlighted row; -1 matches no position, so every row starts with the
     * unpressed background.
     */
    private int isPostion = -1;

    public DefultRommAdapter(List<String> roomInfos) {
        this.roomInfos = roomInfos;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_devices_bind_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textView.setText(roomInfos.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPostion = position;
                // Called without a null check, so setOnClickListener has to run before any row can
                // be tapped.
                mOnClickListener.onItemClick(position);
                // A full redraw is needed because the row that lost the highlight must be rebound
                // to get its unpressed background back.
                notifyDataSetChanged();
            }
        });
        Logger.i(TAG, "-position--" + position + "get" + "Postion" + getIsPostion());
        if (position == getIsPostion()) {
            holder.itemView.setBackgroundResource(R.drawable.bg_btn_pressed_bind_device);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_btn_no_pressed_bind_device);
        }
    }


    public int getIsPostion() {
        return isPostion;
    }

    public void setIsPostion(int isPostion) {
        this.isPostion = isPostion;
    }

    @Override
    public int getItemCount() {
        return roomInfos == null ? 0 : roomInfos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.txt_item_room);
        }

    }


    public interface onClickListener {
        void onItemClick(int position);
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
