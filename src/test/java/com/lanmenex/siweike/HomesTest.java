/*
 * Robolectric tests of homes, rooms and the device grid, checked against a stub cloud server. They
 * also cover paging, the home picker popup, the family and room management screens, and the Mine
 * tab. Each test logs in with logInAs, builds its server data with direct api calls such as
 * home/add, device/add and home/delete, then opens HomeActivity. It waits either on a condition
 * with waitFor or for a fixed spell with settle. Helpers read tab names from the TabLayout, read
 * grid rows from the DevicesListAdapter's data, find views by their text in the view tree, and
 * skip intents that have no component. The token field is set by logInAs and used by every direct
 * server call, so logInAs comes first in each test.
 */
package com.lanmenex.siweike;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lanmenex.siweike.activity.AboutActivity;
import com.lanmenex.siweike.activity.AddFamilyActivity;
import com.lanmenex.siweike.activity.AddRoomActivity;
import com.lanmenex.siweike.activity.ContactUsActivity;
import com.lanmenex.siweike.activity.DevicesOffLineActivity;
import com.lanmenex.siweike.activity.FamilyManagerActivity;
import com.lanmenex.siweike.activity.FamilyRoomMangagerActivity;
import com.lanmenex.siweike.activity.FamilySetting;
import com.lanmenex.siweike.activity.HomeActivity;
import com.lanmenex.siweike.activity.MyCenterActivity;
import com.lanmenex.siweike.adapter.DevicesListAdapter;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.fragment.DevicesListFragment;
import com.lanmenex.siweike.fragment.MessageFragment;
import com.lanmenex.siweike.fragment.MineFragment;
import com.lanmenex.siweike.widget.universallist.view.UniversalRVWithPullToRefresh;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homes, rooms and the device list. */
public class HomesTest extends AppTestBase {
    /**
     * The tabs a new account's first home shows: the all-devices tab, then its four default rooms
     * in server order.
     */
    private static final List<String> DEFAULT_TABS = Arrays.asList("全部设备", "客厅", "主卧", "次卧", "厨房");

    /**
     * Taken from UserCtrl, the app's own session, so direct server calls act as the same user the
     * screens show.
     */
    private String token;

    private void logInAs(String phone) throws Exception {
        logIn(phone);
        token = UserCtrl.getInstance().getToken();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> data(String path, Object... keyValues) throws Exception {
        // Returns the answer's "data" list. An answer without a list fails with a
        // ClassCastException.
        return (List<Map<String, Object>>) api(path, token, keyValues).get("data");
    }

    private static int id(Map<String, Object> m, String key) {
        // Going through Number accepts an id parsed as Integer, Long or Double.
        return ((Number) m.get(key)).intValue();
    }

    private int homeId(int index) throws Exception {
        // The index follows home/list order. After a home/delete the later homes shift down by
        // one.
        return id(data("home/list").get(index), "home_id");
    }

    private int roomId(int homeId, String name) throws Exception {
        for (Map<String, Object> r : data("room/list", "home_id", homeId)) {
            if (name.equals(r.get("room_name"))) {
                return id(r, "room_id");
            }
        }
        // Fails with the missing room's name as the message.
        throw new AssertionError(name);
    }

    /**
     * Ids and names are prefix plus index. For example, prefix "a" with count 20 gives a0 to a19,
     * all with the same product and classify ids.
     */
    private void addDevices(String prefix, int homeId, int roomId, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            api("device/add", token, "device_id", prefix + i, "device_name", prefix + i, "product_id", 201,
                    "classify_id", 85, "home_id", homeId, "room_id", roomId);
        }
    }

    private static HomeActivity home() {
        // No home_id is written here, so the app uses whatever is cached, or its own default.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static List<String> tabs(Activity a) {
        TabLayout tab = a.findViewById(R.id.tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tab.getTabCount(); i++) {
            // String.valueOf turns a tab without text into "null" rather than throwing.
            names.add(String.valueOf(tab.getTabAt(i).getText()));
        }
        return names;
    }

    private static RecyclerView grid(Activity a) {
        // A null text makes find return the first RecyclerView under recycle_view, which may be
        // recycle_view itself.
        return (RecyclerView) find(a.findViewById(R.id.recycle_view), null);
    }

    private static List<DeviceInfo> rows(Activity a) {
        RecyclerView rv = grid(a);
        // An empty list stands in before the adapter is set, so size checks inside waitFor do not
        // throw.
        return rv.getAdapter() == null ? new ArrayList<>() : ((DevicesListAdapter) rv.getAdapter()).getAllData();
    }

