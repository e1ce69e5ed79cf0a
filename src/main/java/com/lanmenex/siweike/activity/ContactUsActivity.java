/*
 * Shows the contact details and turns a tap on the phone text into a dial intent built from the
 * number in a string resource.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;

/**
 * 联系我们：客服电话（点击拨号）和邮箱
 */
public class ContactUsActivity extends BaseMvpActivity {

    @Override
    public int layoutResId() {
        return R.layout.act_contact_us;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        initBackNavBar(R.string.contact_us_title);
        viewUtils.setOnClickListener(R.id.txt_contact_phone, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.txt_contact_phone) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contact_phone))));
        }
    }
}
