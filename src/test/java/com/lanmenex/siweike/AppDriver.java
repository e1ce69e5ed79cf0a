/*
 * Runs the app from its splash activity inside Robolectric and walks through the screens it opens
 * by itself. start optionally stores a login token, registers the notify service for binding, then
 * alternates show and next for at most five screens. next lets the main looper run in steps until
 * the current activity starts another one, then builds that one; an intent with no component ends
 * the walk. show prints the visible texts of each screen and draws it at a fixed phone size into a
 * PNG.
 */
package com.lanmenex.siweike;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmenex.siweike.activity.LogoSplashActivity;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.service.NotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (the host here is Robolectric): builds the manifest's launcher activity, follows
 * the activities it starts, and prints what each screen shows, saving a PNG of each under target/screens/.
 * Run: mvn test -Dtest=AppDriver [-Dapp.token=... -Dapp.user_id=...] (a stored login).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {

    @Test
    public void start() throws Exception {
        // The service is registered before the splash is built, so a bind from the app finds it.
        hostServices();
        String token = System.getProperty("app.token");
        // Only when app.token is set are the token and user_id stored, so the app can start logged
        // in.
        if (token != null) {
            BaseContext.sharedPreferUtils.putString("token", token);
            BaseContext.sharedPreferUtils.putString("user_id", System.getProperty("app.user_id", ""));
        }
        Activity activity = Robolectric.buildActivity(LogoSplashActivity.class).setup().get();
        // Screens 0 to 4 at most; a null from next ends the loop early.
        for (int screen = 0; activity != null && screen < 5; screen++) {
            show(activity, screen);
            activity = next(activity);
        }
    }

    /** The host's part of bindService: Robolectric creates no service by itself, so the notify service is handed in. */
    static void hostServices() {
        NotifyService service = Robolectric.setupService(NotifyService.class);
        // The binder from onBind is returned for a bindService to this component name.
        shadowOf(BaseContext.baseContext).setComponentNameAndServiceForBindService(
                new ComponentName(BaseContext.baseContext, NotifyService.class), service.onBind(null));
    }

    /** Lets the app run until the activity starts another one; returns it, created and shown, or null. */
    static Activity next(Activity activity) throws InterruptedException {
        // Up to 100 rounds, each moving the main looper 100 ms ahead, so about 10 s of looper time
        // pass before it gives up with null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent started = shadowOf(activity).getNextStartedActivity();
            // A started intent without a component is left to the system, such as a view action
            // with data; it is printed and the walk stops.
            if (started != null && started.getComponent() == null) {
                System.out.println("== opens " + started.getAction() + " " + started.getData());
                return null;
            }
            if (started != null) {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(
                        classOf(started), started).setup();
                // Another 500 ms lets the new screen's posted work run before it is shown.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                return c.get();
            }
            Thread.sleep(20);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class comes from the intent's component name; an unknown name fails the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Keeps texts in view order, each text once.
        Set<String> texts = new LinkedHashSet<>();
        collect(root, texts);
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName() + " " + texts);
        // A fixed 1080 by 1920 layout gives every PNG the same size, e.g.
        // target/screens/0-LogoSplashActivity.png for the first screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir,
                screen + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, Set<String> texts) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
