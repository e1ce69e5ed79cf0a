// Stand-in for BluetoothKit's BluetoothClient (com.inuker.bluetooth.library): BLE search, connect, notify and write
// done through Android's BluetoothAdapter, BluetoothLeScanner and BluetoothGatt. Responses and listeners are called
// on the main thread; the GATT operations of one device run one at a time, in the order asked.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Carries out BluetoothKit's calls on Android's BLE classes and posts every step to the
 * main-thread handler, so the maps and each Connection are only touched there. A search plays the
 * request's tasks in order: each one starts an LE scan, and the delayed searchStep stops that scan
 * after the task's milliseconds and starts the next task. A connect keeps one Connection per
 * address, which retries the GATT connect and service discovery under timeouts and then answers
 * every waiting connect response. Reads, writes and notify setups queue on that Connection, and
 * each GATT callback ignores a superseded gatt and calls done() to start the next operation.
 */
public class BluetoothClient {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();
    private final Map<String, Connection> connections = new HashMap<>();
    private BroadcastReceiver stateReceiver;

    private SearchResponse searchResponse;
    private LinkedList<Integer> searchTasks;
    private ScanCallback scanCallback;
    private final Runnable searchStep = () -> {
        stopScan();
        nextSearchTask();
    };

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBleSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean openBluetooth() {
        return adapter().enable();
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.add(listener);
        if (stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        for (BluetoothStateListener l : new ArrayList<>(stateListeners)) {
                            l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                        }
                    }
                }
            };
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.remove(listener);
    }

    // ---------------- search ----------------

    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        searchResponse = response;
        // Every task here is only a duration and runs as a BLE scan, while the library runs its
        // classic-device tasks as Bluetooth classic discovery.
        searchTasks = new LinkedList<>(request.getTasks());
        response.onSearchStarted();
        nextSearchTask();
    }

    public void stopSearch() {
        if (searchResponse == null) {
            return;
        }
        handler.removeCallbacks(searchStep);
        stopScan();
        SearchResponse response = searchResponse;
        searchResponse = null;
        response.onSearchCanceled();
    }

    private void nextSearchTask() {
        // no scanner while Bluetooth is off
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner == null || searchTasks.isEmpty()) {
            SearchResponse response = searchResponse;
            searchResponse = null;
            if (scanner == null) {
                response.onSearchCanceled();
            } else {
                response.onSearchStopped();
            }
            return;
        }
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                SearchResult found = new SearchResult(result.getDevice(), result.getRssi(),
                        result.getScanRecord() != null ? result.getScanRecord().getBytes() : new byte[0]);
                handler.post(() -> {
                    if (scanCallback == this && searchResponse != null) {
                        searchResponse.onDeviceFounded(found);
                    }
                });
            }
        };
        scanner.startScan(scanCallback);
        handler.postDelayed(searchStep, searchTasks.poll());
    }

    private void stopScan() {
        BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        if (scanner != null && scanCallback != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }

    // ---------------- connection ----------------

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        list.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    private void broadcastStatus(String mac, int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            for (BleConnectStatusListener l : new ArrayList<>(list)) {
                l.onConnectStatusChanged(mac, status);
            }
        }
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        handler.post(() -> {
            Connection c = connections.get(mac);
            if (c == null) {
                c = new Connection(mac);
                connections.put(mac, c);
            }
            if (c.connected) {
                response.onResponse(Code.REQUEST_SUCCESS, c.profile);
                return;
            }
            // a connect already under way answers this response too
            c.connectResponses.add(response);
            if (c.connectResponses.size() == 1) {
                c.options = options;
                c.tries = options.getConnectRetry() + 1;
                c.open();
            }
        });
    }

    public void disconnect(String mac) {
        handler.post(() -> {
            Connection c = connections.get(mac);
            if (c != null) {
                c.close();
            }
        });
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        handler.post(() -> {
            Connection c = connections.get(mac);
            if (c == null || !c.connected) {
                response.onResponse(Code.REQUEST_FAILED);
                return;
            }
            c.enqueue(() -> {
                BluetoothGattCharacteristic ch = c.find(service, character);
                if (ch == null || !c.gatt.setCharacteristicNotification(ch, true)) {
                    c.done();
                    response.onResponse(Code.REQUEST_FAILED);
                    return;
                }
                c.notifyResponses.put(service + "/" + character, response);
                BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
                if (descriptor == null) {
                    c.done();
                    response.onResponse(Code.REQUEST_SUCCESS);
                    return;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                c.descriptorResponse = response;
                if (!c.gatt.writeDescriptor(descriptor)) {
                    c.descriptorResponse = null;
                    c.done();
                    response.onResponse(Code.REQUEST_FAILED);
                }
            });
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        handler.post(() -> {
            Connection c = connections.get(mac);
            if (c == null || !c.connected) {
                response.onResponse(Code.REQUEST_FAILED);
                return;
            }
            c.enqueue(() -> {
                BluetoothGattCharacteristic ch = c.find(service, character);
                c.writeResponse = response;
                if (ch == null || !ch.setValue(value) || !c.gatt.writeCharacteristic(ch)) {
                    c.writeResponse = null;
                    c.done();
                    response.onResponse(Code.REQUEST_FAILED);
                }
            });
        });
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        handler.post(() -> {
            Connection c = connections.get(mac);
            if (c == null || !c.connected) {
                response.onResponse(Code.REQUEST_FAILED, null);
                return;
            }
            c.enqueue(() -> {
                BluetoothGattCharacteristic ch = c.find(service, character);
                c.readResponse = response;
                if (ch == null || !c.gatt.readCharacteristic(ch)) {
                    c.readResponse = null;
                    c.done();
                    response.onResponse(Code.REQUEST_FAILED, null);
                }
            });
        });
    }

    /**
     * One device: its GATT link, the connect under way and the queue of GATT operations. Every field is used on the
     * main thread only; the GATT callbacks hand over to it.
     */
    private class Connection extends BluetoothGattCallback {
        final String mac;
        BluetoothGatt gatt;
        boolean connected;
        BleGattProfile profile;
        BleConnectOptions options;
        final List<BleConnectResponse> connectResponses = new ArrayList<>();
        int tries;
        int discoverTries;
        final LinkedList<Runnable> ops = new LinkedList<>();
        boolean busy;
        BleWriteResponse writeResponse;
        BleReadResponse readResponse;
        BleNotifyResponse descriptorResponse;
        final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();
        final Runnable timeout = this::attemptFailed;

        Connection(String mac) {
            this.mac = mac;
        }

        void open() {
            tries--;
            discoverTries = options.getServiceDiscoverRetry() + 1;
            BluetoothDevice device = adapter().getRemoteDevice(mac);
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            handler.postDelayed(timeout, options.getConnectTimeout());
        }

        void discover() {
            discoverTries--;
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, options.getServiceDiscoverTimeout());
            if (!gatt.discoverServices()) {
                attemptFailed();
            }
        }

        void attemptFailed() {
            handler.removeCallbacks(timeout);
            closeGatt();
            if (tries > 0) {
                open();
            } else {
                connections.remove(mac);
                finishConnect(Code.REQUEST_FAILED);
            }
        }

        void finishConnect(int code) {
            List<BleConnectResponse> responses = new ArrayList<>(connectResponses);
            connectResponses.clear();
            for (BleConnectResponse r : responses) {
                r.onResponse(code, code == Code.REQUEST_SUCCESS ? profile : null);
            }
        }

        void closeGatt() {
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
        }

        void close() {
            handler.removeCallbacks(timeout);
            connectResponses.clear();
            ops.clear();
            busy = false;
            writeResponse = null;
            readResponse = null;
            descriptorResponse = null;
            closeGatt();
            connections.remove(mac);
            if (connected) {
                connected = false;
                broadcastStatus(mac, Constants.STATUS_DISCONNECTED);
            }
        }

        BluetoothGattCharacteristic find(UUID service, UUID character) {
            BluetoothGattService s = gatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        void enqueue(Runnable op) {
            ops.add(op);
            if (!busy) {
                next();
            }
        }

        // the running operation has its answer: start the next one
        void done() {
            busy = false;
            next();
        }

        void next() {
            Runnable op = ops.poll();
            if (op != null) {
                busy = true;
                op.run();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!connectResponses.isEmpty()) {
                        discover();
                    }
                } else if (!connectResponses.isEmpty()) {
                    attemptFailed();
                } else {
                    close();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g != gatt || connectResponses.isEmpty()) {
                    return;
                }
                handler.removeCallbacks(timeout);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    if (discoverTries > 0) {
                        discover();
                    } else {
                        attemptFailed();
                    }
                    return;
                }
                profile = new BleGattProfile(gatt.getServices());
                connected = true;
                broadcastStatus(mac, Constants.STATUS_CONNECTED);
                finishConnect(Code.REQUEST_SUCCESS);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            handler.post(() -> {
                if (g != gatt || writeResponse == null) {
                    return;
                }
                BleWriteResponse response = writeResponse;
                writeResponse = null;
                done();
                response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED);
            });
        }

        // Android 13 and later
        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            handler.post(() -> {
                if (g != gatt || readResponse == null) {
                    return;
                }
                BleReadResponse response = readResponse;
                readResponse = null;
                done();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    response.onResponse(Code.REQUEST_SUCCESS, value);
                } else {
                    response.onResponse(Code.REQUEST_FAILED, null);
                }
            });
        }

        // before Android 13
        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            onCharacteristicRead(g, ch, ch.getValue() == null ? null : ch.getValue().clone(), status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                if (g != gatt || descriptorResponse == null) {
                    return;
                }
                BleNotifyResponse response = descriptorResponse;
                descriptorResponse = null;
                done();
                response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? Code.REQUEST_SUCCESS : Code.REQUEST_FAILED);
            });
        }

        // Android 13 and later
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            UUID service = ch.getService().getUuid();
            UUID character = ch.getUuid();
            handler.post(() -> {
                BleNotifyResponse response = notifyResponses.get(service + "/" + character);
                if (g == gatt && response != null) {
                    response.onNotify(service, character, value);
                }
            });
        }

        // before Android 13
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            onCharacteristicChanged(g, ch, ch.getValue().clone());
        }
    }
}
