/*
 * Shows the preparation step before a device joins a network: a setup picture, a confirmation
 * checkbox and a Next button that stays disabled until the box is ticked. The device data comes
 * either from a serialized "bean" extra or from a lookup by the "devicesName" extra, and in both
 * cases loadImage shows the picture. Next forwards the bean to ScanActivity or ConfigNetActivity
 * depending on its network value. EventBus registration spans onInit to onDestroy, so a
 * ConfigPopTaskEvent posted in that time closes the screen.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.bluetooth.ClientManager;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.events.ConfigPopTaskEvent;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.ImageLoader;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备配网准备提示页面
 */

public class ConfigGuideActivity extends BaseMvpActivity implements View.OnClickListener {

    @BindView(R.id.title_back)
    RelativeLayout txtBack;
    @BindView(R.id.txt_title)
    TextView titleName;
    @BindView(R.id.img_smart_scene)
    ImageView imageView;//配网示意图片
    @BindView(R.id.checkbox)
    CheckBox radioButton;//checkbox
    @BindView(R.id.btn_next)
    TextView nextButon;//下一步
    @BindView(R.id.txt_do)
    TextView txtTipsDo;
    /**
     * Drives both the picture and the Next routing; null until the intent bean or the type request
     * supplies it, and replaced by the request result when both extras are present.
     */
    private DevicesDetailBean devicesDetailBean;



    @Override
    protected void onInit() {
        // Released in onDestroy; without this registration onEvent never receives
        // ConfigPopTaskEvent.
        EventBus.getDefault().register(this);
        changeStatusBarColor(R.color.color_white);
        titleName.setText(R.string.prepare_device);
        if (getIntent().getSerializableExtra("bean") != null) {
            devicesDetailBean = (DevicesDetailBean) getIntent().getSerializableExtra("bean");
            loadImage();
        }

        // The name is read as a String; a successful lookup overwrites any bean taken from the
        // intent above.
        if (getIntent().getSerializableExtra("devicesName") != null) {
            String device = getIntent().getStringExtra("devicesName");
            initViewRight(device);
        }
        nextButon.setOnClickListener(this);
        radioButton.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        txtTipsDo.setOnClickListener(this);
        viewUtils.setOnClickListener(R.id.txt_do,this);

    }

  /**
   * Loads network_photo into the picture; for network value "5" it also asks the Bluetooth client
   * to switch Bluetooth on, but only when the phone supports BLE.
   */
  private void loadImage() {
        if (devicesDetailBean!=null) {
            ImageLoader.loadCache(imageView, devicesDetailBean.getNetwork_photo());
                if ("5".equals(devicesDetailBean.getNetwork())) {
                    if (ClientManager.getClient().isBleSupported()) {
                        ClientManager.getClient().openBluetooth();
                    }
                }
        }
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.act_config_guide;
    }

    @Override
   protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        devicesDetailBean = (DevicesDetailBean)intent.getSerializableExtra("bean");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on each resume so the Next button matches the checkbox when the user comes
        // back from a later step.
        isCheck(R.drawable.btn_bg_gradient);
    }

    /**
     * The drawable argument is used only when the box is ticked; unticked always gives the grey
     * background and a disabled button, so Next works only after confirmation.
     */
    private void isCheck(int drawableID) {
        if (radioButton.isChecked()) {
            txtTipsDo.setTextColor(getResources().getColor(R.color.btn_blue_pressed));
            nextButon.setBackground(getResources().getDrawable(drawableID));
            nextButon.setEnabled(true);
        } else {
            txtTipsDo.setTextColor(getResources().getColor(R.color.colorBlack_40));
            nextButon.setBackground(getResources().getDrawable(R.drawable.bg_btn_no_pressed));
            nextButon.setEnabled(false);
        }
    }

    private void initViewRight(String devicesName) {

        // The loading dialog is dismissed for every result type, but only SUCCESS reads the "data"
        // entry into a DevicesDetailBean and reloads the picture; on failure the bean stays as it
        // was, possibly null.
        DialogUtils.getInstance().showLoading(this);
        NetCtrl.getInstance().getDevicesTypeInfo(TAG, devicesName, entity ->
                NetCtrl.getInstance().commonNetResult(entity, type -> {
                    DialogUtils.getInstance().disMissDialog();
                    if (type == Cfg.OperationResultType.SUCCESS) {
                        devicesDetailBean = ResultUtils.getBeanFromResult(entity.getResultMap(), "data", DevicesDetailBean.class);
                         loadImage();
                    }
                }));
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Without a bean (the type request failed or has not answered) there is nothing to
                // go on with.
                if (devicesDetailBean == null) {
                    UIUtils.showToast(R.string.params_error);
                    break;
                }
                Logger.e("devicesDetailBean.getNetwork() ="+devicesDetailBean.getNetwork());
                // Network "4" goes to ScanActivity; every other value, null included, goes to
                // ConfigNetActivity with the same bean.
                if ("4".equals(devicesDetailBean.getNetwork())) {
                    Intent intent = new Intent(this, ScanActivity.class);
                    intent.putExtra("bean",devicesDetailBean);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, ConfigNetActivity.class);
                    intent.putExtra("bean",devicesDetailBean);
                    startActivity(intent);
                }
                break;
            case R.id.checkbox:
                 isCheck(R.drawable.btn_bg_gradient);
                break;
            case R.id.title_back:
                finish();
                break;
            // Tapping the tip text ticks the box for the user and uses the pressed drawable
            // instead of the gradient one the checkbox click uses.
            case R.id.txt_do:
                radioButton.setChecked(true);
                isCheck(R.drawable.bg_btn_pressed);
                break;
        }
    }

    /**
     * Runs on the main thread, whichever thread posted the event.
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
