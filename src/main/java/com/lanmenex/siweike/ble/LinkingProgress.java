/*
 * Pairing stages, in the order BleLinker reports them through onProgress.
 */
package com.lanmenex.siweike.ble;

public enum LinkingProgress {
    SCAN_BLE,
    CONNECT_BLE,
    CONFIG_BLE,
    FIND_DEVICE
}