    /** Waits for the room tabs, then for the list the selected tab loads. */
    private static void waitForList(Activity a, List<String> tabs, int rows) {
        // Tabs are compared in order, and the row count is polled only once they match.
        waitFor(() -> tabs.equals(tabs(a)));
        waitFor(() -> rows(a).size() == rows);
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts: INVISIBLE and GONE both give false. Hidden parents are not checked.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A RecyclerView (text null) or a shown TextView with that text under view. */
    private static View find(View view, String text) {
        // With text, only a shown TextView whose text matches exactly is taken. The first match in
        // child order wins.
        if (text == null ? view instanceof RecyclerView
                : view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(Activity a, String text) {
        // A missing text throws here, which fails the test.
        find(a.getWindow().getDecorView(), text).performClick();
    }

    private static void settle() {
        // 100 rounds of 20 ms main-looper time and a 10 ms real sleep: 2 s on the looper and at
        // least 1 s of wall time. That lets background answers be posted and run when there is no
        // condition to poll.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void scrollToEnd(RecyclerView rv) {
        waitFor(() -> rv.getChildCount() > 0);
        // Scrolls up a little before the long scroll down. That way the grid moves even when it is
        // already at its end.
        rv.scrollBy(0, -200);
        rv.scrollBy(0, 100000);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails when the intent targets another screen. Otherwise it builds that screen through a
        // full setup.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the app started (the location permission request set aside). */
    private static Intent started(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Intents with no component are skipped. The result is null when none are left.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(a).getNextStartedActivity();
        }
        return intent;
    }

    private static PopupWindow homePicker(Activity a) {
        a.findViewById(R.id.txt_nickname).performClick();
        // Clicking the home name opens the picker popup, and the application's latest popup is
        // that picker.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static boolean checked(ListView list, int position) {
        // Builds a fresh row view for the position and checks whether its img_change check mark is
        // visible.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.img_change).getVisibility() == View.VISIBLE;
    }

    // ---- the bottom bar keeps each tab's fragment; fromWhere=goDevicesList shows the devices tab

    @Test
    public void bottomBarSwitchesTabsKeepingEachFragment() throws Exception {
        logInAs("13800000101");
        // fromWhere=goDevicesList selects the devices tab at start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("fromWhere", "goDevicesList");
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        BottomNavigationView nav = a.findViewById(R.id.nav_view);
        FragmentManager fm = a.getSupportFragmentManager();
        // The three bottom tabs' fragments are tagged fragment0, fragment1 and fragment2.
        Fragment devices = fm.findFragmentByTag("fragment0");
        assertTrue(devices instanceof DevicesListFragment && devices.isVisible());
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        waitForList(a, DEFAULT_TABS, 0);

        nav.setSelectedItemId(R.id.navigation_dashboard);
        // settle lets the fragment change finish before visibility is checked.
        settle();
        Fragment messages = fm.findFragmentByTag("fragment1");
        assertTrue(messages instanceof MessageFragment && messages.isVisible());
        assertTrue(devices.isHidden());
        nav.setSelectedItemId(R.id.navigation_my);
        settle();
        Fragment mine = fm.findFragmentByTag("fragment2");
        assertTrue(mine instanceof MineFragment && mine.isVisible());
        assertTrue(messages.isHidden());
        nav.setSelectedItemId(R.id.navigation_home);
        settle();
        // The same instance comes back, so returning to the tab did not create a new fragment.
        assertSame(devices, fm.findFragmentByTag("fragment0"));
        assertTrue(devices.isVisible() && messages.isHidden() && mine.isHidden());
        assertEquals(DEFAULT_TABS, tabs(a));
    }

    // ---- the devices tab: home name, room tabs, 2-column grid, no-devices tip

    @Test
    public void devicesTabShowsHomeRoomsAndDevices() throws Exception {
        logInAs("13800000102");
        int home = homeId(0);
        addDevices("living", home, roomId(home, "客厅"), 2);
        HomeActivity a = home();
        waitForList(a, DEFAULT_TABS, 2);
        assertEquals("我的家", ((TextView) a.findViewById(R.id.txt_nickname)).getText().toString());
        // The grid lays devices out in 2 columns.
        assertEquals(2, ((GridLayoutManager) grid(a).getLayoutManager()).getSpanCount());
        assertEquals("living0", rows(a).get(0).getDevice_name());
        assertFalse(shown(a, R.id.rlt_tips_null));

        ((TabLayout) a.findViewById(R.id.tab)).getTabAt(2).select();
        waitFor(() -> shown(a, R.id.rlt_tips_null));
        assertTrue(rows(a).isEmpty());
        ((TabLayout) a.findViewById(R.id.tab)).getTabAt(1).select();
        waitFor(() -> rows(a).size() == 2 && !shown(a, R.id.rlt_tips_null));
    }

    @Test
    public void homeWithoutRoomsAndAccountWithoutHomeShowEmptyState() throws Exception {
        logInAs("13800000103");
        // A second home with no rooms. The rooms field is a JSON array written as a string.
        api("home/add", token, "home_name", "空房子", "rooms", "[]");
        // The cached home_id points the app at that second home.
        BaseContext.sharedPreferUtils.putString("home_id", "" + homeId(1));
        HomeActivity a = home();
        waitForList(a, Arrays.asList("全部设备"), 0);
        waitFor(() -> shown(a, R.id.rlt_tips_null));
        assertEquals("空房子", ((TextView) a.findViewById(R.id.txt_nickname)).getText().toString());

        api("home/delete", token, "home_id", homeId(0));
        // Deleting index 0 twice removes both homes, because the list shifts after the first
        // delete.
        api("home/delete", token, "home_id", homeId(0));
        // An empty cached id, with no home left on the server.
        BaseContext.sharedPreferUtils.putString("home_id", "");
        HomeActivity none = home();
        waitFor(() -> shown(none, R.id.rlt_tips_null));
        assertTrue(tabs(none).isEmpty());
        none.findViewById(R.id.img_add_room).performClick();
        // With no home, the room button starts no screen.
        assertNull(started(none));
        ListView list = homePicker(none).getContentView().findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        // The picker's manage row still opens the family list.
        homePicker(none).getContentView().findViewById(R.id.rl_manager).performClick();
        open(FamilyManagerActivity.class, started(none));
    }

    // ---- paging: 20 a page; load more keeps earlier rows; a short page is the last; an empty page keeps the rows

    @Test
    public void pagingRules() throws Exception {
        logInAs("13800000104");
        int home = homeId(0);
        // 20 devices in one room and 5 in another: the all-devices tab shows a full first page of
        // 20, then 5 more.
        addDevices("a", home, roomId(home, "客厅"), 20);
        addDevices("b", home, roomId(home, "主卧"), 5);
        HomeActivity a = home();
        waitForList(a, DEFAULT_TABS, 20);
        UniversalRVWithPullToRefresh list = a.findViewById(R.id.recycle_view);
        String first = rows(a).get(0).getDevice_id();

        scrollToEnd(grid(a));
        // The second page is added after the first. Earlier rows stay in place, and b4 comes last.
        waitFor(() -> rows(a).size() == 25);
        assertEquals(first, rows(a).get(0).getDevice_id());
        assertEquals("b4", rows(a).get(24).getDevice_id());
        scrollToEnd(grid(a));
        settle();
        // The 5-row page was short, so scrolling again loads nothing: the page stays 2 and the
        // rows stay 25.
        assertEquals(2, list.getPage());
        assertEquals(25, rows(a).size());

        list.setRefresh();
        // Refresh goes back to a single first page of 20.
        waitFor(() -> rows(a).size() == 20);

        ((TabLayout) a.findViewById(R.id.tab)).getTabAt(1).select();
        // Tab 1, 客厅, has exactly 20 devices. That full page makes the grid ask for page 2, which
        // comes back empty.
        waitFor(() -> rows(a).size() == 20 && "a0".equals(rows(a).get(0).getDevice_id()));
        scrollToEnd(grid(a));
        assertEquals(2, list.getPage());
        settle();
        assertEquals(20, rows(a).size());
        // The empty extra page leaves the 20 rows and keeps the no-devices tip hidden.
        assertFalse(shown(a, R.id.rlt_tips_null));
    }

    // ---- switching home from the title popup; the home-picker rules

    @Test
    public void switchHomeFromTitlePopup() throws Exception {
        logInAs("13800000105");
        // The new home 别墅 with a single room 阳台 comes second in home/list.
        api("home/add", token, "home_name", "别墅", "rooms", "[\"阳台\"]");
        int villa = homeId(1);
        addDevices("villa", villa, roomId(villa, "阳台"), 3);
        HomeActivity a = home();
        waitForList(a, DEFAULT_TABS, 0);

        ListView list = homePicker(a).getContentView().findViewById(R.id.list);
        // Position 1 is the second home in the picker.
        list.performItemClick(null, 1, 1);
        waitForList(a, Arrays.asList("全部设备", "阳台"), 3);
        assertEquals("别墅", ((TextView) a.findViewById(R.id.txt_nickname)).getText().toString());
        // Switching homes also writes the new home_id into the cache.
        assertEquals("" + villa, BaseContext.sharedPreferUtils.getString("home_id"));
    }

    @Test
    public void homePickerRules() throws Exception {
        logInAs("13800000106");
        api("home/add", token, "home_name", "别墅", "rooms", "[\"阳台\"]");
        // a cached home wins over the first one
        BaseContext.sharedPreferUtils.putString("home_id", "" + homeId(1));
        HomeActivity a = home();
        waitForList(a, Arrays.asList("全部设备", "阳台"), 0);
        assertEquals("别墅", ((TextView) a.findViewById(R.id.txt_nickname)).getText().toString());

        // the check mark marks the current home, before and after a switch
        PopupWindow popup = homePicker(a);
        ListView list = popup.getContentView().findViewById(R.id.list);
        // The account now has exactly two homes.
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(checked(list, 0));
        assertTrue(checked(list, 1));
        list.performItemClick(null, 0, 0);
        // Picking a home closes the popup.
        assertFalse(popup.isShowing());
        waitForList(a, DEFAULT_TABS, 0);
        // A fresh popup is opened, so its check marks are read anew.
        list = homePicker(a).getContentView().findViewById(R.id.list);
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));

        // the manage row opens the families
        homePicker(a).getContentView().findViewById(R.id.rl_manager).performClick();
        open(FamilyManagerActivity.class, started(a));
    }

    // ---- families: list, add with checked default rooms and a custom room, settings, empty name

    @Test
    public void familiesListAddAndOpenSettings() throws Exception {
        logInAs("13800000107");
        ActivityController<FamilyManagerActivity> c = Robolectric.buildActivity(FamilyManagerActivity.class).setup();
        FamilyManagerActivity families = c.get();
        RecyclerView rec = families.findViewById(R.id.rec_family);
        // A new account lists exactly one family.
        waitFor(() -> rec.getChildCount() == 1);
        families.findViewById(R.id.title_right).performClick();
        AddFamilyActivity add = open(AddFamilyActivity.class, shadowOf(families).getNextStartedActivity());

        add.findViewById(R.id.title_right).performClick();
        // Saving with an empty name shows this toast.
        assertEquals(add.getString(R.string.family_name_empty), ShadowToast.getTextOfLatestToast());
        RecyclerView rooms = add.findViewById(R.id.recyclerView_home);
        waitFor(() -> rooms.getChildCount() > 1);
        // Clicks the row for the second default room. The saved room list checked below has no 主卧.
        rooms.getChildAt(1).performClick();

        add.findViewById(R.id.txt_add_room).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(add).getNextStartedActivityForResult();
        // 222 is used both as the request code and as the result code AddRoomActivity sets on
        // save.
        assertEquals(222, forResult.requestCode);
        AddRoomActivity addRoom = open(AddRoomActivity.class, forResult.intent);
        ((EditText) addRoom.findViewById(R.id.edt_room_name)).setText("阳台");
        click(addRoom, addRoom.getString(R.string.save));
        assertEquals(222, shadowOf(addRoom).getResultCode());
        // Robolectric does not pass results between activities, so the room screen's result is
        // handed to AddFamilyActivity here.
        shadowOf(add).receiveResult(forResult.intent, 222, shadowOf(addRoom).getResultIntent());

        ((EditText) add.findViewById(R.id.edt_family_name)).setText("新家");
        // The second click on save comes more than a second after the first.
        Thread.sleep(1100);
        add.findViewById(R.id.title_right).performClick();
        waitFor(add::isFinishing);
        assertEquals("新家", data("home/list").get(1).get("home_name"));
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> r : data("room/list", "home_id", homeId(1))) {
            names.add(r.get("room_name"));
        }
        // The default rooms checked, followed by the custom room 阳台 last.
        assertEquals(Arrays.asList("客厅", "次卧", "厨房", "书房", "餐厅", "阳台"), names);

        // Resuming reloads the family list, which now has two rows.
        c.pause().resume();
        waitFor(() -> rec.getChildCount() == 2);
        // Empties the queue of already started screens, so the next intent is the one this click
        // starts.
        while (shadowOf(families).getNextStartedActivity() != null) {
            // the screens already opened
        }
        rec.getChildAt(1).performClick();
        // peekNextStartedActivity waits for the intent without taking it off the queue.
        waitFor(() -> shadowOf(families).peekNextStartedActivity() != null);
        FamilySetting setting = open(FamilySetting.class, shadowOf(families).getNextStartedActivity());
        assertEquals("新家", ((TextView) setting.findViewById(R.id.txt_family_name)).getText().toString());
    }

