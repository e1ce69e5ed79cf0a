// Stand-in for the QWeather SDK's current air-quality answer (com.qweather.sdk.bean.air.AirNowBean).
package com.qweather.sdk.bean.air;

public class AirNowBean {
    private String code;
    private NowBean now;

    public AirNowBean(String code, NowBean now) {
        this.code = code;
        this.now = now;
    }

    public String getCode() {
        return code;
    }

    public NowBean getNow() {
        return now;
    }

    public static class NowBean {
        private String category;

        public String getCategory() {
            return category;
        }
    }
}
