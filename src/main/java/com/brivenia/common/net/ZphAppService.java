/*
 * Wraps the remote calls for zph lists and details (plain and offline variants), company and job
 * details, a paged school message list, and delivering a resume for an offline zph job. Each
 * method builds a protobuf request holding the token and its arguments and sends it through the
 * inherited requestSocket, together with the fixed service name and a per-method name string. Each
 * reply is handled in an anonymous MessageCallback. That handler defers to checkError first, then
 * parses the response bytes into the method's reply type and hands it to the caller's
 * SocketCallBack, printing and dropping any exception raised along the way. All results are
 * delivered asynchronously through the callback.
 */
package com.brivenia.common.net;

import android.content.Context;

import common.netty.rpc.PreRpc;

import info.sep.modules.app.zph.entity.ZphApp;

/**
 * Reached through getInstance; the class declares no instance fields, so every caller shares the
 * same stateless wrapper around BaseService.
 */
public class ZphAppService extends BaseService {

    /**
     * Null until the first getInstance call creates the service.
     */
    private static ZphAppService instance;

    public static ZphAppService getInstance() {
        // The first call builds the object; every later call skips this branch and returns the
        // stored one.
        if (instance == null) {
            instance = new ZphAppService();
        }
        return instance;
    }

    /**
     * Service name paired with each method's name string in every request this class sends.
     */
    private String getService() {
        return "ZphAppService";
    }

