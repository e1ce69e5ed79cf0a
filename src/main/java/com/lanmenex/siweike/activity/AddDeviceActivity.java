/*
 * Shows a fixed guide screen titled with the config_guide string; the back button finishes it, and
 * every other click reaches only the base handler. It creates no presenter and takes its layout
 * from activity_add_device.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;

public class AddDeviceActivity extends BaseMvpActivity {

    @BindView(R.id.title_back)
    RelativeLayout txtBack;
    @BindView(R.id.txt_title)
    TextView titleName;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected void onInit() {
        super.onInit();
        titleName.setText(R.string.config_guide);
        txtBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only title_back has an action of its own here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
