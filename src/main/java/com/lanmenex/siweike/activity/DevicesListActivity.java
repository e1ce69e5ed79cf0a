/*
 * Shows device categories in one list and, in a two-column grid, the devices of the selected
 * category. Tapping a device opens ConfigGuideActivity with that device. onInit registers with
 * EventBus, sets up a horizontal list backed by BleDeviceAdapter, and calls initViewDataLeft,
 * which fetches the categories and loads the first one's devices. initViewRight fetches a
 * category's devices once and caches them in mMapList under the category's list position.
 * onItemClick and onDetailItemClick both read that cache through currentPosition. A
 * ConfigPopTaskEvent finishes the activity, and onDestroy unregisters from EventBus.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.BleDeviceAdapter;
import com.lanmenex.siweike.adapter.DevicesDetailAdapter;
import com.lanmenex.siweike.adapter.MyDevicesTypeAdapter;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.bean.DevicesTypeBean;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.events.ConfigPopTaskEvent;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
**控制设备类型的展示
 */

public class DevicesListActivity extends BaseMvpActivity implements MyDevicesTypeAdapter.onClickListener, DevicesDetailAdapter.onDetailClickListener, View.OnClickListener {

    private static final String TAG = "DevicesListActivity";

    @BindView(R.id.my_rec_list)
    RecyclerView recyclerView;

    @BindView(R.id.rcy_type_details)
    RecyclerView rcyDetail;

    @BindView(R.id.ble_list)
    RecyclerView ble_list;

