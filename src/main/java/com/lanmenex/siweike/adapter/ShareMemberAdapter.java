/*
 * Lists the members a device is shared with; each row shows an avatar loaded through the circle
 * loader and the member's nickname from a share detail bean. The list is kept by reference from
 * the constructor and read directly on every bind.
 */
package com.lanmenex.siweike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.ShareDetailBean;
import com.lanmenex.siweike.util.ImageLoader;

import java.util.List;

public class ShareMemberAdapter extends RecyclerView.Adapter<ShareMemberAdapter.ViewHolder> {
    private List<ShareDetailBean> shareDetailBeans;

    public ShareMemberAdapter(List<ShareDetailBean> shareDetailBeans) {
        this.shareDetailBeans = shareDetailBeans;
    }

    @Override
    public ShareMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_detail_item, parent, false);
        return new ShareMemberAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ShareMemberAdapter.ViewHolder holder, int position) {
        //获取共享人头像
        ImageLoader.circleLoad(holder.imgPic, shareDetailBeans.get(position).getProfile());
        //获取共享人昵称
        holder.txtNickName.setText(shareDetailBeans.get(position).getNickname());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null shows no rows instead of
        // failing.
        return shareDetailBeans == null ? 0 : shareDetailBeans.size();
    }

    /**
     * Each holder looks up the avatar and nickname views once, when it is created, so binding
     * reuses those references instead of searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtNickName;
        ImageView imgPic;

        public ViewHolder(View itemView) {
            super(itemView);
            imgPic = itemView.findViewById(R.id.img_my_pic);
            txtNickName = itemView.findViewById(R.id.txt_share_nickName);
        }
    }
}
