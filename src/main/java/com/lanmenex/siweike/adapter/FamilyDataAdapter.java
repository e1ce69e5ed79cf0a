/*
 * Fills a popup list of homes with their names and marks the current home with a selected name and
 * a visible check image. currentItem holds a home id, not a list position. It is read from the
 * stored "home_id" preference at construction, and each row compares it with its own home_id.
 * getView reuses rows through a ViewHolder kept in the view's tag.
 */
package com.lanmenex.siweike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.bean.HomeInfoBean;
import com.lanmenex.siweike.util.StringUtils;

import java.util.List;

public class FamilyDataAdapter extends BaseAdapter {

    private List<HomeInfoBean> homeInfoBeans;

    /**
     * Compared against home_id in getView, so it must hold a home id; a list index stored here
     * would mark whichever home happens to have that id.
     */
    private int currentItem;

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Does not redraw; notifyDataSetChanged must follow for the check mark to move.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public FamilyDataAdapter(List<HomeInfoBean> homeInfoBeanList) {
        this.homeInfoBeans = homeInfoBeanList;
        // No stored "home_id" (an account with no home) marks no row.
        currentItem = StringUtils.StringToInt(BaseContext.sharedPreferUtils.getString("home_id"));
    }

    @Override
    public int getCount() {
        return homeInfoBeans == null ? 0 : homeInfoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return homeInfoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_pop_item,null);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.txt_pop_item);
            viewHolder.imgCheck = convertView.findViewById(R.id.img_change);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(homeInfoBeans.get(position).home_name);
        if (getCurrentItem() == homeInfoBeans.get(position).home_id){
            viewHolder.textView.setSelected(true);
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        }else {
            viewHolder.textView.setSelected(false);
            // INVISIBLE rather than GONE keeps the check image's space, so names stay aligned
            // whether or not a row is the current home.
            viewHolder.imgCheck.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView textView;
        public ImageView imgCheck;
    }
}
