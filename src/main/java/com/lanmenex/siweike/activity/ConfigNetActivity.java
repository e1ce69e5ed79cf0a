/*
 * Collects the Wi-Fi name and password a device should join and hands them, with the device data,
 * to the screen that runs that device's setup method. onInit reads the intent extras and restores
 * a saved password; onResume reads the phone's current Wi-Fi, fills in its name and warns when it
 * is not on 2.4 GHz; the send button picks the next activity from the Bluetooth flag or the bean's
 * network value. Saved credentials sit in preferences under "wifi_name" and "wifi_psw"; they are
 * written when a bean-based setup starts and cleared when the user changes network or no SSID is
 * found. A ConfigPopTaskEvent closes the screen between onInit and onDestroy.
 */
package com.lanmenex.siweike.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.bean.ScanDevicesBean;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.db.DbWifi;
import com.lanmenex.siweike.events.ConfigPopTaskEvent;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.OSUtils;
import com.lanmenex.siweike.util.SharedPreferUtils;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.SystemUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CustomCheckBox;
import com.lanmenex.siweike.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfigNetActivity extends BaseMvpActivity implements View.OnClickListener {


    @BindView(R.id.title_back)
    RelativeLayout titleBar;
    @BindView(R.id.txt_title)
    TextView title;
    @BindView(R.id.txt_wifi_name)
    TextView txtWifiName;
    @BindView(R.id.img_devices)
    ImageView imgDevices;
    @BindView(R.id.txt_tips)
    TextView deviceName;
    @BindView(R.id.et_wifi_pwd)
    EditText edtWifiPsw;
    @BindView(R.id.txt_psw_change)
    CustomCheckBox txtPswChange;
    @BindView(R.id.txt_change_wifi)
    TextView changWifi;
    @BindView(R.id.remember__wifi_psw)
    CheckBox checkBox;
    @BindView(R.id.tv_send_wifi)
    TextView txtConnect;

    /**
     * Request code shared by both permission checks and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_CODE = 0x1113;
    private static final String TAG = "ConfigNetActivity";
    private ArrayList<Map<String, Object>> mWifiList;
    private DeviceInfo deviceInfo;
    private boolean isConnect = false;
    private DevicesDetailBean devicesDetailBean;
    private ScanDevicesBean scanDevicesBean;//扫描设备的信息(局域网设备)
    private int ssidNum;//wifi名字数字
    /**
     * Starts as the saved "wifi_name" from onInit and is overwritten in each onResume with the
     * phone's current SSID; the send paths pass this value rather than the field text, except
     * network "6".
     */
    private String SSIDName;
    private String psw;
    private boolean isUpdate;
    private DbWifi mDbwifi;
    private String mWifiName;//wifi名字
    private String mWifiPsw;//wifi密码
    private String mNetWork;
    private int userNum;
    /**
     * True when the "Bluetooth_gateway" extra is set; the send button then skips the bean routing
     * entirely.
     */
    private boolean mIsBle;

    @Override
    protected void onInit() {
        EventBus.getDefault().register(this);
        mDbwifi = new DbWifi(this);
        devicesDetailBean = (DevicesDetailBean) getIntent().getSerializableExtra("bean");
        mIsBle = getIntent().getBooleanExtra("Bluetooth_gateway", false);
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("info");
        // The bean's show_photo takes priority; the DeviceInfo icon is used only without a bean.
        if (devicesDetailBean != null) {
            Glide.with(this).load(devicesDetailBean.getShow_photo()).into(imgDevices);
        } else if (deviceInfo != null) {
            Glide.with(this).load(deviceInfo.getIcon()).into(imgDevices);
        }

        psw = BaseContext.sharedPreferUtils.getString("wifi_psw");
        SSIDName = BaseContext.sharedPreferUtils.getString("wifi_name");
        edtWifiPsw.setText(psw);
        // A restored non-empty password enables the send button at once, before any typing reaches
        // the watcher.
        if (!StringUtils.isEmpty(psw)) {
            txtConnect.setEnabled(true);
            txtConnect.setBackground(getResources().getDrawable(R.drawable.btn_bg_gradient));
        }
        title.setText(getString(R.string.select_wifi));
        titleBar.setOnClickListener(this);
        changWifi.setOnClickListener(this);
        txtPswChange.setOnClickListener(this);
        txtConnect.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        // Only the watcher with type 1 acts, so password edits re-check the button while the type
        // 0 instance on the name field leaves it alone.
        edtWifiPsw.addTextChangedListener(new TextWatcher(1));
        txtWifiName.addTextChangedListener(new TextWatcher(0));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Selected means the password is shown; reapplying the method keeps the field in line with
        // the toggle when the activity comes back.
        if (!txtPswChange.isSelected()) {
            edtWifiPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            edtWifiPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        // Reloaded from the Wi-Fi database on every resume.
        mWifiList = mDbwifi.getWifiList();

        // The stored SSID is shown first and may be replaced below by the live SSID on 2.4 GHz.
        String connectWifiSsid = mDbwifi.getConnectWifiSsid();
        if (!StringUtils.isEmpty(connectWifiSsid)) {
            txtWifiName.setText(connectWifiSsid);
        }
        // When the previously known name differs from the stored connected SSID the password field
        // is emptied; a null SSIDName skips this.
        if (SSIDName != null && !(SSIDName.equals(connectWifiSsid))) {
            edtWifiPsw.setText("");
        }
        /*
         * 获取当前已与手机连接上的Wi-Fi热点信息
         */
        WifiInfo wifiInfo = SystemUtils.getCurrentWIFIInfo(BaseContext.baseContext);
        // WifiInfo.getSSID returns a UTF-8 name wrapped in double quotes. Dropping the first and
        // last characters turns "home" (quoted) into home; an unquoted name (hex digits, or no
        // network) is taken as it is.
        String wifiNameAndQuotation = wifiInfo.getSSID();
        // The length check keeps a lone quote character from reaching substring(1, 0), which would
        // throw.
        boolean quoted = wifiNameAndQuotation.length() > 1 && wifiNameAndQuotation.startsWith("\"") && wifiNameAndQuotation.endsWith("\"");
        SSIDName = quoted ? wifiNameAndQuotation.substring(1, wifiNameAndQuotation.length()-1) : wifiNameAndQuotation;

        // Only a 2.4 GHz connection fills the name field and computes userNum; otherwise a dialog
        // offers to keep going or open Wi-Fi settings.
        boolean is24GHz = OSUtils.is24GHz(wifiInfo.getFrequency());
        //当前wifi是否为2.4G频段
        if (is24GHz) {
            txtWifiName.setText(SSIDName);
            // An empty SSID wipes both saved keys and the password field.
            if (TextUtils.isEmpty(SSIDName)) {
                SharedPreferUtils.removeKey("wifi_psw");
                SharedPreferUtils.removeKey("wifi_name");
                psw = "";
                edtWifiPsw.setText(psw);
            }

        try {
                // Byte length of the user id text in GBK; an id of 12345 gives 5, since ASCII
                // digits take one byte each.
                userNum = (UserCtrl.getInstance().getUserId() + "").getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            initTipsDialog(getResources().getString(R.string.wifi_5G_tips), getResources().getString(R.string.continue_to_use), getResources().getString(R.string.change_network));
        }
    }


    /**
     * wifi填写监听
     */
    class TextWatcher implements android.text.TextWatcher {

        /**
         * 1 marks the password field; any other value leaves the watcher inert.
         */
        private int type;

        public TextWatcher(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both trimmed texts must be non-empty; a password of only spaces keeps the button
            // disabled.
            if (1 == type) {
                if (!TextUtils.isEmpty(edtWifiPsw.getText().toString().trim()) && !TextUtils.isEmpty(txtWifiName.getText().toString().trim())) {
                    txtConnect.setEnabled(true);
                    txtConnect.setBackground(getResources().getDrawable(R.drawable.btn_bg_gradient));
                } else {
                    txtConnect.setEnabled(false);
                    txtConnect.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.act_config_net;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.tv_send_wifi:

                // Values are trimmed, so surrounding spaces never count and never reach the next
                // screen.
                mWifiName = this.txtWifiName.getText().toString().trim();//wifi名字
                mWifiPsw = edtWifiPsw.getText().toString().trim();//wifi密码
                if (StringUtils.isEmpty(mWifiName) || StringUtils.isEmpty(mWifiPsw)) {
                    CustomToast.toast(getString(R.string.wifi_name_psw_null));
                    return;
                }
                // This path passes no bean and returns before the credentials are saved to
                // preferences.
                if (mIsBle) {
                    Intent intent = new Intent(this, ConnectBleDeviceActivity.class);
                    intent.putExtra("wifiName", SSIDName);
                    intent.putExtra("wifiPsw", edtWifiPsw.getText().toString().trim());
                    startActivity(intent);
                    return;
                }


                if (devicesDetailBean != null) {
                    String network = devicesDetailBean.getNetwork();
                    if (TextUtils.isEmpty(network)) {
                        UIUtils.showToast(R.string.params_error);
                        return;
                    }
                    // Saved only after the network value is checked, so case "6" below can read
                    // them back.
                    BaseContext.sharedPreferUtils.putString("wifi_name", mWifiName);
                    BaseContext.sharedPreferUtils.putString("wifi_psw", mWifiPsw);
                    // The first switch maps the network string to a setup type and the second
                    // launches it; any value not listed, such as "1", stays -1 and reaches the
                    // default branch, which opens ConnectActivity with isSmartConfig set.
                    int cfgType = -1;
                    switch (network) {
                        case "2":
                            cfgType = 0;
                            break;
                        case "3":
                            cfgType = 1;
                            break;
                        case "5":
                            cfgType = 2;
                            break;
                        case "6":
                            cfgType = 3;
                            break;
                    }
                    switch (cfgType) {
                        case 0:
                            Intent intent = new Intent(this, GenerateQRActivity.class);
                            intent.putExtra("wifiName", SSIDName);
                            intent.putExtra("wifiPsw", edtWifiPsw.getText().toString().trim());
                            intent.putExtra("bean", devicesDetailBean);
                            startActivity(intent);
                            break;
                        case 1:
                            Intent intent1 = new Intent(this, SoundWaveActivity.class);
                            intent1.putExtra("wifiName", SSIDName);
                            intent1.putExtra("wifiPsw", edtWifiPsw.getText().toString().trim());
                            intent1.putExtra("bean", devicesDetailBean);
                            startActivity(intent1);
                            break;
                        case 2:
                            Intent intent2 = new Intent(this, ConnectBleDeviceActivity.class);
                            intent2.putExtra("wifiName", SSIDName);
                            intent2.putExtra("wifiPsw", edtWifiPsw.getText().toString().trim());
                            intent2.putExtra("bean", devicesDetailBean);
                            startActivity(intent2);
                            break;
                        case 3:
                            Intent intent3 = new Intent(this, ConnectDeviceWifiActivity.class);
                            // Reads name and password back from preferences, i.e. the trimmed
                            // field values saved above, rather than SSIDName.
                            intent3.putExtra("wifiName", BaseContext.sharedPreferUtils.getString("wifi_name"));
                            intent3.putExtra("wifiPsw", BaseContext.sharedPreferUtils.getString("wifi_psw"));
                            intent3.putExtra("bean", devicesDetailBean);
                            startActivity(intent3);
                            break;
                        default:
                            Intent intent4 = new Intent(this, ConnectActivity.class);
                            intent4.putExtra("wifiName", SSIDName);//wifi名字
                            intent4.putExtra("isSmartConfig", true);//否是是一键配网
                            intent4.putExtra("wifiPsw", edtWifiPsw.getText().toString().trim());//wifi密码
                            intent4.putExtra("bean", devicesDetailBean);
                            startActivity(intent4);
                            break;
                    }

                } else {
                    // Without a bean the DeviceInfo from onInit is passed as "info"; it is null if
                    // neither extra was given.
                    Intent intent = new Intent(this, GenerateQRActivity.class);
                    intent.putExtra("wifiName", SSIDName);
                    intent.putExtra("wifiPsw", edtWifiPsw.getText().toString().trim());
                    intent.putExtra("info", deviceInfo);
                    startActivity(intent);
                }

                break;
            case R.id.txt_psw_change:
                showHiddenPwd();
                break;
            case R.id.txt_change_wifi:
                String[] permissions = new String[]{
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                // Only when isPermissionGranted returns true are the saved keys cleared and the
                // button disabled before Wi-Fi settings open; on return, onResume reads the new
                // network.
                boolean isGranted = isPermissionGranted(PERMISSIONS_CODE, permissions);
                if (isGranted) {
                    SharedPreferUtils.removeKey("wifi_psw");
                    SharedPreferUtils.removeKey("wifi_name");
                    txtConnect.setEnabled(false);
                    txtConnect.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
                break;
        }
    }

    private void showHiddenPwd() {
        // Selected means visible: a selected toggle masks the password, an unselected one reveals
        // it, and the state flips afterwards.
        if (txtPswChange.isSelected()) {
            edtWifiPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            edtWifiPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        txtPswChange.setSelected(!txtPswChange.isSelected());
        edtWifiPsw.postInvalidate();
        //切换后将EditText光标置于末尾
        CharSequence charSequence = edtWifiPsw.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }


    /**
     * Set by onRequestPermissionsResult; true when any permission of the last PERMISSIONS_CODE
     * request was denied.
     */
    public boolean NoPermissions;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_CODE) {
            NoPermissions = false;
            // An empty result array, as when the request is interrupted, leaves the flag false and
            // still opens Wi-Fi settings.
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    NoPermissions = true;
                    break;
                }
            }

            if (!NoPermissions) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }

        }
    }

    private void initTipsDialog(String title, String leftBtnText, String rightBtnText) {
        // The right button runs the same permission check as the change-Wi-Fi button and opens
        // Wi-Fi settings when granted; other clicks do nothing in this callback, and returning
        // from settings runs onResume again, which rechecks the band.
        DialogUtils.getInstance().showMessageDialog(this, "", title, leftBtnText, rightBtnText, false, type -> {
            if (type == DialogUtils.CustomDialogClickType.RIGHT) {
                String[] permissions = new String[]{
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                boolean isGranted = isPermissionGranted(PERMISSIONS_CODE, permissions);
                if (isGranted) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Closes this screen on the main thread when a ConfigPopTaskEvent is posted.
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
