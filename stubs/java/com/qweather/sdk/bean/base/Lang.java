// Stand-in for the QWeather SDK's languages (com.qweather.sdk.bean.base.Lang).
package com.qweather.sdk.bean.base;

public enum Lang {
    ZH_HANS("zh");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
