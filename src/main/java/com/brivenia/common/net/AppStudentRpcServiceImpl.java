/*
 * Handles three server-pushed student notifications: leaving a queue, entering a queue and going
 * offline. Each one is passed to every registered listener, and the caller is then answered with a
 * success result. Listeners sit in one static list, so addListener and removeListener apply to
 * whichever instance the RPC layer dispatches to. Each handler logs, notifies listeners in
 * registration order, then builds a CommonResult with status 0 and a fixed message and passes it
 * to done.
 */
package com.brivenia.common.net;

import com.brivenia.common.util.MyLog;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.zph.rpc.entity.AppStudentRpc;

import java.util.ArrayList;
import java.util.List;

public class AppStudentRpcServiceImpl extends AppStudentRpc.AppStudentRpcService {
    /**
     * An ArrayList permits duplicates, so a listener added twice is notified twice per notice.
     */
    private static List<AppStudentRpcServiceListener> sListenerList = new ArrayList<>();

    public static void addListener(AppStudentRpcServiceListener listener) {
        sListenerList.add(listener);
    }

    public static void removeListener(AppStudentRpcServiceListener listener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        sListenerList.remove(listener);
    }

    @Override
    public void leaveQueueNotice(RpcController controller, AppStudentRpc.QueueInfo request, RpcCallback<RpcCommonMsg.CommonResult> done) {
        MyLog.e("AppStudentRpcServiceImpl", "leaveQueueNotice");
        // The size check only skips the loop; with no listeners the success reply below is still
        // sent.
        if (sListenerList.size() > 0)
            for (AppStudentRpcServiceListener listener : sListenerList)
                listener.leaveQueueNotice(request);
        RpcCommonMsg.CommonResult.Builder result = RpcCommonMsg.CommonResult.newBuilder();
        // The reply is the same whether or not any listener ran.
        result.setStatus(0);
        result.setMessage("离开队列成功");
        done.run(result.build());
    }

    @Override
    public void enterQueueNotice(RpcController controller, AppStudentRpc.QueueInfo request, RpcCallback<RpcCommonMsg.CommonResult> done) {
        MyLog.e("AppStudentRpcServiceImpl", "enterQueueNotice");
        if (sListenerList.size() > 0)
            for (AppStudentRpcServiceListener listener : sListenerList)
                listener.enterQueueNotice(request);
        RpcCommonMsg.CommonResult.Builder result = RpcCommonMsg.CommonResult.newBuilder();
        result.setStatus(0);
        result.setMessage("进入队列成功");
        done.run(result.build());
    }

    @Override
    public void offlineNotice(RpcController controller, RpcCommonMsg.CommonToken request, RpcCallback<RpcCommonMsg.CommonResult> done) {
        MyLog.e("AppStudentRpcServiceImpl", "offlineNotice");
        if (sListenerList.size() > 0)
            for (AppStudentRpcServiceListener listener : sListenerList)
                listener.offlineNotice();
        RpcCommonMsg.CommonResult.Builder result = RpcCommonMsg.CommonResult.newBuilder();
        result.setStatus(0);
        result.setMessage("用户退出成功");
        done.run(result.build());
    }
}
