/*
 * Binds DeviceInfo rows for a device list: name, cached icon, a room or share label, and an online
 * and on/off state. Those states are read not from the bound DeviceInfo but from switchInfos, a
 * second list given through setDataList and indexed by the same position, so it has to stay in the
 * adapter's data order. The adapter is the click listener of each row and of its switch button,
 * and onClick reports ITEM or EXECTEBUT together with the position kept in the clicked view's tag.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.util.ImageLoader;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.widget.rv.ViewHolder;

import java.util.List;

public class DevicesListAdapter extends BaseUniversalAdapter<DeviceInfo> implements View.OnClickListener {
    private final Context mContext;
    /**
     * Kept as given and not redrawn when replaced; new states appear only when rows are next
     * bound.
     */
    private List<DeviceInfo> switchInfos;
    private OnItemClickListener mItemClickListener;

    public DevicesListAdapter(Context context) {
        super(context, R.layout.layout_room_devices_item);
        this.mContext = context;
    }

    public void setDataList(List<DeviceInfo> switchInfos) {
        this.switchInfos = switchInfos;
    }

    @Override
    protected void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
        holder.setText(R.id.txt_dec_name, deviceInfo.getDevice_name());

        ImageLoader.loadCache((ImageView) holder.getView(R.id.txt_device_pic), deviceInfo.getIcon());

        // indexOf == 0 means the id starts with "vd". Such rows hide the state text, take the vd
        // string as their label, show the product name instead of the device name, and skip the
        // online and switch logic.
        if (deviceInfo.getDevice_id().indexOf("vd") == 0) {
            holder.setVisible(R.id.txt_device_state, false);
            holder.setVisible(R.id.ll_share, true);
            holder.setText(R.id.text_room_name, R.string.vd);
            holder.setText(R.id.txt_dec_name, deviceInfo.getProduct_name());
        } else {
            holder.setVisible(R.id.txt_device_state, true);
            if (deviceInfo.getShare() == 0) {
                if (TextUtils.isEmpty(deviceInfo.getRoom_name())) {
                    holder.setVisible(R.id.ll_share, false);
                } else {
                    holder.setVisible(R.id.ll_share, true);
                    holder.setText(R.id.text_room_name, deviceInfo.getRoom_name());
                }
                holder.setVisible(R.id.tv_share, false);
            } else if (deviceInfo.getShare() == 1) {
                holder.setVisible(R.id.ll_share, true);
                holder.setText(R.id.text_room_name, R.string.share);
                holder.setVisible(R.id.tv_share, true);
            }

            // Classify ids 26, 50 and 62 get a three-way online state and no switch button: an
            // online value of "1" shows online, "3" shows the door-sleep text, and any other
            // value, an empty value or a missing list shows offline.
            if (26 == deviceInfo.getClassify_id() || 50 == deviceInfo.getClassify_id() || 62 == deviceInfo.getClassify_id()) {
                if (this.switchInfos != null && !StringUtils.isEmpty(this.switchInfos.get(position).getOnline())) {
                    if (this.switchInfos.get(position).getOnline().equals("1")) {
                        LiveState(holder, R.string.online);
                    } else if (this.switchInfos.get(position).getOnline().equals("3")) {
                        LiveState(holder, R.string.door_sleep);
                    } else {
                        offline(holder);
                    }
                } else {
                    offline(holder);
                }
                holder.setVisible(R.id.txt_btn_swi, false);
            } else {
                if (deviceInfo.getClassify_id() == 85 || deviceInfo.getClassify_id() == 44) {
                    holder.setVisible(R.id.txt_btn_swi, true);
                }
                // An empty value or a missing list leaves the state text and button image as they
                // were. "0" shows closed in black with the close image; any other value shows open
                // in blue with the open image.
                if ((this.switchInfos != null) && (!StringUtils.isEmpty(this.switchInfos.get(position).getPower_switch()))) {
                    holder.setAlpha(R.id.txt_device_state, 1.0f);
                    if (this.switchInfos.get(position).getPower_switch().equals("0")) {
                        holder.setText(R.id.txt_device_state, R.string.closed);
                        holder.setTextColor(R.id.txt_device_state, Color.BLACK);
                        holder.setBackgroundRes(R.id.txt_btn_swi, R.mipmap.close);
                    } else {
                        holder.setTextColor(R.id.txt_device_state, Color.rgb(18, 133, 235));
                        holder.setText(R.id.txt_device_state, R.string.open);
                        holder.setBackgroundRes(R.id.txt_btn_swi, R.mipmap.open);
                    }
                }
                // Here any value other than "1" counts as offline, so "3" is not shown as sleeping
                // in this branch; an empty value leaves the online look unchanged.
                if ((this.switchInfos != null) && (!StringUtils.isEmpty(this.switchInfos.get(position).getOnline()))) {
                    if (this.switchInfos.get(position).getOnline().equals("1")) {
                        LiveState(holder, R.string.online);

                    } else {

                        offline(holder);
                    }
                }
            }

        }
        // Both tags are rewritten on every bind, so recycled views report the row they currently
        // show.
        holder.setTag(R.id.txt_btn_swi, position);
        holder.itemView.setTag(position);
        //绑定控件点击
        holder.setOnClickListener(R.id.txt_btn_swi, this);
        //绑定视图点击
        holder.itemView.setOnClickListener(this);
    }

    public enum ViewName {
        ITEM, EXECTEBUT
    }

    /**
     * Online look: online dot, blue state text and full opacity on icon, state and name, with the
     * state text chosen by the caller.
     */
    private void LiveState(ViewHolder holder, int online) {
        holder.setTextDraw(R.id.tv_online, R.drawable.shape_circle_online, 0, 0, 0);
        holder.setText(R.id.txt_device_state, online);
        holder.setTextColor(R.id.txt_device_state, Color.rgb(18, 133, 235));
        holder.setAlpha(R.id.txt_device_pic, 1.0f);
        holder.setAlpha(R.id.txt_device_state, 1.0f);
        holder.setAlpha(R.id.txt_dec_name, 1.0f);
    }

    /**
     * Offline look: offline dot, half opacity on icon, state and name, and black offline text.
     */
    private void offline(ViewHolder holder) {
        holder.setTextDraw(R.id.tv_online, R.drawable.shape_circle_offline, 0, 0, 0);
        holder.setAlpha(R.id.txt_device_pic, 0.5f);
        holder.setAlpha(R.id.txt_device_state, 0.5f);
        holder.setAlpha(R.id.txt_dec_name, 0.5f);
        holder.setText(R.id.txt_device_state, R.string.offline);
        holder.setTextColor(R.id.txt_device_state, Color.BLACK);
    }


    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed to int, so this relies on convert having stored an Integer on the
        // clicked view.
        int postion = (int) v.getTag();
        if (mItemClickListener != null) {
            if (v.getId() == R.id.txt_btn_swi) {
                mItemClickListener.onItemClick(v, ViewName.EXECTEBUT, postion);
            } else {
                mItemClickListener.onItemClick(v, ViewName.ITEM, postion);
            }
        }
    }

    /**
     * 设置item中控件的点击回调函数
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ViewName viewname, int postion);
    }
}
