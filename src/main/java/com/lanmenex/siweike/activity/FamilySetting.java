/*
 * Shows the family name from the "homeInfoDetail" extra and opens the room manager on a row tap.
 * The "home_id" extra is not used here; it is only passed on unchanged.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.HomeDetailBean;

/**
 * 家庭设置：家庭名称，进入房间管理
 */
public class FamilySetting extends BaseMvpActivity {
    private String homeId;

    @Override
    public int layoutResId() {
        return R.layout.act_family_setting;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        initBackNavBar(R.string.family_setting_title);
        HomeDetailBean homeDetailBean = (HomeDetailBean) getIntent().getSerializableExtra("homeInfoDetail");
        homeId = getIntent().getStringExtra("home_id");
        // homeDetailBean is used without a null check, so every caller must supply the
        // "homeInfoDetail" extra or onInit throws.
        viewUtils.setText(R.id.txt_family_name, homeDetailBean.getHome_name());
        viewUtils.setOnClickListener(R.id.rlt_room_manager, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rlt_room_manager) {
            Intent intent = new Intent(this, FamilyRoomMangagerActivity.class);
            // The room manager parses this id as an integer, so it must be the numeric string
            // received here.
            intent.putExtra("home_id", homeId);
            startActivity(intent);
        }
    }
}
