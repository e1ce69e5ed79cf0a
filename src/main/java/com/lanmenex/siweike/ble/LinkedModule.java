/*
 * Holds the result of a successful pairing; toString is its only accessor, so both values can be
 * read only as text.
 */
package com.lanmenex.siweike.ble;

/**
 * 配网成功的模块：蓝牙地址和它报上来的设备id
 */
public class LinkedModule {
    private final String mac;
    private final String id;

    public LinkedModule(String mac, String id) {
        this.mac = mac;
        this.id = id;
    }

    @Override
    public String toString() {
        return "LinkedModule{mac=" + mac + ", id=" + id + "}";
    }
}
