package com.lanmenex.siweike;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.callback.ValueCallBack;
import com.lanmenex.siweike.ctrl.UserCtrl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.device.DeviceStub;
import stubs.server.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-ins as the README does (server fresh for each test), hands in the host's services. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PSW = "abc12345";

    @Before
    public void startStandIns() throws Exception {
        CloudServer.stop();
        CloudServer.start(Uri.parse(BaseContext.appContext.getString(R.string.server_base_url)).getPort());
        DeviceStub.start();
        AppDriver.hostServices();
    }

    /** Lets the app run (its answers come from other threads) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for an alert dialog other than a loading one to show; answers it. */
    protected static AlertDialog alert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The shown TextView with this text under view, or null. */
    protected static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A request to the stand-in server's own API (test set-up); answers its JSON. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> api(String path, String token, Object... keyValues) throws Exception {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(
                BaseContext.appContext.getString(R.string.server_base_url) + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Map.class);
        }
    }

    /** The first home of the account, as the server lists it. */
    protected static String homeOf(String token) throws Exception {
        return String.valueOf(((Number) ((Map<?, ?>) ((List<?>) api("home/list", token).get("data")).get(0))
                .get("home_id")).intValue());
    }

    /** Registers an account through the server's API; answers its login (token, user_id...). */
    protected static Map<String, Object> account(String phone) throws Exception {
        api("user/getCode", null, "account", phone, "type", "reg", "country_code", "86");
        api("user/register", null, "account", phone, "code", CloudServer.smsCode(phone), "password", PSW);
        return api("user/login", null, "account", phone, "password", PSW);
    }

    /** Registers an account and logs in through the app's own UserCtrl, as LoginActivity does. */
    protected static void logIn(String phone) throws Exception {
        account(phone);
        UserCtrl.getInstance().login(phone, PSW, "", new ValueCallBack<String>() {
            @Override
            public void Success(String s) {
            }

            @Override
            public void Fail(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> UserCtrl.getInstance().isLogin());
    }
}
