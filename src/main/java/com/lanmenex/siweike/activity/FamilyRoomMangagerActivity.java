/*
 * Lists, adds and deletes the rooms of the family whose id arrives as the "home_id" extra. The
 * list is fetched on start and again after each successful add; a delete only removes the row
 * locally. Adding first asks AddRoomActivity for a name, then makes the server call from
 * onActivityResult. After each successful add or delete a "Devices_Refesh" NetEntity is broadcast.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.FamilyRoomEditAdapter;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.bean.RoomInfoBean;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.UIUtils;

import java.util.List;

/**
 * 房间管理：家庭（"home_id"）的房间列表，新增房间，删除房间
 */
public class FamilyRoomMangagerActivity extends BaseMvpActivity implements FamilyRoomEditAdapter.OnItemClickListener {
    private static final String TAG = "FamilyRoomMangagerActivity";
    /**
     * This request code has the same value, 222, as AddRoomActivity.RESULT_ROOM, but
     * onActivityResult checks the two separately.
     */
    private static final int REQUEST_ADD_ROOM = 222;
    /**
     * Kept as a string. getRoomList parses it with Integer.parseInt, so a missing or non-numeric
     * extra throws NumberFormatException there, while addRoom sends the string as is.
     */
    private String homeId;
    private List<RoomInfoBean> roomInfoList;
    private FamilyRoomEditAdapter adapter;
    private RecyclerView recRoom;

    @Override
    public int layoutResId() {
        return R.layout.act_family_room_manager;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        // The right button of the nav bar does not add a room directly; it opens AddRoomActivity
        // and waits for its result.
        initBackNavBar(R.string.room_manager_title, R.string.add_room, () -> startActivityForResult(new Intent(this, AddRoomActivity.class), REQUEST_ADD_ROOM));
        homeId = getIntent().getStringExtra("home_id");
        recRoom = (RecyclerView) viewUtils.getView(R.id.rec_room_manager);
        recRoom.setLayoutManager(new LinearLayoutManager(this));
        getRoomList();
    }

    /** 获取房间列表 */
    private void getRoomList() {
        showLoading();
        NetCtrl.getInstance().getRoomList(TAG, Integer.parseInt(homeId), entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
            closeLoading();
            if (type == Cfg.OperationResultType.SUCCESS) {
                // Each successful fetch replaces both roomInfoList and the adapter. Positions from
                // later click callbacks therefore refer to the most recently fetched list.
                roomInfoList = ResultUtils.getListBeanFromResult(entity.getResultMap(), "data", RoomInfoBean.class);
                adapter = new FamilyRoomEditAdapter(roomInfoList);
                adapter.setItemClickListener(this);
                recRoom.setAdapter(adapter);
            } else {
                UIUtils.showToast(type.getMessage());
            }
        }));
    }

    @Override
    public void onItemClick(View view, FamilyRoomEditAdapter.ViewName viewname, int postion) {
        if (viewname == FamilyRoomEditAdapter.ViewName.DELBTN) {
            // Only delete-button clicks are handled. The confirmation names the room, and only the
            // RIGHT button (the "sure" text) goes on to delete it.
            DialogUtils.getInstance().showMessageDialog(this, getString(R.string.del_room_tips, roomInfoList.get(postion).getRoom_name()),
                    getString(R.string.Common_btn_Cancel), getString(R.string.sure), false, type -> {
                        if (type == DialogUtils.CustomDialogClickType.RIGHT) {
                            delRoom(postion);
                        }
                    });
        }
    }

    /** 删除房间 */
    private void delRoom(int position) {
        showLoading();
        // The position is taken when the dialog is confirmed and is used both to look up the room
        // id here and to remove the row on success.
        NetCtrl.getInstance().delRoom(TAG, String.valueOf(roomInfoList.get(position).getRoom_id()), entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
            closeLoading();
            if (type == Cfg.OperationResultType.SUCCESS) {
                // The row is removed locally without a refetch; the list is only reloaded after an
                // add.
                adapter.remove(position);
                refreshHome();
            } else {
                UIUtils.showToast(type.getMessage());
            }
        }));
    }

    /** 添加房间 */
    private void addRoom(String roomName) {
        showLoading();
        NetCtrl.getInstance().addOneRoom(TAG, homeId, roomName, "", entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
            closeLoading();
            if (type == Cfg.OperationResultType.SUCCESS) {
                // A refetch after adding makes the new room appear as the server returns it.
                getRoomList();
                refreshHome();
            } else {
                UIUtils.showToast(type.getMessage());
            }
        }));
    }

    /** 刷新首页的房间和设备 */
    private void refreshHome() {
        NetEntity netEntity = new NetEntity();
        netEntity.setTaskId("Devices_Refesh");
        BaseContext.baseContext.sendBroadcast(netEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: this request code, AddRoomActivity's result code, and
        // non-null data. Backing out of AddRoomActivity leaves the result as RESULT_CANCELED
        // rather than 222, so nothing is added.
        if (requestCode == REQUEST_ADD_ROOM && resultCode == AddRoomActivity.RESULT_ROOM && data != null) {
            addRoom(data.getStringExtra("roomName"));
        }
    }
}
