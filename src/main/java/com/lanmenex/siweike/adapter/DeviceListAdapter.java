/*
 * Lists Bluetooth scan results in a ListView, strongest signal first, showing name, address, RSSI
 * and the parsed advertisement of each. setDataList copies the results into the adapter's own
 * list, sorts it with the adapter's own compare and redraws. getView reuses rows through a
 * ViewHolder kept in the view's tag. Tapping a row opens BlueToothDetailActivity and passes the
 * device address as the "mac" extra.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.activity.BlueToothDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter implements Comparator<SearchResult> {
    private List<SearchResult> mDataList;
    private Context mContext;

    public DeviceListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<SearchResult>();
    }

    /**
     * The adapter's own list is refilled rather than replaced, so sorting never reorders the list
     * the caller passed in.
     */
    public void setDataList(List<SearchResult> list) {
        mDataList.clear();
        mDataList.addAll(list);
        Collections.sort(mDataList, this);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sorts by descending RSSI: for lhs -40 and rhs -70 the result is -70 - (-40) = -30, which is
     * negative, so the -40 result comes first.
     */
    @Override
    public int compare(SearchResult lhs, SearchResult rhs) {
        return rhs.rssi - lhs.rssi;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflated with no parent and not attached; the ListView attaches the returned view
            // itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_item, null, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.mac = (TextView) convertView.findViewById(R.id.mac);
            holder.rssi = (TextView) convertView.findViewById(R.id.rssi);
            holder.adv = (TextView) convertView.findViewById(R.id.adv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SearchResult result = (SearchResult) getItem(position);

        // A scan name equal to the text "NULL" is shown as a fixed unknown-device label instead.
        if (result.getName().equals("NULL")) {
            holder.name.setText("未知设备");
        } else {
            holder.name.setText(result.getName());
        }
        holder.mac.setText(result.getAddress());
        holder.rssi.setText(String.format("Rssi: %d", result.rssi));

        // The raw scan record is parsed into a Beacon, and the Beacon's text form fills the
        // advertisement field.
        Beacon beacon = new Beacon(result.scanRecord);
        holder.adv.setText(beacon.toString());


        String str = ByteUtils.byteToString(ByteUtils.trimLast(result.scanRecord));
        if (str.length() >= 14 && result.getAddress().equals("01:E0:12:34:56:76")) {
            str.substring(10, 14);
        }
        // The listener is set again on every bind, so a recycled row always opens the result it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, BlueToothDetailActivity.class);
                intent.putExtra("mac", result.getAddress());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView mac;
        TextView rssi;
        TextView adv;
    }
}
