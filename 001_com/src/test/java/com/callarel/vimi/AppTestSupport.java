package com.callarel.vimi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import in.alvonix.international.AppPrefs;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.server.ServerStandIn;

/** What the tests share: the server stand-in at the manifest's api_base_url, and waiting for the app's background work. */
public final class AppTestSupport {
    public static final int PORT = 18080;

    public static ServerStandIn startServer() throws IOException {
        AppPrefs.clearPrefs(); // AppPrefs keeps its preferences in a static field, from test to test
        return ServerStandIn.start(PORT);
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
