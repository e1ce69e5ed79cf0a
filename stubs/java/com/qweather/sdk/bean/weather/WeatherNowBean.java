// Stand-in for the QWeather SDK's current-weather answer (com.qweather.sdk.bean.weather.WeatherNowBean).
package com.qweather.sdk.bean.weather;

public class WeatherNowBean {
    private String code;
    private NowBaseBean now;

    public WeatherNowBean(String code, NowBaseBean now) {
        this.code = code;
        this.now = now;
    }

    public String getCode() {
        return code;
    }

    public NowBaseBean getNow() {
        return now;
    }

    public static class NowBaseBean {
        private String temp;
        private String humidity;
        private String text;

        public String getTemp() {
            return temp;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getText() {
            return text;
        }
    }
}
