/*
 * Fragment that shows layout_home_frgment and binds its rec_view RecyclerView, adding nothing of
 * its own to init or onResume beyond the base class calls.
 */
package com.lanmenex.siweike.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseFragment;

public class HomeOneFragment extends BaseFragment{
    @BindView(R.id.rec_view)
    RecyclerView recyclerView;

    @Override
    protected int layoutResId() {
        return R.layout.layout_home_frgment;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
