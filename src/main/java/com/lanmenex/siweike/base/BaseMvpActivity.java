/*
 * Base activity whose onCreate sets the layout (skipped when layoutResId() is 0), binds views over
 * the decor view, builds the ViewUtils helper and the presenter, registers for in-app broadcasts,
 * and only then calls onInit(). onDestroy undoes the registration and dismisses the loading
 * dialog. The avatar helpers share picUri and absolutePicFile. initSelector must run first to
 * create both. Then comes the camera or gallery request, and then a crop whose output file
 * getCropFilePath reads back.
 */
package com.lanmenex.siweike.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.util.FileUtils;
import com.lanmenex.siweike.util.SystemUtils;
import com.lanmenex.siweike.util.ViewUtils;
import com.lanmenex.siweike.widget.CommonNavBar;

import java.io.File;

/**
 * 页面基类：加载布局、绑定控件（*_ViewBinding）、接收应用内广播，然后调用 onInit()
 */
public abstract class BaseMvpActivity extends AppCompatActivity implements View.OnClickListener, BaseContext.DateReceiver {
    // 头像：拍照、相册、裁剪的请求码
    private static final int REQUEST_IMAGE_BY_CAMERA = 2049;
    private static final int REQUEST_IMAGE_BY_SDCARD = 2050;
    private static final int REQUEST_IMAGE_AFTER_CROP = 2051;

    protected String TAG = getClass().getSimpleName();
    protected ViewUtils viewUtils;
    /**
     * Assigned in onCreate before onInit(), so a subclass can use it there; it holds whatever
     * createPresenter() returns.
     */
    protected IPresenter mPresenter;
    /**
     * Created by the first showLoading() and reused afterwards.
     */
    private ProgressDialog loadingDialog;

    // 拍照保存的图片
    protected Uri picUri;
    // 裁剪后的图片文件
    protected File absolutePicFile;

    public abstract int layoutResId();

    protected abstract IPresenter createPresenter();

    protected void onInit() {
    }

    /** 标题栏（id CommonNavBar）：显示标题，返回键关闭本页 */
    protected void initBackNavBar(int titleRes) {
        initBackNavBar(titleRes, 0, null);
    }

    /** 同上，右侧文字按钮（rightTextRes 为 0 时没有）点击时执行 onRight */
    protected void initBackNavBar(int titleRes, int rightTextRes, Runnable onRight) {
        // Uses viewUtils, which is set in onCreate, so call this from onInit() or later; the
        // layout must contain a CommonNavBar with that id.
        CommonNavBar commonNavBar = (CommonNavBar) viewUtils.getView(R.id.CommonNavBar);
        commonNavBar.setDefaultIcon(R.drawable.select_btn_nav_back, rightTextRes == 0 ? "" : getString(rightTextRes),
                getString(titleRes));
        commonNavBar.setOnNavBarClick(type -> {
            if (type == CommonNavBar.ClickType.LEFT_FIRST) {
                finish();
            } else if (type == CommonNavBar.ClickType.RIGHT_FIRST && onRight != null) {
                onRight.run();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = layoutResId();
        // With 0, no layout is set here; binding below still runs over whatever the decor view
        // holds.
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        // Binding over the decor view, not the content view, lets ids anywhere in the window
        // resolve.
        ViewBinder.bind(this, getWindow().getDecorView());
        viewUtils = new ViewUtils(getWindow().getDecorView());
        mPresenter = createPresenter();
        BaseContext.baseContext.registerDateReceiver(this);
        // Runs last, so the views, viewUtils, the presenter and the broadcast registration are all
        // in place inside onInit().
        onInit();
    }

    @Override
    protected void onDestroy() {
        BaseContext.baseContext.unregisterDateReceiver(this);
        // A dialog still showing when the activity is destroyed would leak its window.
        closeLoading();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 应用内广播（BaseContext.sendBroadcast(NetEntity)）
     */
    @Override
    public void onDateReceiver(NetEntity entity) {
    }

    public void showLoading() {
        // The message is set only at creation; later calls reuse the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.core_loading));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls never stack a second dialog.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void closeLoading() {
        // Does nothing when showLoading was never called or the dialog is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 状态栏颜色；浅色背景时状态栏图标用深色
     */
    public void changeStatusBarColor(int colorRes) {
        int color = ContextCompat.getColor(this, colorRes);
        getWindow().setStatusBarColor(color);
        View decorView = getWindow().getDecorView();
        // The current flags are read and changed bit by bit so other system UI flags survive.
        int flags = decorView.getSystemUiVisibility();
        // Luminance runs from 0 to 1; above 0.5 counts as a light background and gets dark icons.
        // E.g. white (1.0) sets the flag and black (0.0) clears it.
        if (ColorUtils.calculateLuminance(color) > 0.5) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 沉浸式：内容延伸到透明状态栏下
     */
    public void setSystemUi() {
        // Overwrites every flag, including the light status bar bit that changeStatusBarColor may
        // have set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public void toActivity(Class<?> cls) {
        toActivity(cls, false);
    }

    /** isFinish 为 true 时关闭当前页 */
    public void toActivity(Class<?> cls, boolean isFinish) {
        startActivity(new Intent(this, cls));
        // The new activity is started before this one finishes.
        if (isFinish) {
            finish();
        }
    }

    public void hiddenSoftKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in this window works; only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 取 Intent 中的 Serializable 参数 */
    public Object getData(String key) {
        // Returns null when the key is absent; callers cast the result themselves.
        return getIntent().getSerializableExtra(key);
    }

    /** 全部已授权返回 true；否则申请权限（结果回到 onRequestPermissionsResult）并返回 false */
    public boolean isPermissionGranted(int requestCode, String[] permissions) {
        return SystemUtils.isPermissionGranted(this, requestCode, permissions);
    }

    // ---------------- 头像：拍照 / 相册 / 裁剪 ----------------

    /**
     * 准备拍照保存位置和裁剪输出文件
     */
    protected void initSelector() {
        // The timestamp makes the name unique; the crop writes into this file and getCropFilePath
        // checks its length.
        absolutePicFile = new File(FileUtils.getDeviceImagePath(), "crop_" + System.currentTimeMillis() + ".png");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Creates a MediaStore image entry whose Uri the camera app writes the photo into.
        picUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Only checks and never requests, unlike isPermissionGranted.
     */
    protected boolean isCameraGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    protected void startActionCamera(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The write grant lets the camera app write into the output Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_IMAGE_BY_CAMERA);
    }

    protected void selectPic() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE_BY_SDCARD);
    }

    /** 裁剪为 1:1 的 PNG，写到 output */
    protected void startActionCrop(Uri source, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Output is 300 x 300 pixels; scale lets smaller sources be enlarged to that size.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // With return-data false the image goes to the output Uri instead of being returned in the
        // result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "PNG");
        // The read grant lets the crop app read the source Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_IMAGE_AFTER_CROP);
    }

    /** 裁剪结果文件路径，没有结果时为 null */
    protected String getCropFilePath() {
        // length() is 0 for a missing file, so both a missing file and an empty one give null.
        if (absolutePicFile != null && absolutePicFile.length() > 0) {
            return absolutePicFile.getAbsolutePath();
        }
        return null;
    }
}
