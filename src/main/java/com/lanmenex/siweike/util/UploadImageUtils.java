/*
 * Uploads one local image file through the NetCtrl singleton's upload task "upLoadImage". It
 * reports the outcome to the caller through the shared result handler commonNetResult. The
 * singleton is created lazily on the first getInstance call.
 */
package com.lanmenex.siweike.util;

import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.worthcloud.net.ResultUtils;

import java.io.File;

/**
 * 图片上传
 */
public class UploadImageUtils {
    private static UploadImageUtils uploadImageUtils;

    public static UploadImageUtils getInstance() {
        if (uploadImageUtils == null) {
            uploadImageUtils = new UploadImageUtils();
        }
        return uploadImageUtils;
    }

    /**
     * 上传本地图片，成功时 type.getMessage() 为图片地址
     */
    public void upLoadImage(String path, Cfg.OperationResult operationResult) {
        // On SUCCESS, the response map's "data" value is written into the result type's message
        // before the caller is notified. Any other result type reaches the caller unchanged.
        NetCtrl.getInstance().upload("upLoadImage", new File(path), entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
            if (type == Cfg.OperationResultType.SUCCESS) {
                type.setMessage(ResultUtils.getStringFromResult(entity.getResultMap(), "data"));
            }
            operationResult.onResult(type);
        }));
    }
}
