package info.sep.common.netty.rpc;

import com.google.protobuf.RpcCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeps what a service implementation hands back, for the thread that waits on it.
 */
public class PreRpcCallback<T> implements RpcCallback<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private T result;

    @Override
    public void run(T parameter) {
        result = parameter;
        latch.countDown();
    }

    /**
     * The result, or null when none came within timeoutMillis.
     */
    public T get(long timeoutMillis) throws InterruptedException {
        latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        return result;
    }
}
