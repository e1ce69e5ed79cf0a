/*
 * Drives the app's device-pairing screens under Robolectric against CloudServer and DeviceStub,
 * checking both the screens each step opens and what the server ends up recording. Each test logs
 * in through logInHome, which fills the token and homeId fields that the product and device
 * helpers pass to the server API, so it must run before either helper. Screens are never launched
 * for real: started takes the next intent the app queued and checks its target class, and open
 * builds that activity from the intent, so a flow is walked one screen at a time. CloudServer and
 * DeviceStub can be stopped mid-test to force the failure paths.
 */
package com.lanmenex.siweike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanmenex.siweike.activity.AddBleDeviceActivity;
import com.lanmenex.siweike.activity.ConfigGuideActivity;
import com.lanmenex.siweike.activity.ConfigNetActivity;
import com.lanmenex.siweike.activity.ConnectActivity;
import com.lanmenex.siweike.activity.ConnectApDeviceActivity;
import com.lanmenex.siweike.activity.ConnectBleDeviceActivity;
import com.lanmenex.siweike.activity.ConnectDeviceWifiActivity;
import com.lanmenex.siweike.activity.DevicesBindActivity;
import com.lanmenex.siweike.activity.DevicesListActivity;
import com.lanmenex.siweike.activity.GenerateQRActivity;
import com.lanmenex.siweike.activity.HomeActivity;
import com.lanmenex.siweike.activity.QRCodeActivity;
import com.lanmenex.siweike.activity.ScanActivity;
import com.lanmenex.siweike.activity.SoundWaveActivity;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.bean.DevicesDetailBean;
import com.lanmenex.siweike.ctrl.UserCtrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.Serializable;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.device.DeviceStub;
import stubs.server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding devices: catalogue, Wi-Fi pairing and binding. */
public class PairingTest extends AppTestBase {
    /**
     * Account the tests log in with; the failure test also shares a device with this number from a
     * second account.
     */
    private static final String PHONE = "13800000701";

    /**
     * Set by logInHome, or directly in catalogueFromDevicesTab; every api call here passes it, so
     * it must be filled first.
     */
    private String token;
    private String homeId;

    /** Logs in; the current home is stored as the devices tab stores it. */
    private void logInHome() throws Exception {
        logIn(PHONE);
        token = UserCtrl.getInstance().getToken();
        // homeOf resolves the account's home from the token, so logIn must come first.
        homeId = homeOf(token);
        BaseContext.sharedPreferUtils.putString("home_id", homeId);
    }

    private DevicesDetailBean product(String name) throws Exception {
        Gson gson = new Gson();
        // Serialising the "data" entry back to JSON and parsing it as DevicesDetailBean turns the
        // generic map from api into the typed bean the screens take as their "bean" extra; each
        // call yields a new bean, so a test may change one without affecting the next call.
        return gson.fromJson(gson.toJson(api("product/info", token, "name", name).get("data")), DevicesDetailBean.class);
    }

    /** The device as the server lists it in the home, or null. */
    private Map<?, ?> device(String id) throws Exception {
        // Only the first page of the home's list is searched, with an empty room_id; a device on a
        // later page would read as null.
        for (Object d : (List<?>) api("device/list", token, "home_id", homeId, "room_id", "", "page", 1).get("data")) {
            if (id.equals(((Map<?, ?>) d).get("device_id"))) {
                return (Map<?, ?>) d;
            }
        }
        return null;
    }

    /** The phone's current Wi-Fi. */
    private static void wifi(String ssid, int frequency) {
        // The SSID and frequency, in MHz, are set through the shadow, and installing the result as
        // the WifiManager connection info is what the Wi-Fi screen then shows as the current
        // network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
    }

