/*
 * Previews one locally stored photo passed in as "ITEM_DATA", shows its date and time from the
 * stored timestamp, and offers delete and share actions. Delete asks first, removes the file, and
 * leaves the page only when removal succeeds. mShareDialog is created by showShare, then used by
 * onClick and dismissed in onDestroy. The image view gets a transition name so it can be the
 * shared element of an activity transition.
 */
package com.lanmenex.siweike.activity;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.camera.bean.PhotoBean;
import com.lanmenex.siweike.util.DateUtils;
import com.lanmenex.siweike.util.DialogUtils;
import com.lanmenex.siweike.util.FileUtils;
import com.lanmenex.siweike.util.ImageLoader;

/**
 * 图片预览页
 */
public class PhotosActivity extends BaseMvpActivity {

    /**
     * The single photo view, which is also the shared-element target.
     */
    private ImageView mImageView;
    private Dialog mShareDialog;
    private DeviceInfo deviceInfo;
    /**
     * Null when the extra is missing; onInit and the delete action both check for null before
     * using it.
     */
    private PhotoBean itemData;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_photos;
    }

    @Override
    protected void onInit() {
        super.onInit();
        deviceInfo = (DeviceInfo) getData("device_info");
        itemData = (PhotoBean) getData("ITEM_DATA");

        mImageView = (ImageView) findViewById(R.id.view_pager);
        // The name comes from a string resource, so the launching screen can use the same name for
        // the shared-element transition.
        ViewCompat.setTransitionName(mImageView, getString(R.string.shared_elements));

        viewUtils.setOnClickListener(R.id.iv_forward, this);
        viewUtils.setOnClickListener(R.id.iv_delete, this);
        viewUtils.setOnClickListener(R.id.NavBar_LeftFirst, this);

        if (itemData != null) {
            // The timestamp is passed as a string and split into separate date and time labels.
            String stampTime = itemData.getLastTime().toString();
            String date = DateUtils.stampToDate(stampTime);
            String time = DateUtils.stampToTime(stampTime);
            viewUtils.setText(R.id.tv_date, date);
            viewUtils.setText(R.id.tv_time, time);

            ImageLoader.loadLocal(mImageView, itemData.getPhotoPath());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_forward) {
            showShare();
        } else if (id == R.id.iv_delete) {
            // With no photo data the delete tap does nothing.
            if (null != itemData) {
                DialogUtils.getInstance().showMessageDialog(PhotosActivity.this,
                        getResources().getString(R.string.sure_del_photo_tips),
                        getResources().getString(R.string.setting_sign_out_cancel),
                        getResources().getString(R.string.setting_sign_out_sure), false,
                        type -> {
                            if (type == DialogUtils.CustomDialogClickType.RIGHT) {
                                // If deleteFile returns false, the page stays open and the photo
                                // stays shown.
                                if (FileUtils.deleteFile(itemData.getPhotoPath())) {
                                    onBackPressed();
                                }
                            }
                        });
            }
        } else if (id == R.id.ll_weChat) {
            mShareDialog.dismiss();
        } else if (id == R.id.ll_qq) {
            mShareDialog.dismiss();
        } else if (id == R.id.tv_cancel) {
            mShareDialog.dismiss();
        } else if (id == R.id.NavBar_LeftFirst) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Closes any DialogUtils dialog, such as the delete confirmation, when the page leaves the
        // foreground.
        super.onPause();
        DialogUtils.getInstance().disMissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share dialog's window must not outlive the page.
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Creates a new bottom sheet on each call. Its width is the screen width minus 16dp; for
     * example, 1080 px at density 3 gives 1080 − 48 = 1032 px. The bottom margin is 16 raw pixels,
     * not dp.
     */
    public void showShare() {
        mShareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.select_share_type, null);
        mShareDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = screenWidth - DensityUtil.dp2px(this, 16);
        layoutParams.setMargins(0, 0, 0, 16);

        mShareDialog.findViewById(R.id.ll_weChat).setOnClickListener(this);
        mShareDialog.findViewById(R.id.ll_qq).setOnClickListener(this);
        mShareDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);

        // Setting the changed params back onto the view applies the new width and margin.
        contentView.setLayoutParams(layoutParams);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.getWindow().setGravity(Gravity.BOTTOM);
        mShareDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        mShareDialog.show();
    }
}
