// Stand-in for the QWeather SDK's QWeather (com.qweather.sdk.view): asks the cloud server stand-in for the weather
// (GET <server_base_url>weather/now and weather/air, ?location=<lon,lat>&lang=..&unit=..), answering
// {"code":0,"message":"..","data":{..}}. The listener is called on the main thread; a non-zero code calls onError.
package com.qweather.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmenex.siweike.R;
import com.qweather.sdk.bean.air.AirNowBean;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.weather.WeatherNowBean;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class QWeather {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnResultWeatherNowListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherNowBean weatherNowBean);
    }

    public interface OnResultAirNowListener {
        void onError(Throwable throwable);

        void onSuccess(AirNowBean airNowBean);
    }

    private interface Answer {
        void onData(JsonObject data);

        void onError(Throwable throwable);
    }

    public static void getWeatherNow(Context context, String location, Lang lang, Unit unit,
                                     OnResultWeatherNowListener listener) {
        get(context, "weather/now?location=" + location + "&lang=" + lang.getCode() + "&unit=" + unit.getCode(),
                new Answer() {
                    @Override
                    public void onData(JsonObject data) {
                        WeatherNowBean.NowBaseBean now = new Gson().fromJson(data, WeatherNowBean.NowBaseBean.class);
                        // The code passed on is always Code.OK, because any failed request goes to
                        // onError instead; in the QWeather SDK the bean's code comes from the
                        // QWeather server's reply.
                        listener.onSuccess(new WeatherNowBean(Code.OK.getCode(), now));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        listener.onError(throwable);
                    }
                });
    }

    public static void getAirNow(Context context, String location, Lang lang, OnResultAirNowListener listener) {
        get(context, "weather/air?location=" + location + "&lang=" + lang.getCode(), new Answer() {
            @Override
            public void onData(JsonObject data) {
                AirNowBean.NowBean now = new Gson().fromJson(data, AirNowBean.NowBean.class);
                // As for the weather, the code is fixed at Code.OK here rather than taken from a
                // QWeather server reply, since only a zero "code" from the server reaches this
                // point.
                listener.onSuccess(new AirNowBean(Code.OK.getCode(), now));
            }

            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
            }
        });
    }

    private static void get(Context context, String path, Answer answer) {
        String url = context.getString(R.string.server_base_url) + path;
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
                JsonObject json;
                try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                } finally {
                    conn.disconnect();
                }
                if (json.get("code").getAsInt() != 0) {
                    String msg = json.has("message") ? json.get("message").getAsString() : "code " + json.get("code");
                    handler.post(() -> answer.onError(new Exception(msg)));
                } else {
                    JsonObject data = json.getAsJsonObject("data");
                    handler.post(() -> answer.onData(data));
                }
            } catch (Exception e) {
                handler.post(() -> answer.onError(e));
            }
        }).start();
    }
}
