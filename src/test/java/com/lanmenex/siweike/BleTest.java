/*
 * Drives the app's Bluetooth pairing and Bluetooth screens under Robolectric, against the BLE
 * devices of DeviceStub and the CloudServer that AppTestBase restarts before each test. Pairing
 * tests first call logInForBleProduct, which logs in, stores the account's first home under
 * "home_id" and picks the catalogue product whose network is "5". wifi() then builds the intent
 * the pairing screens read. Each screen is closed through leave(), so that its Bluetooth link is
 * closed before the next step. Timeouts are reached by advancing the main looper's clock with
 * idle() rather than by waiting. DeviceStub.stop() makes the devices unreachable for the failure
 * paths. One test calls getByteData directly to check how a string is cut into packets.
 */
package com.lanmenex.siweike;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.lanmenex.siweike.activity.AddBleDeviceActivity;
import com.lanmenex.siweike.activity.AddBluetoothDeviceActivity;
import com.lanmenex.siweike.activity.AddDeviceActivity;
import com.lanmenex.siweike.activity.BleDeviceSettingActivity;
import com.lanmenex.siweike.activity.BlueToothDetailActivity;
import com.lanmenex.siweike.activity.BluetoothGatewayActivity;
import com.lanmenex.siweike.activity.BluetoothSwitchActivity;
import com.lanmenex.siweike.activity.CharacterActivity;
import com.lanmenex.siweike.activity.ConnectBleDeviceActivity;
import com.lanmenex.siweike.activity.DevicesBindActivity;
import com.lanmenex.siweike.activity.SmartBleLinkActivity;
import com.lanmenex.siweike.adapter.DeviceListAdapter;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.bluetooth.ClientManager;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.widget.CommonNavBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import stubs.device.DeviceStub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bluetooth pairing and the Bluetooth screens, against the device stand-in's BLE devices. */
public class BleTest extends AppTestBase {
    /**
     * At 27 bytes this name is longer than the 18 bytes of text one getByteData packet carries
     * (see framesAreCutInto18BytePacketsWithTheirHeads), so it cannot fit in a single packet.
     */
    private static final String WIFI = "Office-Network-2.4G-Floor-3";
    /**
     * Also longer than 18 bytes (24), like the network name, so it too needs more than one packet.
     */
    private static final String PSW_OF_WIFI = "a-password-over-18-bytes";
    /**
     * Set by logInForBleProduct and read back when a test asks the server for the devices of this
     * same home.
     */
    private String homeId;

    /**
     * Unchecked cast of the "data" entry of a server answer. An answer without "data" yields null,
     * and the caller's loop or get(0) then throws.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> data(Map<String, Object> answer) {
        return (List<Map<String, Object>>) answer.get("data");
    }

    /** Logs in, keeps the home the home screen keeps, and answers the catalogue's Bluetooth product. */
    private DevicesDetailBean logInForBleProduct(String phone) throws Exception {
        // The account is new for each phone number, so its home and device lists start out empty.
        logIn(phone);
        String token = UserCtrl.getInstance().getToken();
        homeId = homeOf(token);
        // Stores the same key the home screen keeps, so that AddBleDeviceActivity and the link
        // screens bind into this home.
        BaseContext.sharedPreferUtils.putString("home_id", homeId);
        // The "network" value is compared with the string "5", so only a product whose network
        // arrives as that JSON string is chosen. The first match wins.
        for (Map<String, Object> product : data(api("product/list", token, "type_id", "2"))) {
            if ("5".equals(product.get("network"))) {
                // A JSON round trip turns the untyped map into the bean that the screens expect as
                // their "bean" extra.
                return new Gson().fromJson(new Gson().toJson(product), DevicesDetailBean.class);
            }
        }
        // Reached only when no product in type 2 has network "5".
        throw new AssertionError("no Bluetooth product");
    }

    /**
     * The bean may be null, as in bleLinkAsksBeforeLeavingThenShowsItsErrorAndTheRetryPanel, where
     * no product is needed.
     */
    private static Intent wifi(Class<?> screen, DevicesDetailBean bean) {
        return new Intent(BaseContext.appContext, screen).putExtra("wifiName", WIFI).putExtra("wifiPsw", PSW_OF_WIFI)
                .putExtra("bean", bean);
    }

