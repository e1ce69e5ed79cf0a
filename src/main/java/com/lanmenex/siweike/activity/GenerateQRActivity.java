/*
 * Builds a JSON object with the Wi-Fi name, password and a link id, encodes it as a QR bitmap and
 * shows it. The "next" button forwards the incoming extras to ConnectActivity. createQRCode turns
 * ZXing's bit matrix into black and white ARGB pixels, one per matrix cell.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码配网：把 Wi-Fi 名称、密码和用户 linkId 生成二维码给摄像机扫描，然后到 ConnectActivity 等设备上线
 */
public class GenerateQRActivity extends BaseMvpActivity {
    /**
     * The width and height in pixels requested from the encoder. The bitmap size is then read back
     * from the returned matrix.
     */
    private static final int QR_SIZE = 600;

    @Override
    public int layoutResId() {
        return R.layout.act_generate_qr;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        initBackNavBar(R.string.qr_config_title);
        viewUtils.setOnClickListener(R.id.tv_qr_next, this);

        // 与 AP 配网发给设备的内容相同
        JsonObject content = new JsonObject();
        // If an extra is absent, Gson's addProperty stores a JSON null for that key instead of
        // leaving the key out.
        content.addProperty("wifi_name", getIntent().getStringExtra("wifiName"));
        content.addProperty("wifi_password", getIntent().getStringExtra("wifiPsw"));
        // The link id is the user id with "_53" appended; for example, user id 1024 gives
        // "1024_53".
        content.addProperty("link_id", UserCtrl.getInstance().getUserId() + "_53");
        ImageView imgQr = (ImageView) viewUtils.getView(R.id.img_wifi_qr);
        imgQr.setImageBitmap(createQRCode(content.toString()));
    }

    private Bitmap createQRCode(String text) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // The UTF-8 character set lets names with non-ASCII characters, such as Chinese SSIDs, be
        // encoded. A margin of 1 limits the blank border to one module.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Pixels are stored row by row: cell (x, y) goes to index y * width + x. For example,
            // in a 600-wide matrix, x = 5 and y = 2 land at index 1205.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            Logger.e("生成二维码失败：" + e);
            // On failure null is returned, and setImageBitmap(null) leaves the image view empty
            // instead of crashing.
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_qr_next) {
            // 设备扫码入网后通过消息上报，ConnectActivity 等待并绑定（"info" 为重新配网）
            Intent intent = new Intent(this, ConnectActivity.class);
            intent.putExtra("wifiName", getIntent().getStringExtra("wifiName"));
            intent.putExtra("wifiPsw", getIntent().getStringExtra("wifiPsw"));
            intent.putExtra("bean", getIntent().getSerializableExtra("bean"));
            // "bean" and "info" are copied through as they are, so an absent extra reaches
            // ConnectActivity as null.
            intent.putExtra("info", getIntent().getSerializableExtra("info"));
            startActivity(intent);
        }
    }
}
