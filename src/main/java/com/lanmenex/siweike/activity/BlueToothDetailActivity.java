/*
 * Shows the GATT services and characteristics of one BLE device, whose MAC arrives in the "mac"
 * extra. Two connections run side by side. ClientManager's client connects with retries and fills
 * the adapter with the discovered profile. A separate connectGatt handle requests an MTU and only
 * logs. A status listener keeps mConnected current and starts a new connect whenever the status is
 * not connected. Taps open CharacterActivity only while connected and only for type-1 items.
 * onDestroy disconnects the client, unregisters the listener and closes the raw GATT handle.
 */
package com.lanmenex.siweike.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.DeviceDetailAdapter;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bluetooth.ClientManager;
import com.lanmenex.siweike.bluetooth.DetailItem;
import com.lanmenex.siweike.util.ToastUtils;

import java.util.UUID;

public class BlueToothDetailActivity extends BaseMvpActivity {
    private SearchResult mResult;
    private BluetoothDevice mDevice;
    private BluetoothGatt mBluetoothGatt;
    @BindView(R.id.listview)
    ListView mListView;
    private DeviceDetailAdapter mAdapter;

    /**
     * Set only by the status listener and false until its first callback, so the connect in onInit
     * always runs.
     */
    private boolean mConnected;
    @BindView(R.id.title)
    TextView mTvTitle;

    @BindView(R.id.pbar)
    ProgressBar mPbar;

    /**
     * Any status other than connected calls connectDevice again, so a dropped link leads to a new
     * connect attempt with the same options.
     */
    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // 16: connected
            mConnected = (status == Constants.STATUS_CONNECTED);
            connectDeviceIfNeeded();
        }
    };

    @Override
    public int layoutResId() {
        return R.layout.activity_blue_tooth_detail;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onInit() {
        super.onInit();
        Intent intent = getIntent();
        String mac = intent.getStringExtra("mac");
        mResult = intent.getParcelableExtra("device");
        // The device comes from the MAC, not from the parcelable result. Its address keys the
        // title, the listener and every client call below.
        mDevice = BluetoothUtils.getRemoteDevice(mac);

        mTvTitle.setText(mDevice.getAddress());

        mAdapter = new DeviceDetailAdapter(this, mDevice);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mConnected) {
                    return;
                }

                DetailItem item = (DetailItem) mAdapter.getItem(position);
                // type 1: characteristic item
                if (item.type == 1) {
                    startCharacterActivity(item.service, item.uuid);
                }
            }
        });

        // Registered before the first connect so status changes caused by that connect reach the
        // listener.
        ClientManager.getClient().registerConnectStatusListener(mDevice.getAddress(), mConnectStatusListener);

        connectDeviceIfNeeded();

        // The second argument true is Android's autoConnect flag. This handle is separate from the
        // library's connection and is closed in onDestroy.
        mBluetoothGatt = mDevice.connectGatt(this, true, bluetoothGattCallback);
    }
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            if (newState == BluetoothGatt.STATE_CONNECTED) {
                // Asks for an MTU of 500 once connected. The size actually granted arrives only in
                // onMtuChanged, which logs it.
                gatt.requestMtu(500);
                Log.e("BlueTooth", "Ble设备连接成功");
            } else {
                Log.e("BlueTooth", "Ble设备连接断开");
            }
        }

        //修改传输长度的回调
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);

            Log.e("BlueTooth", "mtu的大小=" + mtu);

        }
    };
    private void startCharacterActivity(UUID service, UUID character) {
        Intent intent = new Intent(this, CharacterActivity.class);
        intent.putExtra("mac", mDevice.getAddress());
        intent.putExtra("service", service);
        intent.putExtra("character", character);
        startActivity(intent);
    }

    private void connectDevice() {
        // Shows "connecting" with the address and a progress bar, and hides the list until the
        // connect response arrives.
        mTvTitle.setText(String.format("%s%s",getString(R.string.connecting), mDevice.getAddress()));
        mPbar.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(2)   // 连接如果失败重试2次
                .setConnectTimeout(20000)   // 连接超时20s
                .setServiceDiscoverRetry(2)  // 发现服务如果失败重试2次
                .setServiceDiscoverTimeout(10000)  // 发现服务超时10s
                .build();

        ClientManager.getClient().connect(mDevice.getAddress(), options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile profile) {

                BluetoothLog.v(String.format("profile:\n%s", profile));

                // The title, progress bar and list are restored for every response code. Only a
                // success replaces the adapter's profile.
                mTvTitle.setText(String.format("%s", mDevice.getAddress()));
                mPbar.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // 0: success, -1: failed
                if (code == Code.REQUEST_SUCCESS) {
                    mAdapter.setGattProfile(profile);
                }else if (code == Code.REQUEST_FAILED){
                    ToastUtils.showOneToast("连接失败...");
                    // On failure the client connection is dropped. The resulting status change can
                    // make the listener try to connect again.
                    ClientManager.getClient().disconnect(mDevice.getAddress());
                }
            }
        });
    }

    private void connectDeviceIfNeeded() {
        // Skips the connect when the listener last reported a connected status.
        if (!mConnected) {
            connectDevice();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both connections are closed and the status listener removed when the screen goes away.
        ClientManager.getClient().disconnect(mDevice.getAddress());
        ClientManager.getClient().unregisterConnectStatusListener(mDevice.getAddress(), mConnectStatusListener);
        // mBluetoothGatt is null if connectGatt returned no handle.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
    }
}
