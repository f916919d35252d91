/*
 * Finds a protobuf service method by name and calls it, splitting the one reply callback into two
 * handlers. err receives the controller when the reply is null or the controller reports failure,
 * and right receives the reply otherwise. An unknown method name throws RpcException before the
 * service is called.
 */
package info.sep.common.netty.rpc;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.Service;

import info.sep.common.exception.RpcException;

public class Sender {
    /**
     * Calls methodName on the service (a stub over a channel); the reply goes to right, a failure
     * (a null reply) to err.
     */
    public static void rpc(Service service, final PreRpcController controller, Message request, String methodName,
                           final RightRpcCallbackRunable<Message> right, final DefErrRpcCBRunable err) throws RpcException {
        Descriptors.MethodDescriptor method = service.getDescriptorForType().findMethodByName(methodName);
        if (method == null) {
            throw new RpcException("no method " + methodName);
        }
        service.callMethod(method, controller, request, new RpcCallback<Message>() {
            @Override
            public void run(Message parameter) {
                // Checking failed() as well sends even a non-null reply to err once the controller
                // holds error text.
                if (parameter == null || controller.failed()) {
                    err.callbackRun(controller);
                } else {
                    right.callbackRun(parameter);
                }
            }
        });
    }
}
