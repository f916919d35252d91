package com.brivenia.common.net;

/**
 * The answer to one service call, delivered on the main thread: the parsed reply, the server's
 * error text, or a message about the connection itself.
 */
public interface SocketCallBack<T> {
    void callBack(T msg);

    void callBackError(String msg);

    void callSystem(String msg);
}
