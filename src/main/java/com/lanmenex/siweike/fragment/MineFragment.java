/*
 * Shows the user's "mine" tab: a header with nickname and round profile picture, a device count
 * line, and four rows that open other screens. init registers the row clicks and asks the server
 * for the device count. The count is fetched again whenever the fragment is shown after being
 * hidden. The name and picture are read from shared preferences in onResume, and again when
 * MyCenterActivity returns RESULT_OK under request code 1. Every network result goes through
 * NetCtrl.commonNetResult and only updates the view on SUCCESS.
 */
package com.lanmenex.siweike.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.worthcloud.net.ResultUtils;
import com.worthcloud.util.LogUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.activity.AboutActivity;
import com.lanmenex.siweike.activity.ContactUsActivity;
import com.lanmenex.siweike.activity.FamilyManagerActivity;
import com.lanmenex.siweike.activity.HomeActivity;
import com.lanmenex.siweike.activity.MyCenterActivity;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseFragment;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.FileUtils;
import com.lanmenex.siweike.util.ImageLoader;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.SystemUtils;

import java.io.File;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = MineFragment.class.getSimpleName();

    private FragmentManager manager;

    /**
     * Matched in onActivityResult to reload the header after the personal center screen closes.
     */
    private static final int REQUEST_IMAGE_BY_PERSONAL = 1; // 从个人中心选择照片
    /**
     * Used by selectPic's picker request; onActivityResult has no case for it, so such results
     * change nothing here.
     */
    private static final int REQUEST_IMAGE_BY_SDCARD = 2; // 从SD卡选取

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutResId() {
        return R.layout.mine_fargment;
    }

    /**
     * Click listeners are set before the network call, so the rows respond before the device count
     * arrives.
     */
    @Override
    protected void init() {
        super.init();
        viewHolder.setOnClickListener(R.id.rl_head_lay, this);
        viewHolder.setOnClickListener(R.id.tv_us_mine, this);
        viewHolder.setOnClickListener(R.id.tv_about, this);
        viewHolder.setOnClickListener(R.id.ev_manager, this);

        manager = getFragmentManager();
        getInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hide/show transaction does not call onResume, so this branch is where a tab that
        // becomes visible again restyles the system UI and refreshes the count.
        if (!hidden) {
            // The null check covers a detached fragment; the cast assumes the host is
            // HomeActivity.
            if (getActivity() != null) {
                ((HomeActivity) getActivity()).setSystemUi();
            }
            getInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String nickName;
        // The assignment sits inside the test; an empty or missing nickname leaves the text
        // already in the view, while the picture is loaded even when the stored value is empty.
        if (!TextUtils.isEmpty(nickName = BaseContext.sharedPreferUtils.getString("nickname"))) {
            viewHolder.setText(R.id.tv_user_name, nickName);
        }
        ImageLoader.circleLoad((ImageView) viewHolder.getView(R.id.iv_mine_image), BaseContext.sharedPreferUtils.getString("profile"));
    }

    @Override
    public void onClick(View v) {
        // isQuickClick drops rapid repeat taps so the same screen is not started twice.
        if (SystemUtils.isQuickClick()) return;
        switch (v.getId()) {
            case R.id.rl_head_lay:
                // Only the header row waits for a result, because its return is what refreshes the
                // picture and name.
                startActivityForResult(new Intent(getActivity(), MyCenterActivity.class), REQUEST_IMAGE_BY_PERSONAL);
                break;
            case R.id.tv_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.tv_us_mine:
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
                break;
            case R.id.ev_manager:
                startActivity(new Intent(getActivity(), FamilyManagerActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a back press, leaves the header unchanged.
        if (resultCode == Activity.RESULT_OK) {
            String userName;
            switch (requestCode) {
                case REQUEST_IMAGE_BY_PERSONAL:
                    ImageLoader.circleLoad((ImageView) viewHolder.getView(R.id.iv_mine_image), BaseContext.sharedPreferUtils.getString("profile"));
                    // Here the name comes from the "username" key, whereas onResume reads
                    // "nickname"; an empty value keeps the current text.
                    if (!TextUtils.isEmpty(userName = BaseContext.sharedPreferUtils.getString("username"))) {
                        viewHolder.setText(R.id.tv_user_name, userName);
                    }
                    break;
            }
        }
    }

    private void selectPic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        String url = FileUtils.getDeviceImagePath();
        LogUtils.debug("url: " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_IMAGE_BY_SDCARD);
    }

    private void getInfo() {
        // The request is tagged with TAG and its reply is reduced to an OperationResultType; on
        // SUCCESS the "device_num" value, for example "3", is formatted into add_device_num, and
        // an empty value keeps the previous text.
        NetCtrl.getInstance().deviceNum(TAG, netEntity -> NetCtrl.getInstance().commonNetResult(netEntity, type -> {
            if (type == Cfg.OperationResultType.SUCCESS) {
                String num = ResultUtils.getStringFromResult(netEntity.getResultMap(), "device_num");
                if (!StringUtils.isEmpty(num)) {
                    viewHolder.setText(R.id.tv_device_num, getString(R.string.add_device_num, num));
                }
            }
        }));
    }
}
