/*
 * Observes the shared reply observable on behalf of one call, matched by uuid, and ignores replies
 * with any other uuid. On a match it first unregisters itself. It then either parses the response
 * bytes with the prototype's parser or copies the error onto the controller. Finally it calls done
 * with the parsed message, or with null when the call failed.
 */
package info.sep.common.netty.rpc;

import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;

import java.util.Observable;
import java.util.Observer;

/**
 * Waits for the reply with its uuid, then stops observing and hands on the parsed reply, or null
 * with the error on the controller.
 */
public class RpcObser implements Observer {
    private final String uuid;
    private final Message responsePrototype;
    private final PreRpcController controller;
    private final RpcCallback<Message> done;

    public RpcObser(String uuid, Message responsePrototype, PreRpcController controller, RpcCallback<Message> done) {
        this.uuid = uuid;
        this.responsePrototype = responsePrototype;
        this.controller = controller;
        this.done = done;
    }

    @Override
    public void update(Observable o, Object arg) {
        PreRpc.RpcResponse response = (PreRpc.RpcResponse) arg;
        if (!uuid.equals(response.getUuid())) {
            return;
        }
        // Unregistering before the callback runs means a later reply carrying the same uuid is not
        // handled a second time.
        o.deleteObserver(this);
        Message result = null;
        // An empty response body is read as an error reply, so its message and code go to the
        // controller.
        if (response.getResponse().isEmpty()) {
            fail(response.getErrorMessage(), response.getErrorCode());
        } else {
            try {
                result = responsePrototype.getParserForType().parseFrom(response.getResponse());
            } catch (Exception e) {
                // A parse failure leaves result null and records the exception message with an
                // empty code.
                fail(e.getMessage(), "");
            }
        }
        done.run(result);
    }

    private void fail(String text, String code) {
        if (controller != null) {
            controller.setFailed(text);
            controller.setErrorCode(code);
        }
    }
}
