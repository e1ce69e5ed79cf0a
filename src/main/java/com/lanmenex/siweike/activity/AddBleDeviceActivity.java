/*
 * Binds a device passed in the launching intent to one room of the current home, under a name the
 * user types. On start it reads the home id from shared preferences and fetches that home's rooms.
 * The reply builds the grid adapter with the first room selected. A tap on a grid cell either
 * selects a room or opens a dialog; a room added there is posted, then the rooms are fetched
 * again. Save checks the name and the selected position, then posts the bind request. On success
 * it finishes activities other than HomeActivity and broadcasts a refresh.
 */
package com.lanmenex.siweike.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.AddRomeAdapter;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.bean.RoomInfoBean;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.ActivityUtils;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CustomToast;

import java.util.ArrayList;

public class AddBleDeviceActivity extends BaseMvpActivity implements AdapterView.OnItemClickListener, TextWatcher {

    @BindView(R.id.gv_list)
    GridView gv_list;

    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.txt_title)
    TextView titleName;
    @BindView(R.id.title_back)
    RelativeLayout txtBack;

    @BindView(R.id.edt_family_name)
    EditText mEditText;

    /**
     * Rebuilt on each successful room fetch and null until the first one arrives; save reads the
     * selected room from its position.
     */
    private AddRomeAdapter mAddRomeAdapter;
    /**
     * Rooms from the latest fetch; grid positions 0 to size-1 index into this list.
     */
    private ArrayList<RoomInfoBean> roomInfoList;
    /**
     * Device details from the intent extra "bean"; while this is null, save sends nothing.
     */
    private DevicesDetailBean mDevicesdetailbean;

    private String mHomeId;
    /**
     * Set when a room is tapped; the save path takes the room id from the adapter position, not
     * from this name.
     */
    private String mRoomName;
    private String mDeviceId;

    @Override
    protected IPresenter createPresenter() {
        // No presenter is created; network calls go through NetCtrl directly.
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_add_ble_device;
    }

    @Override
    protected void onInit() {
        super.onInit();
        titleName.setText(getString(R.string.device_bind));
        titleRight.setText(getString(R.string.save));
        titleRight.setTextColor(getResources().getColor(R.color.color_white));
        gv_list.setAdapter(mAddRomeAdapter);
        gv_list.setOnItemClickListener(this);
        txtBack.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        mEditText.addTextChangedListener(this);

        // The text listener is added above, so setting the name here also runs onTextChanged and
        // recolours the save button.
        mDevicesdetailbean = (DevicesDetailBean) getIntent().getSerializableExtra("bean");
        if (mDevicesdetailbean != null) {
            mEditText.setText(mDevicesdetailbean.getName());
        }

        mDeviceId = getIntent().getStringExtra("deviceId");
        // With no home id stored, no rooms are fetched, and save then asks the user to pick a
        // room.
        mHomeId = BaseContext.sharedPreferUtils.getString("home_id");
        if (!TextUtils.isEmpty(mHomeId)) {
            getListRoom(mHomeId);
        }
    }

    /*
    获取房间列表
     */
    private void getListRoom(String home_id) {
        showLoading();
        // The stored home id string is parsed to an int for the request, and the reply is passed
        // through commonNetResult, which calls back with a Cfg.OperationResultType.
        NetCtrl.getInstance().getRoomList(TAG, Integer.parseInt(home_id), entity -> NetCtrl.getInstance().commonNetResult(entity, (Cfg.OperationResultType type) -> {
            closeLoading();
            if (type == Cfg.OperationResultType.SUCCESS) {
                roomInfoList = ResultUtils.getListBeanFromResult(entity.getResultMap(), "data", RoomInfoBean.class);
                // A new adapter replaces any earlier one, so a re-fetch after adding a room moves
                // the selection back to the first room.
                mAddRomeAdapter = new AddRomeAdapter(this, roomInfoList);
                if (roomInfoList.size() > 0) {
                    //默认选中第一个房间
                    mAddRomeAdapter.setIsPostion(0);
                }
                // The grid gets the new adapter and click listener each time a fetch succeeds.
                gv_list.setAdapter(mAddRomeAdapter);
                gv_list.setOnItemClickListener(this);
            } else {
                UIUtils.showToast(type.getMessage());
            }
        }));
    }


    /**
     * Positions below the room count select a room, and the position equal to the count opens the
     * add-room dialog. For example, with 3 rooms, positions 0 to 2 select a room and position 3
     * opens the dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如果点击添加房间时
        if (position == roomInfoList.size()) {
            showAddRoomDialog();
        } else {
            // This updates both the adapter's shown state and its selected position, and save
            // reads that position.
            mAddRomeAdapter.changeState(position);
            mAddRomeAdapter.setIsPostion(position);
            mRoomName = roomInfoList.get(position).getRoom_name();
        }
    }

    /*
    弹框
     */
    private void showAddRoomDialog() {
        DialogUtils.getInstance().showEditTextDialog(this, getString(R.string.add_new_room), getString(R.string.cancel), getString(R.string.sure),
                new DialogUtils.OnDialogSureClick() {
                    @Override
                    public void clickSure(String value) {
                        // Only a non-empty entry sends the add-room request; cancel does nothing.
                        if (!StringUtils.isEmpty(value)) {
                            addRoom(value);
                        }
                    }
                });
    }

    /*
   添加自定义房间
    */
    private void addRoom(String romeName) {
        showLoading();
        // The home id is sent as text, and the last argument is sent as an empty string.
        NetCtrl.getInstance().addOneRoom(TAG, mHomeId + "", romeName, "", entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
            closeLoading();
            if (type == Cfg.OperationResultType.SUCCESS) {
                // Fetches the rooms again so the new one appears. This rebuilds the adapter and
                // resets the selection to the first room.
                getListRoom(mHomeId);
                //刷新首页的数据
                NetEntity netEntity = new NetEntity();
                netEntity.setTaskId("Devices_Refesh");
                BaseContext.baseContext.sendBroadcast(netEntity);

            } else {
                UIUtils.showToast(type.getMessage());
            }
        }));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Save shows the tips colour while the field holds any text, even only spaces, and white
        // when it is empty.
        if (mEditText.getText().toString().length() > 0) {
            titleRight.setTextColor(getResources().getColor(R.color.text_main_tips));
        } else {
            titleRight.setTextColor(getResources().getColor(R.color.color_white));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                //保存信息
                String deviceName = mEditText.getText().toString().trim();
                // The name is trimmed first, so a name of only spaces counts as empty.
                if (StringUtils.isEmpty(deviceName)) {
                    CustomToast.toast(getString(R.string.device_name_is_empty));
                } else {
                    //deviceId-设备id，deviceName-设备名称，sn-序列号
                    if (mDevicesdetailbean != null && !StringUtils.isEmpty(mDeviceId)) {
                        // The room comes from the adapter's selected position, which starts at 0
                        // after a non-empty fetch. With no rooms fetched or none chosen, ask for one.
                        if (mAddRomeAdapter == null || mAddRomeAdapter.getIsPostion() < 0) {
                            CustomToast.toast(getString(R.string.select_family_room));
                            break;
                        }
                        // Example: with 4 rooms fetched and a tap on position 2, the room id of
                        // roomInfoList.get(2) is sent.
                        int postion = mAddRomeAdapter.getIsPostion();
                        // The serial number goes in both as sn and as serial_number. The record's
                        // id goes in as device_shape and its class id as class_id, all as strings.
                        saveData(mDeviceId, deviceName, mDevicesdetailbean.getSerial_number(), String.valueOf(mDevicesdetailbean.getId()),
                                String.valueOf(mDevicesdetailbean.getClass_id()), roomInfoList.get(postion).getRoom_id() + "",
                                mDevicesdetailbean.getSerial_number());
                    }
                }
                break;
            default:
                break;
        }
    }


    /*
    //deviceId-设备id，deviceName-设备名称，sn-序列号
     */
    private void saveData(String deviceId, String deviceName, String sn, String device_shape, String class_id, String room_id, String serial_number) {
        showLoading();
        // The home id is read again from shared preferences, not from mHomeId, and the empty
        // strings fill fields this screen leaves unset.
        NetCtrl.getInstance().addzktDevices(TAG, deviceId, deviceName, sn, "", "",
                device_shape, class_id, BaseContext.sharedPreferUtils.getString("home_id"),
                room_id, serial_number, "", entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
                    closeLoading();
                    if (type == Cfg.OperationResultType.SUCCESS) {
                        // On success ActivityUtils finishes activities other than HomeActivity,
                        // and then a list_refresh broadcast goes out.
                        ActivityUtils.getInstanse().finishAllOtherActivity(HomeActivity.class);
                        //通知home刷新
                        NetEntity netEntity = new NetEntity();
                        netEntity.setTaskId("list_refresh");
                        BaseContext.baseContext.sendBroadcast(netEntity);
                    } else {
                        // On failure the server code picks the reaction. Codes 4201, 6117 and 6116
                        // each show the blocking dialog, and any other code only shows a toast.
                        String retCode = ResultUtils.getStringFromResult(entity.getResultMap(), "code");
                        if ("4201".equals(retCode)) {
                            bindError(type);
                        } else if ("6117".equals(retCode)) {
                            bindError(type);
                        } else if ("6116".equals(retCode)) {
                            bindError(type);
                        } else {
                            UIUtils.showToast(type.getMessage());
                        }
                    }
                }));
    }

    //绑定失败
    private void bindError(Cfg.OperationResultType type) {
        // Shows the failure message with one acknowledge button; only a RIGHT click result
        // finishes this screen.
        DialogUtils.getInstance().showMessageDialog(this, type.getMessage(), getResources().getString(R.string.i_know), false,
                getResources().getColor(R.color.btn_blue_pressed), (DialogUtils.CustomDialogClickType clickType) -> {
                    if (clickType == DialogUtils.CustomDialogClickType.RIGHT) {
                        //关闭该页面
                        finish();
                    }
                });
    }
}
