package info.sep.common.netty.rpc;

/**
 * Receives the controller of a call that failed, with its error text and code.
 */
public abstract class DefErrRpcCBRunable {
    public abstract void callbackRun(PreRpcController controller);
}
