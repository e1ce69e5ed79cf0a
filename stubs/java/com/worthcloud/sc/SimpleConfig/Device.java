// Stand-in for the vendor SmartConfig SDK's found-device bean (com.worthcloud.sc.SimpleConfig.Device).
package com.worthcloud.sc.SimpleConfig;

public class Device {
    private String uuid;

    public Device(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }
}
