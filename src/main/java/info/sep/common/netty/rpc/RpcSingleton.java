package info.sep.common.netty.rpc;

import info.sep.common.netty.client.WebSocketClient;

import java.util.Observable;

/**
 * The one WebSocket client, and the observable its replies are announced on (RpcObser waits there).
 */
public enum RpcSingleton {
    msg;

    private final WebSocketClient webSocketClient = new WebSocketClient();
    private final ResponseObservable observable = new ResponseObservable();

    public WebSocketClient getWebSocketClient() {
        return webSocketClient;
    }

    public ResponseObservable getObservable() {
        return observable;
    }

    public static class ResponseObservable extends Observable {
        public void notifyResponse(PreRpc.RpcResponse response) {
            setChanged();
            notifyObservers(response);
        }
    }
}
