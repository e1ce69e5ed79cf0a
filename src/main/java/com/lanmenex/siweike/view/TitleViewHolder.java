package com.lanmenex.siweike.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.AcceptListBean;
import com.lanmenex.siweike.bean.ShareListBean;
import com.lanmenex.siweike.util.ImageLoader;

/**
 * Group header of the share lists (layout_share_title): the other account's avatar and name.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imgHead;
    private final TextView txtName;

    public TitleViewHolder(View itemView) {
        super(itemView);
        imgHead = itemView.findViewById(R.id.img_share_head);
        txtName = itemView.findViewById(R.id.txt_share_name);
    }

    /**
     * An account I share devices with.
     */
    public void update(Context context, ShareListBean bean) {
        show(bean.getProfile(), bean.getNickname(), bean.getUsername());
    }

    /**
     * An account that shares devices with me.
     */
    public void updataAccept(Context context, AcceptListBean bean) {
        show(bean.getProfile(), bean.getNickname(), bean.getUsername());
    }

    /**
     * Both list kinds end here, so the header looks the same whichever bean type fed it.
     */
    private void show(String profile, String nickname, String username) {
        ImageLoader.circleLoad(imgHead, profile);
        // The nickname wins. When it is null or empty the username is shown instead: nickname ""
        // with username "tom" shows "tom".
        txtName.setText(TextUtils.isEmpty(nickname) ? username : nickname);
    }
}
