package com.callarel.vimi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.callarel.vimi.api.ApiConfig;

import in.alvonix.international.AppPrefs;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerStandIn;

/** What the tests share: the server stand-in, and waiting for the app's background work. */
public final class AppTestSupport {
    /**
     * Starts the server stand-in on a free port and points the app's base-URL setting (the
     * manifest's api_base_url) at it. Each test has a new Application, so the app's static cache of
     * the last test's preferences is dropped first.
     */
    public static ServerStandIn startServer() throws IOException {
        try {
            java.lang.reflect.Field prefs = AppPrefs.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ServerStandIn server = ServerStandIn.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("api_base_url", "http://localhost:" + server.port());
        ApiConfig.init(app);
        return server;
    }

    /** Runs what was posted to the main thread until the condition holds; background answers arrive there. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the side-menu row of the tag; returns the fragment then shown in the home frame. */
    public static Fragment openTab(Activity home, String tag) {
        home.getWindow().getDecorView().findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getFragmentManager().findFragmentById(R.id.home_frame_root);
    }

    /** Logs in by email on the login screen shown in view; returns the home screen the app restarts into. */
    public static HomeActivity logIn(View view, String email, String password) {
        ((EditText) view.findViewById(R.id.login_mail)).setText(email);
        ((EditText) view.findViewById(R.id.login_password)).setText(password);
        view.findViewById(R.id.login_button).performClick();
        return nextHome((Activity) view.getContext());
    }

    /** Waits until the screen restarts the home screen (HomeActivity.restartActivity), and starts that one. */
    public static HomeActivity nextHome(Activity from) {
        waitUntil(() -> from.isFinishing());
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }
}
