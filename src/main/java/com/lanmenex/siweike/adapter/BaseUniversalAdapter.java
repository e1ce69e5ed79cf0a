/*
 * Holds its own copy of the items in mDatas and leaves filling each row to convert. When a
 * MultiItemTypeSupport is given, it supplies the view type per position and the layout per type.
 * Otherwise every row uses mLayoutId and the default view type. clear and addAll change mDatas and
 * redraw the whole list.
 */
package com.lanmenex.siweike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.camera.view.MultiItemTypeSupport;
import com.lanmenex.siweike.widget.rv.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T: one row layout, or one per view type through
 * MultiItemTypeSupport. Subclasses fill a row in convert.
 */
public abstract class BaseUniversalAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    /**
     * The constructor copies the given items into this list, so later changes to the caller's list
     * are not seen.
     */
    protected List<T> mDatas = new ArrayList<>();
    protected MultiItemTypeSupport<T> multiItemTypeSupport;

    /**
     * Single-layout form: multiItemTypeSupport stays null, and the list starts empty until addAll.
     */
    public BaseUniversalAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public BaseUniversalAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        mContext = context;
        this.multiItemTypeSupport = multiItemTypeSupport;
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getItemViewType(int position) {
        if (multiItemTypeSupport != null) {
            return multiItemTypeSupport.getItemViewType(position, mDatas.get(position));
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With multi-type support, the layout comes from the viewType that getItemViewType
        // returned for this row.
        int layoutId = multiItemTypeSupport != null ? multiItemTypeSupport.getLayoutId(viewType) : mLayoutId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so edits to it need a notify call before they show.
     */
    public List<T> getAllData() {
        return mDatas;
    }
}
