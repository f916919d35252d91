/*
 * Base for the app's RPC service wrappers. It sends protobuf requests either through a shared
 * request channel (requestSocket) or through the WebSocket RPC sender (requestWebSocket), and
 * hands results to callbacks on the Android main thread. Both paths first test connectivity with
 * isNetworkAvailable and report a missing network through the callback instead of sending.
 * requestSocket also handles login-expired replies: it clears the stored token, logs in again with
 * saved credentials after a delay and resends the request, with a static counter limiting repeated
 * attempts. Subclasses pair requestSocket with checkError to turn a raw RpcResponse into either an
 * error callback or a parsed result.
 */
package com.brivenia.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.brivenia.common.util.MyLog;
import com.brivenia.common.util.Tools;
import com.brivenia.student.MyApplication;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.Service;

import common.RequestZOS;
import common.netty.rpc.PreRpc;
import common.netty.rpc.RpcObservable;

import info.sep.common.exception.RpcException;
import info.sep.common.netty.client.WebSocketClient;
import info.sep.common.netty.rpc.DefErrRpcCBRunable;
import info.sep.common.netty.rpc.PreRpcController;
import info.sep.common.netty.rpc.RightRpcCallbackRunable;
import info.sep.common.netty.rpc.RpcSingleton;
import info.sep.common.netty.rpc.Sender;
import info.sep.modules.app.user.entity.UserApp;

public class BaseService {
    /**
     * Handler on the main looper, shared by all services; callbacks are posted through it so they
     * run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static int requestCount = 0;

    /**
     * Raw-response callback used by requestSocket; a null msg means the request was never sent for
     * lack of network.
     */
    public interface MessageCallback {
        void result(PreRpc.RpcResponse msg);
    }

    /**
     * 检查错误
     *
     * @return 有错误时返回true
     */

