// Stub server (stand-in for the school's server): job fairs online and offline, their queues and pads (ZphAppService, UserAppService.readQRCodeLogin, the pad's HTTP GET).
package stubserver;

import info.sep.modules.app.user.entity.UserApp;
import info.sep.modules.app.zph.entity.ZphApp;
import info.sep.modules.app.zph.rpc.entity.AppStudentRpc;

import io.netty.channel.Channel;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

class FairHandlers {
    static final String SERVICE = "ZphAppService";
    /** Companies an area of an online fair; also the page size of an offline fair's companies. */
    static final int AREA_SIZE = 20;
    static final int OFFLINE_PAGE_SIZE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void register(StubServer server) {
        server.on(SERVICE, "getZphList", ZphApp.ZphListReqInfo.parser(), (req, call) -> {
            call.state.account(req.getToken());
            List<Row> fairs = call.state.rows("zph");
            ZphApp.ZphListResInfoList.Builder list = ZphApp.ZphListResInfoList.newBuilder().setTotal(fairs.size());
            for (Row fair : State.page(fairs, req.getPage(), req.getPageSize())) {
                List<Row> companies = fairCompanies(call.state, fair.l("id"));
                list.addZphListResInfos(ZphApp.ZphListResInfo.newBuilder().setZhaopinghuiId(fair.l("id"))
                        .setZhaopinghuiName(fair.s("name")).setLogoPath(fair.s("logo"))
                        .setAllCompanyCount(companies.size()).setAllJobCount(jobCount(call.state, companies))
                        .setState(fair.l("state")).setStateText(fair.s("stateText")).setTime(fair.s("time"))
                        .setDetail(fair.s("detail")));
            }
            return list.build();
        });
        // page is the area: A is 0, B is 1, ..., each the next AREA_SIZE companies in row order
        server.on(SERVICE, "getZphDetail", ZphApp.ZphDetailReqInfo.parser(), (req, call) -> {
            call.state.account(req.getToken());
            Row fair = call.state.find("zph", req.getId());
            if (fair == null) {
                throw StubError.refused("招聘会不存在");
            }
            List<Row> companies = fairCompanies(call.state, fair.l("id"));
            ZphApp.ZphDetailResInfo.Builder detail = ZphApp.ZphDetailResInfo.newBuilder()
                    .setAllCompanyCount(companies.size()).setAllJobCount(jobCount(call.state, companies));
            for (Row entry : State.page(companies, req.getPage(), AREA_SIZE)) {
                Row company = call.state.find("company", entry.l("companyId"));
                ZphApp.ZphCompanyInfo.Builder info = ZphApp.ZphCompanyInfo.newBuilder().setCompanyId(company.l("id"))
                        .setCompanyName(company.s("name")).setCompanyShort(company.s("short")).setCompanyLogo(company.s("logo"))
                        .setQueueState(entry.l("queueState")).setQueueStateText(entry.s("queueStateText"))
                        .setQueueAmount(queue(call.state, fair.l("id"), company.l("id")).size());
                for (Row job : call.state.rows("job", j -> j.l("companyId") == company.l("id"))) {
                    info.addJobLists(ZphApp.ZphJobInfo.newBuilder().setJobId(job.l("id")).setJobName(job.s("name"))
                            .setPayMin(job.i("payMin")).setPayMax(job.i("payMax")));
                }
                detail.addCompanyLists(info);
            }
            return detail.build();
        });
        server.on(SERVICE, "getJobInfo", ZphApp.JobDetailReq.parser(), (req, call) -> {
            call.state.account(req.getToken());
            Row job = call.state.find("job", req.getJobId());
            if (job == null) {
                throw StubError.refused("职位不存在");
            }
            return ZphApp.JobDetailRes.newBuilder().setJobInfo(ZphApp.JobInfo.newBuilder().setJobId(job.l("id"))
                    .setJobName(job.s("name")).setPayMin(job.i("payMin")).setPayMax(job.i("payMax"))
                    .setWorkPlace(job.s("workPlace")).setWantNum(job.i("wantNum")).setJobDescript(job.s("descript"))
                    .setJobRequest(job.s("request")).setJobTag(job.s("tag")))
                    .setCompanyInfo(HomeHandlers.companyInfo(call.state.find("company", job.l("companyId")))).build();
        });
        server.on(SERVICE, "getOfflineZphList", ZphApp.OfflineZphListReqInfo.parser(), (req, call) -> {
            call.state.account(req.getToken());
            List<Row> fairs = call.state.rows("offlineZph");
            ZphApp.OfflineZphList.Builder list = ZphApp.OfflineZphList.newBuilder().setTotal(fairs.size());
            for (Row fair : State.page(fairs, req.getPage(), req.getPageSize())) {
                list.addOfflineZphList(ZphApp.OfflineZph.newBuilder().setZhaopinghuiId(fair.i("id"))
                        .setZhaopinghuiName(fair.s("name")).setLogoPath(fair.s("logo")).setState(fair.i("state"))
                        .setStateText(fair.s("stateText")).setTime(fair.s("time")).setPlace(fair.s("place"))
                        .setDetail(fair.s("detail")));
            }
            return list.build();
        });
        server.on(SERVICE, "getOfflineZphDetail", ZphApp.ZphDetailReqInfo.parser(), (req, call) -> {
            call.state.account(req.getToken());
            if (call.state.find("offlineZph", req.getId()) == null) {
                throw StubError.refused("招聘会不存在");
            }
            List<Row> companies = call.state.rows("offlineZphCompany", c -> c.l("zphId") == req.getId());
            ZphApp.OfflineZphDetailResInfo.Builder detail = ZphApp.OfflineZphDetailResInfo.newBuilder().setTotal(companies.size());
            for (Row entry : State.page(companies, req.getPage(), OFFLINE_PAGE_SIZE)) {
                Row company = call.state.find("company", entry.l("companyId"));
                detail.addCompanyLists(ZphApp.offlineZphCompanyInfo.newBuilder().setCompanyId(company.i("id"))
                        .setCompanyName(company.s("name")).setCompanyLogo(company.s("logo")));
            }
            return detail.build();
        });
        server.on(SERVICE, "getOfflineZphJobList", ZphApp.OfflineZphJobListReqInfo.parser(), (req, call) -> {
            call.state.account(req.getToken());
            offlineCompany(call.state, req.getZhaopinhuiId(), req.getCompanyId());
            List<Row> jobs = call.state.rows("job", j -> j.l("companyId") == req.getCompanyId());
            ZphApp.OfflineZphJobListRes.Builder list = ZphApp.OfflineZphJobListRes.newBuilder().setTotal(jobs.size());
            for (Row job : State.page(jobs, req.getPage(), req.getPageSize())) {
                list.addOfflineZphJobs(ZphApp.OfflineZphJob.newBuilder().setJobId(job.i("id")).setJobName(job.s("name"))
                        .setPlace(job.s("workPlace")).setSalary(job.s("payMin") + "-" + job.s("payMax")));
            }
            return list.build();
        });
        // the reply is the kind the app parses (a message list); its total is the student's
        // deliveries at this fair
        server.on(SERVICE, "deliveryOfflineResume", ZphApp.DeliveryResumeReq.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            Row job = call.state.find("job", req.getJobId());
            if (job == null) {
                throw StubError.refused("职位不存在");
            }
            Row fair = offlineCompany(call.state, req.getZhaopinhuiId(), job.l("companyId"));
            if (fair.i("state") != 6) {
                throw StubError.refused("招聘会不在进行中");
            }
            if (!deliveries(call.state, account, fair, job.l("id")).isEmpty()) {
                throw StubError.refused("已投递过该职位");
            }
            call.state.insert("delivery", new Row().with("accountId", account.l("id")).with("jobId", job.l("id"))
                    .with("time", LocalDateTime.now().format(TIME)).with("state", 0).with("zphId", fair.l("id")));
            return ZphApp.SchoolMessageList.newBuilder().setTotal(deliveries(call.state, account, fair, 0).size()).build();
        });

