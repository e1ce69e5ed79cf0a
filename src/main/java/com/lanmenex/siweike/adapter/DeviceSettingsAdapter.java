/*
 * Fills each settings row, whose layout is passed to the base adapter, with the value under the
 * map's "name" key; a value there that is not a String fails the cast.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.widget.rv.ViewHolder;

import java.util.Map;

public class DeviceSettingsAdapter extends BaseUniversalAdapter<Map<String, Object>> {

    public DeviceSettingsAdapter(Context context) {
        super(context, R.layout.device_setting_item_view);
    }

    @Override
    protected void convert(ViewHolder holder, Map<String, Object> map, int position) {
        holder.setText(R.id.tv_fun_name, (String) map.get("name"));
    }
}
