package com.lanmenex.siweike.ctrl;

import com.worthcloud.avlib.basemedia.MediaControl;
import com.worthcloud.avlib.bean.LinkInfo;
import com.worthcloud.avlib.listener.ValueCallBack;

/**
 * 预打洞: links a camera through the media SDK before its live view is opened. The app listens on appSubTopic and
 * the device on devSubTopic; the result comes back on the main thread.
 */
public class LinkCtrl {
    private static LinkCtrl linkCtrl;

    public static synchronized LinkCtrl getInstance() {
        if (linkCtrl == null) {
            linkCtrl = new LinkCtrl();
        }
        return linkCtrl;
    }

    public void linkDevice(String deviceId, String appSubTopic, String devSubTopic, ValueCallBack<LinkInfo> callBack) {
        MediaControl.getInstance().linkDevice(deviceId, appSubTopic, devSubTopic, callBack);
    }
}
