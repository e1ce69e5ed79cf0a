// Stand-in for the smart devices the app sets up and controls (switches, sockets, cameras). Over MQTT it keeps the
// state of each device the app asks about: it answers state queries (300009) and power commands (300013, then 300014
// with the new state; code -1 when the device is not online), answers a camera's link request, and reports a device
// online, offline or asleep (300007; report(), or "<device_id> <0|1|3>" typed on its console). It answers
// the SoftAP packet with the new device's dev_uuid and the SmartConfig credentials with its UUID, and that device
// then comes online. A camera held to the QR code the app shows (scanQrCode) reads it with zxing, comes online and
// reports itself (300003) on the app's topic. Under the app's host it also plays the BLE devices (BleDevice), which
// come online once provisioned. Addresses are read from src/main/res/values/config.xml, as the app reads them.
package stubs.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceStub {
    private static final String CONFIG = "src/main/res/values/config.xml";
    private static DeviceStub deviceStub;

    // device_id -> online_status and the power_switch / power_switch_1 keys it was given
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    // device_id -> the link ids ("<user_id>_53") that asked about it; each gets its 300007 reports on "app/<link id>"
    private final Map<String, Set<String>> links = new HashMap<>();
    // SmartConfig sender -> the UUID of the device that heard it, so a repeated send gets the same answer
    private final Map<String, String> smartConfigDevices = new HashMap<>();
    private MqttAsyncClient mqtt;
    private DatagramSocket softAp;
    private DatagramSocket smartConfig;

    public static void main(String[] args) throws Exception {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(DeviceStub::stop));
        System.out.println("device stand-in running; type \"<device_id> <0|1|3>\" to set a device offline, online or asleep; Ctrl-C stops it");
        Scanner in = new Scanner(System.in);
        while (in.hasNext()) {
            report(in.next(), in.next());
        }
        Thread.currentThread().join();
    }

    /** Sets a device offline ("0"), online ("1") or asleep ("3") and reports it (300007) to the apps that asked about it. */
    public static synchronized void report(String deviceId, String onlineStatus) {
        synchronized (deviceStub) {
            deviceStub.device(deviceId).put("online_status", onlineStatus);
            deviceStub.reportOnline(deviceId);
        }
    }

    public static synchronized void start() throws Exception {
        if (deviceStub != null) {
            BleDevice.start(deviceStub);
            return;
        }
        Map<String, String> config = readConfig();
        DeviceStub stub = new DeviceStub();
        stub.open(config.get("mqtt_broker_url"),
                new InetSocketAddress(config.get("softap_device_host"), Integer.parseInt(config.get("softap_device_port"))),
                new InetSocketAddress(config.get("smartconfig_host"), Integer.parseInt(config.get("smartconfig_port"))));
        deviceStub = stub;
        BleDevice.start(stub);
    }

    public static synchronized void stop() {
        if (deviceStub != null) {
            BleDevice.stop();
            deviceStub.close();
            deviceStub = null;
        }
    }

    private static Map<String, String> readConfig() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get(CONFIG)), StandardCharsets.UTF_8);
        Map<String, String> config = new HashMap<>();
        Matcher m = Pattern.compile("<(string|integer) name=\"([^\"]+)\"[^>]*>([^<]*)</").matcher(xml);
        while (m.find()) {
            config.put(m.group(2), m.group(3).trim());
        }
        return config;
    }

    private void open(String brokerUrl, InetSocketAddress softApAddress, InetSocketAddress smartConfigAddress) throws Exception {
        mqtt = new MqttAsyncClient(brokerUrl, "device-stub-" + UUID.randomUUID(), new MemoryPersistence());
        mqtt.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                System.out.println("device stand-in: MQTT connection lost: " + cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                onMessage(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        mqtt.connect(options).waitForCompletion();
        mqtt.subscribe("data_from_app/+", 1).waitForCompletion();
        mqtt.subscribe("dev/+", 1).waitForCompletion();

        softAp = new DatagramSocket(softApAddress);
        smartConfig = new DatagramSocket(smartConfigAddress);
        startThread(this::softApLoop);
        startThread(this::smartConfigLoop);
        System.out.println("device stand-in: MQTT " + brokerUrl + ", SoftAP " + softApAddress + ", SmartConfig " + smartConfigAddress);
    }

    private void close() {
        synchronized (this) {
            for (String deviceId : devices.keySet()) {
                devices.get(deviceId).put("online_status", "0");
                reportOnline(deviceId);
            }
        }
        softAp.close();
        smartConfig.close();
        try {
            mqtt.disconnect(2000).waitForCompletion();
            mqtt.close();
        } catch (MqttException e) {
            System.out.println("device stand-in: disconnect: " + e);
        }
    }

    private static void startThread(Runnable loop) {
        Thread thread = new Thread(loop);
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized void onMessage(String topic, String text) {
        try {
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            if (topic.startsWith("dev/")) {
                answerLink(topic.substring("dev/".length()), msg);
                return;
            }
            String link = topic.substring("data_from_app/".length());
            switch (msg.get("command").getAsInt()) {
                case 300009:
                    answerState(link, msg.getAsJsonArray("data"));
                    break;
                case 300013:
                    switchPower(link, msg.get("device_id").getAsString(), msg.getAsJsonObject("data"));
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            // a device drops what it cannot read
            System.out.println("device stand-in: not understood on " + topic + ": " + text + " (" + e + ")");
        }
    }

    private Map<String, String> device(String deviceId) {
        return devices.computeIfAbsent(deviceId, id -> {
            Map<String, String> state = new LinkedHashMap<>();
            state.put("online_status", "1");
            return state;
        });
    }

    private void answerState(String link, JsonArray query) {
        JsonArray data = new JsonArray();
        for (JsonElement element : query) {
            String deviceId = element.getAsJsonObject().get("device_id").getAsString();
            links.computeIfAbsent(deviceId, id -> new LinkedHashSet<>()).add(link);
            JsonObject item = new JsonObject();
            item.addProperty("device_id", deviceId);
            for (Map.Entry<String, String> field : device(deviceId).entrySet()) {
                item.addProperty(field.getKey(), field.getValue());
            }
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("command", 300009);
        // the pairing screens read the (only) device's keys at the top level, the device list reads "data"
        if (data.size() > 0) {
            JsonObject first = data.get(0).getAsJsonObject();
            answer.add("device_id", first.get("device_id"));
            answer.add("online_status", first.get("online_status"));
        }
        answer.add("data", data);
        publish("app/" + link, answer);
    }

    private void switchPower(String link, String deviceId, JsonObject command) {
        Map<String, String> state = device(deviceId);
        links.computeIfAbsent(deviceId, id -> new LinkedHashSet<>()).add(link);
        JsonObject result = new JsonObject();
        result.addProperty("command", 300013);
        result.addProperty("device_id", deviceId);
        // a device that is not online (offline or asleep) does not switch
        boolean online = "1".equals(state.get("online_status"));
        result.addProperty("code", online ? 0 : -1);
        publish("app/" + link, result);
        if (!online) {
            return;
        }

        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> field : command.entrySet()) {
            state.put(field.getKey(), field.getValue().getAsString());
            data.addProperty(field.getKey(), field.getValue().getAsString());
        }
        JsonObject report = new JsonObject();
        report.addProperty("command", 300014);
        report.addProperty("device_id", deviceId);
        report.add("data", data);
        publish("app/" + link, report);
    }

    // a camera asked for a link answers on the app's topic when it is online
    private void answerLink(String deviceId, JsonObject request) {
        String online = device(deviceId).get("online_status");
        if ("1".equals(online)) {
            JsonObject answer = new JsonObject();
            answer.addProperty("command", "link");
            answer.addProperty("device_id", deviceId);
            answer.addProperty("online_status", online);
            publish(request.get("app_topic").getAsString(), answer);
        }
    }

    synchronized void comeOnline(String deviceId, String link) {
        device(deviceId).put("online_status", "1");
        if (link != null) {
            links.computeIfAbsent(deviceId, id -> new LinkedHashSet<>()).add(link);
        }
        reportOnline(deviceId);
    }

    private void reportOnline(String deviceId) {
        JsonObject data = new JsonObject();
        data.addProperty("online_status", devices.get(deviceId).get("online_status"));
        JsonObject report = new JsonObject();
        report.addProperty("command", 300007);
        report.addProperty("device_id", deviceId);
        report.add("data", data);
        for (String link : links.getOrDefault(deviceId, new LinkedHashSet<>())) {
            publish("app/" + link, report);
        }
    }

    private void publish(String topic, JsonObject message) {
        try {
            mqtt.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            System.out.println("device stand-in: publish " + topic + ": " + e);
        }
    }

    // a device that has its id but has not joined the Wi-Fi yet
    synchronized void offline(String deviceId) {
        device(deviceId).put("online_status", "0");
    }

    static String newDeviceId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
    }

    /**
     * A camera scans the QR code {"wifi_name","wifi_password","link_id"} (ARGB pixels), takes a few seconds to join
     * the Wi-Fi, then reports {"command":300003,"device_id"} on "app/<link_id>". Answers the new device's id.
     */
    public static synchronized String scanQrCode(int[] pixels, int width, int height) throws Exception {
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
        JsonObject wifi = JsonParser.parseString(text).getAsJsonObject();
        String deviceId = newDeviceId();
        String link = wifi.get("link_id").getAsString();
        System.out.println("device stand-in: QR code Wi-Fi " + wifi.get("wifi_name") + ", device " + deviceId);
        DeviceStub stub = deviceStub;
        startThread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
            stub.comeOnline(deviceId, link);
            JsonObject report = new JsonObject();
            report.addProperty("command", 300003);
            report.addProperty("device_id", deviceId);
            stub.publish("app/" + link, report);
        });
        return deviceId;
    }

    // SoftAP: {"wifi_name","wifi_password","link_id"} -> {"dev_uuid"}; the device then joins the Wi-Fi and comes online
    private void softApLoop() {
        byte[] buf = new byte[1024];
        while (!softAp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                softAp.receive(packet);
                JsonObject wifi = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
                String deviceId = newDeviceId();
                System.out.println("device stand-in: SoftAP Wi-Fi " + wifi.get("wifi_name") + ", device " + deviceId);
                JsonObject answer = new JsonObject();
                answer.addProperty("dev_uuid", deviceId);
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                softAp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                comeOnline(deviceId, wifi.get("link_id").getAsString());
            } catch (IOException | RuntimeException e) {
                if (!softAp.isClosed()) {
                    System.out.println("device stand-in: SoftAP: " + e);
                }
            }
        }
    }

    // SmartConfig: {"ssid","password"} -> {"uuid"}; the device then joins the Wi-Fi and comes online
    private void smartConfigLoop() {
        byte[] buf = new byte[1024];
        while (!smartConfig.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                smartConfig.receive(packet);
                JsonObject wifi = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
                String sender = packet.getSocketAddress().toString();
                String deviceId;
                boolean isNew;
                synchronized (this) {
                    isNew = !smartConfigDevices.containsKey(sender);
                    deviceId = smartConfigDevices.computeIfAbsent(sender, s -> newDeviceId());
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("uuid", deviceId);
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                smartConfig.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                if (isNew) {
                    System.out.println("device stand-in: SmartConfig Wi-Fi " + wifi.get("ssid") + ", device " + deviceId);
                    comeOnline(deviceId, null);
                }
            } catch (IOException | RuntimeException e) {
                if (!smartConfig.isClosed()) {
                    System.out.println("device stand-in: SmartConfig: " + e);
                }
            }
        }
    }
}
