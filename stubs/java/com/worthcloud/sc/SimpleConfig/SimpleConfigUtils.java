// Stand-in for the vendor SmartConfig SDK (com.worthcloud.sc.SimpleConfig.SimpleConfigUtils), which sends the Wi-Fi
// name and password to a device waiting to be set up and reports the devices that answer. Here the credentials go
// by UDP to R.string.smartconfig_host / R.integer.smartconfig_port, once a second until a device answers with its
// UUID or the time is up.
package com.worthcloud.sc.SimpleConfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmenex.siweike.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SimpleConfigUtils {
    private static final String TAG = "SimpleConfigUtils";
    private static final int RESULT_FOUND = 0;
    private static final int RESULT_TIMEOUT = -1;

    private static SimpleConfigUtils simpleConfigUtils;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DatagramSocket socket;

    public interface DeviceListener {
        void discoverDevice(int result, List<Device> devices);
    }

    public static synchronized SimpleConfigUtils getInstance() {
        if (simpleConfigUtils == null) {
            simpleConfigUtils = new SimpleConfigUtils();
        }
        return simpleConfigUtils;
    }

    public synchronized void sendWIFI(Context context, String ssid, String password, int timeout, DeviceListener listener) {
        destroyLib();
        String host = context.getString(R.string.smartconfig_host);
        int port = context.getResources().getInteger(R.integer.smartconfig_port);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("ssid", ssid);
        credentials.addProperty("password", password);
        byte[] data = credentials.toString().getBytes(StandardCharsets.UTF_8);
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(1000);
        } catch (IOException e) {
            Log.e(TAG, "socket: " + e);
            report(listener, RESULT_TIMEOUT, new ArrayList<>());
            return;
        }
        final DatagramSocket mySocket = socket;
        new Thread(() -> {
            long end = System.currentTimeMillis() + timeout;
            byte[] buf = new byte[1024];
            while (!mySocket.isClosed() && System.currentTimeMillis() < end) {
                try {
                    mySocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    mySocket.receive(packet);
                    String answer = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    List<Device> devices = new ArrayList<>();
                    devices.add(new Device(JsonParser.parseString(answer).getAsJsonObject().get("uuid").getAsString()));
                    mySocket.close();
                    report(listener, RESULT_FOUND, devices);
                    return;
                } catch (SocketTimeoutException e) {
                    // 没有设备回答，再发一次
                } catch (IOException e) {
                    if (mySocket.isClosed()) {
                        return;
                    }
                    Log.e(TAG, "send: " + e);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
            if (!mySocket.isClosed()) {
                mySocket.close();
                report(listener, RESULT_TIMEOUT, new ArrayList<>());
            }
        }).start();
    }

    public synchronized void destroyLib() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void report(DeviceListener listener, int result, List<Device> devices) {
        handler.post(() -> listener.discoverDevice(result, devices));
    }
}
