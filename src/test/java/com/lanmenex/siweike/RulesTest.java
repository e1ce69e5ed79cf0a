/*
 * Checks the input rules and stored state that the account and pairing screens rely on. It covers
 * phone and password validation, the Wi-Fi history table, preference defaults and the login check.
 * The Wi-Fi test pins the table at the 20 newest entries: saving a known SSID again updates and
 * refreshes it, and the oldest row is dropped. Login is tied to the stored "token" preference and
 * counts only when that value is present and not empty.
 */
package com.lanmenex.siweike;

import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.db.DbWifi;
import com.lanmenex.siweike.util.SharedPreferUtils;
import com.lanmenex.siweike.util.StringUtils;

import org.junit.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the account and pairing screens rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void phoneNumbersAreElevenDigitsFrom13To19() {
        assertTrue(StringUtils.isPhone("13800000000"));
        assertTrue(StringUtils.isPhone("19912345678"));
        // Eleven digits but the second digit is 2, so this is rejected: the second digit must be 3
        // to 9.
        assertFalse(StringUtils.isPhone("12800000000"));
        assertFalse(StringUtils.isPhone("1380000000"));
        assertFalse(StringUtils.isPhone("138000000001"));
        // This is still eleven characters, so the comma alone is what makes it fail.
        assertFalse(StringUtils.isPhone("1,800000000"));
        assertFalse(StringUtils.isPhone(""));
        // A null input returns false rather than throwing.
        assertFalse(StringUtils.isPhone(null));
    }

    @Test
    public void passwordsAre8To16LettersAndDigitsMixed() {
        assertTrue(StringUtils.isPwd("abc12345"));
        assertTrue(StringUtils.isPwd("A1b2C3d4E5f6G7h8"));
        // This is ten characters with outer spaces, and it passes. "abc 12345" below fails, so
        // only leading and trailing spaces are ignored.
        assertTrue(StringUtils.isPwd(" abc12345 "));
        assertFalse(StringUtils.isPwd("abc1234"));
        assertFalse(StringUtils.isPwd("A1b2C3d4E5f6G7h8i"));
        assertFalse(StringUtils.isPwd("abcdefgh"));
        assertFalse(StringUtils.isPwd("12345678"));
        assertFalse(StringUtils.isPwd("abc 12345"));
        // Non-ASCII letters make a password invalid, even when the ASCII part on its own would
        // pass.
        assertFalse(StringUtils.isPwd("密码abc12345"));
    }

    /**
     * Gathers the ssidName column of every row into a set, so row order and duplicate names do not
     * affect the checks.
     */
    private static Set<String> ssids(DbWifi db) {
        Set<String> names = new HashSet<>();
        for (Map<String, Object> row : db.getWifiList()) {
            names.add((String) row.get("ssidName"));
        }
        return names;
    }

    @Test
    public void wifiListKeepsTheNewest20AndSavingAgainRefreshes() throws Exception {
        DbWifi db = new DbWifi(BaseContext.appContext);
        db.insertData("a", "pa");
        db.insertData("b", "pb");
        // Waits over a second so the following inserts are saved measurably later than a and b,
        // letting the newest-first order tell them apart.
        Thread.sleep(1100);
        for (int i = 0; i < 18; i++) {
            db.insertData("n" + i, "p" + i);
        }
        Thread.sleep(1100);
        // At this point a, b and n0 to n17 make 20 rows. Saving a again updates its password and
        // makes it newest instead of adding a 21st row.
        db.insertData("a", "pa2");
        assertEquals(20, db.getWifiList().size());
        // This 21st name pushes out the oldest row, which is b, because a was just refreshed.
        db.insertData("new", "pn");

        Set<String> names = ssids(db);
        assertEquals(20, names.size());
        assertFalse(names.contains("b"));
        assertTrue(names.contains("a") && names.contains("new") && names.contains("n0"));
        assertEquals("pa2", db.getPwd("a"));
        // A dropped SSID reads back as an empty password, not null.
        assertEquals("", db.getPwd("b"));
    }

    @Test
    public void missingPreferenceIsNullAndFalse() {
        // A key that was never stored reads as null from getString and false from getBoolean.
        assertNull(BaseContext.sharedPreferUtils.getString("nothing"));
        assertFalse(BaseContext.sharedPreferUtils.getBoolean("nothing"));
        BaseContext.sharedPreferUtils.putString("wifi_name", "home");
        assertEquals("home", BaseContext.sharedPreferUtils.getString("wifi_name"));
        // removeKey is static, yet the shared instance's getString sees the removal right after.
        SharedPreferUtils.removeKey("wifi_name");
        assertNull(BaseContext.sharedPreferUtils.getString("wifi_name"));
    }

    @Test
    public void loggedInOnlyWithANonEmptyToken() {
        assertFalse(UserCtrl.getInstance().isLogin());
        // An empty token counts as logged out, the same as a missing one.
        BaseContext.sharedPreferUtils.putString("token", "");
        assertFalse(UserCtrl.getInstance().isLogin());
        BaseContext.sharedPreferUtils.putString("token", "t0k3n");
        assertTrue(UserCtrl.getInstance().isLogin());
        SharedPreferUtils.removeKey("token");
        assertFalse(UserCtrl.getInstance().isLogin());
    }
}
