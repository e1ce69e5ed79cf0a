/*
 * Shows each MsgBean's message type and name in one row and passes taps to the listener by the
 * row's current adapter position; the message list belongs to the owner and is stored without
 * copying.
 */
package com.lanmenex.siweike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.MsgBean;

import java.util.List;

/**
 * Home page news rows (type and title); a tap reports the position.
 */
public class HomeNewsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.ViewHolder> {
    /**
     * Must not be null, because getItemCount calls size on it directly.
     */
    private final List<MsgBean> msgBeans;
    private onClickListener mListener;

    public interface onClickListener {
        void onItemClick(int position);
    }

    public HomeNewsAdapter(List<MsgBean> msgBeans) {
        this.msgBeans = msgBeans;
    }

    public void setOnClickListener(onClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widgets_item_home_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MsgBean bean = msgBeans.get(position);
        holder.txtType.setText(bean.getMsgType());
        holder.txtName.setText(bean.getMsgName());
        // A new click handler is set on every bind, so a recycled row never keeps the handler of
        // its previous item.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // getAdapterPosition can differ from position when items were moved after binding.
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return msgBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtType;
        final TextView txtName;

        ViewHolder(View itemView) {
            super(itemView);
            txtType = itemView.findViewById(R.id.widgets_txt_news_type);
            txtName = itemView.findViewById(R.id.widgets_txt_news_name);
        }
    }
}