    /**
     * Extras come as key/value pairs, keys at even indexes and each value right after its key, so
     * an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Intent intent(Class<?> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            // Booleans go through the boolean overload so getBooleanExtra can read them back, as
            // isSmartConfig is; every other value, Strings and beans alike, is cast to
            // Serializable, which throws ClassCastException for anything that is not.
            if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (boolean) (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
            }
        }
        return intent;
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // already resumed; softApExitWhilePollingStopsPolling builds its own controller to stop
        // before resume.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Waits until the app starts an activity, checks its class and answers its intent. */
    private static Intent started(Class<?> cls) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric only records startActivity calls, so the test waits for one to be queued
        // rather than for a screen to appear.
        waitFor(() -> app.peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so each start is checked once
        // and later assertNull checks on the queue see only newer starts.
        Intent intent = app.getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Asserting enabled first means a test cannot pass by clicking a button a user could not
        // press.
        assertTrue(view.isEnabled());
        view.performClick();
    }

    private static void tapItem(RecyclerView list, int position, int id) {
        // A RecyclerView binds rows only after layout, so this waits until the row has a view
        // holder; an id of 0 clicks the whole row instead of a child view.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String pref(String key) {
        return BaseContext.sharedPreferUtils.getString(key);
    }

    @Test
    public void catalogueFromDevicesTab() throws Exception {
        logIn(PHONE);
        token = UserCtrl.getInstance().getToken();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The add button is looked up again inside the condition because the devices tab may not
        // have inflated it yet; the wait ends once it is both present and shown.
        waitFor(() -> home.findViewById(R.id.txt_add_devices) != null && home.findViewById(R.id.txt_add_devices).isShown());
        home.findViewById(R.id.txt_add_devices).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list);
        // Item 0 of the popup's list is the entry expected to open the product catalogue.
        menu.performItemClick(null, 0, 0);
        // The catalogue is expected to hold 4 categories, the first showing 2 products on load.
        DevicesListActivity list = open(DevicesListActivity.class, started(DevicesListActivity.class)).get();
        RecyclerView types = list.findViewById(R.id.my_rec_list);
        RecyclerView products = list.findViewById(R.id.rcy_type_details);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
        assertEquals(4, types.getAdapter().getItemCount());

        // Category 3 has no products, so its list empties and the no-data view shows; category 1
        // then has 3 and hides that view again.
        tapItem(types, 3, R.id.txt_type);
        waitFor(() -> list.findViewById(R.id.txt_no_data).isShown());
        assertEquals(0, products.getAdapter().getItemCount());
        tapItem(types, 1, R.id.txt_type);
        waitFor(() -> products.getAdapter().getItemCount() == 3);
        assertFalse(list.findViewById(R.id.txt_no_data).isShown());
        // the first category comes from the cache at once
        tapItem(types, 0, R.id.txt_type);
        // No waitFor here: the count must already be 2 right after the tap.
        assertEquals(2, products.getAdapter().getItemCount());
        tapItem(types, 1, R.id.txt_type);
        // Tapping the product at position 1 of category 1 must hand that product to the guide as
        // its "bean" extra.
        tapItem(products, 1, R.id.txt_devices_name);
        assertEquals("智能插座", ((DevicesDetailBean) started(ConfigGuideActivity.class).getSerializableExtra("bean")).getName());
        // a category that fails to load says so and shows none of the last category's devices
        CloudServer.stop();
        tapItem(types, 2, R.id.txt_type);
        // With the cloud server stopped, the request for category 2 fails; the toast text is
        // compared with the app's own net_request_fail string.
        waitFor(() -> list.getString(R.string.net_request_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, products.getAdapter().getItemCount());
    }