    /** Leaves the screen as the host does, so that its Bluetooth link is closed. */
    private static void leave(ActivityController<?> controller) {
        // Runs the lifecycle down to onDestroy in order. The idle below then runs whatever the
        // teardown posted to the main thread, so the link is closed before the test continues.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances Robolectric's main-looper clock, so delayed connect and acknowledgement timeouts
     * fire at once instead of in real time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Pairs the Bluetooth switch through ConnectBleDeviceActivity (ConfigNet's network "5"); answers what it opens. */
    private static Intent pairSwitch(DevicesDetailBean bean) {
        // setup() creates, starts and resumes the activity, which starts the pairing at once.
        ActivityController<ConnectBleDeviceActivity> pairing =
                Robolectric.buildActivity(ConnectBleDeviceActivity.class, wifi(ConnectBleDeviceActivity.class, bean)).setup();
        // the screen left for a moment while it sends: the pairing goes on
        waitFor(() -> pairing.get().getString(R.string.send_data).equals(
                ((TextView) pairing.get().findViewById(R.id.txt_ing_connect_tips)).getText().toString()));
        // This pause and resume emulates the brief leave described in the comment above; pairing
        // must still reach its next screen afterwards.
        pairing.pause().resume();
        // The peek leaves the intent queued, so the getNextStartedActivity below still returns it
        // even after leave().
        waitFor(() -> shadowOf(pairing.get()).peekNextStartedActivity() != null);
        // The pairing screen finishes itself once it has opened the binding screen.
        assertTrue(pairing.get().isFinishing());
        leave(pairing);
        return shadowOf(pairing.get()).getNextStartedActivity();
    }

    @Test
    public void blePairingSendsTheWifiGetsTheDeviceIdAndBindsIt() throws Exception {
        DevicesDetailBean bean = logInForBleProduct("13800000801");
        // With DeviceStub running, pairing succeeds and the returned intent is the binding
        // screen's.
        Intent bind = pairSwitch(bean);
        assertEquals(AddBleDeviceActivity.class.getName(), bind.getComponent().getClassName());
        String deviceId = bind.getStringExtra("deviceId");
        // The device id must be 16 upper-case hex digits. The id itself is passed as the message,
        // so a failure shows it.
        assertTrue(deviceId, deviceId.matches("[0-9A-F]{16}"));

        ActivityController<AddBleDeviceActivity> add = Robolectric.buildActivity(AddBleDeviceActivity.class, bind).setup();
        // The room grid gets its adapter only after the rooms arrive from the server. Saving
        // before that would test another path.
        waitFor(() -> ((GridView) add.get().findViewById(R.id.gv_list)).getAdapter() != null);
        add.get().findViewById(R.id.title_right).performClick();
        // Finishing means the bind request was answered. The device list on the server is checked
        // next.
        waitFor(() -> add.get().isFinishing());
        List<Map<String, Object>> devices = data(api("device/list", UserCtrl.getInstance().getToken(), "home_id", homeId));
        // The account is fresh, so the bound device is the first one listed.
        assertEquals(deviceId, devices.get(0).get("device_id"));
    }

    @Test
    public void savingABleDeviceWithoutARoomAsksForOne() throws Exception {
        DevicesDetailBean bean = logInForBleProduct("13800000804");
        // Uses a fixed device id instead of pairing, since only the save check is under test.
        Intent bind = new Intent(BaseContext.appContext, AddBleDeviceActivity.class).putExtra("deviceId", "0123456789ABCDEF")
                .putExtra("bean", bean);
        // a home without rooms, then no home stored
        Map<?, ?> home = (Map<?, ?>) api("home/add", UserCtrl.getInstance().getToken(), "home_name", "新家").get("data");
        // Two cases: a new home that has no rooms, then an empty stored home id.
        for (String id : Arrays.asList(String.valueOf(((Number) home.get("home_id")).intValue()), "")) {
            BaseContext.sharedPreferUtils.putString("home_id", id);
            ActivityController<AddBleDeviceActivity> add = Robolectric.buildActivity(AddBleDeviceActivity.class, bind).setup();
            // With an empty id the grid never gets an adapter, so the wait passes at once.
            waitFor(() -> id.isEmpty() || ((GridView) add.get().findViewById(R.id.gv_list)).getAdapter() != null);
            add.get().findViewById(R.id.title_right).performClick();
            // In both cases the save is refused with the toast asking for a family and room.
            assertEquals(add.get().getString(R.string.select_family_room), ShadowToast.getTextOfLatestToast());
            assertFalse(add.get().isFinishing());
            // The screen is torn down before the next iteration builds a new one with the other
            // home id.
            leave(add);
        }
    }

    @Test
    public void bleLinkPairingAddsTheReportedDeviceAndOpensBinding() throws Exception {
        DevicesDetailBean bean = logInForBleProduct("13800000802");
        // The shadow adapter is switched on before the screen starts, so the screen finds
        // Bluetooth enabled.
        BluetoothAdapter.getDefaultAdapter().enable();
        ActivityController<SmartBleLinkActivity> link =
                Robolectric.buildActivity(SmartBleLinkActivity.class, wifi(SmartBleLinkActivity.class, bean)).setup();
        // Unlike pairSwitch, no pause is needed: the link screen opens DevicesBindActivity by
        // itself.
        waitFor(() -> shadowOf(link.get()).peekNextStartedActivity() != null);
        Intent bind = shadowOf(link.get()).getNextStartedActivity();
        assertEquals(DevicesBindActivity.class.getName(), bind.getComponent().getClassName());
        String deviceId = bind.getStringExtra("deviceId");
        assertTrue(deviceId, deviceId.matches("[0-9A-F]{16}"));
        List<Map<String, Object>> devices = data(api("device/list", UserCtrl.getInstance().getToken(), "home_id", homeId));
        // The device is already on the server before the binding screen runs, so the link screen
        // itself added it.
        assertEquals(deviceId, devices.get(0).get("device_id"));
        leave(link);
    }

    @Test
    public void bleDetailListsTheServicesOpensACharacteristicAndToastsAFailedConnect() {
        // A bare activity serves as the context from which the adapter's row click starts the
        // detail screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<SearchResult> found = new ArrayList<>();
        // Scans for BLE devices for 1000 ms through the app's shared client, collecting each
        // device the scan reports.
        ClientManager.getClient().search(new SearchRequest.Builder().searchBluetoothLeDevice(1000).build(), new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                found.add(device);
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }
        });
        // Passes once the scan has reported at least one DeviceStub device.
        waitFor(() -> !found.isEmpty());
        DeviceListAdapter adapter = new DeviceListAdapter(host);
        adapter.setDataList(found);
        // The first found device is rendered with no parent. A click on the row starts the detail
        // screen from the host.
        View row = adapter.getView(0, null, null);
        row.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        // The intent carries the same MAC address the row shows.
        assertEquals(((TextView) row.findViewById(R.id.mac)).getText(), open.getStringExtra("mac"));

        ActivityController<BlueToothDetailActivity> detail = Robolectric.buildActivity(BlueToothDetailActivity.class, open).setup();
        ListView list = detail.get().findViewById(R.id.listview);
        // Waits until the detail screen has connected and its list holds three entries.
        waitFor(() -> list.isShown() && list.getAdapter().getCount() == 3);
        // The entry at position 2 opens CharacterActivity with the UUID checked below.
        list.performItemClick(null, 2, 2);
        Intent character = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(CharacterActivity.class.getName(), character.getComponent().getClassName());
        assertEquals(UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb"), character.getSerializableExtra("character"));
        leave(detail);
        // every link the screen opened is closed
        for (BluetoothGatt gatt : shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(open.getStringExtra("mac"))).getBluetoothGatts()) {
            assertTrue(((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed());
        }

        // the device out of reach: every connect attempt times out
        DeviceStub.stop();
        ActivityController<BlueToothDetailActivity> again = Robolectric.buildActivity(BlueToothDetailActivity.class, open).setup();
        // 61 seconds on the looper clock lets every connect attempt time out, and the screen then
        // toasts its failure.
        idle(61);
        assertEquals("连接失败...", ShadowToast.getTextOfLatestToast());
        leave(again);
    }

    @Test
    public void bluetoothScreensGoBackAndToTheSettings() {
        // Both gateway screens use CommonNavBar. Child 2 opens the settings screen and child 0
        // finishes the screen.
        for (Class<? extends Activity> screen : Arrays.asList(BluetoothGatewayActivity.class, BluetoothSwitchActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            CommonNavBar bar = activity.findViewById(R.id.CommonNavBar);
            bar.getChildAt(2).performClick();
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(BleDeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
            // The settings screen is built from the intent it was started with. Its own nav bar
            // child 0 closes it.
            Activity setting = Robolectric.buildActivity(BleDeviceSettingActivity.class, settings).setup().get();
            ((CommonNavBar) setting.findViewById(R.id.CommonNavBar)).getChildAt(0).performClick();
            assertTrue(setting.isFinishing());
            bar.getChildAt(0).performClick();
            assertTrue(activity.isFinishing());
        }
        // These two add screens use a plain title_back view instead of CommonNavBar.
        for (Class<? extends Activity> screen : Arrays.asList(AddBluetoothDeviceActivity.class, AddDeviceActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.title_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void framesAreCutInto18BytePacketsWithTheirHeads() {
        // get() without setup() only creates the activity and does not run it, so getByteData runs
        // with no connection or pairing.
        ConnectBleDeviceActivity app = Robolectric.buildActivity(ConnectBleDeviceActivity.class).get();
        // 40 characters split as 18 + 18 + 4. The first two packets carry head 0x81 and length 18;
        // the last carries head 0x01 and length 4, which makes 6 bytes in all. The copy into a
        // list allows access by index.
        List<byte[]> ssid = new ArrayList<>(app.getByteData("0123456789abcdefghIJKLMNOPQRSTUVWXYZ4567", (byte) 0x01, (byte) 0x81));
        assertEquals(3, ssid.size());
        assertArrayEquals(new byte[]{(byte) 0x81, 18, '0', '1'}, Arrays.copyOf(ssid.get(0), 4));
        assertArrayEquals(new byte[]{(byte) 0x81, 18, 'I', 'J'}, Arrays.copyOf(ssid.get(1), 4));
        assertArrayEquals(new byte[]{0x01, 4, '4', '5', '6', '7'}, ssid.get(2));
        List<byte[]> psw = new ArrayList<>(app.getByteData("0123456789abcdefghIJKLMNOPQRSTUVWXYZ", (byte) 0x02, (byte) 0x82));
        // 36 characters split as 18 + 18, so both packets are full: 20 bytes each, being head,
        // length and 18 characters.
        assertEquals(Arrays.asList(20, 20), Arrays.asList(psw.get(0).length, psw.get(1).length));
        // Only the last packet carries the plain type 0x02. The ones before it carry the "more"
        // head 0x82.
        assertEquals(Arrays.asList((byte) 0x82, (byte) 0x02), Arrays.asList(psw.get(0)[0], psw.get(1)[0]));
        // frames sent without a "more" head: the packets before the last one have head 0
        List<byte[]> user = new ArrayList<>(app.getByteData("12345678901234567890", (byte) 0x03, (byte) 0x00));
        // 20 characters split as 18 + 2. The first packet carries head 0x00, the last carries
        // 0x03.
        assertEquals(Arrays.asList((byte) 0x00, (byte) 0x03), Arrays.asList(user.get(0)[0], user.get(1)[0]));
        // Two characters fit in one packet, so the queue holds a single packet with the last head,
        // and nothing remains after poll().
        Queue<byte[]> suffix = app.getByteData("53", (byte) 0x04, (byte) 0x00);
        assertArrayEquals(new byte[]{0x04, 2, '5', '3'}, suffix.poll());
        assertTrue(suffix.isEmpty());
    }

    @Test
    public void pairingWithoutAcknowledgementOrDeviceEndsInTheFailurePanel() throws Exception {
        DevicesDetailBean bean = logInForBleProduct("13800000803");
        // The first pairing succeeds, and the second attempt below runs against a switch that is
        // already on the network.
        pairSwitch(bean);
        // the switch is on the network now and takes no second pairing: no acknowledgement, the ring runs out
        ActivityController<ConnectBleDeviceActivity> again =
                Robolectric.buildActivity(ConnectBleDeviceActivity.class, wifi(ConnectBleDeviceActivity.class, bean)).setup();
        // back, then 取消: the ring goes on
        again.get().findViewById(R.id.title_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After 60 seconds the failure panel is still hidden; after another 61 seconds it shows.
        // The wait therefore ends somewhere between 60 and 121 seconds.
        idle(60);
        assertFalse(again.get().findViewById(R.id.ll_failure).isShown());
        idle(61);
        assertTrue(again.get().findViewById(R.id.ll_failure).isShown());
        // Once the panel shows, the progress tips are hidden.
        assertFalse(again.get().findViewById(R.id.txt_ing_connect_tips).isShown());
        // The retry button finishes this screen instead of restarting pairing in place.
        again.get().findViewById(R.id.re_connect).performClick();
        assertTrue(again.get().isFinishing());
        leave(again);

        // the switch out of reach: both connect attempts time out
        DeviceStub.stop();
        ActivityController<ConnectBleDeviceActivity> gone =
                Robolectric.buildActivity(ConnectBleDeviceActivity.class, wifi(ConnectBleDeviceActivity.class, bean)).setup();
        // With the device stopped, 41 seconds of looper time is enough for both connect attempts
        // to fail and the panel to show.
        idle(41);
        assertTrue(gone.get().findViewById(R.id.ll_failure).isShown());
        leave(gone);
    }

    @Test
    public void bleLinkAsksBeforeLeavingThenShowsItsErrorAndTheRetryPanel() {
        BluetoothAdapter.getDefaultAdapter().enable();
        // the module out of reach: its connect attempts time out
        DeviceStub.stop();
        ActivityController<SmartBleLinkActivity> link =
                Robolectric.buildActivity(SmartBleLinkActivity.class, wifi(SmartBleLinkActivity.class, null)).setup();
        // Going back while connecting only opens a confirmation dialog; the screen keeps running.
        link.get().findViewById(R.id.title_back).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(link.get().isFinishing());
        // The connect attempts time out: the tips show connect_ble_failed and the retry panel
        // rlt_view appears.
        idle(61);
        assertEquals(link.get().getString(R.string.connect_ble_failed),
                ((TextView) link.get().findViewById(R.id.txt_ing_connect_tips)).getText().toString());
        assertTrue(link.get().findViewById(R.id.rlt_view).isShown());
        // After the failure, back finishes the screen at once, without asking.
        link.get().findViewById(R.id.title_back).performClick();
        assertTrue(link.get().isFinishing());
        leave(link);
    }
}
