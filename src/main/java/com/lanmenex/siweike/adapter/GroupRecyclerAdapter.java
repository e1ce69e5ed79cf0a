/*
 * Maps RecyclerView's flat positions onto groups and children: each group takes one header
 * position followed by getChildCount(group) child positions. locate walks the groups to translate
 * a flat position. getItemCount, getItemViewType, onBindViewHolder and the child click handler all
 * depend on that layout. Subclasses create and bind both kinds of holder and report child counts.
 * The casts in binding assume header holders come from onCreateGroupViewHolder.
 */
package com.lanmenex.siweike.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenex.siweike.Interface.OnChildClickListener;

import java.util.List;

/**
 * Grouped list: each group is a header row followed by getChildCount(group) child rows. Binding
 * gets the group index (and the child index within the group), not the flat position.
 */
public abstract class GroupRecyclerAdapter<G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    private final List<G> mGroups;
    private OnChildClickListener mOnChildClickListener;

    public GroupRecyclerAdapter(List<G> groups) {
        mGroups = groups;
    }

    protected abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    protected abstract CVH onCreateChildViewHolder(ViewGroup parent);

    protected abstract void onBindGroupViewHolder(GVH holder, int groupPosition);

    protected abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition);

    protected abstract int getChildCount(G group);

    public G getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        mOnChildClickListener = onChildClickListener;
    }

    /**
     * {group index, child index}; the child index is -1 for a header row.
     */
    private int[] locate(int position) {
        // Runs in time linear in the number of groups and is called on every view-type lookup,
        // bind and click. Example with child counts 2 and 3: position 0 gives {0,-1}, 2 gives
        // {0,1}, 3 gives {1,-1} after 3 is subtracted, and 6 gives {1,2}.
        for (int g = 0; g < mGroups.size(); g++) {
            int count = getChildCount(mGroups.get(g));
            if (position == 0) {
                return new int[]{g, -1};
            }
            if (position <= count) {
                return new int[]{g, position - 1};
            }
            position -= count + 1;
        }
        // Reached when the position lies past the last child of the last group, or when there are
        // no groups.
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (G group : mGroups) {
            // One header plus the children, so a group with no children still takes one header
            // row.
            count += 1 + getChildCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] == -1 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return onCreateGroupViewHolder(parent);
        }
        RecyclerView.ViewHolder holder = onCreateChildViewHolder(parent);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Skips clicks on a row that has no adapter position, such as one being removed.
            if (mOnChildClickListener != null && position != RecyclerView.NO_POSITION) {
                int[] at = locate(position);
                mOnChildClickListener.onChildClick(v, at[0], at[1]);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == -1) {
            onBindGroupViewHolder((GVH) holder, at[0]);
        } else {
            onBindChildViewHolder((CVH) holder, at[0], at[1]);
        }
    }
}