    /**
     * page and pageSize are sent unchanged with no range checks here, so tracking which page to
     * ask for next is the caller's job.
     */
    public void getZphList(Context context, String token, int page, int pageSize, final SocketCallBack<ZphApp.ZphListResInfoList> socketCallBack) {
        ZphApp.ZphListReqInfo.Builder builder = ZphApp.ZphListReqInfo.newBuilder();
        builder.setToken(token);
        builder.setPage(page);
        builder.setPageSize(pageSize);
        // As in every method here, buildPartial lets a request with unset required fields go out
        // instead of throwing.
        requestSocket(context, getService(), builder.buildPartial(), "getZphList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                // A true result from checkError ends the handler before parsing, so the caller's
                // callBack is not invoked from this point.
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                // If parseFrom or the caller's callBack throws, the exception is printed and
                // swallowed, and the caller receives no result.
                try {
                    socketCallBack.callBack(ZphApp.ZphListResInfoList.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * zhaopinhuiId is stored in the request's id field, and the page number travels with it, so
     * the detail request is paged as well.
     */
    public void getZphDetail(Context context, String token, int zhaopinhuiId, int page, final SocketCallBack<ZphApp.ZphDetailResInfo> socketCallBack) {
        ZphApp.ZphDetailReqInfo.Builder builder = ZphApp.ZphDetailReqInfo.newBuilder();
        builder.setToken(token);
        builder.setId(zhaopinhuiId);
        builder.setPage(page);
        requestSocket(context, getService(), builder.buildPartial(), "getZphDetail", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(ZphApp.ZphDetailResInfo.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * companyId is a long here, unlike the int job and zph ids, and it is passed to setCompanyId
     * unchanged.
     */
    public void getCompanyInfo(Context context, String token, long companyId, final SocketCallBack<ZphApp.CompanyInfo> socketCallBack) {
        ZphApp.CompanyDetailReq.Builder builder = ZphApp.CompanyDetailReq.newBuilder();
        builder.setToken(token);
        builder.setCompanyId(companyId);
        requestSocket(context, getService(), builder.buildPartial(), "getCompanyInfo", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(ZphApp.CompanyInfo.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single-id lookup: only the token and jobId are sent, and the reply is parsed as
     * JobDetailRes.
     */
    public void getJobInfo(Context context, String token, int jobId, final SocketCallBack<ZphApp.JobDetailRes> socketCallBack) {
        ZphApp.JobDetailReq.Builder builder = ZphApp.JobDetailReq.newBuilder();
        builder.setToken(token);
        builder.setJobId(jobId);
        requestSocket(context, getService(), builder.buildPartial(), "getJobInfo", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(ZphApp.JobDetailRes.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same page and pageSize shape as getZphList, but with its own request and reply types and the
     * getMessageList name string.
     */
    public void getMessageList(Context context, String token, int page, int pageSize, final SocketCallBack<ZphApp.SchoolMessageList> socketCallBack) {
        ZphApp.SchoolMessageReqInfo.Builder builder = ZphApp.SchoolMessageReqInfo.newBuilder();
        builder.setToken(token);
        builder.setPage(page);
        builder.setPageSize(pageSize);
        requestSocket(context, getService(), builder.buildPartial(), "getMessageList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(ZphApp.SchoolMessageList.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Paged like getZphList, but it uses the offline request type, the OfflineZphList reply and
     * its own method name string.
     */
    public void getOfflineZphList(Context context, String token, int page, int pageSize, final SocketCallBack<ZphApp.OfflineZphList> socketCallBack) {
        ZphApp.OfflineZphListReqInfo.Builder builder = ZphApp.OfflineZphListReqInfo.newBuilder();
        builder.setToken(token);
        builder.setPage(page);
        builder.setPageSize(pageSize);
        requestSocket(context, getService(), builder.buildPartial(), "getOfflineZphList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(ZphApp.OfflineZphList.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reuses ZphDetailReqInfo, the request type of getZphDetail, with a long id; only the method
     * name string and the OfflineZphDetailResInfo reply type distinguish the two calls.
     */
    public void getOfflineZphDetail(Context context, String token, long zphId, int page, final SocketCallBack<ZphApp.OfflineZphDetailResInfo> socketCallBack) {
        ZphApp.ZphDetailReqInfo.Builder builder = ZphApp.ZphDetailReqInfo.newBuilder();
        builder.setToken(token);
        builder.setId(zphId);
        builder.setPage(page);
        requestSocket(context, getService(), builder.buildPartial(), "getOfflineZphDetail", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(ZphApp.OfflineZphDetailResInfo.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Four int parameters in a row, so callers must pass page, pageSize, zhaopinhuiId and
     * companyId in declared order. The builder setting companyId before zhaopinhuiId has no effect
     * on the result, since each setter targets its own named field.
     */
    public void getOfflineZphJobList(Context context, String token, int page, int pageSize, int zhaopinhuiId, int companyId, final SocketCallBack<ZphApp.OfflineZphJobListRes> socketCallBack) {
        ZphApp.OfflineZphJobListReqInfo.Builder builder = ZphApp.OfflineZphJobListReqInfo.newBuilder();
        builder.setToken(token);
        builder.setPage(page);
        builder.setPageSize(pageSize);
        builder.setCompanyId(companyId);
        builder.setZhaopinhuiId(zhaopinhuiId);
        requestSocket(context, getService(), builder.buildPartial(), "getOfflineZphJobList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(ZphApp.OfflineZphJobListRes.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * zhaopinhuiId and jobId are both int, so callers must keep this order. Swapped arguments
     * compile and send the wrong ids.
     */
    public void deliveryOfflineResume(Context context, String token, int zhaopinhuiId, int jobId, final SocketCallBack<ZphApp.SchoolMessageList> socketCallBack) {
        // The request carries only the token and the two ids; no resume content is placed in this
        // message.
        ZphApp.DeliveryResumeReq.Builder builder = ZphApp.DeliveryResumeReq.newBuilder();
        builder.setToken(token);
        builder.setZhaopinhuiId(zhaopinhuiId);
        builder.setJobId(jobId);
        requestSocket(context, getService(), builder.buildPartial(), "deliveryOfflineResume", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    // The reply is parsed with the same SchoolMessageList type that getMessageList
                    // delivers.
                    socketCallBack.callBack(ZphApp.SchoolMessageList.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
