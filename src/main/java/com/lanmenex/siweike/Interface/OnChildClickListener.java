package com.lanmenex.siweike.Interface;

import android.view.View;

/**
 * Tap on a child row of a GroupRecyclerAdapter.
 */
public interface OnChildClickListener {
    void onChildClick(View v, int groupPosition, int childPosition);
}