        // A pad at an online fair shows "brivenia_<pad id>"; the student scanning it enters the
        // queue of the pad's company (table "queue": zphId|companyId|accountId|start, in order).
        server.on(UserAppHandlers.SERVICE, "readQRCodeLogin", UserApp.QRCodeReqInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            Row pad = pad(call.state, req.getPadId());
            if (pad == null) {
                throw StubError.refused("二维码无效，请扫描招聘会平板上的二维码");
            }
            Row fair = call.state.find("zph", pad.l("zphId"));
            if (fair.i("state") != 1) {
                throw StubError.refused("招聘会不在进行中");
            }
            List<Row> queue = queue(call.state, pad.l("zphId"), pad.l("companyId"));
            for (Row entry : queue) {
                if (entry.l("accountId") == account.l("id")) {
                    throw StubError.refused("您已在该企业的面试队列中");
                }
            }
            // the head of the queue is in the interview from the moment it is at the head
            call.state.insert("queue", new Row().with("zphId", pad.l("zphId")).with("companyId", pad.l("companyId"))
                    .with("accountId", account.l("id")).with("start", queue.isEmpty() ? LocalDateTime.now().toString() : ""));
            notice(call.state, "enterQueueNotice");
            return UserApp.QRCodeRtnInfo.newBuilder().setQueueAmount(queue.size() + 1).build();
        });
        // The pad ends its interview: /pad/end?padId=X[&jobId=Y] (the job defaults to the
        // company's first). The head of the company's queue leaves it; the interview is kept.
        server.onGet("/pad/end", query -> {
            State state = server.state();
            Row pad = pad(state, param(query, "padId"));
            if (pad == null) {
                return "未知的平板";
            }
            List<Row> queue = queue(state, pad.l("zphId"), pad.l("companyId"));
            if (queue.isEmpty()) {
                return "队列中没有学生";
            }
            String jobParam = param(query, "jobId");
            List<Row> jobs = state.rows("job", j -> j.l("companyId") == pad.l("companyId")
                    && (jobParam.isEmpty() || j.s("id").equals(jobParam)));
            if (jobs.isEmpty()) {
                return "该企业没有这个职位";
            }
            Row head = queue.get(0);
            LocalDateTime start = LocalDateTime.parse(head.s("start"));
            LocalDateTime now = LocalDateTime.now();
            state.insert("interview", new Row().with("accountId", head.l("accountId")).with("companyId", pad.l("companyId"))
                    .with("jobId", jobs.get(0).l("id")).with("time", start.format(TIME))
                    .with("duration", Duration.between(start, now).getSeconds()).with("isZhaopinhui", 0));
            state.rows("queue").remove(head);
            if (queue.size() > 1) {
                queue.get(1).with("start", now.toString());
            }
            notice(state, "leaveQueueNotice");
            return "面试结束，队列剩余 " + (queue.size() - 1) + " 人";
        });
    }

    /** The fair's companies (zphCompany rows), in row order. */
    private static List<Row> fairCompanies(State state, long zphId) {
        return state.rows("zphCompany", c -> c.l("zphId") == zphId);
    }

    private static long jobCount(State state, List<Row> fairCompanies) {
        return state.rows("job", j -> fairCompanies.stream().anyMatch(c -> c.l("companyId") == j.l("companyId"))).size();
    }

    /** The queue at that company of that online fair, the head first. */
    private static List<Row> queue(State state, long zphId, long companyId) {
        return state.rows("queue", q -> q.l("zphId") == zphId && q.l("companyId") == companyId);
    }

    /** Pad ids are text, so not found through State.find. */
    private static Row pad(State state, String id) {
        List<Row> found = state.rows("pad", p -> p.s("id").equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    private static String param(io.netty.handler.codec.http.QueryStringDecoder query, String name) {
        List<String> values = query.parameters().get(name);
        return values == null ? "" : values.get(0);
    }

    /** Tells every connected student that a queue changed. */
    private static void notice(State state, String method) {
        for (Channel channel : state.allSessions()) {
            StubServer.push(channel, method, AppStudentRpc.QueueInfo.getDefaultInstance());
        }
    }

    /** The offline fair, when the company takes part in it; else the refusal. */
    private static Row offlineCompany(State state, long zphId, long companyId) {
        Row fair = state.find("offlineZph", zphId);
        if (fair == null) {
            throw StubError.refused("招聘会不存在");
        }
        if (state.rows("offlineZphCompany", c -> c.l("zphId") == zphId && c.l("companyId") == companyId).isEmpty()) {
            throw StubError.refused("该企业未参加本场招聘会");
        }
        return fair;
    }

    /** The account's deliveries at that offline fair (to that job, or to any with 0). */
    private static List<Row> deliveries(State state, Row account, Row fair, long jobId) {
        return state.rows("delivery", d -> d.l("accountId") == account.l("id") && d.l("zphId") == fair.l("id")
                && (jobId == 0 || d.l("jobId") == jobId));
    }
}
