/*
 * Shows a device's control page in a CustomWebView and relays data between that page and the
 * device. onInit registers with BaseContext for notifications, reads the DeviceInfo extra, passes
 * its device and product ids to the web view and loads its template URL. Device messages arriving
 * in onMessage are handed to the page's receiveDevice function. Tasks reaching onDateReceiver
 * forward topic messages to MediaControl, close down to HomeActivity, or open the Wi-Fi setup
 * guide. onDestroy destroys the web view and removes the listener added in onInit.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.worthcloud.avlib.basemedia.MediaControl;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.service.NotifyService;
import com.lanmenex.siweike.util.ActivityUtils;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CustomWebView;

import org.json.JSONObject;

public class DevicesControlWebActivity extends BaseMvpActivity implements View.OnClickListener, CustomWebView.onWebViewListener, NotifyService.OnNotifyListener {
    private final static String TAG = "DevicesControlWebActivity";

    private String url;
    @BindView(R.id.Browser_PB)
    ProgressBar progressBar;
    @BindView(R.id.custom_web)
    CustomWebView customWebView;
    @BindView(R.id.txt_wifi)
    TextView txtWIfi;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.title_back)
    RelativeLayout rltBack;
    @BindView(R.id.bar)
    RelativeLayout bar;

    /**
     * Comes from the "intent_data" extra and may be null; then url stays null, and loadURL only
     * shows a toast.
     */
    private DeviceInfo mDeviceInfo;

    @Override
    protected void onInit() {
        changeStatusBarColor(R.color.color_white);
        BaseContext.baseContext.addNotifyListener(this);
        txtWIfi.setOnClickListener(this);
        rltBack.setOnClickListener(this);
        progressBar.setMax(100);
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("intent_data");
        if (mDeviceInfo != null) {
            url = mDeviceInfo.getTemplate_url();
            txtTitle.setText(mDeviceInfo.getDevice_name());
            customWebView.setDeviceId(mDeviceInfo.getDevice_id());
            customWebView.setProductId(mDeviceInfo.getProduct_id() + "");
            customWebView.setOnWebViewListener(this, this);
        }

        loadURL();
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();

                break;
            // The Wi-Fi text is shown only after a failed load, and tapping it calls the web
            // view's onResume.
            case R.id.txt_wifi:
                customWebView.onResume();
                break;
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.act_deviecs_control;
    }

    /**
     * An empty or null url stops here with a toast, so none of the page callbacks fire.
     */
    private void loadURL() {
        if (TextUtils.isEmpty(url)) {
            UIUtils.showToast("url is empty");
            return;
        }
        customWebView.loadUrl(url);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void callSystemPhoto() {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * Drives both the inline bar and the shared loading dialog. Every value below 100 asks
     * DialogUtils to show loading, and 100 dismisses it; for example, 10, 60, 100 give shown,
     * shown, dismissed.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Logger.e("newProgress =" + newProgress);
        if (progressBar != null)
            progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            DialogUtils.getInstance().disMissDialog();
        } else
            DialogUtils.getInstance().showLoading(DevicesControlWebActivity.this);
    }

    /**
     * Resets the bar to 0 and shows it for each new page, including back navigation inside the web
     * view.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    /**
     * Success and failure toggle the same four views in opposite ways: either the page is shown
     * and the bar and Wi-Fi text are hidden, or the reverse.
     */
    @Override
    public void onPageFinishedSuccess(WebView view, String url) {
        txtWIfi.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        customWebView.setVisibility(View.VISIBLE);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinishedFail(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
        txtWIfi.setVisibility(View.VISIBLE);
        customWebView.setVisibility(View.GONE);
    }

    /**
     * The message must be JSON text, since the page receives JSON.parse of it. For example,
     * {"on":1} is quoted to "{\"on\":1}" and then parsed inside the page.
     */
    @Override
    public void onMessage(String message) {
        Logger.e("收到设备返回的数据： " + message);
        // 消息作为带引号的JS字符串传入页面，由页面解析，不当作脚本执行
        customWebView.evaluateJavascript("receiveDevice(JSON.parse(" + JSONObject.quote(message) + "))", null);
    }

    @Override
    public void onDateReceiver(NetEntity netEntity) {
        // Dispatches on the task id; other ids are handled only by the superclass call.
        super.onDateReceiver(netEntity);
        if ("sendMessageToTopic".equals(netEntity.getTaskId())) {
            String topic = netEntity.getResultString();
            String message = (String) netEntity.getResultBean();
            Logger.e(TAG + "收到H5传过来的数据 :" + "topic=" + topic + "   /  " + "message =" + message);
            MediaControl.getInstance().sendMessageToTopic(topic, message);
        } else if ("closeActivity".equals(netEntity.getTaskId())) {
            // Finishes every activity except HomeActivity, then broadcasts a list_refresh task
            // through BaseContext.
            ActivityUtils.getInstanse().finishAllOtherActivity(HomeActivity.class);
            NetEntity entity = new NetEntity();
            entity.setTaskId("list_refresh");
            BaseContext.baseContext.sendBroadcast(entity);
        } else if ("startActivity".equals(netEntity.getTaskId())) {
            // Only DEVICE_WIFI is acted on, and mDeviceInfo is dereferenced without a check. Its
            // fields are copied into a DevicesDetailBean, with device_type becoming the serial
            // number, and sent as the "bean" extra, the type DevicesBindActivity also reads.
            if (netEntity.getResultString().equals("DEVICE_WIFI")) {
                Intent intent = new Intent(DevicesControlWebActivity.this, ConfigGuideActivity.class);
                DevicesDetailBean detailBean = new DevicesDetailBean();
                detailBean.setNetwork(mDeviceInfo.getNetwork());
                detailBean.setNetwork_photo(mDeviceInfo.getNetwork_photo());
                detailBean.setShow_photo(mDeviceInfo.getIcon());
                detailBean.setName(mDeviceInfo.getDevice_name());
                detailBean.setSerial_number(mDeviceInfo.getDevice_type());
                detailBean.setId(mDeviceInfo.getProduct_id());
                detailBean.setClass_id(mDeviceInfo.getClassify_id());
                intent.putExtra("bean", detailBean);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Removing the listener stops BaseContext notifications from reaching this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        customWebView.destroy();
        BaseContext.baseContext.removeNotifyListener(this);
    }


    /**
     * Back first walks the web view's history. Once the view cannot go back, only a non-repeated
     * back press finishes the activity, so holding the key does not close it through repeats.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && customWebView.canGoBack()) {
            customWebView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
