package com.dorvizo;

import android.net.Uri;
import android.os.Looper;

import com.dorvizo.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend replacement on the app's base URL setting, and waiting for its answers. */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the backend once for the whole run, on the port of R.string.api_base_url. */
    public static synchronized BackendServer get() {
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
            server = BackendServer.start(Uri.parse(url).getPort());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive from io threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
