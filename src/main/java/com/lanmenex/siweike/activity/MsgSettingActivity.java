/*
 * Message settings screen: on init it loads the master push state from the server into the
 * do-not-disturb switch, and flipping the switch sends 1 or 0 back and updates the switch only
 * after success. The clear entry asks for confirmation, deletes all events on the server, then
 * broadcasts a NetEntity with task ID "Info_Refresh". Every request shows loading first and closes
 * it at the start of its result callback.
 */
package com.lanmenex.siweike.activity;

import android.view.View;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.widget.CommonNavBar;
import com.lanmenex.siweike.widget.CustomToast;
import com.lanmenex.siweike.widget.EntryView;

public class MsgSettingActivity extends BaseMvpActivity {

    private CommonNavBar mCommonNavBar;

    @Override
    public int layoutResId() {
        return R.layout.activity_msg_setting;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mCommonNavBar = (CommonNavBar) viewUtils.getView(R.id.CommonNavBar);
        mCommonNavBar.setDefaultIcon(R.drawable.select_btn_nav_back, "", getString(R.string.msg_setting));
        // Only the left-first nav item is handled; it closes the screen.
        mCommonNavBar.setOnNavBarClick(type -> {
            if (type == CommonNavBar.ClickType.LEFT_FIRST) {
                finish();
            }
        });
        viewUtils.setOnClickListener(R.id.ev_clear, this);
        EntryView ev_disturb = (EntryView) viewUtils.getView(R.id.ev_disturb);
        ev_disturb.setListener((v, isOn) -> {
            // isOn maps to 1 for on and 0 for off, the same encoding getPush reads back.
            setPush(isOn ? 1 : 0);
        });
        getPush();
    }

    private void getPush() {
        showLoading();
        NetCtrl.getInstance().getPush(TAG, entity -> {
            NetCtrl.getInstance().commonNetResult(entity, type -> {
                closeLoading();
                if (type == Cfg.OperationResultType.SUCCESS) {
                    // The switch opens only for the string "1"; any other value shows it off.
                    String state = ResultUtils.getStringFromResult(entity.getResultMap(), "master_push");
                    EntryView ev_disturb = (EntryView) viewUtils.getView(R.id.ev_disturb);
                    // The view is fetched again by ID because the local from onInit is out of
                    // scope here.
                    ev_disturb.setSwitchIsOpen(state.equals("1"));
                } else {
                    CustomToast.toast(type.getMessage());
                }
            });
        });
    }

    private void setPush(int state) {
        showLoading();
        NetCtrl.getInstance().setPush(TAG, state, entity -> {
            NetCtrl.getInstance().commonNetResult(entity, type -> {
                closeLoading();
                if (type == Cfg.OperationResultType.SUCCESS) {
                    EntryView ev_disturb = (EntryView) viewUtils.getView(R.id.ev_disturb);
                    // The switch is set from the sent state only on success, e.g. state 0 turns it
                    // off and toasts close_success.
                    ev_disturb.setSwitchIsOpen(state == 1);
                    if (state == 1) {
                        CustomToast.toast(getString(R.string.open_success));
                    } else {
                        CustomToast.toast(getString(R.string.close_success));
                    }

                } else {
                    CustomToast.toast(type.getMessage());
                }
            });
        });
    }

    @Override
    public void onClick(View view) {
        // Base handling runs first; only ev_clear is acted on here.
        super.onClick(view);
        if (view.getId() == R.id.ev_clear) {
            show();
        }
    }

    private void show() {
        DialogUtils.getInstance().showMessageDialog(this, getResources().getString(R.string.clear_message), getResources().getString(R.string.Common_btn_Cancel),
                getResources().getString(R.string.plan_done), false, type -> {
                    // Only RIGHT, the plan_done button, deletes.
                    if (type == DialogUtils.CustomDialogClickType.RIGHT) {
                        delMessage();
                    }
                });
    }

    private void delMessage() {
        showLoading();
        NetCtrl.getInstance().delAllEvent(TAG, entity -> {
            NetCtrl.getInstance().commonNetResult(entity, type -> {
                closeLoading();
                // The result message is toasted and clearMsg runs whatever the result type, so the
                // refresh broadcast goes out even on failure.
                CustomToast.toast(type.getMessage());
                clearMsg();
            });
        });
    }

    private void clearMsg() {
        NetEntity entity = new NetEntity<>();
        // Receivers of BaseContext broadcasts can recognise this entity by its "Info_Refresh" task
        // ID; only the ID is set.
        entity.setTaskId("Info_Refresh");
        BaseContext.baseContext.sendBroadcast(entity);
    }
}
