/*
 * A public-field holder for one row of a device detail list, where type takes TYPE_SERVICE or
 * TYPE_CHARACTER to tell the row kind.
 */
package com.lanmenex.siweike.bluetooth;

import java.util.UUID;

/**
 * 设备详情列表的一行：服务或特征
 */
public class DetailItem {
    public static final int TYPE_SERVICE = 0;
    public static final int TYPE_CHARACTER = 1;

    public int type;
    public UUID uuid;
    // 特征所属的服务
    public UUID service;

    public DetailItem(int type, UUID uuid, UUID service) {
        this.type = type;
        this.uuid = uuid;
        this.service = service;
    }
}
