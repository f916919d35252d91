/*
 * Sets up each WebSocket connection: the HTTP codec and aggregator handle the opening handshake,
 * after which binary frames carry PreRpc messages both ways. Outgoing messages pass through
 * FrameEncoder. Incoming frames are split by their kind byte, with server requests queued to a
 * single background thread and replies handed to the observable from RpcSingleton. Idle periods
 * trigger a ping, and a closed connection is reported to the WebSocket client.
 */
package info.sep.common.netty.client;

import com.google.protobuf.MessageLite;

import info.sep.common.netty.rpc.PreRpc;
import info.sep.common.netty.rpc.RequestHandlerRunnable;
import info.sep.common.netty.rpc.RpcSingleton;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrameAggregator;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The WebSocket link's pipeline. Each binary frame holds one PreRpc message behind one byte that
 * tells which: REQUEST (an RpcRequest) or RESPONSE (an RpcResponse); the server uses the same rule.
 */
public class WebSocketInitializer extends ChannelInitializer<SocketChannel> {
    /**
     * On reading, any byte other than REQUEST is treated as a reply.
     */
    public static final byte REQUEST = 0;
    public static final byte RESPONSE = 1;

    private final WebSocketClientHandshaker handshaker;
    private final int readTimeout;
    private final int allTimeout;

    /**
     * readTimeout and allTimeout are seconds, for IdleStateHandler's reader-idle and all-idle
     * checks.
     */
    public WebSocketInitializer(WebSocketClientHandshaker handshaker, int readTimeout, int allTimeout) {
        this.handshaker = handshaker;
        this.readTimeout = readTimeout;
        this.allTimeout = allTimeout;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        // HttpObjectAggregator delivers the handshake response as one FullHttpResponse, and
        // WebSocketFrameAggregator joins continuation frames; each holds at most 1 << 20 bytes.
        ch.pipeline()
                .addLast(new HttpClientCodec())
                .addLast(new HttpObjectAggregator(1 << 20))
                .addLast(new WebSocketFrameAggregator(1 << 20))
                .addLast(new IdleStateHandler(readTimeout, 0, allTimeout))
                .addLast(new FrameEncoder())
                .addLast(new WebSocketClientHandler(handshaker));
    }

    /**
     * Puts each PreRpc message the app writes into a binary frame, behind its kind byte.
     */
    static class FrameEncoder extends MessageToMessageEncoder<MessageLite> {
        @Override
        protected void encode(ChannelHandlerContext ctx, MessageLite msg, List<Object> out) {
            // Anything that is not an RpcResponse is tagged REQUEST, so any other MessageLite
            // written here goes out as a request.
            byte kind = msg instanceof PreRpc.RpcResponse ? RESPONSE : REQUEST;
            // Wraps the kind byte and the encoded message without copying; a 10-byte message
            // becomes an 11-byte frame that starts with 0 or 1.
            out.add(new BinaryWebSocketFrame(Unpooled.wrappedBuffer(new byte[]{kind}, msg.toByteArray())));
        }
    }

    /**
     * Drives the handshake and then dispatches frames; as the last handler, it receives every
     * inbound object.
     */
    static class WebSocketClientHandler extends SimpleChannelInboundHandler<Object> {
        /**
         * Requests from the server run here, off the event loop.
         */
        private static final ExecutorService REQUESTS = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "server-requests");
            thread.setDaemon(true);
            return thread;
        });
        private final WebSocketClientHandshaker handshaker;

        WebSocketClientHandler(WebSocketClientHandshaker handshaker) {
            this.handshaker = handshaker;
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            // Starts the handshake as soon as the TCP connection is up, so the first inbound
            // message is the server's HTTP response.
            handshaker.handshake(ctx.channel());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            // Reports this channel to the WebSocket client held by RpcSingleton.
            RpcSingleton.msg.getWebSocketClient().disconnect(ctx.channel());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
            // Before the handshake is complete, only the aggregated HTTP response is expected; the
            // cast throws on anything else, and the error reaches exceptionCaught.
            if (!handshaker.isHandshakeComplete()) {
                handshaker.finishHandshake(ctx.channel(), (FullHttpResponse) msg);
                return;
            }
            if (msg instanceof BinaryWebSocketFrame) {
                ByteBuf content = ((BinaryWebSocketFrame) msg).content();
                // readByte moves the reader index past the kind byte, so the parse below sees only
                // the message bytes.
                byte kind = content.readByte();
                if (kind == REQUEST) {
                    // The request is parsed here while the frame is still valid, and only the
                    // parsed request goes to the executor, since SimpleChannelInboundHandler
                    // releases the frame once channelRead0 returns.
                    PreRpc.RpcRequest request = PreRpc.RpcRequest.parseFrom(new ByteBufInputStream(content));
                    REQUESTS.execute(new RequestHandlerRunnable(ctx, request));
                } else {
                    // Replies are matched to their callbacks right here on the event loop.
                    RpcSingleton.msg.getObservable().notifyResponse(PreRpc.RpcResponse.parseFrom(new ByteBufInputStream(content)));
                }
            } else if (msg instanceof CloseWebSocketFrame) {
                // A close frame from the server closes the channel, and channelInactive then
                // reports it.
                ctx.close();
            }
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // Reader-idle and all-idle events both send a ping rather than closing the connection.
            if (evt instanceof IdleStateEvent) {
                RpcSingleton.msg.getWebSocketClient().ping();
            } else {
                super.userEventTriggered(ctx, evt);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // Errors, including an unexpected handshake message or a message that fails to parse,
            // print their trace and close the channel.
            cause.printStackTrace();
            ctx.close();
        }
    }
}
