// Stub server (stand-in for the school's server): UserAppService, the user service.
package stubserver;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserApp;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.List;

class UserAppHandlers {
    static final String SERVICE = "UserAppService";

    static void register(StubServer server) {
        server.on(SERVICE, "getSchoolList", UserApp.SchoolReqInfo.parser(), (req, call) -> {
            UserApp.SchoolList.Builder list = UserApp.SchoolList.newBuilder().setTotal(call.state.rows("school").size());
            for (Row school : State.page(call.state.rows("school"), req.getPage(), req.getPageSize())) {
                list.addSchoolList(UserApp.SchoolInfo.newBuilder().setSchoolId(school.l("id"))
                        .setSchoolName(school.s("name")).setLogoPath(school.s("logo"))
                        .setDomainName(call.state.rpcAddress).setDomainLong(call.state.wsAddress));
            }
            return list.build();
        });
        server.on(SERVICE, "accountLogin", UserApp.AccountLoginInfo.parser(), (req, call) -> {
            List<Row> found = call.state.rows("account", a -> a.s("account").equals(req.getAccount()));
            if (found.isEmpty() || !found.get(0).s("password").equalsIgnoreCase(req.getPassword())) {
                throw StubError.refused("账号或密码错误");
            }
            Row account = found.get(0);
            // the same account logged in elsewhere before: its connections are told, then dropped
            List<Channel> older = call.state.sessions.remove(account.l("id"));
            if (older != null) {
                for (Channel channel : older) {
                    StubServer.push(channel, "offlineNotice", RpcCommonMsg.CommonToken.newBuilder().setToken("").build());
                }
            }
            account.with("deviceToken", req.getDeviceToken());
            return studentInfo(call.state, account, call.state.login(account));
        });
        server.on(SERVICE, "tokenAuth", UserApp.TokenAuthReq.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            call.state.sessions.computeIfAbsent(account.l("id"), k -> new ArrayList<>()).add(call.channel);
            return StubServer.ok("认证成功");
        });
        server.on(SERVICE, "getPersonalCenterInfo", RpcCommonMsg.CommonToken.parser(),
                (req, call) -> studentInfo(call.state, call.state.account(req.getToken()), req.getToken()));
        server.on(SERVICE, "getRegion", UserApp.RegionReqInfo.parser(), (req, call) -> {
            call.state.account(req.getToken());
            UserApp.RegionList.Builder list = UserApp.RegionList.newBuilder();
            for (Row row : call.state.rows("region", r -> r.l("pid") == req.getPid())) {
                list.addRegionList(UserApp.RegionInfo.newBuilder().setId(row.i("id")).setName(row.s("name")));
            }
            return list.setTotal(list.getRegionListCount()).build();
        });
        server.on(SERVICE, "logout", RpcCommonMsg.CommonToken.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            call.state.tokens.remove(req.getToken());
            call.state.sessions.remove(account.l("id"));
            return StubServer.ok("退出成功");
        });
    }

    static UserApp.StudentInfo studentInfo(State state, Row account, String token) {
        Row school = state.find("school", account.l("schoolId"));
        return UserApp.StudentInfo.newBuilder().setId(account.l("id")).setToken(token)
                .setName(account.s("name")).setUserIcon(account.s("userIcon")).setSex(account.s("sex"))
                .setSchool(school == null ? "" : school.s("name")).setAcademy(account.s("academy"))
                .setSpecial(account.s("special")).setXueli(account.s("xueli")).setNianji(account.s("nianji"))
                .setBanji(account.s("banji")).setPhone(account.s("phone")).setEmail(account.s("email"))
                .setJiguan(account.s("jiguan")).setXianjudi(account.s("xianjudi"))
                .setZhengzhimianmao(account.s("zhengzhimianmao")).setBirthday(account.s("birthday"))
                .setIsActivate(account.i("activated")).build();
    }
}
