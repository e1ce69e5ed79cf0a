// Stand-in for the vendor media SDK's control class (com.worthcloud.avlib.basemedia.MediaControl). Its MQTT part
// hands on to the paho client and the broker at R.string.mqtt_broker_url. Its camera P2P link is a plain stand-in:
// it asks the device over MQTT and reports the link as made when the device answers that it is online; no video is
// linked or decoded.
package com.worthcloud.avlib.basemedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmenex.siweike.R;
import com.worthcloud.avlib.bean.LinkInfo;
import com.worthcloud.avlib.listener.ValueCallBack;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaControl {
    private static final String TAG = "MediaControl";
    // 设备不回答时打洞失败的时间
    private static final long LINK_TIMEOUT = 10 * 1000;

    private static MediaControl mediaControl;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MqttAsyncClient client;
    private final Set<String> topics = new LinkedHashSet<>();
    private final Set<String> linkTopics = new HashSet<>();
    private final List<String[]> unsent = new ArrayList<>();
    private final Map<String, LinkRequest> links = new HashMap<>();
    private OnMessageListener listener;

    public interface OnMessageListener {
        void onMessage(String topic, String message);
    }

    public static synchronized MediaControl getInstance() {
        if (mediaControl == null) {
            mediaControl = new MediaControl();
        }
        return mediaControl;
    }

    /**
     * Connects to the broker once; topics subscribed and messages sent before the connection is made go out when it is.
     */
    public synchronized void initialize(Context context) {
        if (client != null) {
            return;
        }
        try {
            client = new MqttAsyncClient(context.getString(R.string.mqtt_broker_url),
                    MqttAsyncClient.generateClientId(), new MemoryPersistence());
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    onConnected();
                }

                @Override
                public void connectionLost(Throwable cause) {
                    Log.e(TAG, "connection lost: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    onArrived(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            options.setCleanSession(true);
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "connect failed: " + exception);
                }
            });
        } catch (MqttException e) {
            Log.e(TAG, "initialize failed", e);
            client = null;
        }
    }

    public synchronized void unInitialize() {
        if (client != null) {
            try {
                client.disconnectForcibly(0, 1000);
                client.close();
            } catch (MqttException e) {
                Log.e(TAG, "unInitialize: " + e);
            }
            client = null;
        }
        topics.clear();
        linkTopics.clear();
        unsent.clear();
        for (LinkRequest request : links.values()) {
            handler.removeCallbacks(request);
        }
        links.clear();
    }

    public synchronized void setOnMessageListener(OnMessageListener listener) {
        this.listener = listener;
    }

    public synchronized void subscribeTopic(String topic) {
        if (topics.add(topic) && client != null && client.isConnected()) {
            subscribe(topic);
        }
    }

    public synchronized void sendMessageToTopic(String topic, String message) {
        if (client == null) {
            Log.e(TAG, "not initialized, message dropped: " + topic + " " + message);
        } else if (client.isConnected()) {
            publish(topic, message);
        } else {
            unsent.add(new String[]{topic, message});
        }
    }

    /**
     * 打洞: the device is asked on devSubTopic and answers on appSubTopic; success when it answers online.
     */
    public synchronized void linkDevice(String deviceId, String appSubTopic, String devSubTopic, ValueCallBack<LinkInfo> callBack) {
        // a request still pending for this device is answered together with this one
        LinkRequest old = links.put(deviceId, new LinkRequest(deviceId, callBack, links.get(deviceId)));
        if (old != null) {
            handler.removeCallbacks(old);
        }
        handler.postDelayed(links.get(deviceId), LINK_TIMEOUT);
        linkTopics.add(appSubTopic);
        subscribeTopic(appSubTopic);
        JsonObject request = new JsonObject();
        request.addProperty("command", "link");
        request.addProperty("device_id", deviceId);
        request.addProperty("app_topic", appSubTopic);
        sendMessageToTopic(devSubTopic, request.toString());
    }

    private synchronized void onConnected() {
        for (String topic : topics) {
            subscribe(topic);
        }
        for (String[] message : unsent) {
            publish(message[0], message[1]);
        }
        unsent.clear();
    }

    private void subscribe(String topic) {
        try {
            client.subscribe(topic, 1);
        } catch (MqttException e) {
            Log.e(TAG, "subscribe " + topic + ": " + e);
        }
    }

    private void publish(String topic, String message) {
        try {
            client.publish(topic, message.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            Log.e(TAG, "publish " + topic + ": " + e);
        }
    }

    private void onArrived(String topic, String message) {
        OnMessageListener l;
        synchronized (this) {
            if (linkTopics.contains(topic)) {
                JsonObject answer = JsonParser.parseString(message).getAsJsonObject();
                finishLink(answer.get("device_id").getAsString(), "1".equals(answer.get("online_status").getAsString()));
                return;
            }
            l = listener;
        }
        if (l != null) {
            l.onMessage(topic, message);
        }
    }

    private synchronized void finishLink(String deviceId, boolean online) {
        LinkRequest request = links.remove(deviceId);
        if (request == null) {
            return;
        }
        handler.removeCallbacks(request);
        for (LinkRequest r = request; r != null; r = r.previous) {
            ValueCallBack<LinkInfo> callBack = r.callBack;
            handler.post(() -> {
                if (online) {
                    callBack.success(new LinkInfo(deviceId));
                } else {
                    callBack.fail(-1, deviceId);
                }
            });
        }
    }

    private class LinkRequest implements Runnable {
        private final String deviceId;
        private final ValueCallBack<LinkInfo> callBack;
        private final LinkRequest previous;

        LinkRequest(String deviceId, ValueCallBack<LinkInfo> callBack, LinkRequest previous) {
            this.deviceId = deviceId;
            this.callBack = callBack;
            this.previous = previous;
        }

        // 超时
        @Override
        public void run() {
            finishLink(deviceId, false);
        }
    }
}
