/*
 * Flattens a BleGattProfile into one list of DetailItem rows, each service row followed by a row
 * for each of its characteristics, and draws each row as a plain TextView. Service rows are bold
 * with normal padding. Characteristic rows use regular text and are indented three times as far.
 */
package com.lanmenex.siweike.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bluetooth.DetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * GATT table of a connected BLE device: each service row followed by its characteristic rows.
 */
public class DeviceDetailAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Rebuilt only by setGattProfile; it is empty until then, so the list shows nothing.
     */
    private final List<DetailItem> mItems = new ArrayList<>();

    public DeviceDetailAdapter(Context context, BluetoothDevice device) {
        mContext = context;
    }

    public void setGattProfile(BleGattProfile profile) {
        mItems.clear();
        for (BleGattService service : profile.getServices()) {
            mItems.add(new DetailItem(DetailItem.TYPE_SERVICE, service.getUUID(), service.getUUID()));
            for (BleGattCharacter character : service.getCharacters()) {
                // Each characteristic row also carries its service UUID, so a row can be tied back
                // to its service.
                mItems.add(new DetailItem(DetailItem.TYPE_CHARACTER, character.getUuid(), service.getUUID()));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView != null ? (TextView) convertView : new TextView(mContext);
        // 12 dp converted to pixels. At density 2.0 this is 24 px, and characteristic rows get 72
        // px on the left.
        int pad = Math.round(12 * mContext.getResources().getDisplayMetrics().density);
        DetailItem item = mItems.get(position);
        // Padding, typeface and text are set in both branches, because a recycled view may come
        // from the other kind of row.
        if (item.type == DetailItem.TYPE_SERVICE) {
            textView.setPadding(pad, pad, pad, pad);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setText(mContext.getString(R.string.widgets_gatt_service, item.uuid.toString()));
        } else {
            textView.setPadding(pad * 3, pad, pad, pad);
            textView.setTypeface(Typeface.DEFAULT);
            textView.setText(mContext.getString(R.string.widgets_gatt_character, item.uuid.toString()));
        }
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack_33));
        return textView;
    }
}
