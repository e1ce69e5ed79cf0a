// Stand-in for the vendor media SDK's link result bean (com.worthcloud.avlib.bean.LinkInfo).
package com.worthcloud.avlib.bean;

public class LinkInfo {
    private String deviceId;

    public LinkInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
