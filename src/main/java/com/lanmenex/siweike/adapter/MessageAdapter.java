/*
 * Binds message rows held as string-keyed maps; the supplied multi-type support decides for each
 * row whether it is a detail entry or a date header. The superclass gets a null data list at
 * construction, so rows have to be supplied later through the base adapter.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.camera.view.MultiItemTypeSupport;
import com.lanmenex.siweike.widget.rv.ViewHolder;

import java.util.Map;

public class MessageAdapter extends BaseUniversalAdapter<Map<String, Object>> {
    private Context mContext;

    public MessageAdapter(Context context, MultiItemTypeSupport<Map<String, Object>> multiItemTypeSupport) {
        super(context, null, multiItemTypeSupport);
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, Map<String, Object> data, int position) {
        // Type 2 fills the device name, time and message fields; any other type value is treated
        // as a header and shows only the date.
        int itemViewType = multiItemTypeSupport.getItemViewType(holder.getPosition(), data);
        if (itemViewType == 2) {
            holder.setText(R.id.device_name, ResultUtils.getStringFromResult(data, "device_name"));
            holder.setText(R.id.tv_total_time, ResultUtils.getStringFromResult(data, "hour_minute"));
            holder.setText(R.id.tv_msg, ResultUtils.getStringFromResult(data, "even_msg"));
        } else {
            holder.setText(R.id.tv_head, ResultUtils.getStringFromResult(data, "date"));
        }
    }


}