    public boolean checkError(PreRpc.RpcResponse msg, SocketCallBack socketCallBack) {
        // With no callback this returns false even for a null or empty msg. A null msg comes from
        // requestSocket when there is no network. An empty response is treated as an error, and the
        // server's errorMessage is shown.
        if (socketCallBack != null) {
            if (msg == null) {
                // The error is posted rather than called directly, so callBackError runs only
                // after checkError has already returned true.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (socketCallBack != null) {
                            socketCallBack.callBackError("无网络连接，请检查网络后重试");
                        }
                    }
                });
                return true;
            } else if (msg.getResponse().isEmpty()) {
                MyLog.e("response null");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (socketCallBack != null) {
                            socketCallBack.callBackError(msg.getErrorMessage());
                        }
                    }
                });
                return true;
            }
        }
        // A false result is the caller's signal to parse msg.getResponse().
        return false;
    }


    /**
     * 把一个Message里的东西序列化一个RpcResponse交给回调函数处理
     *
     * @param service      服务名
     * @param request      请求的Message
     * @param methodName   请求方法名
     * @param msgCallback 回调
     */
    protected void requestSocket(final Context context, final String service, final Message request, final String methodName, final MessageCallback msgCallback) {
        MyLog.e("requestSocket", methodName);
        MyLog.e("requestSocket", request.toString());
        // Without a network the request is never sent; the callback receives null on the main
        // thread, and checkError maps that to the no-network message.
        if (!isNetworkAvailable(context)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (msgCallback != null) {
                        msgCallback.result(null);
                    }
                }
            });
            return;
        }
        // The service and method names are passed after the callback, and the reply comes back as
        // an RpcResponse wrapper rather than the typed message.
        RequestZOS.getInstance().request(request, new RpcObservable.MessageCallback() {
            @Override
            public void result(final PreRpc.RpcResponse msg) {
                // A null reply is only logged: msgCallback is not called, so the caller gets no
                // result for this request.
                if (msg == null) {
                    MyLog.e("callbackRun success null");
                } else {
                    MyLog.e("callbackRun success", msg.toString());
                    MyLog.e("callbackRun errorMessage", msg.getErrorMessage());
                    // 5004：登录失效，重新登录后再次请求
                    if (msg.getErrorCode().equals("5004")) {
                        // Static counter shared by every request of every service, reset when a
                        // re-login succeeds. Nine 5004 replies in a row trigger a re-login each;
                        // from the tenth on, a 5004 reply goes to the caller as its error.
                        requestCount ++;
                        if (requestCount < 10) {
                            // The stored token is cleared first; a new one is set only if
                            // accountLogin succeeds.
                            MyApplication.setToken("");
                            // The re-login runs one second later on the main thread, not inside
                            // the reply callback.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final String account = Tools.getPreferences(context, "CONFIG_ACCOUNT");
                                    String password = Tools.getPreferences(context, "CONFIG_PASSWORD");
                                    String devicetoken = Tools.getPreferences(context, "CONFIG_DEVICETOKEN");
                                    // Credentials come from stored preferences. On success the new
                                    // token is stored, and the request is sent again with it.
                                    UserAppService.getInstance().accountLogin(context, account, password, devicetoken, new SocketCallBack<UserApp.StudentInfo>() {
                                        @Override
                                        public void callBack(UserApp.StudentInfo msg) {
                                            MyApplication.setToken(msg.getToken());
                                            requestCount = 0;
                                            // The retry copies the original request and overwrites
                                            // only its "token" field when the message type has
                                            // one; a message without that field is resent
                                            // unchanged.
                                            Descriptors.FieldDescriptor token = request.getDescriptorForType().findFieldByName("token");
                                            Message retry = token == null ? request : request.toBuilder().setField(token, msg.getToken()).build();
                                            // The retry goes through requestSocket again, so it
                                            // gets the same network check and 5004 handling;
                                            // requestCount was just reset to 0, so a retry
                                            // answered with 5004 starts a fresh count at 1.
                                            requestSocket(context, service, retry, methodName, msgCallback);
                                        }

                                        // A failed re-login hands the 5004 reply on, so the
                                        // caller gets its error instead of waiting forever.
                                        @Override
                                        public void callBackError(String error) {
                                            msgCallback.result(msg);
                                        }

                                        @Override
                                        public void callSystem(String error) {
                                            msgCallback.result(msg);
                                        }
                                    });
                                }
                            }, 1000);
                        } else {
                            // Past the limit, no login is attempted, the 5004 reply is delivered
                            // on the main thread, and requestCount keeps its value.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    msgCallback.result(msg);
                                }
                            });
                        }
                    } else {

                        // Any other reply, with or without an error code, is delivered as it is;
                        // exceptions thrown by the caller's handler are caught and printed so they
                        // do not escape the posted Runnable.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (msgCallback != null) {
                                    try {
                                        msgCallback.result(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }, service, methodName);

    }


    /**
     * 通过WebSocket发送一个Message，把返回的Message交给回调函数处理
     *
     * @param service       服务
     * @param request       请求的Message
     * @param methodName    请求方法名
     * @param webSocketCallBack 回调
     */
    protected void requestWebSocket(final Context context, final Service service, final Message request, final String methodName, final WebSocketCallBack webSocketCallBack) {
        // Unlike requestSocket, a missing network is reported through callSystem with a message
        // rather than as a null result.
        if (!isNetworkAvailable(context)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webSocketCallBack != null) {
                        webSocketCallBack.callSystem("没有网络，请连接网络");
                    }
                }
            });
            return;
        }
        // Requests are refused until the shared WebSocket client has finished its handshake;
        // nothing is queued, so the caller must send again later itself.
        if (RpcSingleton.msg.getWebSocketClient().getWebSocketClientState() != WebSocketClient.WebSocketClientState.HandshakeComplete) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webSocketCallBack != null) {
                        webSocketCallBack.callSystem("正在连接服务器，请稍后");
                    }
                }
            });
            return;
        }
        MyLog.e("requestWebSocket", methodName);
        MyLog.e("requestWebSocket", request.toString());
        PreRpcController controller = new PreRpcController();
        try {
            Sender.rpc(service, controller, request, methodName, new RightRpcCallbackRunable<Message>() {

                @Override
                public void callbackRun(final Message res) {
                    // A null success result is only logged, and the caller gets no callback.
                    if (res == null) {
                        MyLog.e("callbackRun success null");
                    } else {
                        MyLog.e("callbackRun success", res.toString());
                        // On success the typed response Message goes straight to callBack; unlike
                        // requestSocket, this path has no RpcResponse wrapper and no login-expiry
                        // retry.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webSocketCallBack != null) {
                                    try {
                                        webSocketCallBack.callBack(res);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }

                }
            }, new DefErrRpcCBRunable() {

                @Override
                public void callbackRun(final PreRpcController controller) {
                    if (controller == null) {
                        MyLog.e("callbackRun controller null");
                    } else {
                        MyLog.e("callbackRun fail", controller.errorText());
                        MyLog.e("callbackRun fail", controller.getErrorCode());
                        // Errors reach callBackError as the controller's error text; the error
                        // code is only logged.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webSocketCallBack != null) {
                                    webSocketCallBack.callBackError(controller.errorText());
                                }
                            }
                        });
                    }

                }
            });
        } catch (RpcException e) {
            // An RpcException thrown while sending is reported through callSystem, the same
            // channel used for missing-network and connection-state problems.
            MyLog.e("callbackRun", "网络异常");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webSocketCallBack != null) {
                        webSocketCallBack.callSystem("网络异常");
                    }
                }
            });
        }
    }

    /**
     * Counts as online only when there is an active network that reports connected and whose state
     * is CONNECTED; a missing ConnectivityManager or no active network counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
