package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.ClickUtils;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CommonNavBar;

/**
 * 注册第一步：输入手机号，获取注册验证码
 */
public class GetRegisterCodeActivity extends BaseMvpActivity {
    private static final String TAG = "GetRegisterCodeActivity";
    private static final String COUNTRY_CODE = "86";
    private EditText edtPhone;

    @Override
    public int layoutResId() {
        return R.layout.act_get_phone_code;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        CommonNavBar commonNavBar = (CommonNavBar) viewUtils.getView(R.id.CommonNavBar);
        commonNavBar.setDefaultIcon(R.drawable.select_btn_nav_back, "", getString(R.string.register_title));
        commonNavBar.setOnNavBarClick(type -> {
            if (type == CommonNavBar.ClickType.LEFT_FIRST) {
                finish();
            }
        });
        edtPhone = (EditText) viewUtils.getView(R.id.edt_phone_num);
        viewUtils.setOnClickListener(R.id.tv_get_code, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_get_code) {
            String phone = edtPhone.getText().toString().trim();
            if (StringUtils.isEmpty(phone)) {
                UIUtils.showToast(R.string.phone_null);
                return;
            }
            if (!StringUtils.isPhone(phone)) {
                UIUtils.showToast(R.string.phonenumber_error);
                return;
            }
            if (ClickUtils.isFastClick()) {
                getCode(phone);
            }
        }
    }

    /** 获取注册验证码，成功后进入验证码输入页 */
    private void getCode(String phone) {
        showLoading();
        NetCtrl.getInstance().getCode(TAG, phone, "reg", COUNTRY_CODE,
                entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
                    closeLoading();
                    if (type == Cfg.OperationResultType.SUCCESS) {
                        Intent intent = new Intent(this, InputRegisterActivity.class);
                        intent.putExtra("account", phone);
                        intent.putExtra("countryCode", COUNTRY_CODE);
                        startActivity(intent);
                    } else {
                        UIUtils.showToast(type.getMessage());
                    }
                }));
    }
}
