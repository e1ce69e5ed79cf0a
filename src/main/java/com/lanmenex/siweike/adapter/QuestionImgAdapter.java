/*
 * Shows images from a list of strings, each with a delete control whose tap reports the row
 * position to a listener.
 */
package com.lanmenex.siweike.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.util.ImageLoader;
import com.lanmenex.siweike.widget.rv.ViewHolder;

public class QuestionImgAdapter extends BaseUniversalAdapter<String> {

    private Activity mContext;

    private OnItemClickListener itemClickListener;

    public QuestionImgAdapter(Activity context) {
        super(context, R.layout.layout_question_image);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, String bean, int position) {
        ImageView imageView = holder.getView(R.id.iv_question);
        ImageLoader.loadLocal(imageView, bean);

        //删除图片
        holder.setOnClickListener(R.id.del_img, view -> {
            // Uses the position captured when the row was bound, and expects the listener to be
            // set before any tap.
            itemClickListener.onItemClick(position);
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
