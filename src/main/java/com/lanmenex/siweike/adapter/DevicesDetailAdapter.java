/*
 * Shows devices as rows of a photo and a name, with each photo loaded by Glide from the bean's
 * show_photo value. Tapping either the photo or the name reports the row position through
 * onDetailItemClick and then redraws the whole list. The adapter keeps the list passed to its
 * constructor rather than a copy, so changes made by the caller, or by clear, show up on the next
 * bind.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.DevicesDetailBean;

import java.util.List;

/**
 * description:展示设备
 */
public class DevicesDetailAdapter extends RecyclerView.Adapter<DevicesDetailAdapter.ViewHolder> {
    private List<DevicesDetailBean> mData;
    private Context context;
    private onDetailClickListener mOnClickListener;

    public DevicesDetailAdapter(List<DevicesDetailBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
    }

    /**
     * Empties the shared list but does not notify, so the caller must call notifyDataSetChanged
     * before the screen shows the empty list.
     */
    public void clear() {
        this.mData.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.devices_details_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(context).load(mData.get(position).getShow_photo()).into(holder.imageView);
        holder.txtName.setText(mData.get(position).getName());
        //点击图片
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnClickListener has to be called before any
                // row can be tapped.
                mOnClickListener.onDetailItemClick(position);
                notifyDataSetChanged();
            }
        });
        //点击名称
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the same report as a photo tap, so the photo and the name of a row work as
                // one target.
                mOnClickListener.onDetailItemClick(position);
                notifyDataSetChanged();
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_pic);
            txtName = itemView.findViewById(R.id.txt_devices_name);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    public interface onDetailClickListener {

        void onDetailItemClick(int position);
    }


    public void setOnClickListener(onDetailClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
