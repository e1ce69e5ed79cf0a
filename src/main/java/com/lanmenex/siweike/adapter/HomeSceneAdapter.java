/*
 * Shows each HomeSceneInfo as an icon, taken from its drawable resource id, and a name, and
 * forwards taps by adapter position to onSceneItemClick. Rows are inflated with the context given
 * to the constructor rather than the parent's.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.HomeSceneInfo;

import java.util.List;

/**
 * Home page scene tiles (icon and name); a tap reports the position.
 */
public class HomeSceneAdapter extends RecyclerView.Adapter<HomeSceneAdapter.ViewHolder> {
    /**
     * Stored as given and must not be null, since getItemCount reads its size directly.
     */
    private final List<HomeSceneInfo> sceneInfos;
    private final Context mContext;
    private onSceneClickListener mListener;

    public interface onSceneClickListener {
        void onSceneItemClick(int position);
    }

    public HomeSceneAdapter(List<HomeSceneInfo> sceneInfos, Context context) {
        this.sceneInfos = sceneInfos;
        mContext = context;
    }

    public void setOnSceneClickListener(onSceneClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.widgets_item_home_scene, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeSceneInfo info = sceneInfos.get(position);
        // getImageView is passed as a resource id, so it must name a drawable in this app's
        // resources.
        holder.imgScene.setImageResource(info.getImageView());
        holder.txtScene.setText(info.getTxtSceneName());
        // The listener is read at tap time, so one set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSceneItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return sceneInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgScene;
        final TextView txtScene;

        ViewHolder(View itemView) {
            super(itemView);
            imgScene = itemView.findViewById(R.id.widgets_img_scene);
            txtScene = itemView.findViewById(R.id.widgets_txt_scene);
        }
    }
}
