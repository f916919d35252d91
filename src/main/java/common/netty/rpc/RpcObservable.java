package common.netty.rpc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each reply of the RPC link to the callback registered under its uuid.
 */
public class RpcObservable {
    public interface MessageCallback {
        void result(PreRpc.RpcResponse msg);
    }

    private final Map<String, MessageCallback> callbacks = new ConcurrentHashMap<>();

    public void addCallback(String uuid, MessageCallback callback) {
        callbacks.put(uuid, callback);
    }

    /**
     * Runs and forgets the callback waiting for this reply; a reply nobody waits for is dropped.
     */
    public void notifyResponse(PreRpc.RpcResponse response) {
        MessageCallback callback = callbacks.remove(response.getUuid());
        if (callback != null) {
            callback.result(response);
        }
    }
}
