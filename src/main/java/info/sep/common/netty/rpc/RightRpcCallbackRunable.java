package info.sep.common.netty.rpc;

/**
 * Receives the reply of a call that succeeded.
 */
public abstract class RightRpcCallbackRunable<T> {
    public abstract void callbackRun(T res);
}
