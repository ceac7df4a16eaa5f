package com.callarel.vimi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.server.ServerStandIn;

/** What the tests share: the server stand-in at the manifest's api_base_url, and waiting for the app's background work. */
public final class AppTestSupport {
    public static final int PORT = 18080;

    /**
     * Starts the server stand-in. Each test has a new Application, so the app's static cache of
     * the last test's preferences is dropped first.
     */
    public static ServerStandIn startServer() throws IOException {
        try {
            java.lang.reflect.Field prefs = in.alvonix.international.AppPrefs.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
}
