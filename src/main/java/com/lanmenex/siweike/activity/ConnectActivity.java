/*
 * Shows the progress of bringing a device onto Wi-Fi, then binds it to the user's home on the
 * server once it reports in. The Wi-Fi name, password, smart-config flag and device bean come from
 * the launching intent; when the flag is set, the credentials are sent through SimpleConfigUtils.
 * A device id can then arrive in two ways: through discoverDevice from that library, or through a
 * notify message with command 300003. Both feed saveData, which on success opens
 * DevicesBindActivity. Discovery failures and most bind errors end in netErr, which sets result to
 * -1; the back button uses that value to choose between closing at once and asking first.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.worthcloud.net.ResultUtils;
import com.worthcloud.sc.SimpleConfig.Device;
import com.worthcloud.sc.SimpleConfig.SimpleConfigUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.service.NotifyService;
import com.lanmenex.siweike.util.ActivityUtils;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CircleProgress;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectActivity extends BaseMvpActivity implements
        View.OnClickListener, SimpleConfigUtils.DeviceListener, NotifyService.OnNotifyListener, CircleProgress.countdownListener {

    private static final String TAG = ConnectActivity.class.getSimpleName();
    @BindView(R.id.title_back)
    RelativeLayout txtBack;

    @BindView(R.id.txt_title)
    TextView txtName;

    @BindView(R.id.title_right)
    TextView txtRight;
    @BindView(R.id.rlt_view)
    RelativeLayout rltView;
    @BindView(R.id.txt_failed_tips_one)
    TextView oneTipsFail;
    @BindView(R.id.txt_failed_tips_two)
    TextView twoTipsFail;
    @BindView(R.id.re_connect)
    TextView txtConnect;
    @BindView(R.id.disConnect)
    TextView txtdisConnect;
    @BindView(R.id.progress)
    CircleProgress circleProgress;
    @BindView(R.id.txt_tips)
    TextView txtTips;
    @BindView(R.id.txt_ing_connect_tips)
    TextView textViewConntips;

    /**
     * Starts at 0 while connecting and becomes -1 once the attempt has failed or been abandoned;
     * after that the back button closes the screen without a dialog.
     */
    private int result;
    private boolean isSmartConfig = false;
    private String deviceId;
    private String wifiName;
    private String wifiPassword;

    /**
     * The chosen device type supplies the name, serial number, id and class id for the bind
     * request; without it no bind is sent.
     */
    private DevicesDetailBean bean;

    @Override
    public int layoutResId() {
        return R.layout.activity_connect;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onInit() {
        txtBack.setOnClickListener(this);
        txtName.setText(getString(R.string.connecting_device));

        // Registers for notify messages so that onMessage can receive the 300003 report; onDestroy
        // removes the listener again.
        BaseContext.baseContext.addNotifyListener(this);

        txtConnect.setOnClickListener(this);
        txtdisConnect.setOnClickListener(this);
        // The ring starts full and runs with 1200 passed to setTime, and this activity is set as
        // its listener; a value of -1 from its countdown callback is treated as failure.
        circleProgress.setProgress(100);
        isSmartConfig = getIntent().getBooleanExtra("isSmartConfig", false);
        wifiName = getIntent().getStringExtra("wifiName");
        wifiPassword = getIntent().getStringExtra("wifiPsw");
        // Smart config is sent only when the flag is set; otherwise the screen only waits for a
        // notify message.
        if (isSmartConfig) {
            sendSmartSoundWare(wifiName, wifiPassword);
        }
        bean = (DevicesDetailBean) getIntent().getSerializableExtra("bean");
        circleProgress.startWork();
        circleProgress.setTime(1200);
        circleProgress.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回
                //关闭圆环
                circleProgress.stopWork();
                // The ring is already stopped here. After a failure the screen closes directly,
                // while during a live attempt a confirm dialog is shown and cancel restarts the
                // ring.
                if (result == -1) {
                    finish();
                } else {
                    showTipsView();
                }
                break;
            case R.id.re_connect:
                // Marks the attempt as failed and closes only this screen, unlike disConnect,
                // which calls finishAllOtherActivity with HomeActivity.
                result = -1;
                circleProgress.setConnectResult(result);
                circleProgress.stopWork();
                finish();
                break;
            case R.id.disConnect:
                circleProgress.stopWork();
                result = -1;
                circleProgress.setConnectResult(result);
                ActivityUtils.getInstanse().finishAllOtherActivity(HomeActivity.class);
                break;
            default:
                break;
        }


    }

    private void showTipsView() {
        DialogUtils.getInstance().showMessageDialog(this,
                getResources().getString(R.string.exit_connnect),
                getResources().getString(R.string.exit_tips),
                getResources().getString(R.string.setting_sign_out_cancel),
                getResources().getString(R.string.sure),
                false, type -> {
                    // RIGHT is the confirm choice and closes the screen; any other choice resumes
                    // the ring through startProWork.
                    if (type == DialogUtils.CustomDialogClickType.RIGHT) {
                        finish();
                    } else {
                        circleProgress.startProWork();
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the bean is replaced; the Wi-Fi extras and the smart-config flag keep the values
        // read in onInit.
        bean = (DevicesDetailBean) intent.getSerializableExtra("bean");
    }


    @SuppressWarnings("unchecked")
    @Override
    public void discoverDevice(int i, List<Device> list) {
        Logger.e(i + "收到设备的信息 ：" + (list == null ? null : list.size()));
        // A null or empty device list is treated as failure straight away.
        if (list == null || list.isEmpty()) {
            netErr();
            return;
        }

        Device device = list.get(0);
        deviceId = device.getUUID();
        Logger.e("收到设备的信息 ：" + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            netErr();
            return;
        }
        // The Wi-Fi credentials are stored as soon as a device id is known, even when no bean is
        // present and no bind follows.
        BaseContext.sharedPreferUtils.putString("wifi_psw", wifiPassword);
        BaseContext.sharedPreferUtils.putString("wifi_name", wifiName);
        // The serial number is sent both as the serial and as the product key, while the user id,
        // device key and link key are left empty.
        if (bean == null)
            return;
        //绑定设备
        saveData(deviceId, bean.getName(), bean.getSerial_number(), "", "",
                String.valueOf(bean.getId()), String.valueOf(bean.getClass_id()), "",
                bean.getSerial_number());
    }

    /**
     * 配网
     */
    private void sendSmartSoundWare(String name, String password) {
        // Passes 120 * 1000, that is 120000, as the fourth argument, with this activity as the
        // listener, so results come back through discoverDevice.
        SimpleConfigUtils.getInstance().sendWIFI(this, name, password, 120 * 1000, this);
    }

    /**
     * 保存数据
     */
    @SuppressWarnings("unchecked")
    private void saveData(String deviceId, String deviceName, String serialNmber, String userId, String deviceKey,
                          String typeId, String classId, String linkKey, String productKey) {
        // The home id is read from shared preferences at call time, and the response entity goes
        // through commonNetResult, which hands back an OperationResultType.
        NetCtrl.getInstance().addzktDevices("ConnectActivity", deviceId, deviceName, serialNmber, userId, deviceKey,
                typeId, classId, BaseContext.sharedPreferUtils.getString("home_id"), linkKey, productKey,
                "", entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
                    if (type == Cfg.OperationResultType.SUCCESS) {
                        final Intent intent = new Intent(ConnectActivity.this, DevicesBindActivity.class);
                        // This uses the field rather than the parameter. Both callers assign the
                        // field to the same id before calling, so the two values match.
                        intent.putExtra("deviceId", this.deviceId);
                        intent.putExtra("bean", bean);
                        circleProgress.stopWork();
                        circleProgress.setConnectResult(1);
                        startActivity(intent);
                        finish();
                    } else {
                        // Codes 4201 and 6117 get a dialog through bindError; any other failure
                        // shows a toast and the failure view through netErr.
                        if ("4201".equals(ResultUtils.getStringFromResult(entity.getResultMap(), "code"))) {
                            bindError(type);
                        } else if (ResultUtils.getStringFromResult(entity.getResultMap(), "code").equals("6117")) {
                            bindError(type);
                        } else {
                            UIUtils.showToast(type.getMessage());
                            rltView.setVisibility(View.VISIBLE);
                            netErr();
                        }
                    }
                }));
    }

    /**
     * Shows a one-button dialog with the server message. The ring is stopped but result stays
     * unchanged, and only RIGHT closes the screen.
     */
    private void bindError(Cfg.OperationResultType type) {
        circleProgress.stopWork();
        DialogUtils.getInstance().showMessageDialog(
                this, type.getMessage(), getResources().getString(R.string.i_know),
                false, getResources().getColor(R.color.btn_blue_pressed), clickType -> {
                    if (clickType == DialogUtils.CustomDialogClickType.RIGHT) {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the smart-config library and drops the notify listener added in onInit.
        SimpleConfigUtils.getInstance().destroyLib();
        BaseContext.baseContext.removeNotifyListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMessage(String message) {
        if (StringUtils.isEmpty(message))
            return;
        // An info extra marks a device being set up again; in that case any non-empty message just
        // closes the screen without binding.
        DeviceInfo deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("info");
        Logger.e("收到设备绑定回调" + message);
        if (null != deviceInfo) {
            Logger.e("设备重新配网");
            finish();
            return;
        }

        try {
            // device_id and command must both be present. A missing key or malformed text throws
            // JSONException, which is only printed.
            JSONObject jsonObject = new JSONObject(message);
            deviceId = jsonObject.getString("device_id");
            int cmd = jsonObject.getInt("command");
            // Only command 300003 leads to a bind, through the same steps as discoverDevice; other
            // commands are ignored, though deviceId has already been overwritten by then.
            if (cmd == 300003) {
                BaseContext.sharedPreferUtils.putString("wifi_psw", wifiPassword);
                BaseContext.sharedPreferUtils.putString("wifi_name", wifiName);
                if (bean == null || StringUtils.isEmpty(deviceId))
                    return;

                Logger.e("设备绑定" + deviceId);
                saveData(deviceId, bean.getName(), bean.getSerial_number(), "", "",
                        String.valueOf(bean.getId()), String.valueOf(bean.getClass_id()), "",
                        bean.getSerial_number());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void countdown(int i) {
        // Only -1 from the ring counts. It shows the failure view without calling netErr, so the
        // ring's own state is left as it is.
        if (i == -1) {
            result = -1;
            rltView.setVisibility(View.VISIBLE);
            txtTips.setVisibility(View.GONE);
            textViewConntips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared failure path. It marks result as -1 so that back closes directly, shows the failure
     * view, hides both tips, then empties and stops the ring and hands it the result.
     */
    private void netErr() {
        result = -1;
        rltView.setVisibility(View.VISIBLE);
        txtTips.setVisibility(View.GONE);
        textViewConntips.setVisibility(View.INVISIBLE);
        circleProgress.setProgress(0);
        circleProgress.stopWork();
        circleProgress.setConnectResult(result);
    }
}
