// Stand-in for the QWeather SDK's units (com.qweather.sdk.bean.base.Unit).
package com.qweather.sdk.bean.base;

public enum Unit {
    METRIC("m");

    private final String code;

    Unit(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
