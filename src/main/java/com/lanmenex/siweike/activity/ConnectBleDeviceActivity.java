/*
 * Provisions a device over Bluetooth LE. It scans for a name holding a fixed substring, connects,
 * enables notifications, and then sends the Wi-Fi name, Wi-Fi password, user id and a fixed string
 * as framed data. Each step is started by the device's notify acknowledgment of the previous one.
 * getByteData splits a value into a frame queue, and write() drains it one frame per write
 * response. When the device reports its id, the online status is polled over an MQTT topic; an
 * online reply in onMessage opens AddBleDeviceActivity, while timeouts or a failed first
 * connection lead to onFailure.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.worthcloud.avlib.basemedia.MediaControl;
import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.ble.GTransformer;
import com.lanmenex.siweike.bluetooth.ClientManager;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.service.NotifyService;
import com.lanmenex.siweike.util.ActivityUtils;
import com.lanmenex.siweike.util.ClickUtils;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.HexAStrUtils;
import com.lanmenex.siweike.util.JsonUtils;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.widget.CircleProgress;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONException;

/**
 * Acts as a NotifyService listener so onMessage receives the MQTT replies, and as the progress
 * widget's countdown listener so its timeout can end provisioning.
 */
public class ConnectBleDeviceActivity extends BaseMvpActivity implements NotifyService.OnNotifyListener, CircleProgress.countdownListener {
    //传输的serviceUUID
    public static final UUID BLUETOOTH_SERVICE_UUID = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    //传输数据的特征UUID
    public static final UUID BLUETOOTH_WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    /**
     * Notifications are enabled on this characteristic, and onNotify acts only on values that come
     * from this service and characteristic pair.
     */
    public static final UUID BLUETOOTH_NOTIFY_UUID = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    //titleView   返回键  和title
    @BindView(R.id.title_back)
    RelativeLayout txtBack;
    @BindView(R.id.txt_title)
    TextView titleName;
    @BindView(R.id.disConnect)
    TextView mDisConnect;
    @BindView(R.id.re_connect)
    TextView mReConnect;
    @BindView(R.id.txt_tips)
    TextView txt_tips;
    @BindView(R.id.progress)
    CircleProgress circleProgress;
    @BindView(R.id.txt_ing_connect_tips)
    TextView mTxtConnect_tips;
    /**
     * Taken from the intent in onInit; onMessage moves on to the next screen only when this is
     * non-null.
     */
    private DevicesDetailBean mDevicesDetailBean;
    private String wifiName;
    private String wifiPassword;
    /**
     * Set when a connection attempt starts, so further scan hits do not start a second one. It is
     * cleared on connect failure and in onFailure, which lets a later hit connect again.
     */
    private boolean isConnected = false;
    /**
     * Ensures onMessage acts on an online reply at most once, until onFailure resets it.
     */
    private boolean isReceive = false;
    /**
     * Message code that tells the sender thread to write the next queued frame.
     */
    public static final int SEND_MSG = 0x11;
    /**
     * Recomputed on every connection status change; while it is false, the status listener starts
     * a new connection.
     */
    private boolean mConnected;        //蓝牙连接状态
    private String mAddress;      //连接蓝牙的地址
    /**
     * Frames of the value currently being sent. Each protocol step replaces the queue, and write()
     * removes frames from its head.
     */
    private Queue<byte[]> mDataQueue;

    /**
     * Main-thread handler that runs the one-second countdown ticks.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left for online polling; countDown calls onFailure when it reaches 0.
     */
    private int time = 120;
    private boolean isStop = false;
    private String mDeviceId;

    /**
     * Set after the first successful connection; from then on a connection failure no longer calls
     * onFailure.
     */
    private boolean isSuccess = false;


