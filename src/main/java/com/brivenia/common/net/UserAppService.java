/*
 * Turns each call from the app into one protobuf request to the remote user service and hands the
 * caller a typed reply. One shared instance from getInstance supplies the fixed service name,
 * while requestSocket and checkError are inherited and used unchanged by every socket method. On
 * the socket path, a reply reaches the caller only if checkError returns false and the bytes parse
 * without an exception. tokenAuth alone builds a fresh stub over RpcSingleton's web-socket client
 * and passes its callback on untouched. The class keeps no session state and enforces no call
 * order, but most requests carry a token the caller must already hold.
 */
package com.brivenia.common.net;

import android.content.Context;

import com.brivenia.common.util.Tools;
import com.google.protobuf.Service;

import common.netty.rpc.PreRpc;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.common.netty.rpc.RpcSingleton;
import info.sep.modules.app.user.entity.UserApp;

/**
 * Client calls for the remote user service. Each public method builds one protobuf request, hands
 * it to requestSocket under the service name and a method-name string, and parses the reply into the
 * type fixed by its callback. tokenAuth differs: it goes through the web-socket stub instead.
 */
public class UserAppService extends BaseService {
    /**
     * Stays null until getInstance first runs and is never reset in this class, so every later
     * caller shares the object created then.
     */
    private static UserAppService instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call. No
     * per-request data is kept in fields, so sharing it across callers shares only the service
     * name and the inherited request methods.
     */
    public static UserAppService getInstance() {
        if (instance == null) {
            instance = new UserAppService();
        }
        return instance;
    }

    /**
     * Every socket call pairs this name with its own method-name literal, so changing it here
     * redirects all of them at once; tokenAuth does not use it and would be unaffected.
     */
    private String getService() {
        return "UserAppService";
    }

    /**
     * Builds a new generated stub on each call around whatever web-socket client RpcSingleton.msg
     * holds at that moment, so tokenAuth uses the current client rather than one captured earlier.
     * The declared type is the generic protobuf Service, which is the form requestWebSocket
     * receives.
     */
    private com.google.protobuf.Service getWebService() {
        return UserApp.UserAppService.newStub(RpcSingleton.msg.getWebSocketClient());
    }


