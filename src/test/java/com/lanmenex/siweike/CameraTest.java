/*
 * Tests camera and NVR flows under Robolectric. Devices are bound to a freshly logged-in account
 * through the CloudServer API with bindDevice, then opened from their HomeActivity tiles. Each
 * screen is built from the intent the previous screen started: LiveActivity, NVRInfoActivity,
 * SelectNvrActivity with its result, NvrCardPlayBackActivity and PhotosActivity. The same
 * account's data is checked across them. A separate test checks that DbDevicePwd rows follow the
 * logged-in user across log-ins. Each test uses its own phone number, so the home holds only the
 * devices that test binds.
 */
package com.lanmenex.siweike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanmenex.siweike.activity.HomeActivity;
import com.lanmenex.siweike.activity.NvrCardPlayBackActivity;
import com.lanmenex.siweike.activity.PhotosActivity;
import com.lanmenex.siweike.activity.SelectNvrActivity;
import com.lanmenex.siweike.adapter.SelectNvrAdapter;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.bean.DeviceInfo;
import com.lanmenex.siweike.camera.activity.LiveActivity;
import com.lanmenex.siweike.camera.activity.NVRInfoActivity;
import com.lanmenex.siweike.camera.bean.PhotoBean;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.db.DbDevicePwd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cameras: live view, NVR channels, snapshots. */
public class CameraTest extends AppTestBase {

    /** Binds a device to the logged-in user's home through the server's API; answers its DeviceInfo. */
    private static DeviceInfo bindDevice(String id, String name, String type, int productId, int classifyId) throws Exception {
        // Requires a prior logIn; with no token, the calls below run without the token header.
        String token = UserCtrl.getInstance().getToken();
        // Uses the first home the server lists, the same one homeOf reads.
        Object homeId = ((Map<?, ?>) ((List<?>) api("home/list", token).get("data")).get(0)).get("home_id");
        api("device/add", token, "device_id", id, "device_name", name, "device_type", type,
                "product_id", productId, "classify_id", classifyId, "home_id", homeId);
        // Reads page 1 of the home's devices with an empty room id, then looks for the new id.
        List<?> list = (List<?>) api("device/list", token, "home_id", homeId, "room_id", "", "page", 1).get("data");
        for (Object d : list) {
            if (id.equals(((Map<?, ?>) d).get("device_id"))) {
                // A JSON round trip turns the untyped map into the DeviceInfo the screens take as
                // an extra.
                return new Gson().fromJson(new Gson().toJson(d), DeviceInfo.class);
            }
        }
        // Thrown when the device id is not on the first page of the list.
        throw new AssertionError("not bound: " + id);
    }

    /** The device list's tile showing this device name. */
    private static View tile(Activity home, String name) {
        // A one-slot array lets the lambda store what it found for use after the wait.
        View[] found = new View[1];
        // The device list loads asynchronously, so the name is polled for until a shown TextView
        // carries it.
        waitFor(() -> (found[0] = withText(home.getWindow().getDecorView(), name)) != null);
        View v = found[0];
        // Climbs from the label to the direct child of the RecyclerView, the tile that handles the
        // click.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraTileOpensLiveViewLinkedInAdvance() throws Exception {
        logIn("13800000701");
        bindDevice("CAM701", "门口摄像机", "IPC-Q2P", 101, 26);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Holds the intent each poll starts, so it can be read outside the lambda.
        Intent[] started = new Intent[1];
        // the tile opens live view with LINK_SUCCESS once the devices tab has linked the camera
        waitFor(() -> {
            // Clicked again on each poll because earlier clicks may start LiveActivity without the
            // flag. getNextStartedActivity consumes each of those intents.
            tile(home, "门口摄像机").performClick();
            started[0] = shadowOf(home).getNextStartedActivity();
            return started[0].getBooleanExtra("LINK_SUCCESS", false);
        });
        assertEquals(LiveActivity.class.getName(), started[0].getComponent().getClassName());
        Activity live = Robolectric.buildActivity(LiveActivity.class, started[0]).setup().get();
        idle();
        assertNotNull(withText(live.getWindow().getDecorView(), "门口摄像机"));
        // The live screen opens already connected because the link was made in advance.
        assertEquals("设备已连接", text(live, R.id.txt_live_state));
        assertTrue(live.findViewById(R.id.tv_live_snapshot).isShown());
    }

