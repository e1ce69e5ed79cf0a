/*
 * Lets the user tick channels of one NVR device and returns the chosen zero-based channel indices
 * to the calling screen. onInit reads the device, any earlier channel choice and a live/playback
 * flag from the intent. getUiData then asks the server how many channels the device type has
 * ("range_end"), and addData builds one group of per-channel check maps for SelectNvrAdapter.
 * Child taps flip those maps in place. The start button collects every index marked true and
 * returns it through setResult. The success and fail link callbacks record the outcome and
 * broadcast it keyed by device id.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.worthcloud.avlib.bean.LinkInfo;
import com.worthcloud.avlib.listener.ValueCallBack;
import com.worthcloud.net.ResultUtils;
import com.worthcloud.util.Logger;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.SelectNvrAdapter;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.camera.activity.NVRInfoActivity;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectNvrActivity extends BaseMvpActivity implements ValueCallBack<LinkInfo> {

    /**
     * Filled from the "intent_data" extra in onInit; addData and sendBroadCast read its name and
     * id, so both rely on it being present.
     */
    public DeviceInfo deviceInfo;

    /**
     * expandable list view
     **/
    @BindView(R.id.ex_listView)
    ExpandableListView mExListView;

    /**
     * title view
     **/
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.title_back)
    RelativeLayout rltBack;

    /**
     * 开始添加按钮
     **/
    @BindView(R.id.tv_start)
    TextView mTvStart;
    private SelectNvrAdapter mSelectnvradapter;
    /**
     * Zero-based indices chosen earlier, from the "SELECT_CHANNEL" extra. When null or empty,
     * every channel starts unchecked.
     */
    private ArrayList<Integer> mChannel;
    /**
     * Chooses which activity class the result intent names; the returned extra is the same either
     * way.
     */
    private boolean mIs_live;

    /**
     * Rebuilt from scratch on every start tap, so repeated taps never pile up duplicate indices.
     */
    private ArrayList<Integer> selectedList = new ArrayList<>();

    /**
     * 打洞状态
     **/
    public boolean mIsSuccess;
    /**
     * Result code passed to setResult when a selection is confirmed.
     */
    public static final int SELECTOR_CHANEL = 1000;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        super.onInit();
        txtTitle.setText(getString(R.string.select_nvr_player));
        rltBack.setOnClickListener(this);
        mTvStart.setOnClickListener(this);

        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("intent_data");
        mChannel = getIntent().getIntegerArrayListExtra("SELECT_CHANNEL");
        mIs_live = getIntent().getBooleanExtra("IS_LIVE", false);

        // The earlier selection is only logged here; it takes effect later through setData and the
        // adapter.
        if (mChannel != null && mChannel.size()>0){
            for (int i = 0; i < mChannel.size() ; i++) {

                Logger.e("已选过的通道 ："+String.valueOf(mChannel.get(i)));
            }
        }

        mIsSuccess = getIntent().getBooleanExtra("LINK_SUCCESS", false);

        // Without a device no request is made and the list stays empty, so the start button only
        // shows the no-selection toast.
        if (deviceInfo != null) {
            getUiData(deviceInfo.getDevice_type());
        }

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_select_nvr;
    }

    /**
     * Shows loading and fetches UI assembly data for the device type. Inside the commonNetResult
     * callback loading is closed, then "range_end" is read as the channel count. The list is built
     * only when that value is non-empty and above zero: "16" gives 16 rows, while "0" or an empty
     * value leaves the list unbuilt.
     */
    private void getUiData(String deviceType) {
        showLoading();
        NetCtrl.getInstance().getUiAssemblyData(TAG, deviceType, entity -> {
            NetCtrl.getInstance().commonNetResult(entity, type -> {
                closeLoading();
                String rangeEnd = ResultUtils.getStringFromResult(entity.getResultMap(), "range_end");
                if (!StringUtils.isEmpty(rangeEnd)) {
                    int rangeInt = Integer.parseInt(rangeEnd);
                    if (rangeInt > 0) {
                        addData(rangeInt);
                    }
                }
            });
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_start:
                //开始添加通道

                selectedList.clear();
                // Falls back to an empty list when the channel data never arrived, which leads to
                // the toast below.
                List<List<Map<String, Boolean>>> list = mSelectnvradapter != null
                        ? mSelectnvradapter.getChildList() : new ArrayList<>();

                if (list.size()>0){
                    // Only the first group is read, matching the single group addData builds;
                    // child position i is the channel index returned.
                    List<Map<String, Boolean>> list1 = list.get(0);

                    for (int i = 0; i < list1.size() ; i++) {

                        Map<String,Boolean> map=list1.get(i);

                        // setData puts one label-to-checked entry per map, so each ticked child
                        // normally adds its index once.
                        for (Map.Entry  entry:map.entrySet()){
                            String keyStr= (String) entry.getKey();
                            Boolean values= (Boolean) entry.getValue();
                            if (values){
                                selectedList.add(i);
                            }
                        }
                    }
                }

                //含未选择通道处理
                if (selectedList != null && selectedList.size()>0){

                    // Both branches attach the same "CHANNEL" list; only the component class on
                    // the result intent differs.
                    if (mIs_live){
                        Intent intent =new Intent(this, NVRInfoActivity.class);
                        intent.putIntegerArrayListExtra("CHANNEL",selectedList);

                        setResult(SELECTOR_CHANEL,intent);

                    }else {
                        Intent intent =new Intent(this, NvrCardPlayBackActivity.class);
                        intent.putIntegerArrayListExtra("CHANNEL",selectedList);

                        setResult(SELECTOR_CHANEL,intent);
                    }

                    finish();
                }else {
                    // Shown when nothing is ticked; the screen stays open.
                    CustomToast.toast("请先选择播放通道");
                }

                break;
            default:
                break;
        }
    }


    /**
     * 添加通道
     *
     * @param channelNum: 通道数量
     */
    private void addData(int channelNum) {
        // The single group is named after the device, and every channel becomes one child map in
        // that group.
        ArrayList<String> groupList = new ArrayList<>();
        groupList.add(deviceInfo.getDevice_name());

        List<List<Map<String, Boolean>>> childList = new ArrayList<>();

        List<Map<String, Boolean>> mapList = new ArrayList<>();
        for (int i = 0; i < channelNum; i++) {
            Map<String, Boolean> map = new HashMap<>();
            // Labels are 1-based and padded to two digits: i=0 gives 通道01, i=8 gives 通道09, i=9
            // gives 通道10.
            if (i < 9) {
                setData(i, map, "通道0");
            } else {
                setData(i, map, "通道");
            }
            mapList.add(map);
        }
        childList.add(mapList);

        // The adapter also receives mChannel, alongside the child maps that already carry the
        // initial checked states.
        mSelectnvradapter = new SelectNvrAdapter(groupList, childList, mChannel, this);
        mExListView.setAdapter(mSelectnvradapter);

        mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false keeps the list's default expand and collapse behaviour for the
                // group row.
                return false;
            }
        });

        mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Toggling is allowed only while the adapter's mCheckbox_select is checked;
                // otherwise the title string is shown as a toast.
                if (mSelectnvradapter.mCheckbox_select.isChecked()) {
                    // The row's tv_groupName text is used as the map key, so it must match the
                    // label setData stored for that position.
                    TextView textview = (TextView) v.findViewById(R.id.tv_groupName);
                    String str = textview.getText().toString();
                    Boolean isCheck = childList.get(0).get(childPosition).get(str);

                    if (isCheck) {
                        childList.get(0).get(childPosition).put(str, false);
                    } else {
                        childList.get(0).get(childPosition).put(str, true);
                    }
                    // The same childList object is handed back and redrawn, so the start button
                    // later reads these updated values.
                    mSelectnvradapter.setChildListData(childList);
                    mSelectnvradapter.notifyDataSetChanged();
                } else {
                    CustomToast.toast(getString(R.string.select_nvr_player));
                }

                return false;
            }
        });

    }


    /**
     * Puts one entry keyed prefix + (i + 1), true only when mChannel holds the zero-based i. For
     * example, mChannel [0, 3] checks 通道01 and 通道04 and leaves the rest false.
     */
    private void setData(int i, Map<String, Boolean> map, String value) {

        if (mChannel != null && mChannel.size() > 0) {
            if (mChannel.contains(i)) {
                map.put(value + (i + 1), true);
            } else {
                map.put(value + (i + 1), false);
            }
        } else {
            map.put(value + (i + 1), false);
        }
    }

    /**
     * Link callback; the outcome is stored in mIsSuccess and broadcast.
     */
    @Override
    public void success(LinkInfo linkInfo) {
        Logger.e("打洞成功 " + linkInfo.getDeviceId());

        mIsSuccess = true;

        sendBroadCast(true);

    }

    @Override
    public void fail(long code, String msg) {
        Logger.e(code + "打洞失败 " + msg);
        mIsSuccess = false;
        sendBroadCast(false);
    }

    /**
     * Broadcasts a NetEntity with task id "linkSuccess", the device id as its result string and
     * the outcome as cache data, so listeners can match the result to this device.
     */
    private void sendBroadCast(boolean b) {
        NetEntity netEntity = new NetEntity<>();
        netEntity.setTaskId("linkSuccess");
        netEntity.setResultString(deviceInfo.getDevice_id());
        netEntity.setCacheData(b);
        BaseContext.baseContext.sendBroadcast(netEntity);
    }

}
