package com.brivenia.student;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server once, on free ports, and points the app's first address at it before the
 * app reads it; each test starts from the seed's state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final StubServer server = startServer();

    private static StubServer startServer() {
        try {
            StubServer stub = new StubServer(Paths.get("stubs/server/seed.txt"));
            stub.start(0, 0);
            System.setProperty("zos.url", "ws://" + stub.rpcAddress() + "/websocket");
            return stub;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