    // ---- rooms of a home, from the devices tab's room button; new rooms become tabs

    @Test
    public void roomManagerListsAndAddsRoomsThatBecomeTabs() throws Exception {
        logInAs("13800000108");
        HomeActivity a = home();
        waitForList(a, DEFAULT_TABS, 0);
        a.findViewById(R.id.img_add_room).performClick();
        Intent intent = started(a);
        // The room manager gets the current home's id as a string extra.
        assertEquals("" + homeId(0), intent.getStringExtra("home_id"));
        FamilyRoomMangagerActivity manager = open(FamilyRoomMangagerActivity.class, intent);
        RecyclerView rooms = manager.findViewById(R.id.rec_room_manager);
        // The room manager lists 4 rooms.
        waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 4);

        click(manager, manager.getString(R.string.add_room));
        ShadowActivity.IntentForResult forResult = shadowOf(manager).getNextStartedActivityForResult();
        AddRoomActivity addRoom = open(AddRoomActivity.class, forResult.intent);
        waitFor(() -> find(addRoom.findViewById(R.id.rec_default_room), "书房") != null);
        ((View) find(addRoom.findViewById(R.id.rec_default_room), "书房").getParent()).performClick();
        assertEquals("书房", ((EditText) addRoom.findViewById(R.id.edt_room_name)).getText().toString());
        click(addRoom, addRoom.getString(R.string.save));
        // The room screen's result is handed back to the manager here.
        shadowOf(manager).receiveResult(forResult.intent, shadowOf(addRoom).getResultCode(),
                shadowOf(addRoom).getResultIntent());
        waitFor(() -> rooms.getAdapter().getItemCount() == 5);
        // The new room appears as a sixth tab on the home screen, which is still open.
        waitFor(() -> tabs(a).equals(Arrays.asList("全部设备", "客厅", "主卧", "次卧", "厨房", "书房")));
    }

    // ---- the Mine tab: nickname, device count, its rows

    @Test
    public void mineTabShowsProfileAndDeviceCountAndOpensRows() throws Exception {
        logInAs("13800000109");
        // Three devices go into room 0 of the first home.
        addDevices("sw", homeId(0), 0, 3);
        HomeActivity a = home();
        BottomNavigationView nav = a.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_my);
        // The Mine tab's view comes after the tab switch, so the wait holds until its count view
        // exists.
        waitFor(() -> a.findViewById(R.id.tv_device_num) != null);
        TextView count = a.findViewById(R.id.tv_device_num);
        waitFor(() -> "已添加3个设备".equals(count.getText().toString()));
        // The shown name is the phone number's last four digits, 0109.
        assertEquals("用户0109", ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());

        nav.setSelectedItemId(R.id.navigation_home);
        addDevices("more", homeId(0), 0, 1);
        nav.setSelectedItemId(R.id.navigation_my);
        // A device added while the Mine tab was hidden shows up in the count once the tab is shown
        // again.
        waitFor(() -> "已添加4个设备".equals(count.getText().toString()));

        // Two parallel arrays: each Mine-tab row and the screen it must start.
        int[] rows = {R.id.rl_head_lay, R.id.tv_about, R.id.tv_us_mine, R.id.ev_manager};
        Class<?>[] screens = {MyCenterActivity.class, AboutActivity.class, ContactUsActivity.class, FamilyManagerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each click comes at least 600 ms after the one before.
            Thread.sleep(600);
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(a).getComponent().getClassName());
        }
    }

    @Test
    public void failedHomeListClosesTheLoadingDialog() throws Exception {
        logInAs("13800000110");
        // With the server stopped, the home list request fails. The test passes once no loading
        // dialog is showing.
        CloudServer.stop();
        home();
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void backFromTheBackgroundOnTheMineTab() throws Exception {
        logInAs("13800000111");
        int home = homeId(0);
        addDevices("m", home, roomId(home, "客厅"), 2);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = c.get();
        waitForList(a, DEFAULT_TABS, 2);
        BottomNavigationView nav = a.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_my);
        settle();
        // A full trip to the background and back while the Mine tab is showing.
        c.pause().stop().start().resume();
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        nav.setSelectedItemId(R.id.navigation_home);
        settle();
        // The second tile belongs to a device that never reported a state, so it opens the offline
        // screen.
        grid(a).getChildAt(1).performClick();
        assertEquals(DevicesOffLineActivity.class.getName(), started(a).getComponent().getClassName());
    }
}
