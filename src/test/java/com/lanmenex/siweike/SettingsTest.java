/*
 * Drives the settings, about, contact, feedback and browser screens, the update flow, the weather
 * header, the notification prompt and the older home tabs, each inside the host's Android runtime.
 * Real HTTP traffic goes to CloudServer, which individual tests stop and restart to force network
 * failures. The helpers stand in for pieces the runtime does not supply. loadPage fetches a
 * WebView's last URL itself and replays the page callbacks. answerPermissions plays the user's
 * choice in the system dialog. setLocationFix delivers a GPS fix. Most tests log in first and
 * build HomeActivity, then wait on the main looper until background results reach the views.
 */
package com.lanmenex.siweike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanmenex.siweike.activity.AboutActivity;
import com.lanmenex.siweike.activity.BrowserActivity;
import com.lanmenex.siweike.activity.ContactUsActivity;
import com.lanmenex.siweike.activity.HomeActivity;
import com.lanmenex.siweike.activity.QuestWebViewActivity;
import com.lanmenex.siweike.activity.SettingActivity;
import com.lanmenex.siweike.activity.ShareActivity;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.camera.activity.LiveActivity;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.dialog.SelTimeDialog;
import com.lanmenex.siweike.dialog.UpdateDialog;
import com.lanmenex.siweike.service.UpdateService;
import com.worthcloud.net.ResultUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import stubs.server.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about, feedback, web pages, app update, weather, the notification prompt and the older tabs. */
public class SettingsTest extends AppTestBase {

