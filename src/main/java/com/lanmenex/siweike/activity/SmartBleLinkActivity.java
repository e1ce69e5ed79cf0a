/*
 * Drives Bluetooth-assisted Wi-Fi setup of a device and then registers the device with the server.
 * onInit reads the Wi-Fi name, password and device details from the intent, starts the circular
 * progress countdown, and configures and starts BleLinker. The linker reports progress, errors,
 * timeout and finish through OnLinkListener, and these update the tips text. Data notified from
 * the device is searched for a "UUID:" marker. The first id found triggers saveData, which
 * registers the device and on success opens DevicesBindActivity. The result field records whether
 * the attempt has ended, which decides how the back control behaves.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.ble.GTransformer;
import com.lanmenex.siweike.ble.LinkedModule;
import com.lanmenex.siweike.ble.LinkingError;
import com.lanmenex.siweike.ble.LinkingProgress;
import com.lanmenex.siweike.ble.OnLinkListener;
import com.lanmenex.siweike.bleLink.BleLinker;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.service.NotifyService;
import com.lanmenex.siweike.util.ActivityUtils;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CircleProgress;
import com.lanmenex.siweike.widget.CustomToast;

public class SmartBleLinkActivity extends BaseMvpActivity implements NotifyService.OnNotifyListener,
    CircleProgress.countdownListener,
    OnLinkListener {
  @BindView(R.id.title_back)
  RelativeLayout txtBack;
  @BindView(R.id.txt_title)
  TextView txtName;
  @BindView(R.id.progress)
  CircleProgress circleProgress;
  @BindView(R.id.txt_ing_connect_tips)
  TextView textViewConntips;
  @BindView(R.id.txt_tips)
  TextView txtTips;
  @BindView(R.id.disConnect)
  TextView txtdisConnect;
  @BindView(R.id.re_connect)
  TextView txtConnect;
  @BindView(R.id.rlt_view)
  RelativeLayout rltView;
  /**
   * Both credentials come from the intent, are handed to the linker, and are stored in preferences
   * once a device id arrives.
   */
  private String mWifiname;
  private String mWifipsw;
  /**
   * Created in layoutResId, released in onDestroy.
   */
  private BleLinker mBleLinker;
  /**
   * May be null, in which case a received device id is never uploaded.
   */
  private DevicesDetailBean mDevicesdetailbean;

  /**
   * 0 while linking, -1 once the attempt has ended by timeout, finish, error or a user choice. The
   * back control finishes at once only when this is -1.
   */
  private int result;
  // set once a device id has been received, so it is only bound once
  private boolean isReceive = false;

  @Override
  public int layoutResId() {
    // onInit calls into mBleLinker, so the linker must be created here before onInit runs.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    mBleLinker = BleLinker.getInstance(this);
    return R.layout.activity_smart_ble_link;
  }

  @Override
  protected void onInit() {
    super.onInit();
    mWifiname = getIntent().getStringExtra("wifiName");
    mWifipsw = getIntent().getStringExtra("wifiPsw");
    mDevicesdetailbean = (DevicesDetailBean) getIntent().getSerializableExtra("bean");
    txtBack.setOnClickListener(this);
    txtName.setText(getString(R.string.connecting_device));
    BaseContext.baseContext.addNotifyListener(this);
    txtConnect.setOnClickListener(this);
    txtdisConnect.setOnClickListener(this);
    // Starts with a full ring and hands CircleProgress a countdown value of 20 * 60 = 1200.
    circleProgress.setProgress(100);
    circleProgress.startWork();
    circleProgress.setTime(20 * 60);
    circleProgress.setListener(this);

    // The listener, SSID, password and BLE name are all set before start, so linking begins with
    // its callbacks and settings in place.
    mBleLinker.init();
    mBleLinker.setOnLinkListener(this);
    mBleLinker.setSsid(mWifiname);
    mBleLinker.setPassword(mWifipsw);
    mBleLinker.setBleName("AZ");
    try {
      mBleLinker.start();
    } catch (Exception e) {
      e.printStackTrace();
      CustomToast.toast("Start Failed!");
    }

  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.title_back:
        // The ring is stopped before either branch. If the user cancels the confirm dialog,
        // startProWork resumes it.
        circleProgress.stopWork();
        if (result == -1) {
          finish();
        } else {
          showTipsView();
        }
        break;
      case R.id.disConnect:
        circleProgress.stopWork();
        // Marks the attempt as ended and passes HomeActivity to
        // ActivityUtils.finishAllOtherActivity.
        result = -1;
        circleProgress.setConnectResult(result);
        ActivityUtils.getInstanse().finishAllOtherActivity(HomeActivity.class);
        break;
      case R.id.re_connect:
        // Marks the attempt as ended and closes only this screen.
        result = -1;
        circleProgress.setConnectResult(result);
        circleProgress.stopWork();
        finish();
        break;
      default:
        break;
    }
  }

  @Override
  public void countdown(int value) {
  }

  private void showTipsView() {
    DialogUtils.getInstance().showMessageDialog(this, getResources().getString(R.string.exit_connnect),
        getResources().getString(R.string.exit_tips), getResources().getString(R.string.setting_sign_out_cancel),
        getResources().getString(R.string.sure), false, type -> {
          // RIGHT closes the screen. Any other choice restarts the ring animation and linking
          // carries on.
          if (type == DialogUtils.CustomDialogClickType.RIGHT) {
            finish();
          } else {
            circleProgress.startProWork();
          }
        });
  }

  @Override
  public void onModuleLinked(final LinkedModule module) {
    // Only logged. The device id arrives through onDataNotified instead.
    Logger.e("收到设备返回的数据：" + module.toString());
  }

  @Override
  public void onModuleLinkTimeOut() {
    // Unlike onError, this changes only the tips text, the ring and result. The retry panel is not
    // shown.
    updateUi(getString(R.string.network_timeout));
    Logger.e("配网超时");
    circleProgress.stopWork();
    result = -1;
  }

  @Override
  public void onDataNotified(byte[] buf) {
    // Bytes are decoded with the platform default charset. For example, text UUID:1234 gives the
    // string "hex-… text-'UUID:1234'", and splitting on "text-" leaves 'UUID:1234' with its
    // quotes.
    String unicode = new String(buf);
    String string = String.format("hex-%s text-'%s'", GTransformer.bytes2HexStringWithWhitespace(buf), unicode);
    String deviceId;
    Logger.e("deviceId==== =" + string);
    if (string.contains("text-")) {
      String str = string.split("text-")[1];
      Logger.e("str===----=" + str);
      if (str.contains("UUID")) {
        String[] bleId = str.split("UUID:");
        // After splitting on "UUID:", the piece ends with the closing quote, which the substring
        // drops. For example, 1234' becomes 1234.
        deviceId = bleId[1].substring(0, bleId[1].length() - 1);
        Logger.e("ble设备id =" + deviceId);
        // isReceive is set only when a bean exists, so with a bean the id is uploaded once even if
        // the device keeps notifying.
        if (!TextUtils.isEmpty(deviceId) && !isReceive) {
          BaseContext.sharedPreferUtils.putString("wifi_name", mWifiname);
          BaseContext.sharedPreferUtils.putString("wifi_psw", mWifipsw);
          if (mDevicesdetailbean != null) {
            isReceive = true;
            // The serial number goes in both as the Wi-Fi version and as sn, the bean id as the
            // category id and class_id as the lock type. The Wi-Fi name, model and IP address are
            // sent empty.
            saveData(deviceId, mDevicesdetailbean.getName(), mDevicesdetailbean.getSerial_number(), "", "",
                String.valueOf(mDevicesdetailbean.getId()), String.valueOf(mDevicesdetailbean.getClass_id()), "",
                mDevicesdetailbean.getSerial_number());
          }
        }
      }
    }
  }

  @Override
  public void onWifiConnectivityChanged(boolean connected, String ssid, WifiInfo instance) {

  }

  @Override
  public void onBluetoothEnabledChanged(boolean enabled) {

  }

  @Override
  public void onMessage(String text) {

  }

  @Override
  public void onFinished() {
    // Ends the attempt without changing the tips text or showing the retry panel.
    circleProgress.stopWork();
    result = -1;
    Logger.e("配网结束");
  }

  @Override
  public void onError(LinkingError error) {
    // The enum name is shown first and then replaced by localized text for known errors. Unknown
    // errors keep the raw name. In every case netErr then shows the retry panel.
    updateUi(error + "");
    switch (error + "") {
      case "BLUETOOTH_DISABLED":
        updateUi(getString(R.string.scan_ble));
        break;
      case "NO_VALID_WIFI_CONNECTION": //网络未连接网络，或者SSID字段未正确填写
        updateUi(getString(R.string.no_valid_wifi_connection));
        break;
      case "BLE_NOT_FOUND":
        updateUi(getString(R.string.ble_not_found));
        break;
      case "CONNECT_BLE_FAILED":
        updateUi(getString(R.string.connect_ble_failed));
        break;
      case "CONFIG_BLE_FAILED":
        updateUi(getString(R.string.config_ble_failed));
        break;
      case "FIND_DEVICE_FAILED":
        updateUi(getString(R.string.find_device_failed));
        break;
      default:
        break;
    }
    netErr();
  }

  @Override
  public void onProgress(LinkingProgress progress) {
    // Stages are matched by enum name, and unlisted stages leave the text as it was.
    switch (progress + "") {
      case "CONFIG_BLE":
        updateUi(getString(R.string.config_ble));
        break;
      case "CONNECT_BLE":
        updateUi(getString(R.string.connect_ble));
        break;
      case "FIND_DEVICE":
        updateUi(getString(R.string.find_device));
        break;
      case "SCAN_BLE":
        updateUi(getString(R.string.scan_ble));
        break;
      default:
        break;
    }
    Logger.e("progress =" + progress);
  }

  private void saveData(String deviceId, String deviceName, String wifiVerion, String wifiName, String model, String categoryId,
                        String lockType, String ipAddress, String sn) {

    // home_id is read from preferences at call time.
    NetCtrl.getInstance().addzktDevices(TAG, deviceId, deviceName, wifiVerion, wifiName,
        model, categoryId, lockType, BaseContext.sharedPreferUtils.getString("home_id"), ipAddress, sn,
        "", new NetCtrl.NetResult() {
          @Override
          public void onResult(NetEntity entity) {
            NetCtrl.getInstance().commonNetResult(entity, new NetCtrl.OperationResult() {
              @Override
              public void onResult(Cfg.OperationResultType type) {
                // On success the ring is frozen in its success state and the bind screen opens
                // with the device id and bean. Then this screen closes.
                if (type == Cfg.OperationResultType.SUCCESS) {
                  Intent intent = new Intent(SmartBleLinkActivity.this, DevicesBindActivity.class);
                  intent.putExtra("deviceId", deviceId);
                  intent.putExtra("bean", mDevicesdetailbean);
                  circleProgress.stopWork();//暂停动画

                  circleProgress.setConnectResult(1);
                  startActivity(intent);
                  finish();
                } else if ("4201".equals(ResultUtils.getStringFromResult(entity.getResultMap(), "code"))) {
                  bindError(type);
                } else if (ResultUtils.getStringFromResult(entity.getResultMap(), "code").equals("6117")) {
                  bindError(type);
                } else if (ResultUtils.getStringFromResult(entity.getResultMap(), "code").equals("6116")) {
                  bindError(type);
                } else {
                  UIUtils.showToast(type.getMessage());
                  rltView.setVisibility(View.VISIBLE);
                  netErr();
                }
              }
            });

          }
        });
  }

  private void bindError(Cfg.OperationResultType type) {
    circleProgress.stopWork();
    // A one-button dialog. Pressing it (RIGHT) closes the screen. result is not changed here.
    DialogUtils.getInstance().showMessageDialog(SmartBleLinkActivity.this, type.getMessage(),
        getResources().getString(R.string.i_know), false, getResources().getColor(R.color.btn_blue_pressed), type1 -> {
          if (type1 == DialogUtils.CustomDialogClickType.RIGHT) {
            finish();
          }
        });
  }

  private void updateUi(String content) {
    textViewConntips.setText(content);
  }

  private void netErr() {
    // Marks the attempt as ended, shows the retry panel, hides both tip texts and empties and
    // stops the ring.
    result = -1;
    rltView.setVisibility(View.VISIBLE);
    txtTips.setVisibility(View.GONE);
    textViewConntips.setVisibility(View.INVISIBLE);
    circleProgress.setProgress(0);
    circleProgress.stopWork();
    circleProgress.setConnectResult(result);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the linker created in layoutResId when the activity is destroyed.
    mBleLinker.destroy();
  }

  @Override
  protected IPresenter createPresenter() {
    return null;
  }
}
