/*
 * Sends protobuf RPC requests over a Netty TCP channel to the host and port in a URL, and matches
 * them to callbacks by UUID through an RpcObservable. The constructor only prepares the bootstrap.
 * No connection exists until connect() runs, which request() calls whenever the channel is not
 * active. Each request registers its callback under a fresh UUID, wraps the message in a
 * PreRpc.RpcRequest and writes it. The same observable is also handed to ClientInitializer.
 */
package common.netty.client;

import com.brivenia.common.util.MyLog;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcChannel;
import com.google.protobuf.RpcController;

import common.ThreadUtil;
import common.netty.rpc.PreRpc;
import common.netty.rpc.RpcObservable;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetAddress;
import java.net.URI;
import java.util.UUID;

public class ZocPreSocketClient implements RpcChannel {
    private ChannelFuture future;
    private String URL = "";
    private RpcObservable observable; // 消息回调
    private EventLoopGroup group;
    private Bootstrap bootstrap;

    /**
     * Any exception while building the bootstrap is only printed, not rethrown, so the constructor
     * always returns.
     */
    public ZocPreSocketClient(String url, int timeout, RpcObservable observable) {
        try {
            this.URL = url;
            this.observable = observable;
            this.group = new NioEventLoopGroup();
            bootstrap = new Bootstrap();
            bootstrap.group(group);
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
            bootstrap.handler(new ClientInitializer(timeout, observable));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL is only stored: an open channel keeps its old address until close() and the next
     * connect() read the new one.
     */
    public void setUrl(String url) {
        try {
            this.URL = url;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sync() blocks until the TCP connect finishes. If resolving or connecting fails, the
     * exception is printed and future is not reassigned, so a failed attempt never replaces the
     * channel and request() falls through to its error reply.
     */
    public void connect() {
        try {
            MyLog.e("connect", URL);
            URI uri = new URI(URL);
            // The host is resolved to an address before connecting. A URL that names no port
            // (uri.getPort() is -1) uses the ws scheme's port, 80.
            String ipString = InetAddress.getByName(uri.getHost()).getHostAddress();
            this.future = bootstrap.connect(ipString, uri.getPort() == -1 ? 80 : uri.getPort()).sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false before the first successful connect(), because future is still null then.
     */
    public boolean isActive() {
        return this.future != null && this.future.channel().isActive();
    }

    public void close() {
        if (isActive()) {
            // waits, so a request made right after finds the channel closed and connects anew
            this.future.channel().close().awaitUninterruptibly();
        }
    }

    @Override
    public void callMethod(Descriptors.MethodDescriptor method, RpcController controller, Message request, Message responsePrototype, RpcCallback<Message> done) {

    }

    public void request(Message msg, RpcObservable.MessageCallback callback, String serviceName, String methodName) {
        ThreadUtil.networkExecute(new Runnable() {
            @Override
            public void run() {
                // The UUID is registered before the write, so a reply that arrives at once already
                // finds its callback. With a null callback nothing is registered for this UUID.
                String uuid = UUID.randomUUID().toString();
                if (observable != null && callback != null) {
                    observable.addCallback(uuid, callback);
                }
                PreRpc.RpcRequest rpcRequest = PreRpc.RpcRequest
                        .newBuilder()
                        .setServiceName(serviceName)
                        .setMethodName(methodName)
                        .setUuid(uuid)
                        .setRequest(msg.toByteString())
                        .setOsType(1)
                        .build();
                // The connection is made lazily here, and because connect() blocks, the write
                // below waits for the TCP connect.
                if (!isActive()) {
                    connect();
                }
                if (isActive()) {
                    future.channel().writeAndFlush(rpcRequest);
                } else if (observable != null) {
                    // not connected: the caller gets an error reply at once
                    observable.notifyResponse(PreRpc.RpcResponse.newBuilder().setUuid(uuid).setErrorMessage("网络错误！").build());
                }
            }
        });
    }
}
