/*
 * Hosts the bottom navigation screen. init registers this fragment as the bar's selection
 * listener, puts HomeFragment and MyFragment into the fragment array, and passes the array with
 * the frg_home_container id to loadFragment. Selecting the home or my item shows the child
 * fragment found by its class, each time with a new empty Bundle. onResume checks the hosting
 * activity's intent for a request to open the second tab and selects that item, which in turn runs
 * the selection listener.
 */
package com.lanmenex.siweike.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseFragment;
import com.lanmenex.siweike.bean.HomeInfoBean;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeAllFragment extends BaseFragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {


    @BindView(R.id.nav_view)
    BottomNavigationView navigationView;
    private static final String TAG = "HomeAllFragment";
    /**
     * Slot 0 holds HomeFragment and slot 2 holds MyFragment; init leaves slot 1 null.
     */
    private Fragment[] mFrgment = new Fragment[3];
    private List<HomeInfoBean> homeInfoBeans = new ArrayList<>();

    public static HomeAllFragment newInstance() {
        // Arguments are an empty Bundle, and nothing here reads them.
        Bundle args = new Bundle();
        HomeAllFragment fragment = new HomeAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        // Registered here so that both taps and setSelectedItemId calls reach
        // onNavigationItemSelected.
        navigationView.setOnNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);//默认取消底部icon中的颜色
        mFrgment[0] = HomeFragment.newInstance();
        mFrgment[2] = MyFragment.newInstance();

        loadFragment(R.id.frg_home_container, mFrgment);
    }

    @Override
    public void onResume() {
        super.onResume();

        //判断是否需要跳到设备列表
        String fromWhere = getActivity().getIntent().getStringExtra("fromWhere");
        // The extra is read from the activity's intent and removed once used, so the jump to the
        // second tab happens on the first resume only.
        if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("goDevicesList")) {
            //选中底部第二个tab
            navigationView.setSelectedItemId(navigationView.getMenu().getItem(1).getItemId());
            getActivity().getIntent().removeExtra("fromWhere");
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        Bundle bundle = new Bundle();
        // Returning true marks the item as selected in the bar; false, for an id outside the three
        // listed, leaves the selection unchanged.
        switch (item.getItemId()) {
            case R.id.navigation_home:
                // Each branch passes a fresh empty Bundle along with the fragment found by its
                // class.
                showFragment(findFragment(HomeFragment.class), bundle);
                return true;
            case R.id.navigation_dashboard:
                return true;

            case R.id.navigation_my:
                showFragment(findFragment(MyFragment.class), bundle);
                return true;
        }

        return false;
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_home_all;
    }

    @Override
    protected void onLazyResume() {
        // Calls the parent first, then only logs that the fragment became visible.
        super.onLazyResume();
        Logger.i(TAG, "可见了！");
    }

    @Override
    public void onClick(View v) {

    }


    private void getHomeList() {
        NetCtrl.getInstance().getHomeList(TAG, (NetEntity entity) -> {
            NetCtrl.getInstance().commonNetResult(entity, type -> {
                if (type == Cfg.OperationResultType.SUCCESS) {
                    //获取家庭数据集合
                    homeInfoBeans = ResultUtils.getListBeanFromResult(entity.getResultMap(), "data", HomeInfoBean.class);
                    Logger.i(TAG, "===" + homeInfoBeans.toString());
                    for (HomeInfoBean h : homeInfoBeans) {
                        BaseContext.sharedPreferUtils.putString("home_id", h.getHome_id() + "");
                        Logger.i(TAG, h.getHome_id() + "=====homeID===");
                    }
                    Logger.i(TAG, "HOME_iD====>" + ResultUtils.getStringFromResult(entity.getResultMap(), "home_id"));
                } else {
                    UIUtils.showToast(ResultUtils.getStringFromResult(entity.getResultMap(), "message"));
                }
            });

        });
    }
}
