/*
 * Pages through a fixed array of grid layouts. Creating a page adds the prebuilt grid itself to
 * the pager, and destroying it removes that grid, so each page's key object is its own view.
 */
package com.lanmenex.siweike.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class PlayViewPagerAdapter extends PagerAdapter {

    private GridLayout[] list;

    public PlayViewPagerAdapter(GridLayout[] list) {
        this.list = list;
    }


    @Override
    public int getCount() {
        return list == null || list.length <= 0 ? 0 : list.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list[position]);

        return list[position];
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
