/*
 * Shows channel groups in an expandable list; each child is a map from channel name to a checked
 * flag. Group rows have a select-all checkbox that starts checked and sends its clicks to this
 * adapter. Unchecking it sets every child flag in every group to false and redraws; checking it
 * again re-checks only the box. Child checkboxes are disabled and only mirror the map values, and
 * the adapter edits the caller's lists in place.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenex.siweike.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectNvrAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private final ArrayList<Integer> mSelectChannel;
    private final Context myContext;
    /**
     * Holds the checkbox from the most recently inflated group row, and onClick updates only this
     * reference.
     */
    public CheckBox mCheckbox_select;
    List<String> mGroupList;
    /**
     * One list per group; each child map is read as a single name-to-flag entry.
     */
    List<List<Map<String, Boolean>>> mChildList;

    public SelectNvrAdapter(List<String> groupList, List<List<Map<String, Boolean>>> childList, ArrayList<Integer> selectChannel, Context ctx) {
        mGroupList = groupList;
        mChildList = childList;
        mSelectChannel = selectChannel;
        myContext = ctx;
    }

    /**
     * Replaces the reference without notifying, so notifyDataSetChanged must be called afterwards.
     */
    public void setChildListData(List<List<Map<String, Boolean>>> childList) {
        mChildList = childList;
    }

    public List<List<Map<String, Boolean>>> getChildList() {
        return mChildList;
    }


    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolderGroup holderGroup = null;

        if (convertView == null) {
            // Group rows inflate the same item layout as child rows.
            convertView = LayoutInflater.from(myContext).inflate(R.layout.nvr_content_item, parent, false);
            holderGroup = new ViewHolderGroup();
            holderGroup.tv_groupName = (TextView) convertView.findViewById(R.id.tv_groupName);
            mCheckbox_select = holderGroup.checkbox_select;
            mCheckbox_select = (CheckBox) convertView.findViewById(R.id.checkbox_select);
            // The box is set to checked only when the view is inflated; a recycled group view
            // keeps its current state.
            mCheckbox_select.setChecked(true);
            //通道全选控件需要添加监听
            mCheckbox_select.setOnClickListener(this);

            convertView.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }
        // On recycle only the group name is bound again; the checkbox is left as it is.
        holderGroup.tv_groupName.setText(mGroupList.get(groupPosition));
        return convertView;
    }

    /**
     * A single field shared by all calls; each getChildView call assigns it before using it.
     */
    private ViewHolderItem holderItem;

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.nvr_content_item, parent, false);
            holderItem = new ViewHolderItem();
            holderItem.img_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holderItem.tv_groupName = (TextView) convertView.findViewById(R.id.tv_groupName);
            holderItem.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox_select);
            //子条目的勾选框禁止点击
            holderItem.checkbox.setEnabled(false);
            // Disabled and not clickable, so the box only shows the stored flag.
            holderItem.checkbox.setClickable(false);

            convertView.setTag(holderItem);
        } else {
            holderItem = (ViewHolderItem) convertView.getTag();
        }

        // Every child row gets the same icon.
        Drawable drawable = myContext.getResources().getDrawable(R.mipmap.nvr_icon_scene);
        holderItem.img_icon.setImageDrawable(drawable);

        Map<String, Boolean> map = mChildList.get(groupPosition).get(childPosition);
        // With a single-entry map this sets the name and the flag once; with more entries, the
        // last entry iterated wins.
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            holderItem.tv_groupName.setText(entry.getKey());
            holderItem.checkbox.setChecked(entry.getValue());
        }

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The box has already toggled by the time the click arrives, so unchecked here means
        // select-all was just turned off.
        if (!((CheckBox) v).isChecked()) {
            mCheckbox_select.setChecked(false);
            for (int i = 0; i < mChildList.size(); i++) {
                List<Map<String, Boolean>> child = mChildList.get(i);
                for (int j = 0; j < child.size(); j++) {
                    Map<String, Boolean> map = child.get(j);
                    for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                        String key = entry.getKey();
                        // Putting a value for a key that already exists only replaces that value,
                        // so the map is changed without disturbing the loop over its entries.
                        child.get(j).put(key, false);
                    }
                }

            }
        } else {
            mCheckbox_select.setChecked(true);
        }
        // Redraws so child checkboxes show the cleared flags.
        notifyDataSetChanged();

    }

    private static class ViewHolderItem {
        private TextView tv_groupName;
        private CheckBox checkbox;
        private ImageView img_icon;
    }

    private static class ViewHolderGroup {
        private TextView tv_groupName;
        private CheckBox checkbox_select;
    }

}
