/*
 * A singleton runs one pairing at a time through main-thread callbacks. start() checks Bluetooth
 * and the SSID, arms the timeout and scans. The first match is connected, notifications are
 * enabled, and the SSID is sent; the rest follows from notifications. The linking flag is the
 * shared guard: stop() clears it, cancels the timeout, stops scanning and disconnects, and every
 * later callback checks it first. init() must run before start() to fetch the client, and a
 * listener must be set, because every path calls it directly.
 */
package com.lanmenex.siweike.bleLink;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.lanmenex.siweike.ble.LinkedModule;
import com.lanmenex.siweike.ble.LinkingError;
import com.lanmenex.siweike.ble.LinkingProgress;
import com.lanmenex.siweike.ble.OnLinkListener;
import com.lanmenex.siweike.bluetooth.ClientManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙配网：扫描名字以 bleName 开头的模块，连接后在 ffff/ff01 上分包发送 Wi-Fi 名称（0x01）和密码（0x02），
 * 模块每收完一项在 ff03 上回 "010100" / "020100"；模块连上网络后在 ff03 上通知文本 "UUID:<设备id>"。
 */
public class BleLinker {
    private static final UUID SERVICE_UUID = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_UUID = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    private static final byte[] SSID_ACK = {0x01, 0x01, 0x00};
    private static final byte[] PASSWORD_ACK = {0x02, 0x01, 0x00};
    // 整个配网的超时，与界面的进度圈一致
    private static final long LINK_TIMEOUT = 120 * 1000;

    /**
     * Holds the application context, so no activity is kept alive by the singleton.
     */
    private static BleLinker bleLinker;
    private final Context context;
    /**
     * Main-looper handler, so the timeout fires on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothClient client;
    private OnLinkListener listener;
    private String ssid;
    private String password;
    private String bleName;
    private String mac;
    private boolean linking;

    /**
     * Fires once if stop() has not removed it; destroy() calls stop() before clearing the
     * listener, so it cannot fire after that.
     */
    private final Runnable timeoutRunnable = () -> {
        stop();
        listener.onModuleLinkTimeOut();
    };

    private BleLinker(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used; later calls return the same instance.
     */
    public static BleLinker getInstance(Context context) {
        if (bleLinker == null) {
            bleLinker = new BleLinker(context.getApplicationContext());
        }
        return bleLinker;
    }

    /**
     * Resets mac and linking and fetches the shared client that every later step uses.
     */
    public void init() {
        client = ClientManager.getClient();
        mac = null;
        linking = false;
    }

    public void setOnLinkListener(OnLinkListener listener) {
        this.listener = listener;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public void start() {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // A null adapter means no Bluetooth hardware; both cases report BLUETOOTH_DISABLED.
        if (adapter == null || !adapter.isEnabled()) {
            listener.onError(LinkingError.BLUETOOTH_DISABLED);
            return;
        }
        // Only the SSID is checked; an empty password is allowed and still sent.
        if (TextUtils.isEmpty(ssid)) {
            listener.onError(LinkingError.NO_VALID_WIFI_CONNECTION);
            return;
        }
        // Set before scanning so onDeviceFounded accepts results; mac is cleared so a new device
        // can be chosen.
        linking = true;
        mac = null;
        handler.postDelayed(timeoutRunnable, LINK_TIMEOUT);
        listener.onProgress(LinkingProgress.SCAN_BLE);
        client.search(new SearchRequest.Builder().searchBluetoothLeDevice(10000, 2).build(), searchResponse);
    }

    public void destroy() {
        stop();
        // A later run needs setOnLinkListener again, since every path calls the listener directly.
        listener = null;
    }

    private void stop() {
        // Cleared first, so any callback that fires during or after these calls is ignored by the
        // linking checks.
        linking = false;
        handler.removeCallbacks(timeoutRunnable);
        client.stopSearch();
        // mac is set only once a device matched, so disconnect runs only after a connect may have
        // begun.
        if (mac != null) {
            client.disconnect(mac);
        }
    }

    private void fail(LinkingError error) {
        stop();
        listener.onError(error);
    }

    private final SearchResponse searchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            // mac == null keeps only the first match; e.g. bleName "ABC" accepts "ABC_01".
            if (linking && mac == null && device.getName().startsWith(bleName)) {
                mac = device.getAddress();
                // Scanning stops before connecting; mac is already set, so onSearchStopped will
                // not report BLE_NOT_FOUND.
                client.stopSearch();
                connect();
            }
        }

        @Override
        public void onSearchStopped() {
            // The scan ended with no match while still linking, so the run fails.
            if (linking && mac == null) {
                fail(LinkingError.BLE_NOT_FOUND);
            }
        }

        @Override
        public void onSearchCanceled() {
        }
    };

