/*
 * Wraps the remote calls used while activating a user account: college and specialty lookups, job
 * category and industry lookups, and saving the user's base and job-preference information. Every
 * public method follows one pattern: it fills a protobuf request builder with the session token
 * plus any arguments, then hands it to the inherited requestSocket along with the service name and
 * a method name string. The reply arrives in an anonymous MessageCallback, which first lets
 * checkError judge the response and then parses the response bytes into the expected message type
 * for the caller's SocketCallBack. Results arrive only through that callback, so no method returns
 * data directly. Three calls take an int id besides the token (collegeId, catgory1Id,
 * industry1Id), while their token-only counterparts take none.
 */
package com.brivenia.common.net;

import android.content.Context;

import com.brivenia.common.net.bean.BeanUser;
import com.brivenia.common.net.bean.BeanWantInfo;

import common.netty.rpc.PreRpc;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserActivate;

/**
 * Declares no instance fields of its own, so the single object handed out by getInstance carries
 * nothing between calls that this class sets.
 */
public class UserActivateService extends BaseService {

    /**
     * Starts null and is filled by the first getInstance call, after which the same object is
     * reused.
     */
    private static UserActivateService instance;

    public static UserActivateService getInstance() {
        // On the first call the field is null and a new service is built; later calls find it set
        // and return that object.
        if (instance == null) {
            instance = new UserActivateService();
        }
        return instance;
    }

    /**
     * Fixed service name sent with every request from this class, alongside the per-method name
     * string.
     */
    private String getService() {
        return "UserActivateService";
    }

    public void getCollegeList(Context context, String token, final SocketCallBack<UserActivate.CollegeList> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder builder = RpcCommonMsg.CommonToken.newBuilder();
        builder.setToken(token);
        // buildPartial skips the required-field check that build would run, so a request with
        // unset required fields is still sent instead of throwing here.
        requestSocket(context, getService(), builder.buildPartial(), "getCollegeList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                // When checkError reports true the handler returns at once, skipping the parse and
                // this handler's callBack call; checkError is given the callback, so any error
                // delivery is up to it.
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                // A parse failure, or an exception thrown from the caller's callBack, is caught
                // and only printed, so in that case this handler delivers nothing to the caller.
                try {
                    socketCallBack.callBack(UserActivate.CollegeList.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Besides the token, the request carries the collegeId passed in, with no range check on this
     * side.
     */
    public void getSpecialList(Context context, String token, int collegeId, final SocketCallBack<UserActivate.SpecialList> socketCallBack) {
        UserActivate.SpecialReqInfo.Builder builder = UserActivate.SpecialReqInfo.newBuilder();
        builder.setToken(token);
        builder.setCollegeId(collegeId);
        requestSocket(context, getService(), builder.buildPartial(), "getSpecialList", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(UserActivate.SpecialList.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies nine fields of beanUser into the request. A null beanUser throws NullPointerException
     * here before anything is sent, and generated protobuf setters for string fields also throw on
     * a null value.
     */
    public void updateBaseInfo(Context context, String token, BeanUser beanUser, final SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserActivate.BaseInfo.Builder builder = UserActivate.BaseInfo.newBuilder();
        builder.setToken(token);
        builder.setName(beanUser.name);
        builder.setSex(beanUser.sex);
        builder.setXueli(beanUser.xueli);
        builder.setAcademy(beanUser.academy);
        builder.setSpecial(beanUser.special);
        builder.setNianji(beanUser.nianji);
        builder.setBanji(beanUser.banji);
        builder.setPhone(beanUser.phone);
        builder.setEmail(beanUser.email);
        requestSocket(context, getService(), builder.buildPartial(), "updateBaseInfo", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    // The reply is a generic CommonResult rather than a typed message, the same as
                    // for updateWantInfo.
                    socketCallBack.callBack(RpcCommonMsg.CommonResult.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Token-only request, like getCollegeList; its JobcategoryList reply type is shared with
     * getJobcategory3List.
     */
    public void getJobcategory1List(Context context, String token, final SocketCallBack<UserActivate.JobcategoryList> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder builder = RpcCommonMsg.CommonToken.newBuilder();
        builder.setToken(token);
        requestSocket(context, getService(), builder.buildPartial(), "getJobcategory1List", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(UserActivate.JobcategoryList.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * catgory1Id is passed through unchecked, and the reply is parsed as the same JobcategoryList
     * type as getJobcategory1List, so one result handler can serve both calls.
     */
    public void getJobcategory3List(Context context, String token, int catgory1Id, final SocketCallBack<UserActivate.JobcategoryList> socketCallBack) {
        UserActivate.jobCategory3ReqInfo.Builder builder = UserActivate.jobCategory3ReqInfo.newBuilder();
        builder.setToken(token);
        builder.setCatgory1Id(catgory1Id);
        requestSocket(context, getService(), builder.buildPartial(), "getJobcategory3List", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(UserActivate.JobcategoryList.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Token-only request whose IndustryList reply type is the same one getIndustry2List uses.
     */
    public void getIndustry1List(Context context, String token, final SocketCallBack<UserActivate.IndustryList> socketCallBack) {
        RpcCommonMsg.CommonToken.Builder builder = RpcCommonMsg.CommonToken.newBuilder();
        builder.setToken(token);
        requestSocket(context, getService(), builder.buildPartial(), "getIndustry1List", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(UserActivate.IndustryList.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends industry1Id alongside the token; any int, including zero or a negative value, goes out
     * as given.
     */
    public void getIndustry2List(Context context, String token, int industry1Id, final SocketCallBack<UserActivate.IndustryList> socketCallBack) {
        UserActivate.Industry2ReqInfo.Builder builder = UserActivate.Industry2ReqInfo.newBuilder();
        builder.setToken(token);
        builder.setIndustry1Id(industry1Id);
        requestSocket(context, getService(), builder.buildPartial(), "getIndustry2List", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(UserActivate.IndustryList.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies eight fields of beanWantInfo into the request; the bean's jobname field feeds the
     * request's Jobyname field. A null beanWantInfo throws NullPointerException before
     * requestSocket is reached.
     */
    public void updateWantInfo(Context context, String token, BeanWantInfo beanWantInfo, final SocketCallBack<RpcCommonMsg.CommonResult> socketCallBack) {
        UserActivate.WantInfo.Builder builder = UserActivate.WantInfo.newBuilder();
        builder.setToken(token);
        builder.setIndustry(beanWantInfo.industry);
        builder.setJobyname(beanWantInfo.jobname);
        builder.setSalary(beanWantInfo.salary);
        builder.setWorkProvince(beanWantInfo.workProvince);
        builder.setWorkCity(beanWantInfo.workCity);
        builder.setPeople(beanWantInfo.people);
        builder.setCompanytype(beanWantInfo.companytype);
        builder.setIssel(beanWantInfo.issel);
        requestSocket(context, getService(), builder.buildPartial(), "updateWantInfo", new MessageCallback() {
            @Override
            public void result(PreRpc.RpcResponse msg) {
                if (checkError(msg, socketCallBack)) {
                    return;
                }
                try {
                    socketCallBack.callBack(RpcCommonMsg.CommonResult.parseFrom(msg.getResponse()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
