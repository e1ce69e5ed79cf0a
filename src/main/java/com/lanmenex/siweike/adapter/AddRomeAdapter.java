/*
 * Shows roomInfos plus one trailing cell, so getCount is one more than the list size. The last
 * position, equal to roomInfos.size(), shows the add-room label and has no item. The highlight
 * follows isPostion: changeState redraws the grid, while setIsPostion only stores the value and
 * needs a later refresh to show.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.RoomInfoBean;

import java.util.ArrayList;

/**
 * Room grid of the add-device screen: one cell per room, the selected one highlighted, and a
 * last "add room" cell.
 */
public class AddRomeAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<RoomInfoBean> roomInfos;
    /**
     * -1 means no cell is highlighted, since no position equals it.
     */
    private int isPostion = -1;

    public AddRomeAdapter(Context context, ArrayList<RoomInfoBean> roomInfos) {
        mContext = context;
        this.roomInfos = roomInfos;
    }

    public int getIsPostion() {
        return isPostion;
    }

    public void setIsPostion(int isPostion) {
        this.isPostion = isPostion;
    }

    /**
     * Moves the highlight to the tapped room.
     */
    public void changeState(int position) {
        isPostion = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return roomInfos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The trailing add-room cell returns null, so callers must check before casting.
        return position < roomInfos.size() ? roomInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, so the text and background are set on every call
        // for both kinds of cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_devices_bind_item, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.txt_item_room);
        if (position == roomInfos.size()) {
            textView.setText(R.string.widgets_add_room_tile);
        } else {
            textView.setText(roomInfos.get(position).getRoom_name());
        }
        convertView.setBackgroundResource(position == isPostion
                ? R.drawable.bg_btn_pressed_bind_device : R.drawable.bg_btn_no_pressed_bind_device);
        return convertView;
    }
}
