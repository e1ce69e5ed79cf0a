/*
 * Shows one camera's live screen and links it through LinkCtrl when the caller did not already
 * report a link. onInit reads the device and link flag from the intent, then either shows a fixed
 * status or calls linkDevice. LinkCtrl reports back through success or fail, which set mIsSuccess,
 * update the status text and broadcast the outcome. Tapping the status while unlinked retries, and
 * the snapshot button draws the video area to a PNG and opens it in PhotosActivity.
 * NVRInfoActivity extends this class and reuses linkDevice and both callbacks.
 */
package com.lanmenex.siweike.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.activity.PhotosActivity;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.camera.bean.PhotoBean;
import com.lanmenex.siweike.ctrl.LinkCtrl;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.util.FileUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CommonNavBar;
import com.worthcloud.avlib.bean.LinkInfo;
import com.worthcloud.avlib.listener.ValueCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 摄像机实时画面：设备名、打洞（连接）状态、截图。视频不解码，画面区域为占位
 */
public class LiveActivity extends BaseMvpActivity implements ValueCallBack<LinkInfo> {
    /**
     * May be null when the intent lacks it; in this class every read of its id runs only after a
     * non-null check, either directly or because linking started from one.
     */
    protected DeviceInfo deviceInfo;
    /**
     * Starts from the LINK_SUCCESS extra and is then set by success and fail; while it is false, a
     * tap on the status text relinks.
     */
    protected boolean mIsSuccess;

    @Override
    public int layoutResId() {
        return R.layout.act_live;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("intent_data");
        mIsSuccess = getIntent().getBooleanExtra("LINK_SUCCESS", false);

        CommonNavBar commonNavBar = (CommonNavBar) viewUtils.getView(R.id.CommonNavBar);
        commonNavBar.setDefaultIcon(R.drawable.select_btn_nav_back, "",
                deviceInfo != null ? deviceInfo.getDevice_name() : getString(R.string.live_title));
        commonNavBar.setOnNavBarClick(type -> {
            if (type == CommonNavBar.ClickType.LEFT_FIRST) {
                finish();
            }
        });
        viewUtils.setOnClickListener(R.id.txt_live_state, this);
        viewUtils.setOnClickListener(R.id.tv_live_snapshot, this);

        // A missing device shows a notice and never links, and a caller-reported link skips
        // linking entirely.
        if (deviceInfo == null) {
            viewUtils.setText(R.id.txt_live_state, getString(R.string.live_no_device));
        } else if (mIsSuccess) {
            viewUtils.setText(R.id.txt_live_state, getString(R.string.link_state_success));
        } else {
            linkDevice();
        }
    }

    /** 打洞（连接）设备，结果显示在 txt_live_state；NVRInfoActivity 同用 */
    protected void linkDevice() {
        viewUtils.setText(R.id.txt_live_state, getString(R.string.link_state_linking));
        // For user id 12 and device id D1 this gives app/12_47 and dev/D1; deviceInfo must be
        // non-null here.
        String appSubTopic = "app/" + UserCtrl.getInstance().getUserId() + "_47";
        String devSubTopic = "dev/" + deviceInfo.getDevice_id();
        // This activity is the callback, so the result arrives in success or fail.
        LinkCtrl.getInstance().linkDevice(deviceInfo.getDevice_id(), appSubTopic, devSubTopic, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_live_state:
                // 连接失败时点击重连
                if (deviceInfo != null && !mIsSuccess) {
                    linkDevice();
                }
                break;
            case R.id.tv_live_snapshot:
                if (deviceInfo != null) {
                    snapshot();
                }
                break;
        }
    }

    /**
     * 截取画面区域存为 PNG，打开图片预览
     */
    private void snapshot() {
        View video = viewUtils.getView(R.id.fl_live_video);
        String dir = FileUtils.getDeviceImagePath();
        // A width or height of 0 means the view has not been laid out, and Bitmap.createBitmap
        // rejects zero sizes, so the method stops with a toast.
        if (dir == null || video.getWidth() == 0 || video.getHeight() == 0) {
            UIUtils.showToast(R.string.live_snapshot_fail);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(video.getWidth(), video.getHeight(), Bitmap.Config.ARGB_8888);
        video.draw(new Canvas(bitmap));
        // The same millisecond value names the file and goes into PhotoBean, so for device D1 the
        // file is D1_<millis>.png.
        long time = System.currentTimeMillis();
        File file = new File(dir, deviceInfo.getDevice_id() + "_" + time + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            UIUtils.showToast(R.string.live_snapshot_fail);
            // Returns before the preview, so a failed write never opens PhotosActivity.
            return;
        }
        Intent intent = new Intent(this, PhotosActivity.class);
        intent.putExtra("device_info", deviceInfo);
        intent.putExtra("ITEM_DATA", new PhotoBean(file.getAbsolutePath(), time));
        startActivity(intent);
    }

    @Override
    public void success(LinkInfo linkInfo) {
        // Marks the device as linked so that a later tap on the status text does not relink.
        mIsSuccess = true;
        viewUtils.setText(R.id.txt_live_state, getString(R.string.link_state_success));
        sendBroadCast(true);
    }

    @Override
    public void fail(long code, String msg) {
        mIsSuccess = false;
        viewUtils.setText(R.id.txt_live_state, getString(R.string.link_state_fail));
        sendBroadCast(false);
    }

    /**
     * 与 SelectNvrActivity 相同：把打洞结果告诉设备列表
     */
    private void sendBroadCast(boolean b) {
        // Packs the outcome as taskId linkSuccess, with the device id as result string and the
        // boolean as cache data; deviceInfo is non-null here because linking only starts with a
        // device.
        NetEntity netEntity = new NetEntity<>();
        netEntity.setTaskId("linkSuccess");
        netEntity.setResultString(deviceInfo.getDevice_id());
        netEntity.setCacheData(b);
        BaseContext.baseContext.sendBroadcast(netEntity);
    }
}