    private Runnable countDownRunnable = () -> countDown();
    /**
     * Holds -1 once failure is shown or the user leaves, so back closes the page without the exit
     * dialog.
     */
    private int result;
    /**
     * Thread whose looper runs the delayed writes; sendWifi replaces it at every step.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private BluetoothStateListener mBluetoothStateListener;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_connect_ble_device;
    }

    /**
     * Reads the Wi-Fi name, password and device bean from the intent, starts the progress widget
     * with its timeout, and starts scanning.
     */
    @Override
    protected void onInit() {
        super.onInit();
        titleName.setText(getString(R.string.add_ble_device));
        txtBack.setOnClickListener(this);
        mReConnect.setOnClickListener(this);
        mDisConnect.setOnClickListener(this);
        wifiName = getIntent().getStringExtra("wifiName");
        wifiPassword = getIntent().getStringExtra("wifiPsw");
        mDevicesDetailBean = (DevicesDetailBean) getIntent().getSerializableExtra("bean");
        circleProgress.setProgress(100);
        circleProgress.startWork();
        circleProgress.setTime(1200);//设置超时时间
        circleProgress.setListener(this);
        findBluetoothDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseContext.baseContext.addNotifyListener(this);
    }

    /**
     * Turns Bluetooth on when LE is supported and registers a state listener that starts a new
     * scan each time the adapter state changes, in addition to the scan started directly below.
     */
    private void findBluetoothDevices() {
        mTxtConnect_tips.setVisibility(View.VISIBLE);
        if (ClientManager.getClient().isBleSupported()) {
            ClientManager.getClient().openBluetooth();
        }
        mBluetoothStateListener = new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                BluetoothLog.v(String.format("onBluetoothStateChanged %b", openOrClosed));
                searchDevice();

            }
        };
        ClientManager.getClient().registerBluetoothStateListener(mBluetoothStateListener);
        searchDevice();
        circleProgress.setTime(1200);//设置超时时间
        circleProgress.startWork();
    }

    /**
     * Each scan reports through mSearchResponse, which starts a connection on the first matching
     * name.
     */
    private void searchDevice() {
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(10000, 1).searchBluetoothLeDevice(2000)  // 先扫10s，再扫2s
                .build();

        ClientManager.getClient().search(request, mSearchResponse);
    }

    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            mTxtConnect_tips.setText(getString(R.string.scan_ble));
            Logger.e("onSearchStarted");
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            // Matches on a fixed substring, so getName() must be non-null. Every matching hit
            // overwrites mAddress, but connect() runs only while isConnected is false.
            if (device.getName().contains("ZDK-BL2028N")) {
                //找到设备之后改变更新连接中的文本
                mTxtConnect_tips.setText(getString(R.string.connect_ble));
                mAddress = device.getAddress();
                if (!isConnected) {
                    Logger.e("设备名称 ：" + device.getName() + "    " + "是否连接 ：" + !isConnected);
                    connect();
                }
            }

        }

        @Override
        public void onSearchStopped() {

        }

        @Override
        public void onSearchCanceled() {

            Logger.e("onSearchCanceled");
        }
    };

    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Any status other than connected makes connectDeviceIfNeeded start a new connection
            // to mAddress at once.
            mConnected = (status == Constants.STATUS_CONNECTED);
            connectDeviceIfNeeded();
        }
    };

    private void connect() {
        Logger.e("开始连接设备");
        // Set before connecting so that search hits arriving during the attempt do not start
        // another. The status listener is registered only after the first connect call.
        isConnected = true;
        connectDeviceIfNeeded();
        ClientManager.getClient().registerConnectStatusListener(mAddress, mConnectStatusListener);
    }

    private void connectDeviceIfNeeded() {
        if (!mConnected) {
            connectDevice();
        }
    }

    private void connectDevice() {
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(1)   // 连接如果失败重试1次
                .setConnectTimeout(20000)   // 连接超时20s
                .setServiceDiscoverRetry(1)  // 发现服务如果失败重试1次
                .setServiceDiscoverTimeout(10000)  // 发现服务超时10s
                .build();

        ClientManager.getClient().connect(mAddress, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // Notifications are enabled first so the acknowledgments for the Wi-Fi name can
                // arrive. The name is then queued with head 0x01 on a single or last frame and
                // 0x81 on earlier frames, and the first frame is written.
                if (code == Code.REQUEST_SUCCESS) {
                    // 连接成功进行数据的发送

                    String content = getString(R.string.send_data);
                    mTxtConnect_tips.setText(content);
                    Logger.e("连接成功");
                    monitoringService();
                    mDataQueue = getByteData(wifiName, (byte) 0x01, (byte) 0x81);
                    write();
                    sendWifi();
                    isSuccess = true;

                } else if (code == Code.REQUEST_FAILED) {
                    // Clearing isConnected lets a later scan hit retry. The failure screen appears
                    // only if no connection has succeeded yet.
                    isConnected = false;
                    Logger.e("连接失败");
                    if (!isSuccess) {
                        onFailure();
                    }
                }

            }
        });
    }

    /**
     * 开启监听，
     * 服务数据监听
     */
    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
            if (code == Code.REQUEST_SUCCESS) {
                Logger.e("开启监听成功！" + code);
            } else {
                Logger.e("开启监听失败！" + code);
            }

        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {

            if (service != null && character != null && service.equals(BLUETOOTH_SERVICE_UUID) && character.equals(BLUETOOTH_NOTIFY_UUID)) {
                String code = HexAStrUtils.toHexString(value);
                Logger.e("code==" + code);
                // An 18-byte value whose first byte is 0x30 carries a 16-byte id in bytes 2 to 17.
                // It triggers an immediate status query, starts the countdown, and is answered
                // with a frame of head 0x30 holding the string "30".
                if (value.length == 18) {
                    String s = GTransformer.bytes2HexStringWithWhitespace(value);
                    if (s.startsWith("30")) {
                        Logger.e("收到30的状态");
                        byte[] devideId = new byte[16];
                        System.arraycopy(value, 2, devideId, 0, 16);
                        try {
                            mDeviceId = new String(devideId, "UTF-8");
                            getDeviceState(mDeviceId);
                            startCountDown();
                            Logger.e("deviceId=====" + mDeviceId);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        mDataQueue = getByteData("30", (byte) 0x30, (byte) 0x00);
                        write();
                        sendWifi();
                    }
                }
                // Each acknowledgment starts the next step. "010100" sends the password with heads
                // 0x02/0x82, "020100" the user id with head 0x03, "030100" the string "53" with
                // head 0x04, and "040100" only changes the text.
                switch (code) {
                    case "010100":
                        String content = getString(R.string.send_data);
                        mTxtConnect_tips.setText(content);
                        mDataQueue = getByteData(wifiPassword, (byte) 0x02, (byte) 0x82);
                        write();
                        sendWifi();
                        break;
                    case "020100":
                        content = getString(R.string.send_data);
                        mTxtConnect_tips.setText(content);
                        String userId = UserCtrl.getInstance().getUserId();
                        mDataQueue = getByteData(userId, (byte) 0x03, (byte) 0x00);
                        write();
                        sendWifi();
                        break;
                    case "030100":
                        content = getString(R.string.send_data);
                        mTxtConnect_tips.setText(content);
                        mDataQueue = getByteData("53", (byte) 0x04, (byte) 0x00);
                        write();
                        sendWifi();
                        break;
                    case "040100":
                        content = getString(R.string.send_data_finish);
                        mTxtConnect_tips.setText(content);
                        break;
                }
            }

        }
    };

    /**
     * 发送账号密码
     */
    private void sendWifi() {
        // 上一帧的发送线程不再需要
        if (mHandlerThread != null) {
            // Quits the previous step's thread and drops its pending sends before the new thread
            // replaces it.
            release();
        }
        // The new thread's handler turns each SEND_MSG into write(), so the delayed messages from
        // mWriteRsp keep draining mDataQueue.
        mHandlerThread = new HandlerThread("ConnectBleDeviceActivity");
        //子线程中可以初始化Looper
        mHandlerThread.start();
        //获得Looper
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SEND_MSG) {
                    write();
                }
            }
        };
    }

    private void monitoringService() {
        // Subscribes to the notify characteristic; every acknowledgment and the id frame arrive in
        // mNotifyRsp.onNotify.
        ClientManager.getClient().notify(mAddress, BLUETOOTH_SERVICE_UUID, BLUETOOTH_NOTIFY_UUID, mNotifyRsp);
    }

    /**
     * 把要发送给蓝牙设备的数据分包
     */
    public Queue<byte[]> getByteData(String sendData, byte headByte, byte addByte) {

        // This size is discarded when the UTF-8 bytes are assigned, which can be longer than the
        // char count. A null sendData throws at length().
        byte[] sendByte = new byte[sendData.length()];


        try {

            sendByte = sendData.getBytes("UTF-8");// sendData.getBytes()的作用是将字符串转换为不同编码格式下的字节数组

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        }

        byte[] payloadByte;
        Queue<byte[]> queue = new LinkedList<>();
        int n;

        // n is the number of 18-byte payload chunks, rounded up. For 40 bytes, 40 % 18 is 4, so n
        // = 40 / 18 + 1 = 3.
        if (sendByte.length % 18 == 0) {

            //如果发送数据正好能够被包长整除的情况

            n = sendByte.length / 18;

        } else {

            //如果发送数据除以包长有余数的情况

            n = (int) Math.round((sendByte.length / 18) + 1);

        }

        // Data of 18 bytes or fewer, including empty data, becomes one frame laid out as head,
        // length, bytes. Five bytes give a 7-byte frame, and an empty string gives the frame head,
        // 0.
        if (sendByte.length <= 18) {

            byte[] send = new byte[sendByte.length + 2];

            send[0] = headByte;

            send[1] = (byte) sendByte.length;

            System.arraycopy(sendByte, 0, send, 2, sendByte.length);

            queue.offer(send);


        } else if (n > 0) {

            // For 40 bytes, frames 0 and 1 are 20 bytes each, with length 18 and payload bytes
            // 0–17 and 18–35. Frame 2 is 6 bytes with head headByte, length 4 and bytes 36–39.
            for (int i = 0; i < n; i++) {

                if (n == 1 || i == (n - 1)) {

                    //如果发送的数据只需要一个数据包发送或者是最后一个数据包的情况
                    int s;
                    if (sendByte.length % 18 == 0) {

                        s = 18;

                    } else {

                        s = sendByte.length % 18;

                    }

                    payloadByte = new byte[s + 2];

                    payloadByte[0] = headByte;

                    payloadByte[1] = (byte) s;

                    System.arraycopy(sendByte, (i * 18), payloadByte, 2, s);

                    queue.offer(payloadByte);

                } else {

                    payloadByte = new byte[18 + 2];

                    // With addByte 0x00, as in the user-id and "53" steps, a non-last frame keeps
                    // head 0 because a new Java byte array starts zeroed.
                    if (addByte != 0x00)
                        payloadByte[0] = addByte;

                    payloadByte[1] = (byte) 18;

                    System.arraycopy(sendByte, (i * 18), payloadByte, 2, 18);

                    queue.offer(payloadByte);

                }

            }

        }

        return queue;

    }

    /**
     * 收发数据
     *
     */
    private final BleWriteResponse mWriteRsp = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            // Success and failure both schedule the next write after 200 ms. write() has already
            // removed the frame, so a failed frame is not resent and the queue keeps moving.
            if (code == Code.REQUEST_SUCCESS) {
                Logger.e("写入成功！");
                Message msg = mHandler.obtainMessage(SEND_MSG);
                mHandler.sendMessageDelayed(msg, 200);
            } else {
                Logger.e("写入失败！");
                Message msg = mHandler.obtainMessage(SEND_MSG);
                mHandler.sendMessageDelayed(msg, 200);

            }

        }
    };

    /**
     * 根据mDataQueue对象判断队列中是否还有数据需要发送
     *
     */
    private void write() {
        // An empty queue releases the sender thread; the next acknowledgment builds a new queue
        // and thread.
        if (mDataQueue.peek() == null) {

            Logger.e("当前数据队列没有数据了");
            release();
            return;
        }

        byte[] data = mDataQueue.poll();
        Logger.e("发送的数据=" + new String(data));
        ClientManager.getClient().write(mAddress, BLUETOOTH_SERVICE_UUID, BLUETOOTH_WRITE_UUID, data, mWriteRsp);
    }

    private void startCountDown() {
        isStop = false;
        // The first tick runs one second later, and each tick reposts itself until stopCountDown
        // sets isStop and removes it.
        handler.postDelayed(countDownRunnable, 1000);
    }

    private void stopCountDown() {
        isStop = true;
        if (countDownRunnable != null) {
            handler.removeCallbacks(countDownRunnable);
        }
    }

    private void countDown() {
        time--;
        // Polls on every third tick. Starting from 120, queries go out at 117, 114 and so on down
        // to 0. At 0, onFailure's stopCountDown removes the tick that was just reposted.
        if (time % 3 == 0) {
            getDeviceState(mDeviceId);
        }
        if (!isStop) {
            handler.postDelayed(countDownRunnable, 1000);
        }
        if (time <= 0) {
            onFailure();
        }
    }

    /**
     * 查询设备在线状态
     */
    private void getDeviceState(String deviceId) {
        Calendar cd = Calendar.getInstance();
        long currentTimeMillis = cd.getTimeInMillis();
        double d = Math.random();
        // Gives a random five-digit number from 10000 to 99999, which is appended to the
        // millisecond time. For example, d = 0.5 gives (0.5 * 9 + 1) * 10000 = 55000.
        int num = ((int) ((d * 9 + 1) * 10000));
        String msg_id = "" + currentTimeMillis + num;
        String timestamp = "" + currentTimeMillis;
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("msg_id", msg_id);
        jsonParams.addProperty("command", 300009);
        jsonParams.addProperty("timestamp", timestamp);
        JsonArray dataArray = new JsonArray();
        JsonObject dataJsonParams = new JsonObject();
        dataJsonParams.addProperty("device_id", deviceId);
        dataJsonParams.addProperty("status", "online_status");
        dataArray.add(dataJsonParams);
        jsonParams.add("data", dataArray);
        Logger.e("请求数据 ：" + jsonParams.toString());
        // The query is published on the user's app topic and carries the same command number that
        // onMessage checks for in replies.
        String topic = "data_from_app/" + UserCtrl.getInstance().getUserId() + "_53";
        MediaControl.getInstance().sendMessageToTopic(topic, jsonParams.toString());
    }


    /**
     * 当mqtt订阅消息回调的时候   判断设备是否上线
     */
    @Override
    public void onMessage(String msg) {
        Logger.e("ConnectBleDeviceActivity 收到设备返回的信息 ：" + msg);
        // Replies are handled only while this activity is the current one, judged by comparing
        // class names.
        if (!ActivityUtils.getInstanse().currentActivity().getClass().getName().equals("com.lanmenex.siweike.activity.ConnectBleDeviceActivity")) {
            return;
        }
        try {
            HashMap<String, Object> dataMap = JsonUtils.jsonToMap(msg);
            String command = ResultUtils.getStringFromResult(dataMap, "command");
            String deviceId = ResultUtils.getStringFromResult(dataMap, "device_id");
            // Only replies with command 300009 whose device_id equals the id received over
            // Bluetooth are handled; 300003 is skipped explicitly.
            if (!command.equals("300003")) {
                if (command.equals("300009")) {
                    if (!StringUtils.isEmpty(mDeviceId) && !StringUtils.isEmpty(deviceId) && mDeviceId.equals(deviceId)) {
                        String online_status = ResultUtils.getStringFromResult(dataMap, "online_status");
                        // An online_status of "1" stores the Wi-Fi name and password in shared
                        // preferences. If a device bean was passed in, it also opens
                        // AddBleDeviceActivity with the id and bean, then closes this page.
                        if (online_status.equals("1")) {
                            //设备上线了
                            if (!TextUtils.isEmpty(mDeviceId)) {
                                if (!isReceive) {
                                    BaseContext.sharedPreferUtils.putString("wifi_psw", wifiPassword);
                                    BaseContext.sharedPreferUtils.putString("wifi_name", wifiName);

                                    if (mDevicesDetailBean != null) {
                                        // isReceive is set before the isFastClick check. If that
                                        // check returns early, later replies are still ignored
                                        // until onFailure resets the flag.
                                        isReceive = true;
                                        if (!ClickUtils.isFastClick()) {
                                            return;
                                        }
                                        Intent intent = new Intent(this, AddBleDeviceActivity.class);
                                        intent.putExtra("deviceId", deviceId);
                                        intent.putExtra("bean", mDevicesDetailBean);
                                        startActivity(intent);
                                        circleProgress.stopWork();
                                        circleProgress.setConnectResult(1);
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 配网失败后显示失败界面并断开蓝牙
     */
    private void onFailure() {
        //连接失败
        mTxtConnect_tips.setVisibility(View.GONE);
        txt_tips.setVisibility(View.GONE);
        isConnected = false;
        // -1 makes back and the title button close the page directly instead of asking.
        result = -1;
        circleProgress.stopWork();
        circleProgress.setConnectResult(-1);
        viewUtils.setVisible(R.id.ll_failure, true);
        viewUtils.setVisible(R.id.ll_one, true);
        // The flags are reset so a later scan hit or online reply is handled again.
        isReceive = false;
        isSuccess = false;
        stopCountDown();
        ClientManager.getClient().disconnect(mAddress);//断开蓝牙
        ClientManager.getClient().stopSearch();//停止搜索
        // The status listener is removed so later status changes no longer start a reconnect.
        ClientManager.getClient().unregisterConnectStatusListener(mAddress, mConnectStatusListener);//删掉连接监听
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                // While provisioning is running, back asks for confirmation; once a failure has
                // been shown, it closes directly. Cancelling the dialog resumes the widget.
                circleProgress.stopWork();
                if (result == -1) {
                    finish();
                } else {
                    showTipsView();
                }
                break;
            case R.id.re_connect:
                // re_connect only closes this page. disConnect calls finishAllOtherActivity with
                // HomeActivity.
                result = -1;
                circleProgress.setConnectResult(-1);
                circleProgress.stopWork();
                finish();
                break;
            case R.id.disConnect:
                result = -1;
                circleProgress.stopWork();
                circleProgress.setConnectResult(-1);
                ActivityUtils.getInstanse().finishAllOtherActivity(HomeActivity.class);
                break;
            default:
                break;
        }
    }

    //退出配网的确认对话框
    private void showTipsView() {
        DialogUtils.getInstance().showMessageDialog(this,
                getResources().getString(R.string.exit_connnect),
                getResources().getString(R.string.exit_tips),
                getResources().getString(R.string.setting_sign_out_cancel),
                getResources().getString(R.string.sure),
                false, type -> {
                    if (type == DialogUtils.CustomDialogClickType.RIGHT) {
                        finish();
                    } else {
                        // 取消时继续被返回键暂停的进度
                        circleProgress.startProWork();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key is consumed, and it follows the same rule as the
        // title back button but does not call stopWork.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (result == -1) {
                finish();
            } else {
                showTipsView();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void release() {
        // Requires sendWifi to have created the thread and handler. write() calls this when its
        // queue is empty.
        mHandlerThread.quit();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void countdown(int countdownTime) {
        // A countdown value of -1 from the progress widget counts as failure; other values are
        // ignored.
        if (countdownTime == -1) onFailure();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseContext.baseContext.removeNotifyListener(this);
        // 配网过程中暂时离开（如息屏）不停止状态查询和蓝牙连接，只在关闭页面时停止
        if (isFinishing()) {
            // Pending countdown ticks are dropped before disconnecting, so no poll runs while the
            // page is closing.
            handler.removeCallbacksAndMessages(null);
            unBind();
        }
    }

    private void unBind() {
        ClientManager.getClient().disconnect(mAddress);//断开蓝牙
        ClientManager.getClient().unregisterConnectStatusListener(mAddress, mConnectStatusListener);//删掉连接监听
    }

    @Override
    protected void onDestroy() {
        // Disconnects again after onPause may already have done so, and removes the adapter state
        // listener so adapter changes no longer restart scanning.
        super.onDestroy();
        stopCountDown();
        unBind();
        ClientManager.getClient().unregisterBluetoothStateListener(mBluetoothStateListener);
    }
}
