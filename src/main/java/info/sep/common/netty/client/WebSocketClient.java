/*
 * Keeps one WebSocket connection to the static URL and reconnects by itself, sending protobuf RPC
 * calls over it as PreRpc.RpcRequest messages. doConnect() works on its own thread: it resolves
 * the host, connects, then polls the handshaker, moving webSocketClientState from NotConnect to
 * Connect to HandshakeComplete and passing 1 to observers. disconnect() sets the state back,
 * passes 0 to observers and schedules doConnect() again. callMethod() sends only in
 * HandshakeComplete, registering an RpcObser with RpcSingleton under a fresh UUID that also goes
 * into the request. In any other state it fails the call at once.
 */
package info.sep.common.netty.client;

import com.brivenia.common.util.MyLog;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcChannel;
import com.google.protobuf.RpcController;

import info.sep.common.netty.rpc.PreRpc;
import info.sep.common.netty.rpc.PreRpcController;
import info.sep.common.netty.rpc.RpcObser;
import info.sep.common.netty.rpc.RpcSingleton;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Observable;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class WebSocketClient extends Observable implements RpcChannel {
    /**
     * Both timeouts go to WebSocketInitializer in the order ReadTimeout, then AllTimeout.
     */
    private static final int AllTimeout = 20;
    private static final int ReadTimeout = 30;

    /**
     * The URL is static, so every instance shares it. doConnect() reads it again on each attempt,
     * so a change applies at the next reconnect.
     */
    public static String URL = "";

    private Bootstrap bootstrap = new Bootstrap();
    /**
     * The group has one event-loop thread per available processor, and it also runs the 10 s retry
     * in doConnect().
     */
    private EventLoopGroup group = new NioEventLoopGroup(Runtime.getRuntime().availableProcessors());
    private Channel channel;
    private WebSocketClientHandshaker handshaker;
    public enum WebSocketClientState {
        NotConnect,
        Connect,
        HandshakeComplete
    }
    private WebSocketClientState webSocketClientState;

    public WebSocketClientState getWebSocketClientState() {
        return webSocketClientState;
    }

    public WebSocketClient(){
        bootstrap.group(group);
        bootstrap.channel(NioSocketChannel.class);
        webSocketClientState = WebSocketClientState.NotConnect;
    }

    public void doConnect() {
        new Thread() {
            @Override
            public void run() {
                try {
                    URI uri = new URI(URL);
                    MyLog.e("url", URL);
                    // A new handshaker and initializer are made for each attempt and set on the
                    // bootstrap before connect(). The new channel's pipeline therefore uses the
                    // same handshaker that the loop below polls.
                    handshaker = WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, false, new DefaultHttpHeaders());
                    bootstrap.handler(new WebSocketInitializer(handshaker, ReadTimeout, AllTimeout));
                    String ipString = InetAddress.getByName(uri.getHost()).getHostAddress();
                    // Every attempt, retries included, waits 1 s first, so a reconnect after
                    // disconnect() starts at least 3 + 1 = 4 s after the drop.
                    Thread.sleep(1000);
                    // On a failed connect, sync() rethrows the cause. That skips the handshake
                    // wait and lands in the generic catch, which tries again 10 s later. A URL
                    // that names no port uses the ws scheme's port, 80.
                    bootstrap.connect(ipString, uri.getPort() == -1 ? 80 : uri.getPort()).addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            // 链接建立成功
                            if (future.isSuccess()) {
                                System.out.println("=====建立连接成功======等待握手======");
                                channel = future.channel();
                                webSocketClientState = WebSocketClientState.Connect;
                            } else {
                                System.out.println("=====建立连接失败======10s后重新连接======");
                            }
                        }
                    }).sync();
                    // The handshake is polled once a second, up to 50 times, so it gets about 50
                    // s. Observers get 1 only here, after the handshake completes.
                    int i = 0;
                    while (i < 50) {
                        if (!handshaker.isHandshakeComplete()) {
                            System.out.println("等待握手返回...");
                            Thread.sleep(1000);
                            i++;
                        } else {
                            System.out.println("=====建立连接成功======握手成功=====");
                            webSocketClientState = WebSocketClientState.HandshakeComplete;
                            setChanged();
                            notifyObservers(1);
                            break;
                        }
                    }
                    if(!handshaker.isHandshakeComplete()) {
                        System.out.println("=====建立连接失败======10s后重新连接======");
                    }
                } catch (ExceptionInInitializerError e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                    group.schedule(new Runnable() {
                        @Override
                        public void run() {
                            doConnect();
                        }
                    }, 10, TimeUnit.SECONDS);
                }
            }
        }.start();
    }

    /**
     * The state is reset even if the channel was already inactive; the field is cleared only when
     * the channel was active and was closed here.
     */
    public void close(){
        if(channel != null && channel.isActive()) {
            channel.close();
            channel = null;
        }
        webSocketClientState = WebSocketClientState.NotConnect;
    }

    @Override
    public void callMethod(Descriptors.MethodDescriptor method, RpcController controller, final Message request, Message responsePrototype, final RpcCallback<Message> done) {
        if(webSocketClientState == WebSocketClientState.HandshakeComplete){
            String uuid = UUID.randomUUID().toString();
            // The cast on this line runs before the instanceof check, so controller must be a
            // PreRpcController or null. The observer is added before the write, so it is in place
            // before any reply can come back.
            RpcObser observer = new RpcObser(uuid,responsePrototype,(PreRpcController)controller,done);
            if(controller instanceof PreRpcController){
                ((PreRpcController)controller).setObserver(observer);
            }
            RpcSingleton.msg.getObservable().addObserver(observer);
            // The service name is the descriptor's full name, which includes the proto package.
            PreRpc.RpcRequest rpcRequest = PreRpc.RpcRequest.newBuilder().setServiceName(method.getService().getFullName()).setMethodName(method.getName()).setUuid(uuid).setRequest(request.toByteString()).setOsType(1).build();
            channel.writeAndFlush(rpcRequest);
        }else{
            if(controller instanceof PreRpcController){
                ((PreRpcController)controller).setErrorCode("400");
                controller.setFailed("网络错误！");
            }
            // On failure done receives null, and the error code and text are on the controller, if
            // one was given.
            done.run(null);
        }
    }

    /**
     * Only a non-null channel is checked, not the state, so a ping can go out before the handshake
     * completes.
     */
    public void ping(){
        if(channel != null) {
            System.out.println("心跳");
            channel.writeAndFlush(new PingWebSocketFrame());
        }
    }

    /**
     * 处理断开连接
     */
    public void disconnect(final Channel channel){
        // The channel parameter hides the field of the same name, and this method leaves the field
        // as it is; doConnect() replaces it on the next successful connect.
        System.out.println("和服务端断开了,3s后重新连接");
        webSocketClientState = WebSocketClientState.NotConnect;
        setChanged();
        notifyObservers(0);
        // The state goes back to NotConnect, so calls fail at once until the handshake is done
        // again. Observers get 0 first, then a reconnect is scheduled 3 s later on the closed
        // channel's event loop. doConnect() then starts its own thread.
        channel.eventLoop().schedule(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        }, 3, TimeUnit.SECONDS);
    }
}
