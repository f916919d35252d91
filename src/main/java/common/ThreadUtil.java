package common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    /**
     * One thread, so requests go out in the order they were made.
     */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "network");
        thread.setDaemon(true);
        return thread;
    });

    public static void networkExecute(Runnable runnable) {
        NETWORK.execute(runnable);
    }
}
