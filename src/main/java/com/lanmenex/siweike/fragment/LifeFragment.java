/*
 * Fragment that only supplies the fragment_life layout to the base class and adds no behaviour of
 * its own.
 */
package com.lanmenex.siweike.fragment;

import android.os.Bundle;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseFragment;

public class LifeFragment extends BaseFragment  {
    public static final String TAG = "LifeFragment";

    public LifeFragment() {

    }

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static LifeFragment newInstance() {

        Bundle args = new Bundle();
        LifeFragment fragment = new LifeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_life;
    }
}