    @Test
    public void guideAndWifiCredentials() throws Exception {
        logInHome();
        // 2437 MHz is in the 2.4 GHz band, unlike the 5180 used for the warning in
        // rememberedWifiRules.
        wifi("home", 2437);
        ConfigGuideActivity guide = open(ConfigGuideActivity.class,
                intent(ConfigGuideActivity.class, "bean", product("智能插座"))).get();
        // The next button starts disabled and only the checkbox click enables it.
        assertFalse(guide.findViewById(R.id.btn_next).isEnabled());
        guide.findViewById(R.id.checkbox).performClick();
        tap(guide, R.id.btn_next);
        ConfigNetActivity net = open(ConfigNetActivity.class, started(ConfigNetActivity.class)).get();
        assertEquals("home", text(net, R.id.txt_wifi_name));
        ((EditText) net.findViewById(R.id.et_wifi_pwd)).setText("pw1");
        // Sending the credentials must both start ConnectActivity in SmartConfig mode and remember
        // them under wifi_name and wifi_psw.
        tap(net, R.id.tv_send_wifi);
        Intent connect = started(ConnectActivity.class);
        assertTrue(connect.getBooleanExtra("isSmartConfig", false));
        assertEquals("home", connect.getStringExtra("wifiName"));
        assertEquals("pw1", connect.getStringExtra("wifiPsw"));
        assertEquals("home", pref("wifi_name"));
        assertEquals("pw1", pref("wifi_psw"));

        // opened by a product name the server does not know: next asks again instead of going on
        ConfigGuideActivity named = open(ConfigGuideActivity.class,
                intent(ConfigGuideActivity.class, "devicesName", "不存在的设备")).get();
        // The guide looks the name up on the server behind a dialog; waiting for it to close makes
        // sure the failed lookup has finished before next is pressed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        named.findViewById(R.id.checkbox).performClick();
        tap(named, R.id.btn_next);
        assertEquals(named.getString(R.string.params_error), ShadowToast.getTextOfLatestToast());
        // The earlier ConnectActivity start was consumed by started, so any intent queued here
        // would come from this tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void smartConfigBindsFoundDevice() throws Exception {
        logInHome();
        // In SmartConfig mode, the device found on the network is handed straight to
        // DevicesBindActivity, and the server must list it with its device type.
        ConnectActivity connect = open(ConnectActivity.class, intent(ConnectActivity.class, "wifiName", "home",
                "wifiPsw", "pw1", "isSmartConfig", true, "bean", product("智能插座"))).get();
        String id = started(DevicesBindActivity.class).getStringExtra("deviceId");
        assertTrue(connect.isFinishing());
        assertEquals("PLUG-SC1", device(id).get("device_type"));
    }

