/*
 * Robolectric tests that check the home screen and device screens show live device state and
 * control devices, run against a stub server and stub devices. Each test logs in and registers
 * devices through the server API. It sets each device's reported state with DeviceStub, opens
 * HomeActivity, and polls with waitFor until the drawn views match. The helpers search the
 * window's view tree for tiles by name, read the resource id behind a tile's switch background,
 * and call the control page's JavaScript interface by reflection. The token and homeId fields are
 * set by logInAt and read by add, home() and apiAsMe, so logInAt must run before any of them.
 */
package com.lanmenex.siweike;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lanmenex.siweike.activity.ConfigGuideActivity;
import com.lanmenex.siweike.activity.DevicesControlWebActivity;
import com.lanmenex.siweike.activity.DevicesOffLineActivity;
import com.lanmenex.siweike.activity.HomeActivity;
import com.lanmenex.siweike.activity.MsgSettingActivity;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.widget.universallist.view.UniversalRVWithPullToRefresh;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.device.DeviceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live device state, device control and messages. */
public class ControlTest extends AppTestBase {

    /**
     * Session token from the server's user/login answer. It stays null until logInAt runs, and add
     * and apiAsMe send it with every call.
     */
    private String token;
    /**
     * Id of the logged-in account's home, as homeOf returns it. home() also writes it into the
     * cached home_id before the screen opens.
     */
    private String homeId;
    /**
     * Kept so a test can drive the home screen's lifecycle after opening it, as the pause and
     * resume in gridShowsLiveOnlineState do.
     */
    private ActivityController<HomeActivity> homeScreen;

    /** Logs in, adds devices {device_id, name, classify_id, product_id} through the server's API, opens the home screen. */
    private HomeActivity home(String phone, Object[]... devices) throws Exception {
        // The devices are added after the login, because add reads the token and homeId this call
        // sets.
        logInAt(phone);
        for (Object[] d : devices) {
            // Every device from home() goes into room 0, with its tuple read in the order id,
            // name, classify, product.
            add(d[0], d[1], d[2], d[3], 0);
        }
        // the current home stored, as the devices tab does after its first load: the list loads once, so no late
        // state answer of a second load reaches a screen opened from it
        BaseContext.sharedPreferUtils.putString("home_id", homeId);
        // setup() runs create, start and resume, so the devices tab begins loading before the
        // activity is returned.
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        return homeScreen.get();
    }

    private void logInAt(String phone) throws Exception {
        logIn(phone);
        // A second login through the raw API gives the test its own token for direct server calls.
        // The app keeps the session from logIn.
        token = (String) api("user/login", null, "account", phone, "password", PSW).get("token");
        homeId = homeOf(token);
    }

    /**
     * Each argument is passed on unchanged as a request field. home() uses room 0, while other
     * tests pass real room ids taken from room/list.
     */
    private void add(Object id, Object name, Object classify, Object product, Object room) throws Exception {
        api("device/add", token, "device_id", id, "device_name", name, "classify_id", classify, "product_id", product,
                "home_id", homeId, "room_id", room);
    }

    /**
     * Varargs tuple builder, so a device list reads as a series of dev(...) calls.
     */
    private static Object[] dev(Object... d) {
        return d;
    }

    /** The device tile (or message row) holding a TextView with this id and text, or null. */
    private static View row(View root, int id, String text) {
        // Depth-first search in child order, so the first matching TextView wins. Its direct
        // parent is taken as the tile or row.
        if (root instanceof TextView && root.getId() == id && text.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no such text is drawn. Tests use that to assert that a tile is absent.
        return null;
    }

    private static View tile(Activity a, String name) {
        // The search covers the whole window, so it finds tiles in whatever fragment is attached.
        // Every tile's name is in txt_dec_name.
        return row(a.getWindow().getDecorView(), R.id.txt_dec_name, name);
    }

    private static String state(Activity a, String name) {
        View tile = tile(a, name);
        // Returns null rather than throwing when the tile is missing, so waitFor predicates built
        // on equals keep polling until the tile appears.
        return tile == null ? null : ((TextView) tile.findViewById(R.id.txt_device_state)).getText().toString();
    }

    /** The mipmap the tile's switch shows (R.mipmap.open / close). */
    private static int switchArt(Activity a, String name) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so tests compare it
        // with R.mipmap.open or close. The tile must already exist, or this throws.
        return shadowOf(tile(a, name).findViewById(R.id.txt_btn_swi).getBackground()).getCreatedFromResId();
    }

    private static void toggle(Activity a, String name) {
        // The click listener runs at once. Any answer from the device comes later, which is why
        // callers follow a toggle with waitFor.
        tile(a, name).findViewById(R.id.txt_btn_swi).performClick();
    }

