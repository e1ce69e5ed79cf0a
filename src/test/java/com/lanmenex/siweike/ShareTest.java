/*
 * Checks the share screen's two tabs, the grouped list each tab shows, and the share detail
 * reached from a device row. setUpShares builds the data through the server's API: ME shares d1
 * and d2 with B and d3 with C, and C shares c1 with ME. Only ME is logged in inside the app. Each
 * list is grouped by account: a header row comes first, then that account's devices. Lists load
 * asynchronously, so loaded waits for the first bound row before reading positions.
 */
package com.lanmenex.siweike;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanmenex.siweike.activity.FamilyManagerActivity;
import com.lanmenex.siweike.activity.ShareActivity;
import com.lanmenex.siweike.activity.ShareDetailActivity;
import com.lanmenex.siweike.app.BaseContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing: the two share lists, the share detail. */
public class ShareTest extends AppTestBase {
    /**
     * The three account phones. Only ME is logged in inside the app, while B and C exist only on
     * the server.
     */
    private static final String ME = "13900000001";
    private static final String B = "13900000002";
    private static final String C = "13900000003";

    /** A token of an account, through the server's API. */
    private static String token(String phone) throws Exception {
        // Logs in through the API with the shared test password and returns the token from the
        // reply.
        return (String) api("user/login", null, "account", phone, "password", PSW).get("token");
    }

    /** A device of the account's first home, added through the server's API. */
    private static void device(String token, String id, String name) throws Exception {
        // Takes home_id from the first entry of home/list. Each device goes into that first home.
        Object homeId = ((Map<?, ?>) ((List<?>) api("home/list", token).get("data")).get(0)).get("home_id");
        // A code of 0 means the server accepted the device. The product and classify ids are fixed
        // values passed as they are.
        assertEquals(0L, ((Number) api("device/add", token, "device_id", id, "device_name", name, "home_id", homeId,
                "product_id", 201, "classify_id", 85).get("code")).longValue());
    }

    private static void share(String token, String deviceId, String toPhone) throws Exception {
        assertEquals(0L, ((Number) api("share/add", token, "device_id", deviceId, "account", toPhone).get("code")).longValue());
    }

    /** I share d1, d2 with B and d3 with C; C shares c1 with me. */
    private static void setUpShares() throws Exception {
        logIn(ME);
        account(B);
        account(C);
        String me = token(ME);
        device(me, "d1", "客厅开关");
        device(me, "d2", "卧室插座");
        device(me, "d3", "厨房开关");
        share(me, "d1", B);
        share(me, "d2", B);
        share(me, "d3", C);
        String c = token(C);
        device(c, "c1", "门口开关");
        // C shares c1 back to ME, so ME's received tab holds a single group.
        share(c, "c1", ME);
    }

    /** ShareActivity as MyFragment's share row opens it. */
    private static Activity openShare() {
        // An intent with no extras, as the share row sends it.
        return Robolectric.buildActivity(ShareActivity.class,
                new Intent(BaseContext.appContext, ShareActivity.class)).setup().get();
    }

    private static String text(RecyclerView list, int position, int id) {
        // This fails with a null dereference if the row at that position is not bound yet.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView loaded(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // Waits until the adapter is set and row 0 has been laid out.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    @Test
    public void shareScreenListsMySharesAndSharesWithMeByAccount() throws Exception {
        setUpShares();
        Activity a = openShare();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("我共享的", tabs.getTabAt(0).getText().toString());
        assertEquals("我接收的", tabs.getTabAt(1).getText().toString());

        RecyclerView mine = loaded(a, R.id.recycler_share_data);
        // Five rows: B's header with d1 and d2, then C's header with d3.
        assertEquals(5, mine.getAdapter().getItemCount());
        assertEquals("用户0002", text(mine, 0, R.id.txt_share_name));
        assertEquals("客厅开关", text(mine, 1, R.id.txt_share_device));
        assertEquals("卧室插座", text(mine, 2, R.id.txt_share_device));
        // The empty-list text stays hidden while there is data.
        assertFalse(a.findViewById(R.id.txt_no_data).isShown());

        tabs.getTabAt(1).select();
        RecyclerView accepted = loaded(a, R.id.rec_accept);
        // Two rows: C's header and c1.
        assertEquals(2, accepted.getAdapter().getItemCount());
        assertEquals("用户0003", text(accepted, 0, R.id.txt_share_name));
        assertEquals("门口开关", text(accepted, 1, R.id.txt_share_device));
    }

    @Test
    public void deviceRowOpensShareDetailWithMembersAndFamilyLink() throws Exception {
        setUpShares();
        // d1 is also shared with C, so its detail lists two members.
        share(token(ME), "d1", C);
        Activity a = openShare();
        RecyclerView mine = loaded(a, R.id.recycler_share_data);
        // Position 1 is d1, the first device under B's header.
        mine.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareDetailActivity.class.getName(), started.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(ShareDetailActivity.class, started).setup().get();
        RecyclerView members = loaded(detail, R.id.recycler_member_share);
        // The members are listed in share order: B, then C.
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals("用户0002", text(members, 0, R.id.txt_share_nickName));
        assertEquals("用户0003", text(members, 1, R.id.txt_share_nickName));

        detail.findViewById(R.id.go_family_manager).performClick();
        assertEquals(FamilyManagerActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The family-manager link also finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void groupedListsPlaceHeadersAndChildrenAndRouteChildClicks() throws Exception {
        setUpShares();
        Activity a = openShare();
        RecyclerView mine = loaded(a, R.id.recycler_share_data);
        RecyclerView.Adapter<?> adapter = mine.getAdapter();
        // header B, d1, d2, header C, d3
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(3));
        assertEquals(adapter.getItemViewType(1), adapter.getItemViewType(4));
        assertTrue(adapter.getItemViewType(0) != adapter.getItemViewType(1));
        assertEquals("用户0003", text(mine, 3, R.id.txt_share_name));
        assertEquals("厨房开关", text(mine, 4, R.id.txt_share_device));

        // a header row opens nothing; a child of the second group opens its own device
        mine.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Clicking a header row starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        mine.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Flat position 4 maps to the first child of the second group, so the extra carries d3.
        assertEquals("d3", shadowOf(a).getNextStartedActivity().getStringExtra("deviceId"));

        // "shared with me": a child click only logs
        RecyclerView accepted = loaded(a, R.id.rec_accept);
        accepted.findViewHolderForAdapterPosition(1).itemView.performClick();
        // On the received list, clicking a device row starts no screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withoutSharesBothTabsShowTheirEmptyText() throws Exception {
        logIn(ME);
        Activity a = openShare();
        View noShare = a.findViewById(R.id.txt_no_data);
        View noAccept = a.findViewById(R.id.txt_no_data_accept);
        // The received list's empty text appears once its load finishes. The shared list's empty
        // text is checked after that wait.
        waitFor(() -> noAccept.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noShare.getVisibility());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycler_share_data)).getChildCount());
    }
}