    private void connect() {
        listener.onProgress(LinkingProgress.CONNECT_BLE);
        // Two connect retries with a 20 s timeout, and one service-discovery retry with a 10 s
        // timeout.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(2)
                .setConnectTimeout(20000)
                .setServiceDiscoverRetry(1)
                .setServiceDiscoverTimeout(10000)
                .build();
        client.connect(mac, options, (code, profile) -> {
            // The response can arrive after a timeout or destroy(); it is ignored then.
            if (!linking) {
                return;
            }
            if (code != Code.REQUEST_SUCCESS) {
                fail(LinkingError.CONNECT_BLE_FAILED);
                return;
            }
            listener.onProgress(LinkingProgress.CONFIG_BLE);
            // Notifications are requested before the SSID write so the ack on ff03 can be
            // received.
            client.notify(mac, SERVICE_UUID, NOTIFY_UUID, notifyResponse);
            // For the SSID, 0x01 heads the last packet and 0x81 heads earlier ones.
            send(ssid, (byte) 0x01, (byte) 0x81);
        });
    }

    private final BleNotifyResponse notifyResponse = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
            // If notifications cannot be enabled no ack can arrive, so the run ends here.
            if (linking && code != Code.REQUEST_SUCCESS) {
                fail(LinkingError.CONFIG_BLE_FAILED);
            }
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            if (!linking) {
                return;
            }
            // Every notification goes to the listener raw, acks included, before it is
            // interpreted.
            listener.onDataNotified(value);
            // Needs an exact three-byte match; longer or partial values fall through to the text
            // check.
            if (Arrays.equals(value, SSID_ACK)) {
                send(password, (byte) 0x02, (byte) 0x82);
            } else if (Arrays.equals(value, PASSWORD_ACK)) {
                // Nothing more is sent; the run now waits for the UUID text or the timeout.
                listener.onProgress(LinkingProgress.FIND_DEVICE);
            } else {
                String text = new String(value, StandardCharsets.UTF_8);
                // Values that are neither an ack nor contain "UUID:" are ignored past
                // onDataNotified; e.g. "UUID: 12ab \n" yields id "12ab".
                if (text.contains("UUID:")) {
                    LinkedModule module = new LinkedModule(mac, text.substring(text.indexOf("UUID:") + 5).trim());
                    // stop() runs before the callbacks, so the timeout can no longer fire after
                    // success.
                    stop();
                    listener.onModuleLinked(module);
                    listener.onFinished();
                }
            }
        }
    };

    /**
     * 分包发送：每包 [包头, 长度, 至多18字节数据]，最后一包包头为 head，之前的为 more
     */
    private void send(String text, byte head, byte more) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        List<byte[]> packets = new ArrayList<>();
        int offset = 0;
        // A do-while, so an empty string still sends one packet, e.g. an empty password gives
        // [0x02, 0x00].
        do {
            // E.g. 40 bytes split into 18, 18 and 4; the first two get more (0x81 for SSID) and
            // the last gets head (0x01).
            int len = Math.min(18, data.length - offset);
            byte[] packet = new byte[len + 2];
            packet[0] = offset + len < data.length ? more : head;
            // len is at most 18, so a packet is at most 20 bytes, the payload of a default 23-byte
            // ATT MTU.
            packet[1] = (byte) len;
            System.arraycopy(data, offset, packet, 2, len);
            packets.add(packet);
            offset += len;
        } while (offset < data.length);
        for (byte[] packet : packets) {
            // All packets are written without waiting on each result; any failed write ends the
            // run, and progress comes only from the acks.
            client.write(mac, SERVICE_UUID, WRITE_UUID, packet, code -> {
                if (linking && code != Code.REQUEST_SUCCESS) {
                    fail(LinkingError.CONFIG_BLE_FAILED);
                }
            });
        }
    }
}