    private static String str(int id) {
        return BaseContext.appContext.getString(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setup runs the activity through create, start and resume, so its views and first requests
     * already exist on return.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The next screen the activity started (the system's permission dialog aside). */
    private static Intent nextStarted(Activity activity) {
        Intent intent;
        // Permission requests appear in the started-activity queue too. This loop drains them
        // until it reaches another intent or the queue is empty.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    private static void assertStarts(Activity from, View clicked, Class<?> screen) {
        clicked.performClick();
        // If nothing was started, nextStarted returns null, and getComponent fails the test.
        assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
    }

    private static <T extends Dialog> T shownDialog(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Matching uses the exact class, so a dialog that merely subclasses the type is not
            // returned.
            if (dialog.getClass() == type && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The host's web engine (Robolectric's WebView loads nothing): fetches the page and reports it to the view's clients. */
    private static void loadPage(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The callback order follows a real engine: started, then progress 100 or an error, then
        // finished, so the view sees success or failure before the page ends.
        client.onPageStarted(web, url, null);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // getInputStream throws on a refused connection or an HTTP error status. Both end up
            // as ERROR_CONNECT below.
            try (InputStream in = c.getInputStream()) {
                in.read();
            }
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        } catch (IOException e) {
            client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
        }
        client.onPageFinished(web, url);
        // Runs the UI work the clients posted, so assertions see the views after the page has
        // loaded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's answer in the system's permission dialog. */
    private static void answerPermissions(Activity activity, boolean allow) {
        // This fails with a null dereference if the activity never asked for a permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (allow) {
            // Granting at the application level first makes later permission checks agree with the
            // result passed to the callback.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** A GPS fix arrives (and stays the last known one). */
    private static void setLocationFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf((LocationManager) BaseContext.appContext.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    @Test
    public void settingPicksQuietTimeOpensAboutAndGoesBack() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rlt_no_excuse_time).performClick();
        // Clicking the quiet-time row opens this dialog. The start and end pickers are set before
        // confirming.
        SelTimeDialog dialog = shownDialog(SelTimeDialog.class);
        ((TimePicker) dialog.findViewById(R.id.widgets_time_start)).setHour(22);
        ((TimePicker) dialog.findViewById(R.id.widgets_time_start)).setMinute(30);
        ((TimePicker) dialog.findViewById(R.id.widgets_time_end)).setHour(7);
        ((TimePicker) dialog.findViewById(R.id.widgets_time_end)).setMinute(0);
        dialog.findViewById(R.id.widgets_time_ok).performClick();
        // OK closes the dialog and writes the chosen range to the row.
        assertFalse(dialog.isShowing());
        // The hour 7 is padded to 07. An end time earlier than the start is accepted as an
        // overnight range.
        assertEquals("22:30 - 07:00", text(setting, R.id.txt_no_excuse_time));

        assertStarts(setting, setting.findViewById(R.id.txt_about), AboutActivity.class);
        setting.findViewById(R.id.title_back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndContactDialsThePhone() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text is the formatted string filled with the installed versionName, 1.0.0.
        assertEquals(about.getString(R.string.about_version, "1.0.0"), text(about, R.id.txt_about_version));

        Activity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals(str(R.string.contact_phone), text(contact, R.id.txt_contact_phone));
        contact.findViewById(R.id.txt_contact_phone).performClick();
        // The phone row fills the dialer with ACTION_DIAL rather than placing a call.
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + str(R.string.contact_phone), dial.getDataString());
    }

    @Test
    public void feedbackPageGetsTokenAndUserId() throws Exception {
        logIn("13800001103");
        Activity quest = Robolectric.buildActivity(QuestWebViewActivity.class).setup().get();
        WebView web = quest.findViewById(R.id.custom_web_question);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL is feedback_url followed by a query. token and appid appear as "&"
        // parameters, so neither is first in it.
        assertTrue(url, url.startsWith(str(R.string.feedback_url) + "?"));
        assertTrue(url, url.contains("&token=" + UserCtrl.getInstance().getToken()));
        assertTrue(url, url.contains("&appid=" + UserCtrl.getInstance().getUserId()));
        loadPage(web);
        // Once the page finishes, the loading bar is hidden.
        assertEquals(View.GONE, quest.findViewById(R.id.progress_question).getVisibility());
    }

    @Test
    public void browserLoadsItsPageAndRetryReloadsAfterAnError() throws Exception {
        String page = str(R.string.server_base_url) + "feedback";
        Intent intent = new Intent(BaseContext.appContext, BrowserActivity.class)
                .putExtra("profile", page).putExtra("name", str(R.string.good_life));
        // The server is stopped before the activity loads, so the first page load fails.
        CloudServer.stop();
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.custom_web);
        assertEquals(str(R.string.good_life), text(browser, R.id.txt_title));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        loadPage(web);
        // After an error, the error bar shows and the web view is hidden.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.bar).getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // The server restarts on the same port the page URL names, so the retry can succeed.
        CloudServer.start(Uri.parse(page).getPort());
        // The txt_wifi view acts as the retry button and calls reload exactly once.
        browser.findViewById(R.id.txt_wifi).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        loadPage(web);
        assertEquals(View.GONE, browser.findViewById(R.id.bar).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void newerVersionDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        String token = (String) account("13800001105").get("token");
        // The upload returns the served file's URL. The published version 9.9.9 points to it, and
        // the test later compares the downloaded file with it.
        String apk = (String) api("upload", token, "name", "update.apk").get("data");
        api("app/publish", null, "version_number", "9.9.9", "download_url", apk);
        // the app's start once more, now that the server is up (the test's server starts after the application)
        BaseContext.baseContext.onCreate();
        // Blocks until the fetched version info reports 9.9.9, so HomeActivity already sees it
        // when it is built.
        waitFor(() -> BaseContext.baseContext.getVersionLib() != null && "9.9.9".equals(
                ResultUtils.getStringFromResult(BaseContext.baseContext.getVersionLib().getResultMap(), "version_number")));
        logIn("13800001105");
        HomeActivity home = home();
        // The update dialog appears because 9.9.9 is newer than the installed 1.0.0.
        UpdateDialog dialog = shownDialog(UpdateDialog.class);
        assertEquals(home.getString(R.string.widgets_update_version, "9.9.9"),
                ((TextView) dialog.findViewById(R.id.widgets_update_version)).getText().toString());

        dialog.findViewById(R.id.widgets_update_ok).performClick();
        // The dialog closes once the download ends. Its progress bar is then expected to read 100.
        waitFor(() -> !dialog.isShowing());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.widgets_update_progress)).getProgress());
        assertEquals(str(R.string.The_download_is_complete), ShadowToast.getTextOfLatestToast());
        // The install step is an ACTION_VIEW intent carrying the package-archive MIME type.
        Intent install = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream served = new URL(apk).openStream()) {
            // The saved update.apk in the cache directory must match the served file byte for
            // byte.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(home.getCacheDir(), "update.apk").toPath()));
        }
    }

    @Test
    public void weatherHeaderFillsForTheLocationFix() throws Exception {
        // The location key lists longitude first. It covers the fix set further down, about
        // latitude 31.23 and longitude 121.47.
        api("weather/set", null, "location", "121.47,31.23", "temp", "18", "humidity", "40", "text", "多云", "category", "良");
        logIn("13800001106");
        HomeActivity home = home();
        // Permission is granted but no fix is known yet, so the header still shows its "--"
        // placeholder.
        answerPermissions(home, true);
        assertEquals("--", text(home, R.id.tv_temperature));
        // no stored fix: the header fills from the fix that arrives later
        setLocationFix(31.2341, 121.4737);
        // The temperature gets a ℃ suffix, the air-quality text is shown as sent, and humidity
        // below gets a % suffix.
        waitFor(() -> "良".equals(text(home, R.id.tv_air_quality)) && "18℃".equals(text(home, R.id.tv_temperature)));
        assertEquals("40%", text(home, R.id.tv_humidity));
        assertEquals("多云", text(home, R.id.tv_weather));
    }

