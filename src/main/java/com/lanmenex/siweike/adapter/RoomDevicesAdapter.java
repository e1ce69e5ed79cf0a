/*
 * Binds a room's device list into rows with a name, an icon, a room or share label, a state text
 * and a switch icon. Which of these appear depends on the device id, share flag, classify id,
 * power switch and online fields. Row taps and switch taps both come to this adapter's own click
 * handler, which reads the position stored in the view's tag and reports which part was tapped.
 */
package com.lanmenex.siweike.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.util.ImageLoader;
import com.lanmenex.siweike.util.StringUtils;

import java.util.List;

public class RoomDevicesAdapter extends RecyclerView.Adapter<RoomDevicesAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * getItemCount reads this list directly, so it must be non-null.
     */
    private List<DeviceInfo> switchInfos;
    private String roomId;

    public RoomDevicesAdapter(List<DeviceInfo> switchInfos, String roomId) {
        this.switchInfos = switchInfos;
        this.roomId = roomId;
    }

    /**
     * Swaps only the reference and sends no change notification, so the caller must call a notify
     * method afterwards.
     */
    public void setDataList(List<DeviceInfo> deviceInfoList) {
        this.switchInfos = deviceInfoList;
    }

    @Override
    public RoomDevicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_room_devices_item, parent, false);
        return new RoomDevicesAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RoomDevicesAdapter.ViewHolder holder, int position) {
        // Set for every row; the vd branch below overwrites it with the product name.
        holder.txtDecName.setText(switchInfos.get(position).getDevice_name());
        //获取图标
        ImageLoader.loadCache(holder.txtDecPic, switchInfos.get(position).getIcon());

        // indexOf equal to 0 means the id starts with "vd": "vd123" takes this branch, while
        // "avd1" does not. These rows hide the state text and show a fixed label.
        if (switchInfos.get(position).getDevice_id().indexOf("vd") == 0) {
            //判断设备是否是设备直连
            //默认的开关状态
            holder.txtDecState.setVisibility(View.GONE);
            //房间名称显示
            holder.llroomName.setVisibility(View.VISIBLE);
            //设备共享、房间名的描述
            holder.istxtName.setText(R.string.vd);
            //设备名称
            holder.txtDecName.setText(switchInfos.get(position).getProduct_name());
        } else {
            // Shown again here because a recycled holder may come from a vd row that hid it.
            holder.txtDecState.setVisibility(View.VISIBLE);
            //判断当前设备房间列表里是否为共享设备
            if (switchInfos.get(position).getShare() == 0) {
                //自己本人设备
                if (TextUtils.isEmpty(switchInfos.get(position).getRoom_name())) {
                    //隐藏房间
                    holder.llroomName.setVisibility(View.GONE);
                } else {
                    //显示房间
                    holder.llroomName.setVisibility(View.VISIBLE);
                    // For the user's own devices the room label appears only when a room name is
                    // set; an empty name hides the label row.
                    holder.istxtName.setText(switchInfos.get(position).getRoom_name());
                }
            } else if (switchInfos.get(position).getShare() == 1) {
                //共享设备
                holder.llroomName.setVisibility(View.VISIBLE);
                // A share value of 1 shows the shared label. Values other than 0 or 1 enter
                // neither branch.
                holder.istxtName.setText(R.string.share);
            }
            // Classify ids 26 and 50 show only an online-state text without a switch; every other
            // id shows the switch button and the power state.
            if (26 != switchInfos.get(position).getClassify_id() && 50 != switchInfos.get(position).getClassify_id()) {
                // Made visible again because a recycled holder may come from a 26 or 50 row, where
                // it was set INVISIBLE.
                holder.txtBtnSwi.setVisibility(View.VISIBLE);
                //开关状态，是否在线
                if (!StringUtils.isEmpty(switchInfos.get(position).getPower_switch())) {
                    //开关状态
                    holder.txtDecState.setAlpha(1f);
                    // Only exactly "0" counts as closed. Any other non-empty value, such as "1",
                    // shows the open text in blue rgb(18,133,235) and the open icon.
                    if (switchInfos.get(position).getPower_switch().equals("0")) {
                        holder.txtDecState.setText(R.string.closed);
                        holder.txtDecState.setTextColor(Color.BLACK);
                        holder.txtBtnSwi.setBackgroundResource(R.mipmap.close);
                    } else {
                        holder.txtDecState.setTextColor(Color.rgb(18, 133, 235));
                        holder.txtDecState.setText(R.string.open);
                        holder.txtBtnSwi.setBackgroundResource(R.mipmap.open);
                    }
                }
                //是否在线
                if (!StringUtils.isEmpty(switchInfos.get(position).getOnline())) {
                    // An online value of "1" restores full opacity on the icon and name. Any other
                    // non-empty value dims them and replaces the power text with offline, so
                    // offline takes priority over the switch state.
                    if (switchInfos.get(position).getOnline().equals("1")) {
                        holder.txtDecPic.setAlpha(1f);
                        holder.txtDecName.setAlpha(1f);
                    } else {
                        holder.txtDecPic.setAlpha(0.5f);
                        holder.txtDecState.setAlpha(0.5f);
                        holder.txtDecName.setAlpha(0.5f);
                        holder.txtDecState.setText(R.string.offline);
                        holder.txtDecState.setTextColor(Color.BLACK);

                    }
                }
            } else {
                if (!StringUtils.isEmpty(switchInfos.get(position).getOnline())) {
                    // For these classify ids both "1" and "3" count as reachable, with "3" shown
                    // as the door-sleep text; any other value, or an empty one, falls back to
                    // offline.
                    if (switchInfos.get(position).getOnline().equals("1")) {
                        holder.txtDecState.setText(R.string.online);
                        holder.txtDecState.setTextColor(Color.rgb(18, 133, 235));
                        holder.txtDecPic.setAlpha(1f);
                        holder.txtDecState.setAlpha(1f);
                        holder.txtDecName.setAlpha(1f);
                    } else if (switchInfos.get(position).getOnline().equals("3")) {
                        holder.txtDecState.setText(R.string.door_sleep);
                        holder.txtDecState.setTextColor(Color.rgb(18, 133, 235));
                        holder.txtDecPic.setAlpha(1f);
                        holder.txtDecState.setAlpha(1f);
                        holder.txtDecName.setAlpha(1f);
                    } else {
                        offline(holder);
                    }
                } else {
                    //是否在线
                    offline(holder);
                }
                // INVISIBLE hides the switch but keeps its space in the layout.
                holder.txtBtnSwi.setVisibility(View.INVISIBLE);
            }
        }
        // The tags carry the bound position to onClick, which casts each tag back to int; both
        // views use this adapter as their click listener.
        holder.txtBtnSwi.setTag(position);
        holder.itemView.setTag(position);
        holder.txtBtnSwi.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Common offline look: offline text in black, with icon, name and state at half opacity.
     */
    private void offline(RoomDevicesAdapter.ViewHolder holder) {
        holder.txtDecState.setText(R.string.offline);
        holder.txtDecPic.setAlpha(0.5f);
        holder.txtDecName.setAlpha(0.5f);
        holder.txtDecState.setAlpha(0.5f);
        holder.txtDecState.setTextColor(Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return switchInfos.size();
    }


    @Override
    public void onClick(View view) {
        // The tag holds the position from the last bind of this view.
        int position = (int) view.getTag();
        if (mItemClickListener != null) {
            // The switch icon's id marks a switch tap and reports EXECTEBUT; any other view, that
            // is the row itself, reports ITEM. Taps are ignored while no listener is set.
            if (view.getId() == R.id.txt_btn_swi)
                mItemClickListener.onItemClick(view, ViewName.EXECTEBUT, position);
            else
                mItemClickListener.onItemClick(view, ViewName.ITEM, position);
        }
    }


    public void setItemClickListener(RoomDevicesAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    private RoomDevicesAdapter.OnItemClickListener mItemClickListener;

    /**
     * Tells the listener which part of a row was tapped.
     */
    public enum ViewName {
        ITEM,
        EXECTEBUT
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, ViewName viewName, int position);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtDecName, txtDecState, txtRoomName, istxtName;
        ImageView txtDecPic, txtBtnSwi;
        LinearLayout llroomName;

        public ViewHolder(View itemView) {
            super(itemView);

            txtDecName = itemView.findViewById(R.id.txt_dec_name);
            txtDecState = itemView.findViewById(R.id.txt_device_state);
            txtDecPic = itemView.findViewById(R.id.txt_device_pic);
            txtRoomName = itemView.findViewById(R.id.txt_room_name);
            txtBtnSwi = itemView.findViewById(R.id.txt_btn_swi);
            istxtName = itemView.findViewById(R.id.text_room_name);
            llroomName = itemView.findViewById(R.id.ll_share);
        }
    }
}