    @Test
    public void nvrTileChannelsChosenAndPlayedBack() throws Exception {
        logIn("13800000702");
        // An NVR-16 device: the NVR screen below lists 16 channels for it.
        bindDevice("NVR702", "仓库录像机", "NVR-16", 301, 62);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tile(home, "仓库录像机").performClick();
        Intent nvrIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(NVRInfoActivity.class.getName(), nvrIntent.getComponent().getClassName());
        Activity nvr = Robolectric.buildActivity(NVRInfoActivity.class, nvrIntent).setup().get();
        waitFor(() -> "设备已连接".equals(text(nvr, R.id.txt_live_state)));
        // All channels from 通道01 to 通道16 start out chosen.
        assertTrue(text(nvr, R.id.txt_nvr_channel).startsWith("通道01 通道02 通道03"));
        assertTrue(text(nvr, R.id.txt_nvr_channel).endsWith("通道16"));

        nvr.findViewById(R.id.tv_nvr_select_channel).performClick();
        // The selector is started for a result; the same intent is passed back in receiveResult
        // below.
        Intent selectIntent = shadowOf(nvr).getNextStartedActivityForResult().intent;
        Activity select = Robolectric.buildActivity(SelectNvrActivity.class, selectIntent).setup().get();
        ExpandableListView list = select.findViewById(R.id.ex_listView);
        // At first only the group row is shown. Clicking it expands the channels.
        waitFor(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        waitFor(() -> list.getChildCount() > 3);
        // 通道02 was chosen: a click drops it
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        select.findViewById(R.id.tv_start).performClick();
        assertTrue(select.isFinishing());
        assertEquals(SelectNvrActivity.SELECTOR_CHANEL, shadowOf(select).getResultCode());
        // Feeds the selector's result back to the NVR screen, as the framework would on return.
        shadowOf(nvr).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        String chosen = text(nvr, R.id.txt_nvr_channel);
        // The NVR screen now lists every channel except 通道02.
        assertTrue(chosen.startsWith("通道01 通道03 通道04"));
        assertTrue(chosen.endsWith("通道16"));

        nvr.findViewById(R.id.tv_nvr_play_back).performClick();
        Intent playBackIntent = shadowOf(nvr).getNextStartedActivity();
        Activity playBack = Robolectric.buildActivity(NvrCardPlayBackActivity.class, playBackIntent).setup().get();
        assertEquals("仓库录像机", text(playBack, R.id.txt_play_back_name));
        // Playback receives the device name and the same chosen-channel text.
        assertEquals(chosen, text(playBack, R.id.txt_play_back_channel));
    }

    @Test
    public void snapshotShownSharedAndDeletedAfterConfirming() throws Exception {
        logIn("13800000703");
        bindDevice("CAM703", "阳台摄像机", "IPC-Q2P", 101, 26);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tile(home, "阳台摄像机").performClick();
        Activity live = Robolectric.buildActivity(LiveActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> "设备已连接".equals(text(live, R.id.txt_live_state)));
        // The snapshot is saved as a file and its PhotoBean is handed to PhotosActivity under
        // "ITEM_DATA".
        live.findViewById(R.id.tv_live_snapshot).performClick();
        Intent photoIntent = shadowOf(live).getNextStartedActivity();
        PhotoBean photo = (PhotoBean) photoIntent.getSerializableExtra("ITEM_DATA");
        File file = new File(photo.getPhotoPath());
        assertTrue(file.isFile());

        Activity photos = Robolectric.buildActivity(PhotosActivity.class, photoIntent).setup().get();
        Date taken = new Date(photo.getLastTime());
        // Date and time are both formatted from getLastTime in the default locale, the same values
        // the screen is expected to show.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(taken), text(photos, R.id.tv_date));
        assertEquals(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(taken), text(photos, R.id.tv_time));
        // The image loads asynchronously into view_pager, which here is an ImageView.
        waitFor(() -> ((ImageView) photos.findViewById(R.id.view_pager)).getDrawable() != null);

        photos.findViewById(R.id.iv_forward).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertTrue(share.findViewById(R.id.ll_weChat).isShown());
        share.findViewById(R.id.tv_cancel).performClick();
        assertFalse(share.isShowing());

        photos.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(file.isFile());
        assertFalse(photos.isFinishing());
        photos.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        assertTrue(photos.isFinishing());
    }

    /**
     * Each child is a map from its label to its ticked state. A label that is not there gives
     * null, and unboxing null throws.
     */
    @SuppressWarnings("unchecked")
    private static boolean checked(SelectNvrAdapter adapter, int channel, String label) {
        return ((Map<String, Boolean>) adapter.getChild(0, channel)).get(label);
    }

    @Test
    public void channelSelectionRules() throws Exception {
        logIn("13800000704");
        DeviceInfo nvr = bindDevice("NVR704", "车库录像机", "NVR-16", 301, 62);
        // Passes channels 0 and 9 as already chosen, 0-based, outside live mode.
        Intent intent = new Intent(BaseContext.appContext, SelectNvrActivity.class)
                .putExtra("intent_data", nvr)
                .putIntegerArrayListExtra("SELECT_CHANNEL", new ArrayList<>(Arrays.asList(0, 9)))
                .putExtra("IS_LIVE", false);
        Activity select = Robolectric.buildActivity(SelectNvrActivity.class, intent).setup().get();
        ExpandableListView list = select.findViewById(R.id.ex_listView);
        waitFor(() -> list.getChildCount() == 1);
        SelectNvrAdapter adapter = (SelectNvrAdapter) list.getExpandableListAdapter();
        // channels from range_end, labelled from 1 with two digits; the caller's 0-based choice is ticked
        assertEquals(16, adapter.getChildrenCount(0));
        assertTrue(checked(adapter, 0, "通道01"));
        assertFalse(checked(adapter, 8, "通道09"));
        assertTrue(checked(adapter, 9, "通道10"));
        assertEquals("车库录像机", ((TextView) list.getChildAt(0).findViewById(R.id.tv_groupName)).getText().toString());

        // unticking the group box clears every channel; children then can't be chosen
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // Waits until the expanded children are laid out, so position 4 exists.
        waitFor(() -> list.getChildCount() > 4);
        list.getChildAt(0).findViewById(R.id.checkbox_select).performClick();
        assertFalse(checked(adapter, 0, "通道01"));
        assertFalse(checked(adapter, 9, "通道10"));
        // Position 4 is child index 3, 通道04. With the group box unticked the click is refused and
        // a toast explains why.
        list.performItemClick(list.getChildAt(4), 4, list.getItemIdAtPosition(4));
        assertFalse(checked(adapter, 3, "通道04"));
        assertEquals(BaseContext.appContext.getString(R.string.select_nvr_player), ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.tv_start).performClick();
        // With no channel chosen, start is refused and the screen stays open.
        assertEquals("请先选择播放通道", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        // ticked again, a child click chooses that one channel, returned 0-based
        list.getChildAt(0).findViewById(R.id.checkbox_select).performClick();
        // After the group box is ticked again, the same click chooses 通道04 alone, returned as
        // index 3.
        list.performItemClick(list.getChildAt(4), 4, list.getItemIdAtPosition(4));
        select.findViewById(R.id.tv_start).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Arrays.asList(3), shadowOf(select).getResultIntent().getIntegerArrayListExtra("CHANNEL"));
    }

    @Test
    public void devicePasswordRowsBelongToTheUser() throws Exception {
        logIn("13800000705");
        // Keeps the first account's id for the later checks and for the switch back.
        String first = UserCtrl.getInstance().getUserId();
        DbDevicePwd db = new DbDevicePwd(BaseContext.appContext);
        // An empty password is stored as the default "123456", as the next line shows.
        db.insertData("S1", "D1", "", 0);
        assertEquals("123456", db.getDevicePWDData("D1").get("devicePwd"));
        assertEquals(1, db.getDeviceDateList().size());

        logIn("13800000706");
        // Waits until the second log-in has replaced the user id, since rows are filtered by it.
        waitFor(() -> !first.equals(UserCtrl.getInstance().getUserId()));
        // The first user's D1 is not visible to the second user.
        assertNull(db.getDevicePWDData("D1"));
        assertFalse(db.queryDevicePWDData("D1"));
        db.insertData("S2", "D2", "pwdB", 0);
        // The update with UPDATE_CHANGE_PWD and "1" both sets the new password and sets
        // isChangePwd to 1.
        assertTrue(db.uadateDevicePWDData("D2", "pwdB2", db.UPDATE_CHANGE_PWD, "1"));
        assertEquals("pwdB2", db.getDevicePWDMap().get("D2").get("devicePwd"));
        assertEquals(1, db.getDevicePWDMap().get("D2").get("isChangePwd"));
        // Deleting a station removes this user's rows on it.
        db.deleteByStationId("S2");
        assertFalse(db.queryDevicePWDData("D2"));
        // this user deletes station S1: the first user's D1 on S1 stays (read below)
        db.insertData("S1", "D3", "", 0);
        db.deleteByStationId("S1");
        assertFalse(db.queryDevicePWDData("D3"));

        logIn("13800000705");
        waitFor(() -> first.equals(UserCtrl.getInstance().getUserId()));
        // Back as the first user, D1 is still there with its default password.
        assertEquals("123456", db.getDevicePWDList().get("D1"));
        db.deleteDevicePWDData("D1");
        // After D1 is deleted, the first user has no rows left.
        assertTrue(db.getDeviceDateList().isEmpty());
    }
}
