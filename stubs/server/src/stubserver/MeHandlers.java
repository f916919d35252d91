// Stub server (stand-in for the school's server): invitations, delivery and interview records, school messages, feedback.
package stubserver;

import info.sep.modules.app.normalcy.rpc.NormalcyApp;
import info.sep.modules.app.user.entity.UserApp;
import info.sep.modules.app.zph.entity.ZphApp;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

class MeHandlers {
    /** An invitation's state: 1 pending, 2 accepted, 3 refused; an answer (1 accept, 2 refuse) moves a pending one on. */
    static final int PENDING = 1;

    static void register(StubServer server) {
        server.on("NormalcyAppService", "getInvitationList", NormalcyApp.InvitationReqInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            List<Row> rows = call.state.rows("invitation", r -> r.l("accountId") == account.l("id")
                    && (req.getReqState() == 0 || r.i("state") == req.getReqState()));
            NormalcyApp.InvitationList.Builder list = NormalcyApp.InvitationList.newBuilder().setTotal(rows.size());
            for (Row row : State.page(rows, req.getPage(), req.getPageSize())) {
                list.addInvitationList(invitation(call.state, row));
            }
            return list.build();
        });
        server.on("NormalcyAppService", "getInvitationDetail", NormalcyApp.InvitationDetailReqInfo.parser(), (req, call) -> {
            Row row = ownInvitation(call.state, req.getToken(), req.getInvitationId());
            Row job = call.state.find("job", row.l("jobId"));
            Row company = call.state.find("company", job.l("companyId"));
            return NormalcyApp.InvitationDetail.newBuilder()
                    .setJobInfo(NormalcyApp.NormalcyJobInfo.newBuilder().setJobId(job.l("id")).setJobName(job.s("name"))
                            .setPayMin(job.i("payMin")).setPayMax(job.i("payMax")).setWorkPlace(job.s("workPlace"))
                            .setWantNum(job.i("wantNum")).setJobDescript(job.s("descript"))
                            .setJobRequest(job.s("request")).setJobTag(job.s("tag")))
                    .setCompanyInfo(NormalcyApp.NormalcyCompanyInfo.newBuilder().setCompanyId(company.l("id"))
                            .setCompanyName(company.s("name")).setCompanyLogo(company.s("logo"))
                            .setIndustry(company.s("industry")).setPeoples(company.s("peoples"))
                            .setCompanyType(company.s("type"))
                            .setNormalcyJobCount(call.state.rows("job", j -> j.l("companyId") == company.l("id")).size()))
                    .setInvitationInfo(invitation(call.state, row)).build();
        });
        server.on("NormalcyAppService", "handleInvitation", NormalcyApp.HandleReqInfo.parser(), (req, call) -> {
            Row row = ownInvitation(call.state, req.getToken(), req.getInvitationId());
            if (req.getState() != 1 && req.getState() != 2) {
                throw StubError.refused("处理状态错误");
            }
            if (row.i("state") != PENDING) {
                throw StubError.refused(row.i("state") == 2 ? "该邀请已接受，不能重复处理" : "该邀请已拒绝，不能重复处理");
            }
            row.with("state", req.getState() + 1);
            return StubServer.ok("提交成功");
        });
        server.on("NormalcyAppService", "getDeliveryRecord", NormalcyApp.DeliveryRecord.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            List<Row> rows = call.state.rows("delivery", r -> r.l("accountId") == account.l("id"));
            rows.sort(Comparator.comparing((Row r) -> r.s("time")).thenComparing(r -> r.l("id")).reversed());
            NormalcyApp.DeliveryRecordList.Builder list = NormalcyApp.DeliveryRecordList.newBuilder().setTotal(rows.size());
            for (Row row : State.page(rows, req.getPage(), req.getPageSize())) {
                Row job = call.state.find("job", row.l("jobId"));
                Row company = call.state.find("company", job.l("companyId"));
                // an invitation for the delivered job tells its state: 1 pending, 2 accepted, 3 refused
                List<Row> invited = call.state.rows("invitation", i -> i.l("accountId") == account.l("id")
                        && i.l("jobId") == job.l("id"));
                list.addRecordList(NormalcyApp.DeliveryJobInfo.newBuilder().setCompanyLogo(company.s("logo"))
                        .setCompanyName(company.s("name")).setJobName(job.s("name")).setDeliveryTime(row.s("time"))
                        .setWorkPlace(job.s("workPlace")).setPayMin(job.i("payMin")).setPayMax(job.i("payMax"))
                        .setState(invited.isEmpty() ? row.l("state") : invited.get(0).l("state")));
            }
            return list.build();
        });
        server.on("UserAppService", "getApplyJobList", UserApp.ApplyJobReqInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            List<Row> rows = call.state.rows("interview", r -> r.l("accountId") == account.l("id"));
            rows.sort(Comparator.comparing((Row r) -> r.s("time")).thenComparing(r -> r.l("id")).reversed());
            UserApp.ApplyJobList.Builder list = UserApp.ApplyJobList.newBuilder().setTotal(rows.size());
            for (Row row : State.page(rows, req.getPage(), req.getPageSize())) {
                Row company = call.state.find("company", row.l("companyId"));
                // an interview a pad recorded may name no job
                Row job = call.state.find("job", row.l("jobId"));
                if (job == null) {
                    job = new Row();
                }
                list.addJobLists(UserApp.ApplyJob.newBuilder().setCompanyLogo(company.s("logo"))
                        .setCompanyName(company.s("name")).setInterviewDuration(row.s("duration"))
                        .setInterviewTime(row.s("time")).setIsZhaopinhui(row.i("isZhaopinhui"))
                        .setJobName(job.s("name")).setPayMin(job.s("payMin")).setPayMax(job.s("payMax"))
                        .setWorkPlace(job.s("workPlace")));
            }
            return list.build();
        });
        server.on("UserAppService", "sendFeedback", UserApp.FeedBackInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            if (req.getText().isBlank()) {
                throw StubError.refused("请输入意见反馈！");
            }
            call.state.insert("feedback", new Row().with("accountId", account.l("id")).with("text", req.getText())
                    .with("email", req.getEmail())
                    .with("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
            return StubServer.ok("提交成功");
        });
        server.on("ZphAppService", "getMessageList", ZphApp.SchoolMessageReqInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            List<Row> rows = call.state.rows("message", r -> r.l("schoolId") == account.l("schoolId"));
            rows.sort(Comparator.comparing((Row r) -> r.s("date")).thenComparing(r -> r.l("id")).reversed());
            ZphApp.SchoolMessageList.Builder list = ZphApp.SchoolMessageList.newBuilder().setTotal(rows.size());
            for (Row row : State.page(rows, req.getPage(), req.getPageSize())) {
                list.addMessageList(ZphApp.SchoolMessageInfo.newBuilder().setId(row.l("id")).setTitle(row.s("title"))
                        .setContent(row.s("content")).setDate(row.s("date")));
            }
            return list.build();
        });
    }

    /** The logged-in student's invitation with that id; another's or an unknown one is refused. */
    private static Row ownInvitation(State state, String token, long id) {
        Row account = state.account(token);
        Row row = state.find("invitation", id);
        if (row == null || row.l("accountId") != account.l("id")) {
            throw StubError.refused("该邀请不存在");
        }
        return row;
    }

    private static NormalcyApp.InvitationBaseInfo invitation(State state, Row row) {
        Row job = state.find("job", row.l("jobId"));
        Row company = state.find("company", job.l("companyId"));
        return NormalcyApp.InvitationBaseInfo.newBuilder().setInvitationId(row.l("id")).setInvitationState(row.l("state"))
                .setCompanyLogo(company.s("logo")).setCompanyName(company.s("name")).setIndustry(company.s("industry"))
                .setJobName(job.s("name")).setWorkPlace(job.s("workPlace")).setPayMin(job.i("payMin"))
                .setPayMax(job.i("payMax")).setInterviewTime(row.s("interviewTime")).setContacts(row.s("contacts"))
                .setPhone(row.s("phone")).setNote(row.s("note")).build();
    }
}
