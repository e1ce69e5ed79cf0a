/*
 * Binds one shared device to a share-list row. The constructor finds the icon and name views once.
 * update and updateAccept then load the device icon through ImageLoader's cache and set the device
 * name. update simply forwards to updateAccept, so both share lists draw the row the same way.
 */
package com.lanmenex.siweike.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.ShareDevicesBean;
import com.lanmenex.siweike.util.ImageLoader;

/**
 * Device row of the share lists (share_item): icon and name.
 */
public class MemberViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imgDevice;
    private final TextView txtDevice;

    public MemberViewHolder(View itemView) {
        super(itemView);
        imgDevice = itemView.findViewById(R.id.img_share_device);
        txtDevice = itemView.findViewById(R.id.txt_share_device);
    }

    public void update(Context context, ShareDevicesBean bean) {
        updateAccept(bean);
    }

    public void updateAccept(ShareDevicesBean bean) {
        ImageLoader.loadCache(imgDevice, bean.getIcon());
        txtDevice.setText(bean.getDevice_name());
    }
}
