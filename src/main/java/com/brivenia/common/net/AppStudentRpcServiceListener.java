/*
 * No-op base for student RPC notifications; subclasses override just the notices they need.
 */
package com.brivenia.common.net;

import info.sep.modules.app.zph.rpc.entity.AppStudentRpc;

public class AppStudentRpcServiceListener {
    public void leaveQueueNotice(AppStudentRpc.QueueInfo request) {
    }

    public void enterQueueNotice(AppStudentRpc.QueueInfo request) {
    }

    public void offlineNotice() {
    }
}
