/*
 * Binds each HomeInfoBean's home_name into one row and reports taps by position to the listener.
 */
package com.lanmenex.siweike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.HomeInfoBean;

import java.util.List;

/**
 * The user's homes by name; a tap reports the row's position.
 */
public class HomeInfoAdapter extends RecyclerView.Adapter<HomeInfoAdapter.ViewHolder> {
    /**
     * Stored without copying, so changes the owner makes to this list show after a notify call.
     */
    private final List<HomeInfoBean> homeInfoBeans;
    private HomeInfoOnItemClickListener mListener;

    public interface HomeInfoOnItemClickListener {
        void onItemClick(int position);
    }

    public HomeInfoAdapter(List<HomeInfoBean> homeInfoBeans) {
        this.homeInfoBeans = homeInfoBeans;
    }

    public void setOnClickListener(HomeInfoOnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widgets_item_home_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtName.setText(homeInfoBeans.get(position).home_name);
        // The listener and the position are read at tap time, so a listener set later, or rows
        // moved since binding, are still handled.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return homeInfoBeans == null ? 0 : homeInfoBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.widgets_txt_home_name);
        }
    }
}
