/*
 * Builds each RPC socket's pipeline from the timeout and the shared RpcObservable passed to the
 * constructor. Every decoded reply goes to that observable, which matches it to a waiting callback
 * by uuid. Closing the connection, on idle or on any error, is the only recovery done here.
 */
package common.netty.client;

import common.netty.rpc.PreRpc;
import common.netty.rpc.RpcObservable;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * The RPC link's pipeline: varint32 length-prefixed PreRpc messages, requests out and replies in.
 * A connection idle for the timeout (seconds) is closed; ZocPreSocketClient reconnects on the
 * next request.
 */
public class ClientInitializer extends ChannelInitializer<SocketChannel> {
    private final int timeout;
    private final RpcObservable observable;

    public ClientInitializer(int timeout, RpcObservable observable) {
        this.timeout = timeout;
        this.observable = observable;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        // Inbound bytes pass the frame decoder, which cuts out one varint32-prefixed message, and
        // then the RpcResponse decoder. Outbound messages run from the tail back, through the
        // encoder and then the prepender.
        ch.pipeline()
                .addLast(new ProtobufVarint32FrameDecoder())
                .addLast(new ProtobufDecoder(PreRpc.RpcResponse.getDefaultInstance()))
                .addLast(new ProtobufVarint32LengthFieldPrepender())
                .addLast(new ProtobufEncoder())
                .addLast(new IdleStateHandler(0, 0, timeout))
                .addLast(new ClientHandler(observable));
    }

    /**
     * Last inbound handler; it receives only decoded RpcResponse messages.
     */
    static class ClientHandler extends SimpleChannelInboundHandler<PreRpc.RpcResponse> {
        private final RpcObservable observable;

        ClientHandler(RpcObservable observable) {
            this.observable = observable;
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, PreRpc.RpcResponse msg) {
            // Runs on the channel's event loop thread, so the callback runs there too and holds up
            // further reads while it works.
            observable.notifyResponse(msg);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // The all-idle event fires after timeout seconds with no reads or writes, and the
            // connection is closed.
            if (evt instanceof IdleStateEvent) {
                ctx.close();
            } else {
                super.userEventTriggered(ctx, evt);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            // Any pipeline error prints its trace and closes the connection.
            cause.printStackTrace();
            ctx.close();
        }
    }
}
