package com.callarel.vimi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.callarel.vimi.api.ApiConfig;

import in.alvonix.international.AppPrefs;

import java.io.IOException;
import java.util.function.BooleanSupplier;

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
}
