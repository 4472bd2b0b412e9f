package com.jd.jdsports;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import app.config.AppEnvironment;
import server.StandInServer;

/**
 * The stand-in server as the tests use it: started on the port the app's settings name, and
 * waited on by idling the main looper until a condition holds.
 */
public final class StandIn {
    private StandIn() {
    }

    /** Starts the server, retrying for up to 2 minutes while other test runs on this machine hold the port. */
    public static StandInServer start() throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                return StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Idles the main looper until the condition holds; fails after 30 s (a slow machine) with the server's request log. */
    public static void waitFor(StandInServer server, String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue(what + " (not within 30 s); requests: " + server.getRequests(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
