// Stub server (stand-in for the school's server): UserActivateService, activation of an account.
package stubserver;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserActivate;

class UserActivateHandlers {
    static final String SERVICE = "UserActivateService";

    static void register(StubServer server) {
        server.on(SERVICE, "getCollegeList", RpcCommonMsg.CommonToken.parser(), (req, call) -> {
            call.state.account(req.getToken());
            UserActivate.CollegeList.Builder list = UserActivate.CollegeList.newBuilder().setTotal(call.state.rows("college").size());
            for (Row row : call.state.rows("college")) {
                list.addCollegeList(UserActivate.CollegeInfo.newBuilder().setId(row.i("id")).setName(row.s("name")));
            }
            return list.build();
        });
        server.on(SERVICE, "getSpecialList", UserActivate.SpecialReqInfo.parser(), (req, call) -> {
            call.state.account(req.getToken());
            UserActivate.SpecialList.Builder list = UserActivate.SpecialList.newBuilder();
            for (Row row : call.state.rows("special", r -> r.l("collegeId") == req.getCollegeId())) {
                list.addSpecialList(UserActivate.SpecialInfo.newBuilder().setId(row.i("id")).setName(row.s("name")));
            }
            return list.setTotal(list.getSpecialListCount()).build();
        });
        server.on(SERVICE, "updateBaseInfo", UserActivate.BaseInfo.parser(), (req, call) -> {
            call.state.account(req.getToken()).with("name", req.getName()).with("sex", req.getSex())
                    .with("xueli", req.getXueli()).with("academy", req.getAcademy()).with("special", req.getSpecial())
                    .with("nianji", req.getNianji()).with("banji", req.getBanji()).with("phone", req.getPhone())
                    .with("email", req.getEmail());
            return StubServer.ok("保存成功");
        });
        server.on(SERVICE, "getIndustry1List", RpcCommonMsg.CommonToken.parser(),
                (req, call) -> industries(call.state, req.getToken(), 0));
        server.on(SERVICE, "getIndustry2List", UserActivate.Industry2ReqInfo.parser(),
                (req, call) -> industries(call.state, req.getToken(), req.getIndustry1Id()));
        server.on(SERVICE, "getJobcategory1List", RpcCommonMsg.CommonToken.parser(),
                (req, call) -> jobcategories(call.state, req.getToken(), 0));
        server.on(SERVICE, "getJobcategory3List", UserActivate.jobCategory3ReqInfo.parser(),
                (req, call) -> jobcategories(call.state, req.getToken(), req.getCatgory1Id()));
        server.on(SERVICE, "updateWantInfo", UserActivate.WantInfo.parser(), (req, call) -> {
            call.state.account(req.getToken()).with("industry", req.getIndustry()).with("jobname", req.getJobyname())
                    .with("salary", req.getSalary()).with("workProvince", req.getWorkProvince())
                    .with("workCity", req.getWorkCity()).with("people", req.getPeople())
                    .with("companytype", req.getCompanytype()).with("issel", req.getIssel()).with("activated", 1);
            return StubServer.ok("保存成功");
        });
    }

    /** The industries under parent (0: the top level). */
    private static UserActivate.IndustryList industries(State state, String token, long parent) {
        state.account(token);
        UserActivate.IndustryList.Builder list = UserActivate.IndustryList.newBuilder();
        for (Row row : state.rows("industry", r -> r.l("parentId") == parent)) {
            list.addIndustryList(UserActivate.IndustryInfo.newBuilder().setId(row.i("id")).setName(row.s("name")));
        }
        return list.setTotal(list.getIndustryListCount()).build();
    }

    /** The job categories under parent (0: the first level; under one of those, the third level). */
    private static UserActivate.JobcategoryList jobcategories(State state, String token, long parent) {
        state.account(token);
        UserActivate.JobcategoryList.Builder list = UserActivate.JobcategoryList.newBuilder();
        for (Row row : state.rows("jobcategory", r -> r.l("parentId") == parent)) {
            list.addJobcategoryList(UserActivate.JobcategoryInfo.newBuilder().setId(row.i("id")).setName(row.s("name")));
        }
        return list.setTotal(list.getJobcategoryListCount()).build();
    }
}