    @Test
    public void softApDeviceAnswersAndComesOnline() throws Exception {
        logInHome();
        ConnectDeviceWifiActivity hotspot = open(ConnectDeviceWifiActivity.class, intent(ConnectDeviceWifiActivity.class,
                "wifiName", "home", "wifiPsw", "pw1", "bean", product("智能开关"))).get();
        // The hotspot page's next goes to ConnectApDeviceActivity, which must reach the device and
        // open AddBleDeviceActivity with a 16-character device id and the same product.
        tap(hotspot, R.id.tv_hotspot_next);
        ActivityController<ConnectApDeviceActivity> ap = open(ConnectApDeviceActivity.class,
                started(ConnectApDeviceActivity.class));
        Intent add = started(AddBleDeviceActivity.class);
        assertEquals(16, add.getStringExtra("deviceId").length());
        assertEquals("智能开关", ((DevicesDetailBean) add.getSerializableExtra("bean")).getName());
        assertTrue(ap.get().isFinishing());
        // Running the rest of the lifecycle lets the screen's teardown run before the logs are
        // scanned.
        ap.pause().stop().destroy();
        // the Wi-Fi password is not logged as the bytes of the packet
        String pswBytes = Arrays.toString("\"pw1\"".getBytes()).replaceAll("[\\[\\]]", "");
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains(pswBytes));
        }
    }

    @Test
    public void softApExitWhilePollingStopsPolling() throws Exception {
        logInHome();
        // the device answers the socket; not resumed, the screen hears no online reply and keeps polling
        ActivityController<ConnectApDeviceActivity> ap = Robolectric.buildActivity(ConnectApDeviceActivity.class,
                intent(ConnectApDeviceActivity.class, "wifiName", "home", "wifiPsw", "pw1", "bean", product("智能开关")))
                .create().start();
        // Built with create and start only, the screen never resumes; the test waits until the log
        // holds at least two messages with this prefix, showing the request has repeated.
        waitFor(() -> ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("请求数据")).count() >= 2);
        tap(ap.get(), R.id.title_back);
        // Back opens a confirmation dialog; its positive button finishes the screen, and idling
        // the main looper lets that finish take effect.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ap.get().isFinishing());
        ap.stop().destroy();
        // After destroy, 121 simulated seconds pass and the failure panel must stay GONE, so
        // nothing left scheduled by the closed screen may still show it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.GONE, ap.get().findViewById(R.id.ll_failure).getVisibility());
    }

    @Test
    public void qrSoundWaveAndScanRoutes() throws Exception {
        logInHome();
        BaseContext.sharedPreferUtils.putString("wifi_name", "home");
        BaseContext.sharedPreferUtils.putString("wifi_psw", "pw1");
        // QR code: the camera reads it, joins and reports itself; the app binds it
        GenerateQRActivity qr = open(GenerateQRActivity.class, intent(GenerateQRActivity.class, "wifiName", "home",
                "wifiPsw", "pw1", "bean", product("智能摄像机"))).get();
        // The pixels are read from the shown QR bitmap so DeviceStub can decode them as a camera
        // would; scanQrCode returns the device id it then reports under.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_wifi_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        tap(qr, R.id.tv_qr_next);
        Intent wait = started(ConnectActivity.class);
        // This ConnectActivity is in waiting mode, not SmartConfig, and it is opened before the
        // scan so it is already waiting when the device reports itself.
        assertFalse(wait.getBooleanExtra("isSmartConfig", false));
        open(ConnectActivity.class, wait);
        String id = DeviceStub.scanQrCode(pixels, code.getWidth(), code.getHeight());
        assertEquals(id, started(DevicesBindActivity.class).getStringExtra("deviceId"));
        assertEquals("IPC-Q2P", device(id).get("device_type"));
        // The remembered credentials are left as they were set above.
        assertEquals("home", pref("wifi_name"));
        assertEquals("pw1", pref("wifi_psw"));

        // sound wave: the credentials go out as SmartConfig sends them
        SoundWaveActivity sound = open(SoundWaveActivity.class, intent(SoundWaveActivity.class, "wifiName", "home",
                "wifiPsw", "pw1", "bean", product("门铃摄像机"))).get();
        // The sound-wave screen shows the name it was given and, on start, hands off to
        // ConnectActivity in SmartConfig mode with the password.
        assertEquals("home", text(sound, R.id.txt_sound_wifi_name));
        tap(sound, R.id.tv_sound_start);
        Intent smart = started(ConnectActivity.class);
        assertTrue(smart.getBooleanExtra("isSmartConfig", false));
        assertEquals("pw1", smart.getStringExtra("wifiPsw"));

        // scan: an NVR's code goes to binding, any other code is shown
        ScanActivity scan = open(ScanActivity.class, intent(ScanActivity.class, "bean", product("16路录像机"))).get();
        ((EditText) scan.findViewById(R.id.edt_scan_code)).setText("{\"device_id\":\"NVR9\",\"auth_key\":\"k9\"}");
        // For an NVR product the scanned JSON is split into its device_id and auth_key, each
        // passed to the bind screen as its own extra.
        tap(scan, R.id.tv_scan_confirm);
        Intent bind = started(DevicesBindActivity.class);
        assertEquals("NVR9", bind.getStringExtra("deviceId"));
        assertEquals("k9", bind.getStringExtra("auth_key"));
        DevicesBindActivity nvr = open(DevicesBindActivity.class, bind).get();
        // Waiting for the room adapter lets the room list load before confirm; no room is tapped,
        // so the expected "客厅" is the room the screen selects by itself.
        waitFor(() -> ((RecyclerView) nvr.findViewById(R.id.rec_room_list)).getAdapter() != null);
        tap(nvr, R.id.txt_confirm);
        started(HomeActivity.class);
        assertEquals("客厅", device("NVR9").get("room_name"));
        // Without a product, a code that is not a device's goes to QRCodeActivity, which shows it
        // as text.
        ScanActivity plain = open(ScanActivity.class, intent(ScanActivity.class)).get();
        ((EditText) plain.findViewById(R.id.edt_scan_code)).setText("hello");
        tap(plain, R.id.tv_scan_confirm);
        assertEquals("hello", text(open(QRCodeActivity.class, started(QRCodeActivity.class)).get(), R.id.tv_text));
    }

    @Test
    public void bindNamesDevicePicksOrAddsRoom() throws Exception {
        logInHome();
        // DevicesBindActivity after SmartConfig: add a room, pick it, rename (devicesWhereRoom)
        api("device/add", token, "device_id", "SC601", "device_name", "智能插座", "device_type", "PLUG-SC1",
                "product_id", 202, "classify_id", 44, "home_id", homeId);
        // The device is added on the server first through the API, so the bind screen has a record
        // to update.
        DevicesBindActivity bind = open(DevicesBindActivity.class, intent(DevicesBindActivity.class,
                "deviceId", "SC601", "bean", product("智能插座"))).get();
        RecyclerView rooms = bind.findViewById(R.id.rec_room_list);
        // The home starts with 4 rooms; adding one through the dialog makes 5, and the new room,
        // last at position 4, is picked by tapping its whole row.
        waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 4);
        tap(bind, R.id.txt_add_room);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_content)).setText("书房");
        dialog.findViewById(R.id.txt_confirm).performClick();
        waitFor(() -> rooms.getAdapter().getItemCount() == 5);
        tapItem(rooms, 4, 0);
        ((EditText) bind.findViewById(R.id.edt_devices_name)).setText("书房插座");
        tap(bind, R.id.txt_confirm);
        Intent goHome = started(HomeActivity.class);
        // The home screen is asked to open on the device list via fromWhere; the server record
        // then carries both the new name and the new room.
        assertEquals("goDevicesList", goHome.getStringExtra("fromWhere"));
        assertEquals("书房插座", device("SC601").get("device_name"));
        assertEquals("书房", device("SC601").get("room_name"));

        // AddBleDeviceActivity after SoftAP: add a room in the grid, bind (addzktDevices), home lists it
        HomeActivity home = open(HomeActivity.class, goHome).get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the home's list has loaded
        // The HomeActivity opened above stays alive so the test can check it shows the device
        // bound here.
        AddBleDeviceActivity add = open(AddBleDeviceActivity.class, intent(AddBleDeviceActivity.class,
                "deviceId", "AP602", "bean", product("智能开关"))).get();
        GridView grid = add.findViewById(R.id.gv_list);
        // The grid starts with 6 tiles, and tapping position 5 opens a dialog that names a new
        // room; its EditText is read as the first child of the dialog's custom view.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        grid.performItemClick(null, 5, 5);
        AlertDialog named = alert();
        ((EditText) ((ViewGroup) named.findViewById(android.R.id.custom)).getChildAt(0)).setText("阳台");
        named.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With 7 tiles the new room takes position 5, so the same click now picks it.
        waitFor(() -> grid.getAdapter().getCount() == 7);
        grid.performItemClick(null, 5, 5);
        ((EditText) add.findViewById(R.id.edt_family_name)).setText("阳台开关");
        // title_right binds the device; the add screen finishes while the home screen stays and
        // must come to show the device under its new name.
        tap(add, R.id.title_right);
        waitFor(add::isFinishing);
        assertFalse(home.isFinishing());
        assertEquals("阳台", device("AP602").get("room_name"));
        waitFor(() -> withText(home.getWindow().getDecorView(), "阳台开关") != null);
    }

    @Test
    public void configPopTaskEventClosesPairingScreens() throws Exception {
        logInHome();
        wifi("home", 2437);
        // With DeviceStub stopped, the SoftAP step can only time out.
        DeviceStub.stop(); // the device never answers
        DevicesDetailBean bean = product("智能开关");
        // The five pairing screens are opened in the order a user reaches them, all still alive,
        // so the retry can be seen closing each one.
        Activity list = open(DevicesListActivity.class, intent(DevicesListActivity.class)).get();
        Activity guide = open(ConfigGuideActivity.class, intent(ConfigGuideActivity.class, "bean", bean)).get();
        Activity net = open(ConfigNetActivity.class, intent(ConfigNetActivity.class, "bean", bean)).get();
        Activity hotspot = open(ConnectDeviceWifiActivity.class, intent(ConnectDeviceWifiActivity.class,
                "wifiName", "home", "wifiPsw", "pw1", "bean", bean)).get();
        ActivityController<ConnectApDeviceActivity> ap = open(ConnectApDeviceActivity.class,
                intent(ConnectApDeviceActivity.class, "wifiName", "home", "wifiPsw", "pw1", "bean", bean));
        // The test expects the failure panel to be shown within 121 simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(ap.get().findViewById(R.id.ll_failure).isShown());
        // Pressing retry must finish every screen of the flow, the catalogue included, not only
        // the SoftAP one; idle runs what the tap posted.
        tap(ap.get(), R.id.re_connect);
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity a : new Activity[]{list, guide, net, hotspot, ap.get()}) {
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
        ap.pause().stop().destroy();
    }

    @Test
    public void routingByNetworkValue() throws Exception {
        logInHome();
        wifi("home", 2437);
        // An NVR's guide goes to ScanActivity instead of the Wi-Fi page.
        DevicesDetailBean nvr = product("16路录像机");
        ConfigGuideActivity guide = open(ConfigGuideActivity.class, intent(ConfigGuideActivity.class, "bean", nvr)).get();
        guide.findViewById(R.id.checkbox).performClick();
        tap(guide, R.id.btn_next);
        started(ScanActivity.class);

        // Each row pairs a network value with the screen ConfigNetActivity must open; "" and null
        // map to no screen, where the app must show params_error and start nothing.
        Object[][] routes = {{"2", GenerateQRActivity.class}, {"3", SoundWaveActivity.class},
                {"5", ConnectBleDeviceActivity.class}, {"6", ConnectDeviceWifiActivity.class},
                {"1", ConnectActivity.class}, {"9", ConnectActivity.class}, {"", null}, {null, null}};
        for (Object[] route : routes) {
            // A fresh bean per row keeps setNetwork from carrying over to the next row.
            DevicesDetailBean bean = product("智能插座");
            bean.setNetwork((String) route[0]);
            // For null the guide is walked first to check it still leads to ConfigNetActivity;
            // started consumes that intent, so the assertNull below sees only starts from the send
            // tap.
            if (route[0] == null) { // a device's own page passes the network it has, which may be none
                ConfigGuideActivity none = open(ConfigGuideActivity.class, intent(ConfigGuideActivity.class, "bean", bean)).get();
                none.findViewById(R.id.checkbox).performClick();
                tap(none, R.id.btn_next);
                started(ConfigNetActivity.class);
            }
            ConfigNetActivity net = open(ConfigNetActivity.class, intent(ConfigNetActivity.class, "bean", bean)).get();
            ((EditText) net.findViewById(R.id.et_wifi_pwd)).setText("pw1");
            tap(net, R.id.tv_send_wifi);
            if (route[1] == null) {
                assertEquals(net.getString(R.string.params_error), ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            } else {
                Intent next = started((Class<?>) route[1]);
                assertEquals("pw1", next.getStringExtra("wifiPsw"));
                assertEquals("home", next.getStringExtra("wifiName"));
            }
        }
    }

    @Test
    public void rememberedWifiRules() throws Exception {
        logInHome();
        BaseContext.sharedPreferUtils.putString("wifi_name", "home");
        BaseContext.sharedPreferUtils.putString("wifi_psw", "pw1");
        DevicesDetailBean bean = product("智能插座");
        wifi("home", 2437);
        ConfigNetActivity net = open(ConfigNetActivity.class, intent(ConfigNetActivity.class, "bean", bean)).get();
        // On the network the credentials were saved for, the remembered password is filled in.
        assertEquals("pw1", text(net, R.id.et_wifi_pwd));
        ((EditText) net.findViewById(R.id.txt_wifi_name)).setText("");
        // The Wi-Fi name field is editable; emptied, sending shows wifi_name_psw_null and starts
        // nothing.
        tap(net, R.id.tv_send_wifi);
        assertEquals(net.getString(R.string.wifi_name_psw_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // another network: the remembered password is not offered
        wifi("office", 2437);
        // On another SSID the name shown follows the phone while the password field stays empty.
        ConfigNetActivity office = open(ConfigNetActivity.class, intent(ConfigNetActivity.class, "bean", bean)).get();
        assertEquals("office", text(office, R.id.txt_wifi_name));
        assertEquals("", text(office, R.id.et_wifi_pwd));

        // 5 GHz: a warning
        wifi("home5g", 5180);
        // 5180 MHz is in the 5 GHz band; opening the screen must raise an alert with the app's
        // wifi_5G_tips text.
        open(ConfigNetActivity.class, intent(ConfigNetActivity.class, "bean", bean));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wifi_5G_tips),
                shadowOf(alert()).getMessage().toString());

        // a name that is not UTF-8 (GBK "家") comes unquoted, as hex: it is sent whole
        WifiInfo gbkInfo = new WifiInfo.Builder().setSsid(new byte[]{(byte) 0xbc, (byte) 0xd2}).build();
        // The frequency stays in the 2.4 GHz band so no warning opens; the expected wifiName
        // "bcd2" is the two bytes written in lowercase hex.
        shadowOf(gbkInfo).setFrequency(2437);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(gbkInfo);
        ConfigNetActivity gbk = open(ConfigNetActivity.class, intent(ConfigNetActivity.class, "bean", bean)).get();
        ((EditText) gbk.findViewById(R.id.et_wifi_pwd)).setText("pw1");
        tap(gbk, R.id.tv_send_wifi);
        assertEquals("bcd2", started(ConnectActivity.class).getStringExtra("wifiName"));
    }

    @Test
    public void failurePathsTimeoutAndServerCodes() throws Exception {
        logInHome();
        // SmartConfig: no device answers in time -> the failure panel; back then closes at once
        DeviceStub.stop();
        // With no device answering, the rlt_view failure panel is expected within 121 simulated
        // seconds; back from there finishes at once, with no confirmation dialog like the SoftAP
        // screen's.
        ActivityController<ConnectActivity> connect = open(ConnectActivity.class, intent(ConnectActivity.class,
                "wifiName", "home", "wifiPsw", "pw1", "isSmartConfig", true, "bean", product("智能插座")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(connect.get().findViewById(R.id.rlt_view).isShown());
        tap(connect.get(), R.id.title_back);
        assertTrue(connect.get().isFinishing());
        connect.pause().stop().destroy();
        // The device side is restarted for the binding cases below.
        DeviceStub.start();

        // binding: taken by another account (4201), shared with me (6117), a product the server lacks (6116)
        String other = (String) account("13800000702").get("token");
        // Both devices are bound by the second account in its own home, and SHARED1 is then shared
        // with this test's account.
        for (String id : new String[]{"TAKEN1", "SHARED1"}) {
            api("device/add", other, "device_id", id, "device_name", id, "product_id", 201, "home_id", homeOf(other));
        }
        api("share/add", other, "device_id", "SHARED1", "account", PHONE);
        DevicesDetailBean unknown = product("智能开关");
        // Changing the bean's id to 999 gives the bind request a product the server does not have.
        unknown.setId(999);
        Object[][] cases = {{"TAKEN1", product("智能开关"), "该设备已被其他账号绑定"},
                {"SHARED1", product("智能开关"), "该设备已分享给您，无需添加"}, {"NEW1", unknown, "不支持该产品"}};
        // Each case opens the add screen, binds, and expects the server's refusal as the exact
        // dialog message; confirming it finishes the screen.
        for (Object[] c : cases) {
            AddBleDeviceActivity add = open(AddBleDeviceActivity.class, intent(AddBleDeviceActivity.class,
                    "deviceId", c[0], "bean", c[1])).get();
            GridView grid = add.findViewById(R.id.gv_list);
            // Waiting for the grid's adapter lets the room data load before binding.
            waitFor(() -> grid.getAdapter() != null);
            tap(add, R.id.title_right);
            AlertDialog dialog = alert();
            assertEquals(c[2], shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(add.isFinishing());
        }
        // The refused new device must not have been created in the home.
        assertNull(device("NEW1"));
    }
}