    /**
     * Sends the credentials, the device token and the version name read by Tools.getVersion.
     * Generated protobuf setters reject null, so a null account, password or device token throws a
     * NullPointerException here, before any request goes out and without the callback ever
     * running.
     */
    public void accountLogin(Context context, String account, String password, String deviceToken, SocketCallBack<UserApp.StudentInfo> socketCallBack) {
        UserApp.AccountLoginInfo.Builder b = UserApp.AccountLoginInfo.newBuilder();
        b.setAccount(account);
        b.setPassword(password);
        b.setDeviceToken(deviceToken);
        b.setVersionName(Tools.getVersion(context));
        // buildPartial() skips the required-field check that build() performs, so a request with
        // unset required fields is still sent instead of failing here. Every method in this class
        // builds its request this way. The literal "accountLogin", not the Java method name, is
        // what requestSocket receives, so renaming a method changes nothing in the request while
        // editing a literal does.
        requestSocket(context, getService(), b.buildPartial(), "accountLogin", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                // checkError also receives the callback, and this method does nothing further on
                // the error path, so whatever the caller learns about a failed call comes from
                // checkError alone.
                if (!checkError(msg, socketCallBack)) {
                    try {
                        // An empty response body parses into StudentInfo's default instance, with
                        // every field at its default, rather than throwing, so a successful reply
                        // can still reach the caller looking empty.
                        socketCallBack.callBack(UserApp.StudentInfo.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        // Both a malformed body and any exception thrown by the caller's own
                        // callBack end up here, because callBack runs inside the try. In either
                        // case the trace is printed and nothing more is delivered, so the caller
                        // gets no further call.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Page and page size go out exactly as given, with no range check or shift of base: page 2
     * with pageSize 20 sends 2 and 20, and zero or negative values are sent unchanged for the
     * other side to judge.
     */
    public void getApplyJobList(Context context, String token, int page, int pageSize, SocketCallBack<UserApp.ApplyJobList> socketCallBack) {
        UserApp.ApplyJobReqInfo.Builder b = UserApp.ApplyJobReqInfo.newBuilder();
        b.setToken(token);
        b.setPage(page);
        b.setPageSize(pageSize);
        requestSocket(context, getService(), b.buildPartial(), "getApplyJobList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.ApplyJobList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends only the token, in the shared CommonToken message, and parses the reply as
     * StudentInfo, the same type accountLogin returns, so one handler can serve both results.
     */
    public void getPersonalCenterInfo(Context context, String token, SocketCallBack<UserApp.StudentInfo> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder b = RpcCommonMsg.CommonToken.newBuilder();
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "getPersonalCenterInfo", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.StudentInfo.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * resumeDefault is sent as a plain int with no check against any allowed set of values; the
     * caller reads success or failure from the CommonResult once checkError has let it through.
     */
    public void modResumeDefault(Context context, String token, int resumeDefault, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.ResumeType.Builder b = UserApp.ResumeType.newBuilder();
        b.setToken(token);
        b.setResumeDefault(resumeDefault);
        requestSocket(context, getService(), b.buildPartial(), "modResumeDefault", new MessageCallback() {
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
     * All four strings must be non-null or the setters throw before sending. The order of the
     * setter calls does not matter, because protobuf writes fields by field number, so reordering
     * these lines changes nothing on the wire.
     */
    public void updateStudentInfo(Context context, String token, String userIcon, String phone, String email, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.StudentBaseInfo.Builder b = UserApp.StudentBaseInfo.newBuilder();
        b.setToken(token);
        b.setPhone(phone);
        b.setEmail(email);
        b.setUserIcon(userIcon);
        requestSocket(context, getService(), b.buildPartial(), "updateStudentInfo", new MessageCallback() {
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
     * Sends the same token-only message as getResumeTotalityInfo and the per-section list calls.
     * Only the method-name literal and the parseFrom type tell them apart, so those two must
     * always be changed together.
     */
    public void getResumeInfo(Context context, String token, SocketCallBack<UserApp.ResumeInfo> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder b = RpcCommonMsg.CommonToken.newBuilder();
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "getResumeInfo", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.ResumeInfo.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * One of three socket calls here that send no token, the others being accountLogin and
     * getAppVersion, so it can be made without one. The paging values pass through unchanged, as
     * in getApplyJobList.
     */
    public void getSchoolList(Context context, int page, int pageSize, SocketCallBack<UserApp.SchoolList> socketCallBack) {
        UserApp.SchoolReqInfo.Builder b = UserApp.SchoolReqInfo.newBuilder();
        b.setPage(page);
        b.setPageSize(pageSize);
        requestSocket(context, getService(), b.buildPartial(), "getSchoolList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.SchoolList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Both new-password fields are sent exactly as given and nothing here compares them, so
     * detecting a mismatch between them is left to the reply.
     */
    public void updatePassword(Context context, String token, String oldPassword, String newPassword1, String newPassword2, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.PasswordInfo.Builder b = UserApp.PasswordInfo.newBuilder();
        b.setOldPassword(oldPassword);
        b.setNewPassword1(newPassword1);
        b.setNewPassword2(newPassword2);
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "updatePassword", new MessageCallback() {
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
     * Pairs the pad identifier with the caller's token and parses the reply as QRCodeRtnInfo; as
     * with every setter in the class, a null padId throws before the request is sent.
     */
    public void readQRCodeLogin(Context context, String token, String padId, SocketCallBack<UserApp.QRCodeRtnInfo> socketCallBack) {
        UserApp.QRCodeReqInfo.Builder b = UserApp.QRCodeReqInfo.newBuilder();
        b.setPadId(padId);
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "readQRCodeLogin", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.QRCodeRtnInfo.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void sendFeedback(Context context, String token, String text, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.FeedBackInfo.Builder b = UserApp.FeedBackInfo.newBuilder();
        b.setText(text);
        // The method takes no email argument, so this field is always filled with the same fixed
        // value; sending a real address would need a new parameter here.
        b.setEmail("");
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "sendFeedback", new MessageCallback() {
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
     * The class stores no token, so logging out clears nothing locally; dropping the token, and
     * choosing whether to do so before or after the reply, is up to the caller.
     */
    public void logout(Context context, String token, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder b = RpcCommonMsg.CommonToken.newBuilder();
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "logout", new MessageCallback() {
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
     * This is the only call on the web-socket path. The caller's callback goes straight to
     * requestWebSocket with no checkError or parsing here, so error and reply handling for token
     * auth are left to requestWebSocket.
     */
    public void tokenAuth(Context context, String token, WebSocketCallBack<RpcCommonMsg.CommonResult> webSocketCallBack) {
        UserApp.TokenAuthReq.Builder b = UserApp.TokenAuthReq.newBuilder();
        b.setToken(token);
        // Passes the stub from getWebService instead of the service-name string, and takes a
        // WebSocketCallBack, so a SocketCallBack written for the other methods cannot be reused
        // for this call.
        requestWebSocket(context, getWebService(), b.buildPartial(), "tokenAuth", webSocketCallBack);
    }

    /**
     * Sends a token-only request and delivers the whole result as one ResumeTotalityInfo; as
     * everywhere in the class, a failed parse leaves the caller with no callback at all.
     */
    public void getResumeTotalityInfo(Context context, String token, SocketCallBack<UserApp.ResumeTotalityInfo> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder b = RpcCommonMsg.CommonToken.newBuilder();
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "getResumeTotalityInfo", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.ResumeTotalityInfo.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Six strings besides the token fill one message, and each must be non-null, so a caller
     * leaving a field blank still has to pass a non-null value. birthday is a string sent in
     * whatever format the caller chose, with no parsing or check here.
     */
    public void updateResumeBaseInfo(Context context, String token, String phone, String email, String jiguan, String xianjudi, String zhengzhimianmao, String birthday, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.ResumeBaseInfo.Builder b = UserApp.ResumeBaseInfo.newBuilder();
        b.setToken(token);
        b.setPhone(phone);
        b.setEmail(email);
        b.setJiguan(jiguan);
        b.setXianjudi(xianjudi);
        b.setZhengzhimianmao(zhengzhimianmao);
        b.setBirthday(birthday);
        requestSocket(context, getService(), b.buildPartial(), "updateResumeBaseInfo", new MessageCallback() {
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
     * Reads the list that insertOrUpdateResumeExperience and deleteResumeExperience change;
     * nothing here caches it, so every call makes a fresh request.
     */
    public void getResumeExperienceList(Context context, String token, SocketCallBack<UserApp.ResumeExperienceList> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder b = RpcCommonMsg.CommonToken.newBuilder();
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "getResumeExperienceList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.ResumeExperienceList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * One call covers both insert and update: the client never branches on experienceId, always
     * sending it with the same literal. startTime and endTime are plain strings with no ordering
     * check, so an end earlier than the start is sent as it is.
     */
    public void insertOrUpdateResumeExperience(Context context, String token, long experienceId, String companyName, String jobName, String descript, String startTime, String endTime, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.ResumeExperience.Builder b = UserApp.ResumeExperience.newBuilder();
        b.setToken(token);
        b.setExperienceId(experienceId);
        b.setCompanyName(companyName);
        b.setJobName(jobName);
        b.setDescript(descript);
        b.setStartTime(startTime);
        b.setEndTime(endTime);
        requestSocket(context, getService(), b.buildPartial(), "insertOrUpdateResumeExperience", new MessageCallback() {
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
     * Uses deleteIdInfo, the same body the other three delete calls send; only the literal picks
     * which remote call receives the id, so copying this method for another section means changing
     * the literal, not the message.
     */
    public void deleteResumeExperience(Context context, String token, long id, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.deleteIdInfo.Builder b = UserApp.deleteIdInfo.newBuilder();
        b.setToken(token);
        b.setId(id);
        requestSocket(context, getService(), b.buildPartial(), "deleteResumeExperience", new MessageCallback() {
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
     * The literal spells Schoolexperience with a lower-case e, while the delete call below uses
     * SchoolExperience; each literal is sent exactly as written.
     */
    public void getResumeSchoolexperienceList(Context context, String token, SocketCallBack<UserApp.ResumeSchoolexperienceList> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder b = RpcCommonMsg.CommonToken.newBuilder();
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "getResumeSchoolexperienceList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.ResumeSchoolexperienceList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Seven fields fill ResumeSchoolexperience, including a free-text type string;
     * schoolexperienceId passes through unchanged, so the client never decides between adding and
     * changing an entry.
     */
    public void insertOrUpdateResumeSchoolexperience(Context context, String token, long schoolexperienceId, String name, String type, String descript, String startTime, String endTime, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.ResumeSchoolexperience.Builder b = UserApp.ResumeSchoolexperience.newBuilder();
        b.setToken(token);
        b.setSchoolexperienceId(schoolexperienceId);
        b.setName(name);
        b.setType(type);
        b.setDescript(descript);
        b.setStartTime(startTime);
        b.setEndTime(endTime);
        requestSocket(context, getService(), b.buildPartial(), "insertOrUpdateResumeSchoolexperience", new MessageCallback() {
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
     * Note the capital E in SchoolExperience in this literal, unlike the list and insert calls;
     * since the string is sent verbatim, it must stay exactly as the receiving side expects.
     */
    public void deleteResumeSchoolExperience(Context context, String token, long id, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.deleteIdInfo.Builder b = UserApp.deleteIdInfo.newBuilder();
        b.setToken(token);
        b.setId(id);
        requestSocket(context, getService(), b.buildPartial(), "deleteResumeSchoolExperience", new MessageCallback() {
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
     * Token-only list request whose reply is parsed as ResumeZhiwuList; like every list call in
     * the class except getApplyJobList and getSchoolList, it carries no page or size.
     */
    public void getResumeZhiwuList(Context context, String token, SocketCallBack<UserApp.ResumeZhiwuList> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder b = RpcCommonMsg.CommonToken.newBuilder();
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "getResumeZhiwuList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.ResumeZhiwuList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * zhiwuId, name and the two time strings are copied straight from the arguments, and a null
     * string throws before sending, as elsewhere in the class.
     */
    public void insertOrUpdateResumeZhiwu(Context context, String token, long zhiwuId, String name, String startTime, String endTime, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.ResumeZhiwu.Builder b = UserApp.ResumeZhiwu.newBuilder();
        b.setToken(token);
        b.setZhiwuId(zhiwuId);
        b.setName(name);
        b.setStartTime(startTime);
        b.setEndTime(endTime);
        requestSocket(context, getService(), b.buildPartial(), "insertOrUpdateResumeZhiwu", new MessageCallback() {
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
     * Same body and flow as the other deletes; an id of zero or a negative id is sent unchanged,
     * since nothing here checks it.
     */
    public void deleteResumeZhiwu(Context context, String token, long id, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.deleteIdInfo.Builder b = UserApp.deleteIdInfo.newBuilder();
        b.setToken(token);
        b.setId(id);
        requestSocket(context, getService(), b.buildPartial(), "deleteResumeZhiwu", new MessageCallback() {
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
     * Award list reply parsed as ResumeAwardList; if parsing fails, the trace is printed and the
     * callback is never invoked, so a caller waiting on it hears nothing.
     */
    public void getResumeAwardList(Context context, String token, SocketCallBack<UserApp.ResumeAwardList> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder b = RpcCommonMsg.CommonToken.newBuilder();
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "getResumeAwardList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.ResumeAwardList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * time and type travel as strings with no format check, and awardId is sent under the same
     * literal whether or not an award with that id already exists.
     */
    public void insertOrUpdateResumeAward(Context context, String token, long awardId, String name, String time, String type, String descript, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.ResumeAward.Builder b = UserApp.ResumeAward.newBuilder();
        b.setToken(token);
        b.setAwardId(awardId);
        b.setName(name);
        b.setTime(time);
        b.setType(type);
        b.setDescript(descript);
        requestSocket(context, getService(), b.buildPartial(), "insertOrUpdateResumeAward", new MessageCallback() {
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
     * The long id is sent without any check; the literal is the only thing that separates this
     * request from deleteResumeSkill or deleteResumeCertificate.
     */
    public void deleteResumeAward(Context context, String token, long id, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.deleteIdInfo.Builder b = UserApp.deleteIdInfo.newBuilder();
        b.setToken(token);
        b.setId(id);
        requestSocket(context, getService(), b.buildPartial(), "deleteResumeAward", new MessageCallback() {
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
     * If reply bytes belonging to another message type arrive, parseFrom may still succeed and
     * yield unknown or misread fields rather than throwing, so the parse type here and the literal
     * must stay in step.
     */
    public void getResumeSkillList(Context context, String token, SocketCallBack<UserApp.ResumeSkillList> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder b = RpcCommonMsg.CommonToken.newBuilder();
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "getResumeSkillList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.ResumeSkillList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * duration is an int sent as given; together with skillId, name and knowledge it fills
     * ResumeSkill, and the same literal is used whether or not the skill already exists.
     */
    public void insertOrUpdateResumeSkill(Context context, String token, long skillId, String name, String knowledge, int duration, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.ResumeSkill.Builder b = UserApp.ResumeSkill.newBuilder();
        b.setToken(token);
        b.setSkillId(skillId);
        b.setName(name);
        b.setKnowledge(knowledge);
        b.setDuration(duration);
        requestSocket(context, getService(), b.buildPartial(), "insertOrUpdateResumeSkill", new MessageCallback() {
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
     * Same deleteIdInfo body as the other delete methods, with only the token and the id filled
     * in; the reply is parsed as CommonResult.
     */
    public void deleteResumeSkill(Context context, String token, long id, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.deleteIdInfo.Builder b = UserApp.deleteIdInfo.newBuilder();
        b.setToken(token);
        b.setId(id);
        requestSocket(context, getService(), b.buildPartial(), "deleteResumeSkill", new MessageCallback() {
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
     * The token is the only input, so two calls with the same token send identical requests and
     * differ only in when their replies arrive.
     */
    public void getResumeCertificateList(Context context, String token, SocketCallBack<UserApp.ResumeCertificateList> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder b = RpcCommonMsg.CommonToken.newBuilder();
        b.setToken(token);
        requestSocket(context, getService(), b.buildPartial(), "getResumeCertificateList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.ResumeCertificateList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A certificate carries only a name and a single time string, unlike the experience calls with
     * start and end times; certificateId passes through unchanged.
     */
    public void insertOrUpdateResumeCertificate(Context context, String token, long certificateId, String name, String time, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.ResumeCertificate.Builder b = UserApp.ResumeCertificate.newBuilder();
        b.setToken(token);
        b.setCertificateId(certificateId);
        b.setName(name);
        b.setTime(time);
        requestSocket(context, getService(), b.buildPartial(), "insertOrUpdateResumeCertificate", new MessageCallback() {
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
     * For the same token and id, this request serializes to exactly the same bytes as
     * deleteResumeSkill's, so only the literal routes it.
     */
    public void deleteResumeCertificate(Context context, String token, long id, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.deleteIdInfo.Builder b = UserApp.deleteIdInfo.newBuilder();
        b.setToken(token);
        b.setId(id);
        requestSocket(context, getService(), b.buildPartial(), "deleteResumeCertificate", new MessageCallback() {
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
     * Uses the same Content message as updateHobby, and the two differ only in their literal, so
     * swapping the strings would send each text to the other call.
     */
    public void updateReviews(Context context, String token, String content, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.Content.Builder b = UserApp.Content.newBuilder();
        b.setToken(token);
        b.setContent(content);
        requestSocket(context, getService(), b.buildPartial(), "updateReviews", new MessageCallback() {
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
     * content must be non-null; the text is sent whole, with no trimming or length limit applied
     * here.
     */
    public void updateHobby(Context context, String token, String content, SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserApp.Content.Builder b = UserApp.Content.newBuilder();
        b.setToken(token);
        b.setContent(content);
        requestSocket(context, getService(), b.buildPartial(), "updateHobby", new MessageCallback() {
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
     * pid is sent as an int exactly as passed; no default or starting value is supplied here, so
     * the caller chooses every pid sent, including the first.
     */
    public void getRegion(Context context, String token, int pid, SocketCallBack<UserApp.RegionList> socketCallBack) {
        UserApp.RegionReqInfo.Builder b = UserApp.RegionReqInfo.newBuilder();
        b.setToken(token);
        b.setPid(pid);
        requestSocket(context, getService(), b.buildPartial(), "getRegion", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        socketCallBack.callBack(UserApp.RegionList.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Needs no token and takes nothing from the caller but the context and the callback.
     */
    public void getAppVersion(Context context,SocketCallBack<UserApp.VersionInfo> socketCallBack) {
        UserApp.VersionReqInfo.Builder b = UserApp.VersionReqInfo.newBuilder();

        // The type is fixed at 0 on every call; asking for another value would need a new
        // parameter.
        b.setType(0);
        requestSocket(context, getService(), b.buildPartial(), "getAppVersion", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (!checkError(msg, socketCallBack)) {
                    try {
                        // The reply is handed over as VersionInfo without comparing it with the
                        // installed version, since nothing here reads Tools.getVersion; that
                        // comparison is left to the caller.
                        socketCallBack.callBack(UserApp.VersionInfo.parseFrom(msg.getResponse()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
