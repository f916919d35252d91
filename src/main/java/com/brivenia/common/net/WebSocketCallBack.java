package com.brivenia.common.net;

/**
 * The answer to a call over the WebSocket link.
 */
public interface WebSocketCallBack<T> extends SocketCallBack<T> {
}
