/*
 * Client for the full-time job service, with one method per remote call: job lists and details,
 * invitations, delivery records, resume submission, recommendations and banners. Each method fills
 * a protobuf request builder from its arguments and sends it through requestSocket under one
 * service name, using a method name equal to the Java method's name. On reply it runs checkError,
 * then parses the response bytes into the expected message type for the SocketCallBack. Parse
 * failures and exceptions thrown by the callback are printed and are not reported to the caller.
 * One lazily created instance is shared through getInstance.
 */
package com.brivenia.common.net;

import android.content.Context;

import common.netty.rpc.PreRpc;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.normalcy.rpc.NormalcyApp;

public class NormalcyAppService extends BaseService {


    private static NormalcyAppService instance;

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static NormalcyAppService getInstance() {
        if (instance == null)
            instance = new NormalcyAppService();
        return instance;
    }

    /**
     * The same service name goes with every call in this class; only the method name differs.
     */
    private String getService(){
        return "NormalcyAppService";
    }

    /**
     * 获取全职信息列表
     *
     * @param token      用户标记
     * @param page       第几页
     * @param pageSize   一次返回条数
     * @param companyId  公司id
     * @param searchInfo 搜索关键字
     */
    public void getNormalcyJobList(Context context, String token, int page, int pageSize, int companyId, final String searchInfo, final SocketCallBack<NormalcyApp.NormalcyJobList> socketCallBack) {
        NormalcyApp.JobListReqInfo.Builder builder = NormalcyApp.JobListReqInfo.newBuilder();
        // Generated protobuf string setters throw NullPointerException on null, so a null token or
        // searchInfo fails here before anything is sent.
        builder.setToken(token);
        builder.setPage(page);
        builder.setPageSize(pageSize);
        builder.setCompanyId(companyId);
        builder.setSearchInfo(searchInfo);
        // buildPartial skips the required-field check, so the request is sent even if a required
        // field were left unset.
        requestSocket(context, getService(), builder.buildPartial(), "getNormalcyJobList", new MessageCallback() {

            @Override
            public void result(PreRpc.RpcResponse msg) {
                // checkError returns false when msg is non-null with a non-empty payload, or when
                // socketCallBack is null.
                if (!checkError(msg, socketCallBack)) {
                    try {
                        // A payload that does not parse as NormalcyJobList throws
                        // InvalidProtocolBufferException; the exception is printed and the
                        // callback receives nothing.
                        socketCallBack.callBack(NormalcyApp.NormalcyJobList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 请求全职信息详细介绍
     *
     * @param token       用户标记
     * @param jobId       查询职位id
     */
    public void getJobDetailInfo(Context context, String token, int jobId, final SocketCallBack<NormalcyApp.NormalcyDetailInfo> socketCallBack) {
        NormalcyApp.JobReqInfo.Builder builder = NormalcyApp.JobReqInfo.newBuilder();
        builder.setToken(token);
        builder.setJobId(jobId);
        // Same request and reply pattern as the list call; only the request type, method name and
        // parsed reply type change.
        requestSocket(context, getService(), builder.buildPartial(), "getJobDetailInfo", new MessageCallback() {

            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(NormalcyApp.NormalcyDetailInfo.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * 获取邀请列表
     *
     * @param token      用户标记
     * @param page       第几页
     * @param pageSize   每页条数
     * @param reqState   请求状态
     */
    public void getInvitationList(Context context, String token, int page, int pageSize, int reqState, final SocketCallBack<NormalcyApp.InvitationList> socketCallBack) {
        NormalcyApp.InvitationReqInfo.Builder builder = NormalcyApp.InvitationReqInfo.newBuilder();
        builder.setToken(token);
        builder.setPage(page);
        builder.setPageSize(pageSize);
        // reqState is sent as given, with no local check of its value.
        builder.setReqState(reqState);
        requestSocket(context, getService(), builder.buildPartial(), "getInvitationList", new MessageCallback() {

            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(NormalcyApp.InvitationList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 请求邀请详细介绍
     *
     * @param token        用户标记
     * @param invitationId 邀请id
     */
    public void getInvitationDetail(Context context, String token, int invitationId, final SocketCallBack<NormalcyApp.InvitationDetail> socketCallBack) {
        NormalcyApp.InvitationDetailReqInfo.Builder builder = NormalcyApp.InvitationDetailReqInfo.newBuilder();
        builder.setToken(token);
        builder.setInvitationId(invitationId);
        // Only the token and the invitation id identify the requested detail.
        requestSocket(context, getService(), builder.buildPartial(), "getInvitationDetail", new MessageCallback() {

            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(NormalcyApp.InvitationDetail.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * 请求投递信息
     *
     * @param token    用户标记
     * @param page     第几页
     * @param pageSize 每页条数
     */
    public void getDeliveryRecord(Context context, String token, int page, int pageSize, final SocketCallBack<NormalcyApp.DeliveryRecordList> socketCallBack) {
        // The request type here is DeliveryRecord, while the reply is parsed as
        // DeliveryRecordList.
        NormalcyApp.DeliveryRecord.Builder builder = NormalcyApp.DeliveryRecord.newBuilder();
        builder.setToken(token);
        builder.setPage(page);
        builder.setPageSize(pageSize);
        requestSocket(context, getService(), builder.buildPartial(), "getDeliveryRecord", new MessageCallback() {

            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(NormalcyApp.DeliveryRecordList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 投递简历
     *
     * @param token     用户标记
     * @param jobId     职位id
     * @param companyId 公司id
     */
    public void resumeDelivery(Context context, String token, int jobId, int companyId, final SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        NormalcyApp.DeliveryReqInfo.Builder builder = NormalcyApp.DeliveryReqInfo.newBuilder();
        builder.setToken(token);
        builder.setJobId(jobId);
        builder.setCompanyId(companyId);
        // The reply is a generic CommonResult, and the caller receives it even when its status
        // reports a failure, because checkError looks only at whether a payload exists.
        requestSocket(context, getService(), builder.buildPartial(), "resumeDelivery", new MessageCallback() {

            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(RpcCommonMsg.CommonResult.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 处理邀请
     *
     * @param token        用户标记
     * @param invitationId 邀请id
     * @param state        处理状态
     */
    public void handleInvitation(Context context, String token, int invitationId, int state, final SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        NormalcyApp.HandleReqInfo.Builder builder = NormalcyApp.HandleReqInfo.newBuilder();
        builder.setToken(token);
        builder.setInvitationId(invitationId);
        // state is passed through unchanged; as with resumeDelivery, the outcome must be read from
        // the returned CommonResult.
        builder.setState(state);
        requestSocket(context, getService(), builder.buildPartial(), "handleInvitation", new MessageCallback() {

            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(RpcCommonMsg.CommonResult.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * 请求推荐职位
     *
     * @param token    用户标记
     * @param page     第几页
     * @param pageSize 每页条数
     */
    public void getRecommendJobs(Context context, String token, int page, int pageSize, final SocketCallBack<NormalcyApp.NormalcyJobList> socketCallBack) {
        NormalcyApp.RecommendJobReqInfo.Builder builder = NormalcyApp.RecommendJobReqInfo.newBuilder();
        builder.setToken(token);
        builder.setPage(page);
        builder.setPageSize(pageSize);
        // The reply is parsed as NormalcyJobList, the same type that getNormalcyJobList returns.
        requestSocket(context, getService(), builder.buildPartial(), "getRecommendJobs", new MessageCallback() {

            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(NormalcyApp.NormalcyJobList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * 请求获取Banner列表
     *
     * @param token 用户标记
     */
    public void getBannerList(Context context, String token, final SocketCallBack<NormalcyApp.BannerList> socketCallBack) {
        // Banners need only the token, so the shared CommonToken message serves as the request.
        RpcCommonMsg.CommonToken.Builder builder = RpcCommonMsg.CommonToken.newBuilder();
        builder.setToken(token);
        requestSocket(context, getService(), builder.buildPartial(), "getBannerList", new MessageCallback() {

            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        // Replies that skip re-login reach this handler through mainHandler, so
                        // callBack then runs on the main thread.
                        socketCallBack.callBack(NormalcyApp.BannerList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
