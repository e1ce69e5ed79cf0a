// Stand-in for the BLE side of the devices the app provisions over Bluetooth: a "ZDK-BL2028N" switch, which speaks
// the frames ConnectBleDeviceActivity sends, and an "AZ" Wi-Fi module, which speaks those of bleLink.BleLinker.
// Under the app's host (Robolectric) each is advertised to the phone's LE scanner and answers GATT connections
// through the Bluetooth shadows: service ffff, write ff01, notify ff03. A frame is sent as packets [head, len, at most
// 18 bytes]; a head of 0 or with 0x80 set is continued by the next packet. Each whole frame 0x01 SSID, 0x02 password,
// 0x03 user id, 0x04 link suffix is acknowledged [type, 0x01, 0x00]. After the link suffix the switch sends its id
// [0x30, 16, 16 ASCII bytes]; once the app answers frame 0x30 it has joined the Wi-Fi and comes online over MQTT.
// The module notifies "UUID:<id>" after the password and comes online. A device on the network takes no new
// pairing (no acknowledgement); a device stopped refuses connections.
package stubs.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.shadow.api.Shadow.extract;

class BleDevice {
    private static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final List<BleDevice> running = new ArrayList<>();

    private final DeviceStub stub;
    private final String mac;
    private final boolean module;
    private final List<Link> links = new ArrayList<>();
    private boolean on = true;
    private boolean provisioned;

    /** Under the app's host: the devices are (again) made known to the phone's Bluetooth. */
    static synchronized void start(DeviceStub stub) {
        if (RuntimeEnvironment.getApplication() == null) {
            return;
        }
        running.clear();
        running.add(new BleDevice(stub, "D0:5A:20:28:00:01", "ZDK-BL2028N", false));
        running.add(new BleDevice(stub, "A2:00:20:28:00:02", "AZ2028", true));
    }

    static synchronized void stop() {
        for (BleDevice device : running) {
            device.on = false;
            for (Link link : device.links) {
                ((ShadowBluetoothGatt) extract(link.gatt)).notifyDisconnection(device.mac);
            }
            device.links.clear();
        }
        running.clear();
    }

    private BleDevice(DeviceStub stub, String mac, String name, boolean module) {
        this.stub = stub;
        this.mac = mac;
        this.module = module;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::onConnect);
        // flags, complete local name, 16-bit service UUID ffff
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06, (byte) (nameBytes.length + 1), 0x09}, 0, 5);
        record.write(nameBytes, 0, nameBytes.length);
        record.write(new byte[]{3, 0x03, (byte) 0xff, (byte) 0xff}, 0, 4);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), -50, 0);
        ((ShadowBluetoothLeScanner) extract(adapter.getBluetoothLeScanner())).addScanResult(result);
    }

    private void onConnect(BluetoothGatt gatt) {
        if (!on) {
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = extract(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        Link link = new Link(gatt, shadow.getGattCallback(), notify);
        shadow.setGattCallback(link);
        links.add(link);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (on) {
                shadow.notifyConnection(mac);
            }
        });
    }

    private void onFrame(Link link, int type, byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        if (provisioned && type != 0x30) {
            return;
        }
        if (type >= 0x01 && type <= 0x04) {
            link.notify(new byte[]{(byte) type, 0x01, 0x00});
        }
        switch (type) {
            case 0x01:
                System.out.println("device stand-in: BLE " + mac + " Wi-Fi " + text);
                break;
            case 0x02:
                if (module) {
                    String deviceId = DeviceStub.newDeviceId();
                    link.notify(("UUID:" + deviceId).getBytes(StandardCharsets.UTF_8));
                    provisioned = true;
                    stub.comeOnline(deviceId, null);
                }
                break;
            case 0x03:
                link.userId = text;
                break;
            case 0x04:
                if (!module) {
                    link.linkId = link.userId + "_" + text;
                    link.deviceId = DeviceStub.newDeviceId();
                    stub.offline(link.deviceId);
                    byte[] id = link.deviceId.getBytes(StandardCharsets.UTF_8);
                    byte[] frame = new byte[id.length + 2];
                    frame[0] = 0x30;
                    frame[1] = (byte) id.length;
                    System.arraycopy(id, 0, frame, 2, id.length);
                    link.notify(frame);
                }
                break;
            case 0x30:
                if (link.deviceId != null) {
                    provisioned = true;
                    stub.comeOnline(link.deviceId, link.linkId);
                }
                break;
            default:
                break;
        }
    }

    /** One GATT connection to this device: hands the app's callbacks on and hears what the app writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notifyCharacter;
        final ByteArrayOutputStream frame = new ByteArrayOutputStream();
        boolean notifying;
        String userId;
        String linkId;
        String deviceId;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notifyCharacter) {
            this.gatt = gatt;
            this.app = app;
            this.notifyCharacter = notifyCharacter;
        }

        void notify(byte[] value) {
            if (notifying) {
                notifyCharacter.setValue(value);
                app.onCharacteristicChanged(gatt, notifyCharacter, value.clone());
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            app.onCharacteristicRead(g, ch, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(CLIENT_CONFIG)) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] packet = ch.getValue();
            app.onCharacteristicWrite(g, ch, status);
            if (!ch.getUuid().equals(WRITE) || packet == null || packet.length < 2) {
                return;
            }
            frame.write(packet, 2, Math.min(packet[1] & 0xff, packet.length - 2));
            int head = packet[0] & 0xff;
            if (head != 0 && (head & 0x80) == 0) {
                byte[] data = frame.toByteArray();
                frame.reset();
                onFrame(this, head, data);
            }
        }
    }
}
