/*
 * Takes the QR content typed on this screen and routes it by whether a device bean came with the
 * intent. Without one, it opens QRCodeActivity with the text as "info". With one, it reads
 * device_id and auth_key from the JSON and opens DevicesBindActivity with them and the bean. Both
 * paths finish this screen, so going back does not return here.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.util.JsonUtils;
import com.lanmenex.siweike.util.StringUtils;
import com.lanmenex.siweike.util.UIUtils;
import com.worthcloud.net.ResultUtils;

import org.json.JSONException;

import java.util.Map;

/**
 * 扫码。没有相机时扫码框为占位，二维码内容在下方输入。
 * 带 "bean"（扫码配网 network "4"）：内容为设备二维码 {"device_id","auth_key"}，转 DevicesBindActivity 绑定；
 * 其他：把内容交给 QRCodeActivity 显示
 */
public class ScanActivity extends BaseMvpActivity {
    private DevicesDetailBean bean;
    private EditText edtCode;

    @Override
    public int layoutResId() {
        return R.layout.act_scan;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        // Stays null when the caller passed no "bean" extra; onScanResult uses that null to choose
        // the display path instead of the bind path.
        bean = (DevicesDetailBean) getIntent().getSerializableExtra("bean");
        initBackNavBar(R.string.scan);
        edtCode = (EditText) viewUtils.getView(R.id.edt_scan_code);
        viewUtils.setOnClickListener(R.id.tv_scan_confirm, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_scan_confirm) {
            // Trimmed so input of only spaces counts as empty and is stopped by the toast below.
            String text = edtCode.getText().toString().trim();
            if (StringUtils.isEmpty(text)) {
                UIUtils.showToast(R.string.scan_empty);
                return;
            }
            onScanResult(text);
        }
    }

    private void onScanResult(String text) {
        if (bean == null) {
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("info", text);
            startActivity(intent);
            finish();
            return;
        }
        // A JSONException leaves both null, so text that is not JSON ends at the invalid-code
        // toast below.
        String deviceId = null;
        String authKey = null;
        try {
            Map<String, Object> map = JsonUtils.jsonToMap(text);
            deviceId = ResultUtils.getStringFromResult(map, "device_id");
            authKey = ResultUtils.getStringFromResult(map, "auth_key");
        } catch (JSONException e) {
            // 不是设备二维码
        }
        // Rejects the code but leaves the screen open, so the user can enter the content again.
        if (StringUtils.isEmpty(deviceId)) {
            UIUtils.showToast(R.string.scan_invalid);
            return;
        }
        Intent intent = new Intent(this, DevicesBindActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("auth_key", authKey);
        intent.putExtra("bean", bean);
        startActivity(intent);
        finish();
    }
}
