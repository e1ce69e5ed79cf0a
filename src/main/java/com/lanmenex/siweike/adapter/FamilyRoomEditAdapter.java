/*
 * Lists a home's rooms for editing, each row showing the room name and a delete icon. The adapter
 * is the click listener of both the row and the delete icon. Each keeps its position in its tag,
 * and onClick turns the view id into DELBTN or ITEM for the listener. remove deletes a room from
 * the list shared with the caller and refreshes the rows.
 */
package com.lanmenex.siweike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.bean.RoomInfoBean;

import java.util.List;

public class FamilyRoomEditAdapter extends RecyclerView.Adapter<FamilyRoomEditAdapter.ViewHolderEdit> implements View.OnClickListener {
    private List<RoomInfoBean> roomInfoBeans;
    private OnItemClickListener mItemClickListener;
    public enum ViewName{
        ITEM,DELBTN,EDITBTN
    }
    public interface OnItemClickListener{
        void onItemClick(View view, ViewName viewname, int postion);
    }

    public FamilyRoomEditAdapter(List<RoomInfoBean> roomInfoList) {
        this.roomInfoBeans = roomInfoList;
    }

    @Override
    public ViewHolderEdit onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_room_item,parent,false);
        return new ViewHolderEdit(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderEdit holder, int position) {
        holder.roomName.setText(roomInfoBeans.get(position).getRoom_name());
        // Positions are rewritten on every bind because rows and icons are recycled, and an old
        // tag would report the wrong room.
        holder.delImgBtn.setTag(position);
        holder.itemView.setTag(position);
        holder.delImgBtn.setOnClickListener(this);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * The removal is announced first, and the full redraw then rebinds every row so the positions
     * kept in tags match the shorter list. For example, removing position 1 of 4 makes the room
     * that was at position 2 report 1.
     */
    public void remove(int position){
        roomInfoBeans.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return roomInfoBeans == null ?0:roomInfoBeans.size();
    }
    public class ViewHolderEdit extends RecyclerView.ViewHolder {
        ImageView  delImgBtn;
        TextView roomName;
        ImageView  roomEdit;
        public ViewHolderEdit(View itemView) {
            super(itemView);
            delImgBtn  =  (ImageView)itemView.findViewById(R.id.img_del_icon);
            roomName  =  (TextView) itemView.findViewById(R.id.txt_room_name);
            roomEdit = (ImageView) itemView.findViewWithTag(R.id.img_edit_btn);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id: the delete icon reports DELBTN and the row itself falls
        // through to ITEM.
        int postion = (int)v.getTag();
        if (mItemClickListener != null){
            if(v.getId() == R.id.img_del_icon){
                mItemClickListener.onItemClick(v, ViewName.DELBTN,postion);
            }else if(v.getId() == R.id.img_edit_btn){
                notifyItemChanged(postion);
                mItemClickListener.onItemClick(v, ViewName.EDITBTN,postion);
            }else {
                mItemClickListener.onItemClick(v, ViewName.ITEM,postion);
            }
        }
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener){
        this.mItemClickListener = onItemClickListener;
    }
}
