/*
 * Shows a static screen titled from R.string.offline_help, with a white status bar, a header back
 * control and a go-back button that both leave it.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.util.Logger;

public class DevicesOffLineActivity extends BaseMvpActivity implements View.OnClickListener {

    @BindView(R.id.title_back)
    RelativeLayout titleBack;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.go_back)
    TextView btnGoBack;

    /**
     * This screen creates no presenter.
     */
    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_devices_offline;
    }

    @Override
    protected void onInit() {
        changeStatusBarColor(R.color.color_white);
        titleBack.setOnClickListener(this);
        txtTitle.setText(R.string.offline_help);
        btnGoBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The header back finishes directly, while the go_back button goes through onBackPressed;
        // other ids are ignored.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.go_back:
                Logger.i(TAG, "==wo bei dianji le ");
                onBackPressed();
                break;
        }
    }
}
