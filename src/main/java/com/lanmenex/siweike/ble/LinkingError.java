/*
 * Failure reasons reported through OnLinkListener.onError.
 */
package com.lanmenex.siweike.ble;

public enum LinkingError {
    BLUETOOTH_DISABLED,
    NO_VALID_WIFI_CONNECTION,
    BLE_NOT_FOUND,
    CONNECT_BLE_FAILED,
    CONFIG_BLE_FAILED,
    FIND_DEVICE_FAILED
}
