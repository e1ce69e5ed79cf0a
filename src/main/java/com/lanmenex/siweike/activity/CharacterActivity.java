/*
 * Works on one BLE characteristic, identified by the "mac", "service" and "character" extras,
 * through the shared client from ClientManager. Read results and notification values both pass
 * through showValue, which writes them as hex into the same text view, so the newest value
 * replaces the previous one. Writes take hex text typed by the user; a write's outcome is reported
 * only by a toast.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.EditText;

import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bluetooth.ClientManager;
import com.lanmenex.siweike.util.HexAStrUtils;
import com.lanmenex.siweike.util.UIUtils;

import java.util.UUID;

/**
 * 一个 BLE 特征值：读取、写入（十六进制）、打开通知；值以十六进制显示
 */
public class CharacterActivity extends BaseMvpActivity {
    private String mMac;
    private UUID mService;
    private UUID mCharacter;
    private EditText edtInput;

    @Override
    public int layoutResId() {
        return R.layout.act_character;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        mMac = getIntent().getStringExtra("mac");
        mService = (UUID) getIntent().getSerializableExtra("service");
        mCharacter = (UUID) getIntent().getSerializableExtra("character");

        initBackNavBar(R.string.character_title);
        viewUtils.setText(R.id.txt_character_uuid, getString(R.string.character_uuid, mMac, mService, mCharacter));
        edtInput = (EditText) viewUtils.getView(R.id.edt_character_input);
        viewUtils.setOnClickListener(R.id.tv_character_read, this);
        viewUtils.setOnClickListener(R.id.tv_character_write, this);
        viewUtils.setOnClickListener(R.id.tv_character_notify, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_character_read:
                // A failed read shows a toast and leaves the value text unchanged.
                ClientManager.getClient().read(mMac, mService, mCharacter, (code, data) -> {
                    if (code == Code.REQUEST_SUCCESS) {
                        showValue(data);
                    } else {
                        UIUtils.showToast(R.string.character_op_fail);
                    }
                });
                break;
            case R.id.tv_character_write:
                String hex = edtInput.getText().toString().trim();
                // The input must be non-empty, have an even length and contain only hex digits,
                // because each pair of digits becomes one byte. For example, "0A1f" passes with
                // four digits (two bytes), while "ABC" fails the even-length test and shows the
                // hex-error toast.
                if (hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]+")) {
                    UIUtils.showToast(R.string.character_hex_error);
                    return;
                }
                // The value view is not updated after a write; only the success or failure toast
                // appears.
                ClientManager.getClient().write(mMac, mService, mCharacter, HexAStrUtils.hexToByteArray(hex), code ->
                        UIUtils.showToast(code == Code.REQUEST_SUCCESS ? R.string.character_op_success : R.string.character_op_fail));
                break;
            case R.id.tv_character_notify:
                // onResponse reports whether the subscription itself succeeded. onNotify then
                // delivers each value the device pushes afterwards. Every tap registers a new
                // response object.
                ClientManager.getClient().notify(mMac, mService, mCharacter, new BleNotifyResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        showValue(value);
                    }

                    @Override
                    public void onResponse(int code) {
                        UIUtils.showToast(code == Code.REQUEST_SUCCESS ? R.string.character_op_success : R.string.character_op_fail);
                    }
                });
                break;
        }
    }

    /**
     * Used by both the read callback and onNotify.
     */
    private void showValue(byte[] value) {
        viewUtils.setText(R.id.txt_character_value, HexAStrUtils.toHexString(value));
    }
}
