/*
 * Shows the string passed in the "info" extra in a single label, with a back control that closes
 * the screen.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;

public class QRCodeActivity extends BaseMvpActivity {

    @BindView(R.id.tv_text)
    TextView tv_text;
    @BindView(R.id.title_back)
    RelativeLayout txtBack;

    /**
     * Null when the extra is absent, which leaves the label empty.
     */
    private String mInfo;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_q_r_code;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mInfo = getIntent().getStringExtra("info");
        txtBack.setOnClickListener(this);
        tv_text.setText(mInfo);
    }

    @Override
    public void onClick(View v) {
        // Only the back control is handled; any other view id falls through with no effect.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
