/*
 * Starts the app from its logo splash and follows each screen AppDriver.next hands over. The start
 * is expected to pass through SplashActivity. A logged-out run ends on LoginActivity with the
 * password field visible. With a stored login, the run ends on HomeActivity, where the nickname is
 * filled in once it loads.
 */
package com.lanmenex.siweike;

import android.app.Activity;
import android.widget.TextView;

import com.lanmenex.siweike.activity.HomeActivity;
import com.lanmenex.siweike.activity.LoginActivity;
import com.lanmenex.siweike.activity.LogoSplashActivity;
import com.lanmenex.siweike.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start, as the README's driver runs it. */
public class StartTest extends AppTestBase {

    private Activity startApp() throws Exception {
        // The logo splash is expected to lead to SplashActivity, and the second step gives the
        // final screen.
        Activity splash = AppDriver.next(Robolectric.buildActivity(LogoSplashActivity.class).setup().get());
        assertEquals(SplashActivity.class, splash.getClass());
        return AppDriver.next(splash);
    }

    @Test
    public void loggedOutReachesLogin() throws Exception {
        Activity login = startApp();
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(login.findViewById(R.id.edt_psw).isShown());
    }

    @Test
    public void storedLoginReachesHomeWithDevicesTab() throws Exception {
        // The stored login is what sends the start to HomeActivity instead of LoginActivity.
        logIn("13800000001");
        Activity home = startApp();
        assertEquals(HomeActivity.class, home.getClass());
        // The nickname arrives later, so the test waits until it is filled.
        waitFor(() -> ((TextView) home.findViewById(R.id.txt_nickname)).getText().length() > 0);
    }
}
