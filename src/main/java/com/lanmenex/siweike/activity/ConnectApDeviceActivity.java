/*
 * Adds a device by talking to it over its own access point, then waits until the device shows up
 * online through the notify channel. onInit sends the Wi-Fi name, password and a link id through
 * Client to the host and port held in the resources. Client answers on onSuccess(String) with the
 * device's dev_uuid, or on onFailed. From then on, a one-second Handler loop asks for the device's
 * online status with command 300009 on every fifth tick until time reaches 0. A matching reply
 * with online_status 1 in onMessage marks success and opens AddBleDeviceActivity. The loop ending,
 * the ring's countdown or a socket failure all lead to onFailure.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.worthcloud.avlib.basemedia.MediaControl;
import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DeviceResultModel;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.bean.SocketInfo;
import com.lanmenex.siweike.callback.Callback;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.events.ConfigPopTaskEvent;
import com.lanmenex.siweike.service.NotifyService;
import com.lanmenex.siweike.util.ActivityUtils;
import com.lanmenex.siweike.util.Client;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.JsonUtils;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.widget.CircleProgress;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ConnectApDeviceActivity extends BaseMvpActivity implements Callback, CircleProgress.countdownListener, NotifyService.OnNotifyListener {
    @BindView(R.id.title_back)
    RelativeLayout txtBack;

    @BindView(R.id.txt_title)
    TextView titleName;

    @BindView(R.id.progress)
    CircleProgress circleProgress;


    @BindView(R.id.re_connect)
    TextView mReConnect;

    @BindView(R.id.disConnect)
    TextView mDisConnect;

    @BindView(R.id.txt_ing_connect_tips)
    TextView mTxtConnect_tips;


    private String mDeviceId;
    private Client mClient;
    /**
     * Seconds left. It is 120 at the start, sent to Client as 120000, and decremented once per
     * tick by countDown.
     */
    private int time = 120;
    /**
     * 0 during the attempt and -1 after failure or abandon; it decides whether back closes at once
     * or asks first.
     */
    private int result;
    /**
     * Created while the activity is constructed on the main thread, so countDown runs there and
     * may touch views.
     */
    private Handler handler = new Handler();
    /**
     * isStop halts reposting in countDown. isReceive makes an online reply count only once, until
     * onFailure clears it.
     */
    private boolean isStop = false;
    private boolean isReceive = false;

    private String wifiName;
    private String wifiPassword;
    private String mLinkId;
    private DevicesDetailBean mDevicesdetailbean;

    @Override
    public int layoutResId() {
        return R.layout.activity_connect_ap_device;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }


    @Override
    protected void onInit() {
        super.onInit();
        titleName.setText(getString(R.string.add_food_purifier));
        txtBack.setOnClickListener(this);
        mReConnect.setOnClickListener(this);
        mDisConnect.setOnClickListener(this);

        wifiName = getIntent().getStringExtra("wifiName");
        wifiPassword = getIntent().getStringExtra("wifiPsw");
        mDevicesdetailbean = (DevicesDetailBean) getIntent().getSerializableExtra("bean");

        mClient = new Client(this);

        circleProgress.setTime(1200);
        circleProgress.setListener(this);
        circleProgress.startWork();
        //连接设备
        mLinkId = UserCtrl.getInstance().getUserId() + "_53";

        connectDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notify listener is registered only while the screen is in front, and onPause removes
        // it, so replies that arrive during a pause are missed.
        BaseContext.baseContext.addNotifyListener(this);
    }

    //发送连接AP设备socket的指令
    private void connectDevice() {
        mClient.send(Client.TYPE_AP, wifiName, wifiPassword, mLinkId, new SocketInfo(getString(R.string.softap_device_host), getResources().getInteger(R.integer.softap_device_port)), time * 1000, this);
    }


    @Override
    public void onSuccess(DeviceResultModel deviceResultModel) {

    }

    @Override
    public void onFailed(int status, String msg) {
        // 由收包线程回调，界面在主线程更新
        runOnUiThread(this::onFailure);
    }

    @Override
    public void onSuccess(String jsonStr) {
        try {
            HashMap<String, Object> jsonMap = JsonUtils.jsonToMap(jsonStr);
            // A reply without dev_uuid still reaches this point. The first status query goes out
            // at once, and the tick loop starts a second later. On a JSONException the trace is
            // only printed, and no polling starts.
            mDeviceId = ResultUtils.getStringFromResult(jsonMap, "dev_uuid");
            getDeviceState(mDeviceId);
            startCountDown();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //发送获取在线状态的指令
    private void getDeviceState(String deviceId) {
        Calendar cal = Calendar.getInstance();
        long timeStamp = cal.getTimeInMillis();
        String millisStr = String.valueOf(timeStamp);
        // msg_id is the millisecond time string followed by a number from 10000 to 99999.
        // Math.random() gives 0 up to below 1; times 9 plus 1 gives 1 up to below 10; times 10000
        // and truncated, that gives 10000 to 99999.
        String rand = millisStr + (int) ((Math.random() * 9 + 1) * 10000);
        JsonObject object = new JsonObject();

        object.addProperty("msg_id", rand);
        object.addProperty("command", 300009);
        object.addProperty("timestamp", millisStr);

        JsonArray jsonArray = new JsonArray();

        JsonObject object1 = new JsonObject();
        object1.addProperty("device_id", deviceId);
        object1.addProperty("status", "online_status");
        jsonArray.add(object1);

        object.add("data", jsonArray);
        Logger.e("请求数据 ：" + object.toString());
        // The request is published as a message to this user's data_from_app topic rather than
        // sent over the socket.
        String topic = "data_from_app/" + UserCtrl.getInstance().getUserId() + "_53";
        MediaControl.getInstance().sendMessageToTopic(topic, object.toString());
    }

    /**
     * 这里接受指令就好了
     */
    @Override
    public void onMessage(String jsonStr) {
        Logger.e("ConnectApDeviceActivity 收到设备返回的信息 ：" + jsonStr);
        try {
            HashMap<String, Object> jsonMap = JsonUtils.jsonToMap(jsonStr);
            String command = ResultUtils.getStringFromResult(jsonMap, "command");
            String deviceId = ResultUtils.getStringFromResult(jsonMap, "device_id");
            // Drops anything that is not a 300009 reply for the device found in the socket
            // exchange.
            if (!command.equals("300009") || StringUtils.isEmpty(deviceId) || !deviceId.equals(mDeviceId))
                return;
            String onLineStatus = ResultUtils.getStringFromResult(jsonMap, "online_status");
            // isReceive is set before navigating, so a second online reply that arrives while the
            // screen closes is ignored.
            if (!onLineStatus.equals("1") || isReceive)
                return;
            isReceive = true;
            onSuccess();
            // Without a bean, the success is shown and broadcast, but the screen stays open.
            if (mDevicesdetailbean == null || StringUtils.isEmpty(deviceId))
                return;

            Intent intent = new Intent(this, AddBleDeviceActivity.class);
            intent.putExtra("deviceId", mDeviceId);
            intent.putExtra("bean", mDevicesdetailbean);
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startCountDown() {
        isStop = false;
        handler.postDelayed(countDownRunnable, 1000);
    }

    private void stopCountDown() {
        isStop = true;
        if (countDownRunnable != null)
            handler.removeCallbacks(countDownRunnable);
    }

    private Runnable countDownRunnable = () -> countDown();

    private void countDown() {
        // With time at 120, the first tick gives 119. Queries go out at 115, 110, … 5 and 0, 24 in
        // all. At 0 the tick that was already reposted is removed again by onFailure.
        time--;
        if (time % 5 == 0) {
            getDeviceState(mDeviceId);
        }
        if (!isStop) {
            handler.postDelayed(countDownRunnable, 1000);
        }
        if (time <= 0) {
            //失败超时得了
            onFailure();
        }
    }

    @Override
    public void countdown(int i) {
        if (i == -1)
            onFailure();
    }

    private void onSuccess() {
        // The ring is stopped and marked only if it is still running, but the
        // app.ACTION_ADD_DEVICE local broadcast is sent either way.
        if (circleProgress.mRunning) {
            circleProgress.stopWork();
            circleProgress.setConnectResult(1);
            stopCountDown();
        }
        Intent intent = new Intent("app.ACTION_ADD_DEVICE");
        BaseContext.appContext.sendLocalBroadcast(intent);
    }

    /**
     * Hides the connecting tip, shows the failure views through viewUtils, stops the tick loop and
     * clears isReceive, so a later matching online reply is still handled.
     */
    private void onFailure() {
        mTxtConnect_tips.setVisibility(View.GONE);
        result = -1;
        circleProgress.setProgress(100);
        circleProgress.stopWork();
        circleProgress.setConnectResult(result);
        viewUtils.setVisible(R.id.ll_failure, true);
        viewUtils.setVisible(R.id.ll_one, true);
        stopCountDown();
        isReceive = false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.re_connect:
                result = -1;
                circleProgress.setConnectResult(result);
                circleProgress.stopWork();
                // failureFinish also posts ConfigPopTaskEvent on EventBus before closing the
                // screen.
                failureFinish();
                break;
            case R.id.disConnect:
                result = -1;
                circleProgress.stopWork();
                circleProgress.setConnectResult(result);
                ActivityUtils.getInstanse().finishAllOtherActivity(HomeActivity.class);
                break;
            case R.id.title_back:
                //关闭圆环
                circleProgress.stopWork();
                if (result == -1) {
                    failureFinish();
                } else {
                    showTipsView();
                }
                break;
            default:
                break;
        }
    }

    private void failureFinish() {
        EventBus.getDefault().post(new ConfigPopTaskEvent());
        finish();
    }

    private void showTipsView() {
        DialogUtils.getInstance().showMessageDialog(this,
                getResources().getString(R.string.exit_connnect),
                getResources().getString(R.string.exit_tips),
                getResources().getString(R.string.setting_sign_out_cancel),
                getResources().getString(R.string.sure),
                false, type -> {
                    // Only RIGHT closes the screen; the cancel choice leaves the ring as it is.
                    if (type == DialogUtils.CustomDialogClickType.RIGHT) {
                        finish();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Handles only the first key-down of a press and consumes it. After a failure this
                // closes without posting ConfigPopTaskEvent.
                if (event.getRepeatCount() == 0) {
                    if (result == -1) {
                        finish();
                    } else {
                        showTipsView();
                    }
                    return true;
                }

                break;
            default:

                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStepNotify(String json) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseContext.baseContext.removeNotifyListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ring, removes any pending tick and clears the Client.
        circleProgress.stopWork();
        stopCountDown();
        mClient.clear();
    }
}
