/*
 * Binds each map row to a cruise list item, showing the String under "name" and, from "pic",
 * either a drawable resource (an Integer) or an image loaded by ImageLoader. Rows with a string
 * pic also record the long-pressed map and position and redraw the list. A tap on any row goes to
 * the listener set through setListener, if one is set.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.util.ImageLoader;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.widget.rv.ViewHolder;

import java.util.Map;

public class CruisePointAdapter extends BaseUniversalAdapter<Map<String, Object>> implements View.OnClickListener {

    private Context mContext;
    /**
     * Set only by the long-press handler below, together with itemPosition; the two always
     * describe the last long-pressed row.
     */
    private Map<String, Object> itemMap;
    private int itemPosition;
    private OnItemClickListener mListener;
    public CruisePointAdapter(Context context) {
        super(context, R.layout.cruise_rv_item_view);
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, Map<String, Object> map, final int position) {
        holder.setText(R.id.tv_name, (String) map.get("name"));
        if (map.get("pic") instanceof Integer) {
            holder.setImageResource(R.id.iv_photo_pre, (Integer) map.get("pic"));
            // A recycled view may still carry the long-press listener of a string-pic row.
            holder.getView(R.id.item_view).setOnLongClickListener(null);
        } else {
            // If the pic string is empty, the view is cleared of the image a recycled view may
            // still show from another row.
            if (!StringUtils.isEmpty((String) map.get("pic"))) {
                ImageLoader.load((ImageView) holder.getView(R.id.iv_photo_pre), (String) map.get("pic"));
            } else {
                ImageLoader.load((ImageView) holder.getView(R.id.iv_photo_pre), null);
            }

            // Returning false leaves the long press unconsumed, so the tap handler below may also
            // fire when the finger lifts.
            holder.getView(R.id.item_view).setOnLongClickListener(v -> {
                itemMap = map;
                itemPosition = position;
                notifyDataSetChanged();
                return false;
            });
        }
        // The map and position are captured at bind time, so after a data change a row reports its
        // new item only once it has been rebound.
        holder.getView(R.id.item_view).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(map, position);
            }
        });
    }

    public void setListener(OnItemClickListener listener) {
       this.mListener = listener;
    }

    @Override
    public void onClick(View view) {

    }

    public interface OnItemClickListener {
        void onItemEditClick(Map<String, Object> map, int position);
        void onItemClick(Map<String, Object> map, int position);
        void onChildClick(Map<String, Object> map, int position);
    }
}
