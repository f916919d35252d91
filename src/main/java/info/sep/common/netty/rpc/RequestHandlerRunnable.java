package info.sep.common.netty.rpc;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.Service;

import io.netty.channel.ChannelHandlerContext;

public class RequestHandlerRunnable implements Runnable {
    private final String PACKAGE_PREFIX = "com.brivenia.common.net.";
    private final String SUFFIX = "Impl";

    private ChannelHandlerContext ctx;
    private PreRpc.RpcRequest request;

    public RequestHandlerRunnable(ChannelHandlerContext ctx, PreRpc.RpcRequest request) {
        this.ctx = ctx;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            String uuid = request.getUuid();
            String serviceName = request.getServiceName();
            String methodName = request.getMethodName();
            PreRpcController controller = new PreRpcController();
            PreRpcCallback<Message> callback = new PreRpcCallback<Message>();
            // Class name is prefix + serviceName + "Impl", e.g. "Foo" gives
            // com.brivenia.common.net.FooImpl. It is loaded uninitialized and needs a public no-arg
            // constructor.
            Class<? extends Service> serviceClass = Class.forName(PACKAGE_PREFIX + serviceName + SUFFIX, false, RequestHandlerRunnable.class.getClassLoader()).asSubclass(Service.class);
            Service proService = serviceClass.newInstance();
            Descriptors.MethodDescriptor methodDescriptor = proService.getDescriptorForType().findMethodByName(methodName);
            Message methodRequest = proService.getRequestPrototype(methodDescriptor).newBuilderForType().mergeFrom(request.getRequest()).build();
            proService.callMethod(methodDescriptor, controller, methodRequest, callback);
            Message callbackMsg = callback.get(100);
            PreRpc.RpcResponse.Builder resBuilder = PreRpc.RpcResponse.newBuilder();
            resBuilder.setUuid(uuid);
            // A null result is sent as an error, carrying the controller's text and code.
            if (callbackMsg == null) {
                resBuilder.setErrorMessage(controller.errorText());
                resBuilder.setErrorCode(controller.getErrorCode());
            } else {
                resBuilder.setResponse(callbackMsg.toByteString());
            }
            // The reply carries the request's uuid so the sender can match it to its callback.
            ctx.writeAndFlush(resBuilder.build());
        }catch (Exception e){
            e.printStackTrace();
            // An unknown service or method, or a request that can't be read, is answered as an
            // error, so the caller does not wait for a reply that never comes.
            ctx.writeAndFlush(PreRpc.RpcResponse.newBuilder().setUuid(request.getUuid()).setErrorMessage(e.toString()).build());
        }
    }
}
