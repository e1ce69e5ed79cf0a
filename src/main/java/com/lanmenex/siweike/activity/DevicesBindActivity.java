/*
 * Lets the user name a device and pick a room for it, then submits the binding and opens
 * HomeActivity's device list. onInit wires the views and calls initView, which reads the saved
 * home_id, starts the asynchronous room-list fetch and copies the name and serial from the "bean"
 * extra. The room-list callback rebuilds the grid adapter with the first room highlighted, and
 * item taps move that highlight and room_id. Confirm chooses one of two server calls from the
 * bean's network value. The text watcher keeps confirm enabled only while the trimmed name is
 * non-empty.
 */
package com.lanmenex.siweike.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.DevicesBindAdapter;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.bean.RoomInfoBean;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, room-grid taps, name edits and touches, so every
 * callback reads and writes the same fields below.
 */
public class DevicesBindActivity extends BaseMvpActivity implements View.OnClickListener, DevicesBindAdapter.onClickListener, TextWatcher, View.OnTouchListener {
    private static final String TAG = "DevicesBindActivity";
    @BindView(R.id.edt_devices_name)
    EditText editDevicesText;
    @BindView(R.id.rec_room_list)
    RecyclerView recyclerView;
    @BindView(R.id.txt_confirm)
    TextView textConfirm;
    @BindView(R.id.txt_add_room)
    TextView txtAddRoom;
    @BindView(R.id.title_back)
    RelativeLayout txtBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.del_devices_name)
    RelativeLayout imgDel;
    /**
     * Holds the last non-empty room name confirmed in the add-room dialog; it is then passed to
     * addRoom.
     */
    private String edtContent;
    /**
     * Rooms from the last successful getListRoom; null until that callback runs. The adapter wraps
     * this same list, so adapter positions index it directly.
     */
    private List<RoomInfoBean> roomInfoList;
    private DevicesBindAdapter devicesBindAdapter;
    /**
     * Read from shared preferences; getListRoom parses it with Integer.parseInt, so it must be a
     * decimal integer string.
     */
    private String homeId;
    /**
     * A value of 0 makes confirm fall back to the first room's id.
     */
    private int room_id;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * Comes from the "bean" extra; when it is absent, initView returns before prefilling the name.
     */
    private DevicesDetailBean devicesDetailBean;
    /**
     * UUID
     */
    private String uuid;
    /**
     * serial_number
     */
    private String serial_number;
    /**
     * 设备所属分组:
     */
    private String group_name;
    /**
     * 产品类型
     */
    private String device_type;
    private String scene_id;
    private String product_id;
    private String classify_id;
    /**
     * Comes from the "auth_key" extra and is forwarded unchanged as the last argument of saveData.
     */
    private String mAuth_key;

    /**
     * initView runs before the text watcher is attached, so its setText fires no onTextChanged;
     * that is why initView enables confirm itself. The cursor stays hidden until the first
     * touch-down (see onTouch).
     */
    @Override
    protected void onInit() {
        changeStatusBarColor(R.color.color_white);
        initView();
        txtTitle.setText(R.string.device_bind);
        txtBack.setOnClickListener(this);
        imgDel.setOnClickListener(this);
        editDevicesText.setCursorVisible(false);
        editDevicesText.addTextChangedListener(this);
        editDevicesText.setOnTouchListener(this::onTouch);
    }

    /**
     * When no home_id is stored, no fetch runs and roomInfoList stays null, so confirm only shows
     * the empty-room toast.
     */
    private void initView() {
        homeId = BaseContext.sharedPreferUtils.getString("home_id");
        if (!TextUtils.isEmpty(homeId)) {
            getListRoom(homeId);
        }

        textConfirm.setOnClickListener(this);
        txtAddRoom.setOnClickListener(this::onClick);
        // uuid and the auth key are read before the null check, so a missing bean only skips the
        // name prefill.
        devicesDetailBean = (DevicesDetailBean) getIntent().getSerializableExtra("bean");
        uuid = getIntent().getStringExtra("deviceId");
        mAuth_key = getIntent().getStringExtra("auth_key");
        if (devicesDetailBean == null) {
            return;
        }
        deviceName = devicesDetailBean.getName();
        serial_number = devicesDetailBean.getSerial_number();
        editDevicesText.setText(deviceName);
        // A prefilled name enables confirm directly, because the watcher that would normally do
        // this is not attached yet.
        if (!TextUtils.isEmpty(deviceName)) {
            textConfirm.setEnabled(true);
            textConfirm.setBackground(getResources().getDrawable(R.drawable.bg_btn_pressed));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_devices_name:
                editDevicesText.getText().clear();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.txt_add_room:
                showDialog();
                break;
            case R.id.txt_confirm:
                //room_id
                if (TextUtils.isEmpty(uuid)) {
                    return;
                }
                // Without a loaded, non-empty room list there is nothing to bind to, so a toast is
                // shown and nothing is sent.
                if (roomInfoList == null || roomInfoList.size() == 0) {
                    UIUtils.showToast(R.string.room_name_empty);
                    return;
                }
                // Reads the room at the adapter's highlighted position; getListRoom sets it to 0
                // for a non-empty list, and onItemClick moves it on each tap.
                room_id = roomInfoList.get(devicesBindAdapter.getIsPostion()).getRoom_id();
                //设备名称
                String text = editDevicesText.getText().toString().trim();
                // A network value of "4" goes through saveData, which sends the uuid, name,
                // serial, product id, class id and auth key. Any other value only places the
                // existing uuid in a room under the new name, via devicesWhereRoom. Both branches
                // replace a room id of 0 with the first room's id; for example, with room ids [7,
                // 0] and the second room selected, 7 is sent.
                if (devicesDetailBean.getNetwork().equals("4")) {
                    saveData(uuid, text, devicesDetailBean.getSerial_number(), "", "", devicesDetailBean.getId() + "", devicesDetailBean.getClass_id() + "", (room_id == 0 ? roomInfoList.get(0).getRoom_id() : room_id )+"", "", mAuth_key);
                } else {
                    if (room_id == 0) {
                        devicesWhereRoom(roomInfoList.get(0).getRoom_id(), uuid, text);
                    } else {
                        devicesWhereRoom(room_id, uuid, text);
                    }
                }
                break;
        }
    }

    /**
     * Builds the add-room prompt from a custom layout. The content view is set after show(),
     * because the AlertDialog installs its own layout when it is created. Clearing
     * FLAG_ALT_FOCUSABLE_IM lets the EditText bring up the soft keyboard.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_alert_dialog, null);
        TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
        TextView txtConfirm = (TextView) view.findViewById(R.id.txt_confirm);
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title_dialog);
        txtTitle.setText(R.string.add_room);
        EditText edtContent = (EditText) view.findViewById(R.id.edt_content);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name keeps the dialog open with a toast. A valid name is stored, sent
                // to addRoom, and the dialog closes without waiting for the response.
                DevicesBindActivity.this.edtContent = edtContent.getText().toString().trim();
                if (TextUtils.isEmpty(DevicesBindActivity.this.edtContent)) {
                    UIUtils.showToast(R.string.room_name_empty);
                } else {
                    addRoom(DevicesBindActivity.this.edtContent);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 添加房间
     *
     * @param room_name
     */
    private void addRoom(String room_name) {
        // On success the whole room list is fetched again, which rebuilds the adapter and resets
        // the highlight to the first room rather than the new one.
        NetCtrl.getInstance().addOneRoom(TAG, homeId + "", room_name, "", entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
                    if (type == Cfg.OperationResultType.SUCCESS) {
                        getListRoom(homeId);
                    } else {
                        UIUtils.showToast(type.getMessage());
                    }
                }
        ));
    }

    /**
     * Each successful response replaces roomInfoList and creates a new adapter and a four-column
     * grid, so a previous tap selection is lost.
     */
    private void getListRoom(String homeId) {
        NetCtrl.getInstance().getRoomList(TAG, Integer.parseInt(homeId), entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
            if (type == Cfg.OperationResultType.SUCCESS) {
                roomInfoList = ResultUtils.getListBeanFromResult(entity.getResultMap(), "data", RoomInfoBean.class);
                devicesBindAdapter = new DevicesBindAdapter((ArrayList<RoomInfoBean>) roomInfoList);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
                recyclerView.setLayoutManager(gridLayoutManager);
                devicesBindAdapter.setOnClickListener(this);
                // Highlights the first room so confirm has a valid position even if the user never
                // taps.
                if (roomInfoList.size() > 0) {
                    devicesBindAdapter.setIsPostion(0);
                }
                recyclerView.setAdapter(devicesBindAdapter);
                devicesBindAdapter.notifyDataSetChanged();
            } else {
                UIUtils.showToast("获取房间列表失败");
            }
        }));
    }

    /**
     * Moves the highlight and records room_id for the tapped room. The device fields below are
     * filled only when device_type is already non-empty; otherwise it is set to "" and the method
     * returns.
     */
    @Override
    public void onItemClick(int position) {
        devicesBindAdapter.setIsPostion(position);
        devicesBindAdapter.notifyDataSetChanged();
        room_id = roomInfoList.get(position).getRoom_id();
        if (TextUtils.isEmpty(device_type)) {
            device_type = "";
            return;
        }
        if (devicesDetailBean == null) {
            return;
        }
        device_type = devicesDetailBean.getSerial_number();
        scene_id = "";
        product_id = devicesDetailBean.getId() + "";
        classify_id = devicesDetailBean.getParent_id();
    }

    /**
     * On success, opens HomeActivity with fromWhere=goDevicesList; on failure, shows the server's
     * message. The empty string between classify_id and roomId is a fixed argument.
     */
    private void saveData(String specialAddress, String userDevicesName, String deviceType, String groupName, String code, String productId, String classify_id, String roomId, String template_id, String authKey) {
        showLoading();
        NetCtrl.getInstance().addzktDevices(TAG, specialAddress, userDevicesName, deviceType, groupName, code, productId, classify_id, "", roomId, template_id, authKey, entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
            closeLoading();
            // The message is read before the result check so the failure toast can show the
            // server's own text.
            String msg = ResultUtils.getStringFromResult(entity.getResultMap(), "message");
            if (type == Cfg.OperationResultType.SUCCESS) {
                Intent intent = new Intent(DevicesBindActivity.this, HomeActivity.class);
                intent.putExtra("fromWhere", "goDevicesList");
                startActivity(intent);
            } else {
                UIUtils.showToast(msg);
            }
        }));
    }

    /**
     * 更改设备名称: 用在绑定设备上
     *
     * @param userDevicesName
     */
    private void devicesWhereRoom(int room_id, String devices_id, String userDevicesName) {
        // Places the device in the given room under the new name. On success it opens the device
        // list and finishes this screen; on failure it shows the result type's message.
        showLoading();
        NetCtrl.getInstance().devicesWhereRoom(TAG, room_id, devices_id, userDevicesName, entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
            closeLoading();
            if (type == Cfg.OperationResultType.SUCCESS) {
                Intent intent = new Intent(DevicesBindActivity.this, HomeActivity.class);
                intent.putExtra("fromWhere", "goDevicesList");
                startActivity(intent);
                finish();
            } else {
                UIUtils.showToast(type.getMessage());
            }
        }));
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads and trims the field rather than using s, so a name of only spaces counts as empty:
     * confirm is disabled and the clear button is hidden. INVISIBLE keeps the button's space in
     * the layout.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = editDevicesText.getText().toString().trim();
        if (content.length() > 0) {
            imgDel.setVisibility(View.VISIBLE);
            textConfirm.setEnabled(true);
            textConfirm.setBackground(getResources().getDrawable(R.drawable.bg_btn_pressed));
        } else {
            imgDel.setVisibility(View.INVISIBLE);
            textConfirm.setEnabled(false);
            textConfirm.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * No presenter is used; this screen calls NetCtrl directly.
     */
    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    /**
     * 显示光标
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touch-down reveals the cursor. Returning false lets the EditText still handle the
        // touch, so focus and the keyboard work as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editDevicesText.setCursorVisible(true);
        }
        return false;
    }

    @Override
    public int layoutResId() {
        return R.layout.activtiy_devices_bind;
    }
}
