/*
 * Keeps a list of check flags parallel to the room names. setData grows it to the size of the
 * names, filling with true. A tap flips one flag and redraws that row, and getListCheck reads the
 * flags back to pick out the names.
 */
package com.lanmenex.siweike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms of a new home, each with a check box; every room starts checked and a tap toggles it.
 */
public class AddFamilyAdapter extends RecyclerView.Adapter<AddFamilyAdapter.ViewHolder> {
    private List<String> mRooms;
    /**
     * Indexed like mRooms but never shrinks. After a shorter list is set, the old flags stay at
     * the same indexes; a longer list keeps the earlier choices.
     */
    private final List<Boolean> mChecked = new ArrayList<>();
    private OnItemClickListener mListener;

    public enum ViewName {
        ITEM
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ViewName viewName, int position);
    }

    public AddFamilyAdapter(List<String> rooms) {
        setData(rooms);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Rooms beyond those already shown are added checked.
     */
    public void setData(List<String> rooms) {
        mRooms = rooms;
        // Pads only up to the new size, so rooms at indexes already seen keep their current state.
        // For example, 3 rooms with the second unchecked, then 5 rooms, gives the flags true,
        // false, true, true, true.
        while (mChecked.size() < mRooms.size()) {
            mChecked.add(true);
        }
        notifyDataSetChanged();
    }

    /**
     * The names of the checked rooms, in list order.
     */
    public List<String> getListCheck() {
        List<String> list = new ArrayList<>();
        // Loops over mRooms, not mChecked, so flags beyond the current list are ignored.
        for (int i = 0; i < mRooms.size(); i++) {
            if (mChecked.get(i)) {
                list.add(mRooms.get(i));
            }
        }
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widgets_item_family_room, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtRoom.setText(mRooms.get(position));
        holder.cbRoom.setChecked(mChecked.get(position));
        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's current position rather than the bound one, since rows can move
            // after binding.
            int pos = holder.getAdapterPosition();
            mChecked.set(pos, !mChecked.get(pos));
            // Rebinds only this row so its check box shows the new flag; the listener gets the
            // position after the flip.
            notifyItemChanged(pos);
            if (mListener != null) {
                mListener.onItemClick(v, ViewName.ITEM, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRooms.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtRoom;
        final CheckBox cbRoom;

        ViewHolder(View itemView) {
            super(itemView);
            txtRoom = itemView.findViewById(R.id.widgets_txt_room);
            cbRoom = itemView.findViewById(R.id.widgets_cb_room);
        }
    }
}