    @BindView(R.id.title_back)
    RelativeLayout txtBack;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.txt_no_data)
    TextView mTxtNoData;

    @BindView(R.id.tv_scan)
    TextView mTvScan;
    @BindView(R.id.ll_text)
    LinearLayout mllText;

    /**
     * Index in mDatas of the selected category. It starts at 0 because the first category's
     * devices are loaded on start, and it is also the key looked up in mMapList.
     */
    private int currentPosition = 0;

    private LinearLayoutManager linearLayoutManager;

    private MyDevicesTypeAdapter adapter;

    private List<DevicesTypeBean> mDatas;

    private List<DevicesDetailBean> devicesDetailBeans;

    private DevicesDetailAdapter devicesDetailAdapter;

    private BleDeviceAdapter mAdapter;

    /**
     * Cache of loaded device lists: each successful fetch adds one single-entry map from category
     * position to its devices. A failed fetch adds nothing, so that category is fetched again the
     * next time it is selected.
     */
    private ArrayList<Map<Integer, List<DevicesDetailBean>>> mMapList = new ArrayList<>();

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_devices_list;
    }

    @Override
    protected void onInit() {
        // Paired with the unregister in onDestroy; without it onEvent never receives
        // ConfigPopTaskEvent.
        EventBus.getDefault().register(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ble_list.setLayoutManager(layoutManager);
        mAdapter = new BleDeviceAdapter(this);
        ble_list.setAdapter(mAdapter);

        txtBack.setOnClickListener(this);
        txtTitle.setText(R.string.type_devices);

        initViewDataLeft();
    }


    private void initViewDataLeft() {
        showLoading();
        // The loading indicator stays up until the result callback closes it. When the category
        // list comes back empty, no category is selected and the device grid is not filled.
        NetCtrl.getInstance().getDevicesType(TAG, "SIWEIKE",  entity -> {
            NetCtrl.getInstance().commonNetResult(entity, type -> {
                closeLoading();
                if (type == Cfg.OperationResultType.SUCCESS) {
                    mDatas = ResultUtils.getListBeanFromResult(entity.getResultMap(), "data", DevicesTypeBean.class);
                    if (mDatas.size() == 0){
                        return;
                    }
                    // Selects the first category automatically, matching the initial
                    // currentPosition of 0.
                    initViewRight(0, String.valueOf(mDatas.get(0).getId()));
                } else {
                    ToastUtils.showOneToast(type.getMessage());
                }
            });
            // Runs after commonNetResult returns, whatever the result type was, and binds the
            // category list to mDatas as it is at that point.
            adapter = new MyDevicesTypeAdapter(mDatas);
            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter.setOnClickListener(this);
            recyclerView.setAdapter(adapter);
        });
    }

    /**
     * Serves the cached list for the position parameter if there is one, and otherwise fetches the
     * devices of type_id; type_id is used only for the request. For example, after start loads
     * position 0, selecting 2, then 0, then 2 again fetches position 2 only once.
     */
    private void initViewRight(int currentPosition, String type_id) {
        if (mMapList != null && mMapList.size() > 0) {
            for (int i = 0; i < mMapList.size(); i++) {
                Map<Integer, List<DevicesDetailBean>> value = mMapList.get(i);
                for (Map.Entry<Integer, List<DevicesDetailBean>> entry : value.entrySet()) {
                    if (entry.getKey().intValue() == currentPosition) {
                        initAdapter(entry.getValue());
                        return;
                    }
                }
            }
        }

        showLoading();
        NetCtrl.getInstance().getDevicesTypeList(TAG, type_id,  entity -> {
            NetCtrl.getInstance().commonNetResult(entity, type -> {
                closeLoading();
                if (type == Cfg.OperationResultType.SUCCESS) {
                    devicesDetailBeans = ResultUtils.getListBeanFromResult(entity.getResultMap(), "data", DevicesDetailBean.class);
                    Map<Integer, List<DevicesDetailBean>> map = new HashMap<>();
                    // The cache key is the list position, not type_id.
                    map.put(currentPosition, devicesDetailBeans);
                    mMapList.add(map);
                    if (devicesDetailBeans.size() == 0){
                        mTxtNoData.setVisibility(View.VISIBLE);
                    }else{
                        mTxtNoData.setVisibility(View.GONE);
                    }


                } else {
                    // The last category's devices are not shown for this one.
                    ToastUtils.showOneToast(type.getMessage());
                    devicesDetailBeans = new ArrayList<>();
                }
                // Both branches end here, so a failed fetch still replaces the grid, with an empty
                // list.
                initAdapter(devicesDetailBeans);
            });

        });

    }

    /**
     * Builds a fresh adapter and two-column grid on each call instead of updating the old adapter.
     * The no-data label shows only when data is empty.
     */
    private void initAdapter(List<DevicesDetailBean> data) {
        mTxtNoData.setVisibility(View.GONE);
        devicesDetailAdapter = new DevicesDetailAdapter(data, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rcyDetail.setLayoutManager(gridLayoutManager);
        rcyDetail.setAdapter(devicesDetailAdapter);
        devicesDetailAdapter.notifyDataSetChanged();
        devicesDetailAdapter.setOnClickListener(this);
        if (data.size() == 0){
            mTxtNoData.setVisibility(View.VISIBLE);
        }else{
            mTxtNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // A tap on the category that is already selected does nothing, so tapping the first
        // category right after start fetches nothing.
        if (currentPosition == position) {
            return;
        }else{
            currentPosition = position;
        }
        // Highlights the tapped category before its devices are fetched or read from the cache.
        adapter.setIsClickPosition(position);
        adapter.notifyDataSetChanged();
        initViewRight(position, String.valueOf(mDatas.get(position).getId()));

    }


    @Override
    public void onDetailItemClick(int position) {
        // Finds the cached list of the selected category and opens ConfigGuideActivity with the
        // device at the tapped position. If that category has no cached list, for example after a
        // failed fetch, the tap does nothing.
        if (mMapList != null && mMapList.size() > 0) {
            for (int i = 0; i < mMapList.size(); i++) {
                Map<Integer, List<DevicesDetailBean>> value = mMapList.get(i);
                for (Map.Entry<Integer, List<DevicesDetailBean>> entry : value.entrySet()) {
                    if (entry.getKey().intValue() == currentPosition) {
                        Logger.e("========ConfigGuideActvity==");
                        Intent intent = new Intent(DevicesListActivity.this, ConfigGuideActivity.class);
                        intent.putExtra("bean", entry.getValue().get(position));
                        startActivity(intent);
                    }
                }
            }
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread; closes this screen whenever a ConfigPopTaskEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConfigPopTaskEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