    private static <T extends View> T find(View root, Class<T> cls) {
        // Only views that are shown count, so a list inside a hidden fragment is skipped. The root
        // itself is returned if it matches.
        if (cls.isInstance(root) && root.isShown()) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object bridge(Activity control, String method, String... args) throws Exception {
        // Fetches the object the WebView registered under the name "android", the same object the
        // page's script calls.
        Object js = shadowOf((android.webkit.WebView) control.findViewById(R.id.custom_web)).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        // Every parameter type is String, with as many parameters as arguments. For example,
        // bridge(control, "startActivity", "DEVICE_WIFI") looks up startActivity(String).
        java.util.Arrays.fill(types, String.class);
        Method m = js.getClass().getMethod(method, types);
        m.setAccessible(true);
        // Returns whatever the bridge method returns. getDeviceId's result is put straight into
        // the command text below.
        return m.invoke(js, (Object[]) args);
    }

    private static String lastUrl(Activity control) {
        return shadowOf((android.webkit.WebView) control.findViewById(R.id.custom_web)).getLastLoadedUrl();
    }

    /** The device message the page's receiveDevice gets, passed whole as one quoted string to JSON.parse; "" before any. */
    private static String received(Activity control) {
        String js = shadowOf((android.webkit.WebView) control.findViewById(R.id.custom_web)).getLastEvaluatedJavascript();
        // Any other script, or none at all, gives "". That lets the polling in
        // controlPageTalksToTheDevice retry.
        if (js == null || !js.startsWith("receiveDevice(JSON.parse(")) {
            return "";
        }
        try {
            // JSONTokener reads the first JSON value after the prefix, which is the quoted string,
            // and decodes it. The closing "))" is left unread.
            String message = (String) new JSONTokener(js.substring("receiveDevice(JSON.parse(".length())).nextValue();
            // Quoting the message again and rebuilding the call must give back the exact script.
            // So the page gets exactly one string argument, escaped the way JSONObject.quote
            // escapes it.
            assertEquals("receiveDevice(JSON.parse(" + JSONObject.quote(message) + "))", js);
            return message;
        } catch (JSONException e) {
            // A script that does not parse fails the test instead of looking like an empty
            // message.
            throw new AssertionError(e);
        }
    }

    @Test
    public void gridShowsLiveOnlineState() throws Exception {
        // States are reported before the screen opens. As the assertions show, "1", "0" and "3"
        // appear as 在线, 离线 and 休眠中.
        DeviceStub.report("CAM1A", "1");
        DeviceStub.report("CAM1B", "0");
        DeviceStub.report("CAM1C", "3");
        HomeActivity home = home("13800000601", dev("CAM1A", "客厅摄像机", 26, 101), dev("CAM1B", "门口摄像机", 26, 101),
                dev("CAM1C", "门铃", 50, 102));
        // Only the first tile is polled. The other two are read once, straight after, so their
        // states must already be drawn by then.
        waitFor(() -> "在线".equals(state(home, "客厅摄像机")));
        assertEquals("离线", state(home, "门口摄像机"));
        assertEquals("休眠中", state(home, "门铃"));

        // back from another screen, no reload
        homeScreen.pause().resume();
        // This report comes after the resume, and the tile must still update without the list
        // being loaded again.
        DeviceStub.report("CAM1A", "0");
        waitFor(() -> "离线".equals(state(home, "客厅摄像机")));
    }

    @Test
    public void switchOnTileTogglesTheDevice() throws Exception {
        DeviceStub.report("SW2A", "1");
        DeviceStub.report("SW2B", "0");
        DeviceStub.report("SW2C", "3");
        HomeActivity home = home("13800000602", dev("SW2A", "台灯", 85, 201), dev("SW2B", "插座", 44, 202),
                dev("SW2C", "风扇", 85, 201));
        waitFor(() -> "在线".equals(state(home, "台灯")) && "离线".equals(state(home, "插座")));
        // An online device first shows the close art.
        assertEquals(R.mipmap.close, switchArt(home, "台灯"));

        toggle(home, "台灯");
        // The art changes only once the device's answer arrives, so this is polled rather than
        // checked right after the click.
        waitFor(() -> switchArt(home, "台灯") == R.mipmap.open);

        toggle(home, "插座");
        // For an offline device the toast appears at once, during the click, so no wait is needed.
        assertEquals("设备已离线，无法操作", ShadowToast.getTextOfLatestToast());

        // asleep: the app sends, the device answers 300013 code -1
        toggle(home, "风扇");
        waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the art is still close.
        assertEquals(R.mipmap.close, switchArt(home, "风扇"));
    }

    @Test
    public void controlPageTalksToTheDevice() throws Exception {
        DeviceStub.report("SW3A", "1");
        HomeActivity home = home("13800000603", dev("SW3A", "双路开关", 86, 203), dev("SW3B", "台灯", 85, 201));
        waitFor(() -> "在线".equals(state(home, "双路开关")));

        // 台灯 (SW3B) never reports a state, and its tile opens DevicesOffLineActivity instead of
        // the control page.
        tile(home, "台灯").performClick();
        assertEquals(DevicesOffLineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tile(home, "双路开关").performClick();
        // getNextStartedActivity removes the intent from the queue. The same intent is used again
        // later to open a second control screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DevicesControlWebActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DevicesControlWebActivity> c = Robolectric.buildActivity(DevicesControlWebActivity.class, intent).setup();
        DevicesControlWebActivity control = c.get();
        // The page URL comes from the DeviceInfo passed in intent_data, and the WebView must have
        // loaded exactly that URL.
        String url = ((DeviceInfo) intent.getSerializableExtra("intent_data")).getTemplate_url();
        assertEquals(url, lastUrl(control));

        // what the page's script does for "开" on the first channel
        String topic = "data_from_app/" + Uri.parse(url).getQueryParameter("user_id") + "_53";
        bridge(control, "sendMessageToTopic", topic,
                "{\"command\":300013,\"device_id\":\"" + bridge(control, "getDeviceId") + "\",\"data\":{\"power_switch_1\":1}}");
        // received() sees only the last script the WebView ran. The wait therefore holds until
        // that script is the answer carrying 300014 and the channel's value as the string "1".
        waitFor(() -> received(control).contains("300014") && received(control).contains("\"power_switch_1\":\"1\""));

        bridge(control, "startActivity", "DEVICE_WIFI");
        // The control screen finishes itself before the next screen starts.
        waitFor(control::isFinishing);
        Intent wifi = shadowOf(control).getNextStartedActivity();
        assertEquals(ConfigGuideActivity.class.getName(), wifi.getComponent().getClassName());
        // The first control screen is destroyed before a second one is built from the same intent.
        c.pause().stop().destroy();

        DevicesControlWebActivity again = Robolectric.buildActivity(DevicesControlWebActivity.class, intent).setup().get();
        bridge(again, "closeActivity");
        waitFor(again::isFinishing);
        // closeActivity finishes only the control screen. The home screen underneath stays open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void messageCentreAndSettings() throws Exception {
        HomeActivity home = home("13800000604", dev("SW4A", "门口开关", 85, 201));
        // One day in milliseconds, 86,400,000.
        long day = 24 * 3600 * 1000L;
        // The two events are posted without a token, one day apart, so they fall under two date
        // headers.
        api("device/event", null, "device_id", "SW4A", "even_msg", "昨天的消息", "time", System.currentTimeMillis() - day);
        api("device/event", null, "device_id", "SW4A", "even_msg", "今天的消息", "time", System.currentTimeMillis());
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        waitFor(() -> row(home.getWindow().getDecorView(), R.id.tv_msg, "昨天的消息") != null);
        // The messages tab's fragment is tagged "fragment1".
        View page = home.getSupportFragmentManager().findFragmentByTag("fragment1").getView();
        RecyclerView list = find(page, RecyclerView.class);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so all four rows must be laid out. Header rows are
        // TextViews themselves with id tv_head and give the date; the other rows give
        // "name:message".
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            rows.add(r.getId() == R.id.tv_head ? ((TextView) r).getText().toString()
                    : ((TextView) r.findViewById(R.id.device_name)).getText() + ":" + ((TextView) r.findViewById(R.id.tv_msg)).getText());
        }
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        // Newest first: today's header, today's event, then yesterday's header and event.
        assertEquals("[" + date.format(new Date()) + ", 门口开关:今天的消息, " + date.format(new Date(System.currentTimeMillis() - day))
                + ", 门口开关:昨天的消息]", rows.toString());

        // Push is turned off on the server first, so the settings screen must load with the switch
        // unchecked.
        api("user/setPush", token, "master_push", 0);
        ((ViewGroup) page.findViewById(R.id.CommonNavBar)).getChildAt(2).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MsgSettingActivity.class.getName(), intent.getComponent().getClassName());
        MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class, intent).setup().get();
        SwitchCompat push = find(settings.findViewById(R.id.ev_disturb), SwitchCompat.class);
        waitFor(() -> push != null && push.isShown());
        assertFalse(push.isChecked());
        push.performClick();
        // The click must store master_push as 1 on the server. String.valueOf makes the check pass
        // whether the value comes back as a number or a string.
        waitFor(() -> "1".equals(String.valueOf(apiAsMe("user/getPush").get("master_push"))));