    @Test
    public void notificationsOffPromptOpensTheSystemSettings() throws Exception {
        // With notifications disabled, HomeActivity shows an AlertDialog offering to open the
        // settings.
        shadowOf((NotificationManager) BaseContext.appContext.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        logIn("13800001107");
        HomeActivity home = home();
        shownDialog(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted before reading the started intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted(home);
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The settings intent names this app through the APP_PACKAGE extra.
        assertEquals(home.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    // a phone-sized screen: the news list sits below the scenes
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void olderTabsKeepTheirRowsScenesAndNews() throws Exception {
        logIn("13800001108");
        HomeActivity home = home();
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_more);
        // The tab's content is attached later, so the test waits until the question row is
        // actually on screen.
        waitFor(() -> home.findViewById(R.id.rlt_question) != null && home.findViewById(R.id.rlt_question).isShown());
        assertStarts(home, home.findViewById(R.id.rlt_question), QuestWebViewActivity.class);
        assertStarts(home, home.findViewById(R.id.rlt_setting), SettingActivity.class);
        assertStarts(home, home.findViewById(R.id.rlt_share), ShareActivity.class);

        nav.setSelectedItemId(R.id.navigation_scene);
        // The news list fills from the network, so the test waits for at least one row.
        waitFor(() -> home.findViewById(R.id.news) != null && ((RecyclerView) home.findViewById(R.id.news)).getChildCount() > 0);
        RecyclerView scenes = home.findViewById(R.id.scene_add);
        RecyclerView news = home.findViewById(R.id.news);
        // The scene list always holds six entries, whatever the account.
        assertEquals(6, scenes.getAdapter().getItemCount());
        assertStarts(home, scenes.getChildAt(0), LiveActivity.class);
        news.getChildAt(0).performClick();
        Intent article = nextStarted(home);
        assertEquals(BrowserActivity.class.getName(), article.getComponent().getClassName());
        // A news row opens BrowserActivity titled good_life.
        assertEquals(str(R.string.good_life), article.getStringExtra("name"));
        // the article loads from the cloud stand-in
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, article).setup().get();
        WebView web = browser.findViewById(R.id.custom_web);
        loadPage(web);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void versionComparison() {
        // the installed versionName is 1.0.0; compared number by number, missing numbers count as 0
        assertTrue(UpdateService.isNewVersion("1.0.1"));
        // An extra trailing 1 makes this newer.
        assertTrue(UpdateService.isNewVersion("1.0.0.1"));
        assertTrue(UpdateService.isNewVersion("2"));
        // 10 is greater than 0 as a number, so "1.10" is newer. A text comparison would not show
        // that.
        assertTrue(UpdateService.isNewVersion("1.10"));
        assertFalse(UpdateService.isNewVersion("1.0.0"));
        // Trailing zeros compare equal, so neither this nor "1.0" is newer.
        assertFalse(UpdateService.isNewVersion("1.0.0.0"));
        assertFalse(UpdateService.isNewVersion("1.0"));
        assertFalse(UpdateService.isNewVersion("0.9.9"));
        // Empty and null inputs return false rather than throwing.
        assertFalse(UpdateService.isNewVersion(""));
        assertFalse(UpdateService.isNewVersion(null));
    }

    @Test
    public void quietTimeTextIsZeroPadded() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Calls the dialog's callback directly. Single-digit hours and minutes are padded, so 9
        // and 5 become 09:05.
        setting.selTime("0", 9, 5, 18, 30);
        assertEquals("09:05 - 18:30", text(setting, R.id.txt_no_excuse_time));
        setting.selTime("0", 0, 0, 23, 59);
        assertEquals("00:00 - 23:59", text(setting, R.id.txt_no_excuse_time));
        setting.selTime("0", 10, 10, 9, 9);
        assertEquals("10:10 - 09:09", text(setting, R.id.txt_no_excuse_time));
    }

    @Test
    public void weatherErrorPaths() throws Exception {
        logIn("13800001109");
        // refused: a toast says why, no weather
        HomeActivity refused = home();
        // A denied request shows the permission_denied toast and fetches no weather.
        answerPermissions(refused, false);
        assertEquals(str(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertEquals("--", text(refused, R.id.tv_temperature));

        // allowed but no location fix yet: nothing is asked, the app listens for a GPS fix
        HomeActivity noFix = home();
        answerPermissions(noFix, true);
        LocationManager lm = (LocationManager) noFix.getSystemService(Context.LOCATION_SERVICE);
        // With no last known fix, the app registers a GPS listener instead of asking for weather.
        assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals("--", text(noFix, R.id.tv_temperature));

        // a fix, but the weather service can't be reached: the header keeps its placeholders
        CloudServer.stop();
        setLocationFix(31.2341, 121.4737);
        HomeActivity home = home();
        // Twenty rounds of real sleep plus looper time, about 400 ms, give the failing request
        // time to return and its callback time to run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("--", text(home, R.id.tv_temperature));
        assertEquals("--", text(home, R.id.tv_air_quality));
    }
}
