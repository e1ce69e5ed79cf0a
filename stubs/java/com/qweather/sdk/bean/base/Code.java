// Stand-in for the QWeather SDK's status codes (com.qweather.sdk.bean.base.Code).
package com.qweather.sdk.bean.base;

public enum Code {
    OK("200");

    private final String code;

    Code(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    // null for a code not listed
    public static Code toEnum(String code) {
        for (Code c : values()) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }
}