        settings.findViewById(R.id.ev_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The home screen's message list, still alive behind the settings screen, must drop the
        // cleared row.
        waitFor(() -> row(home.getWindow().getDecorView(), R.id.tv_msg, "今天的消息") == null);
        assertTrue(((List<?>) apiAsMe("msg/list").get("evens")).isEmpty());
    }

    /**
     * Turns the checked exception into an AssertionError, so the call can be used inside waitFor
     * lambdas.
     */
    private Map<String, Object> apiAsMe(String path) {
        try {
            return api(path, token);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void stateOfEveryLoadedPage() throws Exception {
        // 21 devices, so the last one arrives only after the grid loads more, which the wait for
        // 21 items shows.
        Object[][] devices = new Object[21][];
        for (int i = 0; i < devices.length; i++) {
            // Ids run SW5A to SW5U and names run 开关01 to 开关21, zero-padded by %02d.
            devices[i] = dev("SW5" + (char) ('A' + i), String.format("开关%02d", i + 1), 85, 201);
        }
        HomeActivity home = home("13800000605", devices);
        waitFor(() -> "在线".equals(state(home, "开关01")));
        RecyclerView grid = find(home.findViewById(R.id.recycle_view), RecyclerView.class);
        // The first scroll to the bottom triggers loading the next page. The second one brings the
        // 21st tile into view.
        grid.scrollBy(0, 100000);
        waitFor(() -> grid.getAdapter().getItemCount() == 21);
        grid.scrollBy(0, 100000);
        waitFor(() -> "在线".equals(state(home, "开关21")));
        // 开关20, loaded with the first page, must still show its state after the second page
        // arrives.
        assertEquals("在线", state(home, "开关20"));

        toggle(home, "开关21");
        waitFor(() -> switchArt(home, "开关21") == R.mipmap.open);
        // Toggling the 21st tile must change only that tile's art.
        assertEquals(R.mipmap.close, switchArt(home, "开关20"));
    }

    @Test
    public void answersForDevicesOutsideTheListAndAfterReload() throws Exception {
        // Unlike home(), this test puts devices into real rooms, so it logs in and adds them
        // itself.
        logInAt("13800000606");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> rooms = (List<Map<String, Object>>) api("room/list", token, "home_id", homeId).get("data");
        add("SW6A", "客厅灯", 85, 201, rooms.get(0).get("room_id"));
        add("SW6B", "卧室插座", 44, 202, rooms.get(1).get("room_id"));
        DeviceStub.report("SW6A", "1");
        DeviceStub.report("SW6B", "1");
        // No home_id is cached here, unlike in home().
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab);
        // One tab per room, plus the all-devices tab at index 0.
        waitFor(() -> tabs.getTabCount() == rooms.size() + 1);
        waitFor(() -> "在线".equals(state(home, "客厅灯")) && "在线".equals(state(home, "卧室插座")));
        toggle(home, "客厅灯");
        waitFor(() -> switchArt(home, "客厅灯") == R.mipmap.open);

        // the bedroom: the living-room light is not in the list when it goes offline
        tabs.getTabAt(2).select();
        // Tab 2 is the second room, so only 卧室插座 is listed there.
        waitFor(() -> tile(home, "客厅灯") == null && "在线".equals(state(home, "卧室插座")));
        DeviceStub.report("SW6A", "0");
        DeviceStub.report("SW6B", "0");
        waitFor(() -> "离线".equals(state(home, "卧室插座")));
        assertNull(tile(home, "客厅灯"));

        // back to all devices: the server's list says switched off, the device's answer (300009) says on
        tabs.getTabAt(0).select();
        // The light's tile comes back showing the offline state and the open art.
        waitFor(() -> "离线".equals(state(home, "客厅灯")) && switchArt(home, "客厅灯") == R.mipmap.open);
    }

    @Test
    public void tileOfADirectDeviceReusedForASwitchShowsItsState() throws Exception {
        logInAt("13800000607");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> rooms = (List<Map<String, Object>>) api("room/list", token, "home_id", homeId).get("data");
        add("vd7A", "直连设备", 85, 201, rooms.get(0).get("room_id"));
        DeviceStub.report("SW7B", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab);
        // Tab 1 is the first room, which holds only the direct device.
        waitFor(() -> tabs.getTabCount() == rooms.size() + 1);
        tabs.getTabAt(1).select();
        RecyclerView grid = find(home.findViewById(R.id.recycle_view), RecyclerView.class);
        // Exactly one tile view must exist before the device moves, so the reload has a single
        // view to reuse.
        waitFor(() -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);

        // the direct device leaves the room and a switch comes in: the room reloads into the same tile
        api("device/room", token, "device_id", "vd7A", "room_id", rooms.get(1).get("room_id"), "device_name", "");
        add("SW7B", "台灯", 85, 201, rooms.get(0).get("room_id"));
        ((UniversalRVWithPullToRefresh) home.findViewById(R.id.recycle_view)).setRefresh();
        waitFor(() -> "在线".equals(state(home, "台灯")));
        // The state text must be visible on the reused tile.
        assertTrue(tile(home, "台灯").findViewById(R.id.txt_device_state).isShown());
    }
}
