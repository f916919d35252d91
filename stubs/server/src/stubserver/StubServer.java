// Stub server: a small working stand-in for the school's server, which can't be had. It listens on
// 127.0.0.1 on two ports: the RPC link (varint32-framed PreRpc messages over TCP) and the
// WebSocket link (/websocket; binary frames, each a kind byte, 0 request or 1 response, then one
// PreRpc message; the same port answers plain HTTP GETs for the files it hands out). It keeps its
// state in memory, loaded from the seed file, and computes every reply from the request and state.
package stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;

import info.sep.common.netty.rpc.RpcCommonMsg;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class StubServer {
    static final byte REQUEST = 0;
    static final byte RESPONSE = 1;

    /** What one method does with its request; the reply, or a StubError. */
    public interface Handler<R> {
        Message handle(R request, Call call);
    }

    /** The state, and the WebSocket connection the request came over (null on the RPC link). */
    public static class Call {
        public final State state;
        public final Channel channel;

        Call(State state, Channel channel) {
            this.state = state;
            this.channel = channel;
        }
    }

    private static class Method {
        final Parser<?> parser;
        final Handler<Object> handler;

        @SuppressWarnings("unchecked")
        Method(Parser<?> parser, Handler<?> handler) {
            this.parser = parser;
            this.handler = (Handler<Object>) handler;
        }
    }

    private final Path seed;
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, Function<QueryStringDecoder, String>> getHandlers = new HashMap<>();
    private final EventLoopGroup group = new NioEventLoopGroup(2);
    private Channel rpcChannel;
    private Channel wsChannel;
    private volatile State state;

    public StubServer(Path seed) {
        this.seed = seed;
        UserAppHandlers.register(this);
        UserActivateHandlers.register(this);
        HomeHandlers.register(this);
        FairHandlers.register(this);
        MeHandlers.register(this);
        ResumeHandlers.register(this);
        AccountHandlers.register(this);
    }

    /** Registers what service.method does; request is its request message's parser. */
    public <R> void on(String service, String method, Parser<R> request, Handler<R> handler) {
        methods.put(service + "." + method, new Method(request, handler));
    }

    /** Registers a plain HTTP GET path; the handler's text is the reply. */
    public void onGet(String path, Function<QueryStringDecoder, String> handler) {
        getHandlers.put(path, handler);
    }

    /** Starts both links on free ports (or the given ones, 0 = free) and loads the seed. */
    public void start(int rpcPort, int wsPort) throws Exception {
        rpcChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
                                new ProtobufDecoder(common.netty.rpc.PreRpc.RpcRequest.getDefaultInstance()),
                                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(), new RpcHandler());
                    }
                }).bind("127.0.0.1", rpcPort).sync().channel();
        wsChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(1 << 24), new WebSocketHandler());
                    }
                }).bind("127.0.0.1", wsPort).sync().channel();
        reset();
    }

    /** Forgets everything the app saved, logins and connections included: the seed's state again. */
    public void reset() throws Exception {
        state = new State(seed, rpcAddress(), wsAddress());
    }

    public State state() {
        return state;
    }

    public String rpcAddress() {
        return "127.0.0.1:" + ((InetSocketAddress) rpcChannel.localAddress()).getPort();
    }

    public String wsAddress() {
        return "127.0.0.1:" + ((InetSocketAddress) wsChannel.localAddress()).getPort();
    }

    public void stop() {
        group.shutdownGracefully();
    }

    /** A reply: the response bytes, or empty bytes with the error text and code. */
    private static class Reply {
        ByteString response = ByteString.EMPTY;
        String error = "";
        String code = "";
    }

    /** Runs serviceName.methodName (the service's name may carry its proto package) on the request. */
    private Reply dispatch(String serviceName, String methodName, ByteString request, Channel channel) {
        String service = serviceName.substring(serviceName.lastIndexOf('.') + 1);
        Method method = methods.get(service + "." + methodName);
        Reply reply = new Reply();
        try {
            if (method == null) {
                throw StubError.refused("未知的方法 " + service + "." + methodName);
            }
            Object parsed = method.parser.parseFrom(request);
            synchronized (this) {
                reply.response = method.handler.handle(parsed, new Call(state, channel)).toByteString();
            }
        } catch (StubError e) {
            reply.error = e.getMessage();
            reply.code = e.code;
        } catch (Exception e) {
            e.printStackTrace();
            reply.error = "服务器错误";
            reply.code = "500";
        }
        return reply;
    }

    /** Calls the app over a WebSocket connection: AppStudentRpcService.method(request). */
    public static void push(Channel channel, String method, Message request) {
        info.sep.common.netty.rpc.PreRpc.RpcRequest call = info.sep.common.netty.rpc.PreRpc.RpcRequest.newBuilder()
                .setServiceName("AppStudentRpcService").setMethodName(method)
                .setUuid(UUID.randomUUID().toString()).setRequest(request.toByteString()).build();
        channel.writeAndFlush(frame(REQUEST, call));
    }

    static BinaryWebSocketFrame frame(byte kind, Message message) {
        return new BinaryWebSocketFrame(Unpooled.wrappedBuffer(new byte[]{kind}, message.toByteArray()));
    }

    public static RpcCommonMsg.CommonResult ok(String message) {
        return RpcCommonMsg.CommonResult.newBuilder().setStatus(0).setMessage(message).build();
    }

    private class RpcHandler extends SimpleChannelInboundHandler<common.netty.rpc.PreRpc.RpcRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, common.netty.rpc.PreRpc.RpcRequest req) {
            Reply reply = dispatch(req.getServiceName(), req.getMethodName(), req.getRequest(), null);
            ctx.writeAndFlush(common.netty.rpc.PreRpc.RpcResponse.newBuilder().setUuid(req.getUuid())
                    .setResponse(reply.response).setErrorMessage(reply.error).setErrorCode(reply.code).build());
        }
    }

    private class WebSocketHandler extends SimpleChannelInboundHandler<Object> {
        private WebSocketServerHandshaker handshaker;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (msg instanceof FullHttpRequest) {
                http(ctx, (FullHttpRequest) msg);
            } else if (msg instanceof CloseWebSocketFrame) {
                handshaker.close(ctx.channel(), ((CloseWebSocketFrame) msg).retain());
            } else if (msg instanceof PingWebSocketFrame) {
                ctx.writeAndFlush(new PongWebSocketFrame(((WebSocketFrame) msg).content().retain()));
            } else if (msg instanceof BinaryWebSocketFrame) {
                ByteBufInputStream in = new ByteBufInputStream(((BinaryWebSocketFrame) msg).content());
                if (in.readByte() == REQUEST) {
                    info.sep.common.netty.rpc.PreRpc.RpcRequest req = info.sep.common.netty.rpc.PreRpc.RpcRequest.parseFrom(in);
                    Reply reply = dispatch(req.getServiceName(), req.getMethodName(), req.getRequest(), ctx.channel());
                    ctx.writeAndFlush(frame(RESPONSE, info.sep.common.netty.rpc.PreRpc.RpcResponse.newBuilder().setUuid(req.getUuid())
                            .setResponse(reply.response).setErrorMessage(reply.error).setErrorCode(reply.code).build()));
                }
            }
        }

        private void http(ChannelHandlerContext ctx, FullHttpRequest req) {
            QueryStringDecoder uri = new QueryStringDecoder(req.uri());
            if (uri.path().equals("/websocket")) {
                handshaker = new WebSocketServerHandshakerFactory("ws://" + wsAddress() + "/websocket", null, false, 1 << 24).newHandshaker(req);
                handshaker.handshake(ctx.channel(), req);
                return;
            }
            Object[] file;
            synchronized (StubServer.this) {
                Function<QueryStringDecoder, String> get = getHandlers.get(uri.path());
                file = get != null ? new Object[]{"text/plain; charset=utf-8", get.apply(uri).getBytes(StandardCharsets.UTF_8)}
                        : state.files.get(uri.path());
            }
            FullHttpResponse res = file == null
                    ? new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.NOT_FOUND)
                    : new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, Unpooled.wrappedBuffer((byte[]) file[1]));
            res.headers().set(HttpHeaderNames.CONTENT_TYPE, file == null ? "text/plain" : file[0]);
            res.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, res.content().readableBytes());
            ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (StubServer.this) {
                for (List<Channel> channels : state.sessions.values()) {
                    channels.remove(ctx.channel());
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    /** Starts the stub server alone: args [seed file] [rpc port] [websocket port]. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/seed.txt"));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0, args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("RPC link:       " + server.rpcAddress());
        System.out.println("WebSocket link: " + server.wsAddress() + " (and HTTP files)");
        System.out.println("Run the app with -Dzos.url=ws://" + server.rpcAddress() + "/websocket");
    }
}
