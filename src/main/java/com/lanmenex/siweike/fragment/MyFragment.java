/*
 * Shows a profile tab built from ButterKnife-bound views: avatar, display name, account number,
 * and five rows that each open an activity. initData runs once from init: it loads the avatar from
 * the "profile" preference, shows the "username" preference as the number, and registers clicks.
 * onResume chooses what to show as the name. onDateReceiver updates the name or avatar when a
 * network result tagged "nickname" or "profile" arrives. A result for request code 1 reloads the
 * avatar from preferences.
 */
package com.lanmenex.siweike.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.activity.FamilyManagerActivity;
import com.lanmenex.siweike.activity.MyCenterActivity;
import com.lanmenex.siweike.activity.QuestWebViewActivity;
import com.lanmenex.siweike.activity.SettingActivity;
import com.lanmenex.siweike.activity.ShareActivity;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseFragment;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.util.ImageLoader;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = MyFragment.class.getSimpleName();

    /**
     * These fields are package-private because MyFragment_ViewBinding assigns them directly after
     * inflation and clears them on unbind.
     */
    @BindView(R.id.rlt_my_pic)
    RelativeLayout rltMyPic;
    @BindView(R.id.img_my_phone)
    ImageView imagePhome;
    @BindView(R.id.rlt_family)
    RelativeLayout rltFamily;
    @BindView(R.id.rlt_question)
    RelativeLayout rltQuestion;
    @BindView(R.id.rlt_setting)
    RelativeLayout rltSetting;
    @BindView(R.id.rlt_share)
    RelativeLayout rltShare;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_number)
    TextView txtNumber;

    /**
     * Holds the last nickname read, written by onResume and by onDateReceiver.
     */
    private String nickName;
    private static final int REQUEST_IMAGE_BY_PERSONAL = 1; // 从个人中心选择照片

    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutResId() {
        return R.layout.frgment_my;
    }


    @Override
    protected void init() {
        super.init();
        initData();
    }

    private void loadImage() {
        ImageLoader.circleLoad(imagePhome, BaseContext.sharedPreferUtils.getString("profile"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The nickname is shown only when it is non-empty and differs from the user name; for
        // example, nickname "" or a nickname equal to the user name falls back to the tips_my
        // placeholder.
        if (!TextUtils.isEmpty(nickName = UserCtrl.getInstance().getNickName()) && !nickName.equals(UserCtrl.getInstance().getUserName())) {
            txtName.setText(nickName);
        } else {
            txtName.setText(R.string.tips_my);
        }

    }

    private void initData() {
        loadImage();
        txtNumber.setText(BaseContext.sharedPreferUtils.getString("username"));
        imagePhome.setOnClickListener(this);
        rltFamily.setOnClickListener(this);
        rltQuestion.setOnClickListener(this);
        rltSetting.setOnClickListener(this);
        rltMyPic.setOnClickListener(this);
        rltShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Unlike MineFragment there is no quick-click guard, so fast repeat taps can start a
        // screen more than once.
        switch (v.getId()) {
            case R.id.rlt_family:
                startActivity(new Intent(getActivity(), FamilyManagerActivity.class));
                break;
            case R.id.rlt_my_pic:
                startActivity(new Intent(getActivity(), MyCenterActivity.class));
                break;
            case R.id.rlt_question:
                startActivity(new Intent(getActivity(), QuestWebViewActivity.class));
                break;
            case R.id.rlt_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rlt_share:
                startActivity(new Intent(getActivity(), ShareActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_BY_PERSONAL:
                    ImageLoader.circleLoad(imagePhome, BaseContext.sharedPreferUtils.getString("profile"));
                    break;

            }
        }
    }

    @Override
    public void onDateReceiver(NetEntity netEntity) {
        // The task id selects the update. For "nickname" the text comes from UserCtrl, not from
        // the entity, and is shown even if empty. For "profile" the entity's result string is used
        // directly as the image source.
        if ("nickname".equals(netEntity.getTaskId())) {
            nickName = UserCtrl.getInstance().getNickName();
            txtName.setText(nickName);
        } else if ("profile".equals(netEntity.getTaskId())) {
            ImageLoader.circleLoad(imagePhome, netEntity.getResultString());
        }
    }
}
