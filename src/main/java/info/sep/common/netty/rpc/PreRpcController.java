/*
 * Holds the state of one call made over the WebSocket link. A failure is stored as non-null error
 * text plus a code. startCancel marks the call cancelled and detaches the registered RpcObser from
 * the shared reply observable, so a later reply no longer reaches it. reset restores every field
 * to its starting value, so the controller can be reused.
 */
package info.sep.common.netty.rpc;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;

/**
 * The state of one call over the WebSocket link: its error text and code, and the observer waiting
 * for its reply (cancelling stops the wait).
 */
public class PreRpcController implements RpcController {
    private String errorText;
    /**
     * Starts as the empty string, the same value reset restores, so reading the code of a call
     * that did not fail gives no null.
     */
    private String errorCode = "";
    private boolean canceled;
    private RpcObser observer;

    public void setObserver(RpcObser observer) {
        this.observer = observer;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void reset() {
        errorText = null;
        errorCode = "";
        canceled = false;
        observer = null;
    }

    @Override
    public boolean failed() {
        // Only the error text decides failure, so a code set without text does not count as
        // failed.
        return errorText != null;
    }

    @Override
    public String errorText() {
        return errorText;
    }

    @Override
    public void startCancel() {
        canceled = true;
        if (observer != null) {
            RpcSingleton.msg.getObservable().deleteObserver(observer);
        }
    }

    @Override
    public void setFailed(String reason) {
        errorText = reason;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void notifyOnCancel(RpcCallback<Object> callback) {
    }
}
