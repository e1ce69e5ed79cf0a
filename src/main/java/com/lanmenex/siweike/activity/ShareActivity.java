/*
 * Shows two tabs backed by a view pager that holds ShareFragment and AcceptFragment, in that
 * order. onInit registers this activity as the click and tab listener, adds the tabs, hides the
 * selection indicator and attaches a NewsPagerAdapter. setupWithViewPager then keeps tab taps and
 * page swipes in step. The screen runs without a presenter.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.NewsPagerAdapter;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.base.ProjectContext;
import com.lanmenex.siweike.fragment.AcceptFragment;
import com.lanmenex.siweike.fragment.ShareFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseMvpActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    @BindView(R.id.title_back_share)
    TextView titleBack;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Read when the activity object is constructed, so ProjectContext.appContext must already be
     * set by then. Index 0 pairs with ShareFragment and index 1 with AcceptFragment.
     */
    private String[] tabTitle = new String[]{ProjectContext.appContext.getResources().getString(R.string.share_mine), ProjectContext.appContext.getResources().getString(R.string.accept_mine)};


    @Override
    public int layoutResId() {

        return R.layout.activtiy_share;
    }

    @Override
    protected void onInit() {
        titleBack.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setOnTabSelectedListener(this);

        // setupWithViewPager below rebuilds the tab row from the adapter, so the titles shown in
        // the end come from the adapter.
        for (String s : tabTitle) {
            tabLayout.addTab(tabLayout.newTab().setText(s));
        }
        //去除底部线条
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));
        // Together with the transparent colour, a zero height removes the underline under the
        // selected tab.
        tabLayout.setSelectedTabIndicatorHeight(0);
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(ShareFragment.newInstance());
        list.add(AcceptFragment.newInstance());
        NewsPagerAdapter adapter = new NewsPagerAdapter(getSupportFragmentManager(), tabTitle, list);
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_share:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the same index. For example, tapping the second tab (position 1)
        // shows AcceptFragment.
        viewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }
}
