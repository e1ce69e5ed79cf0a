/*
 * Result callback for a provisioning send: a parsed model or raw JSON on success, a status and
 * text on failure, and step updates in between.
 */
package com.lanmenex.siweike.callback;

import com.lanmenex.siweike.bean.DeviceResultModel;

/**
 * 配网发送（SendClient）的结果回调
 */
public interface Callback {
    void onSuccess(DeviceResultModel deviceResultModel);

    // 设备回复的 JSON
    void onSuccess(String json);

    void onFailed(int status, String msg);

    // 配网步骤提示
    void onStepNotify(String step);
}
