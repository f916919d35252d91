// Stub server (stand-in for the school's server): update check and password (UserAppService).
package stubserver;

import info.sep.modules.app.user.entity.UserApp;

import java.util.Comparator;

class AccountHandlers {
    static void register(StubServer server) {
        // the current version: the seed's version row with the highest code
        server.on(UserAppHandlers.SERVICE, "getAppVersion", UserApp.VersionReqInfo.parser(), (req, call) -> {
            Row version = call.state.rows("version").stream().max(Comparator.comparingLong(v -> v.l("code")))
                    .orElseThrow(() -> StubError.refused("暂无版本信息"));
            return UserApp.VersionInfo.newBuilder().setVersionCode(version.i("code")).setVersionName(version.s("name"))
                    .setFileSize(version.s("size")).setUpdateContent(version.s("content"))
                    .setForceUpdate(version.i("force")).setFilePath(version.s("path")).build();
        });
        server.on(UserAppHandlers.SERVICE, "updatePassword", UserApp.PasswordInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            if (!account.s("password").equalsIgnoreCase(req.getOldPassword())) {
                throw StubError.refused("原密码错误");
            }
            if (req.getNewPassword1().isEmpty() || !req.getNewPassword1().equals(req.getNewPassword2())) {
                throw StubError.refused("两次输入的新密码不一致");
            }
            account.with("password", req.getNewPassword1());
            return StubServer.ok("密码修改成功");
        });
    }
}
