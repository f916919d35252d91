// Stub server (stand-in for the school's server): the home tab: jobs, recommendations, banners, job detail, resume delivery, company detail (NormalcyAppService, ZphAppService.getCompanyInfo).
package stubserver;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.normalcy.rpc.NormalcyApp;
import info.sep.modules.app.zph.entity.ZphApp;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

class HomeHandlers {
    static final String SERVICE = "NormalcyAppService";
    /** Newest first: by updateTime ("yyyy-MM-dd HH:mm" sorts as text), then by id. */
    static final Comparator<Row> NEWEST = Comparator.comparing((Row r) -> r.s("updateTime")).reversed()
            .thenComparing(r -> r.l("id"));

    static void register(StubServer server) {
        server.on(SERVICE, "getNormalcyJobList", NormalcyApp.JobListReqInfo.parser(), (req, call) -> {
            call.state.account(req.getToken());
            String text = req.getSearchInfo().trim().toLowerCase();
            List<Row> jobs = call.state.rows("job", job -> {
                Row company = call.state.find("company", job.l("companyId"));
                return (req.getCompanyId() == 0 || job.l("companyId") == req.getCompanyId())
                        && (text.isEmpty() || (job.s("name") + "|" + job.s("tag") + "|" + company.s("name") + "|"
                        + company.s("short")).toLowerCase().contains(text));
            });
            jobs.sort(NEWEST);
            return jobList(call.state, jobs, req.getPage(), req.getPageSize());
        });
        server.on(SERVICE, "getRecommendJobs", NormalcyApp.RecommendJobReqInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            List<Row> jobs = call.state.rows("job", job -> true);
            // the jobs that match more of the student's want info first, newest first among equals
            jobs.sort(Comparator.comparing((Row job) -> -wantMatches(call.state, account, job)).thenComparing(NEWEST));
            return jobList(call.state, jobs, req.getPage(), req.getPageSize());
        });
        server.on(SERVICE, "getBannerList", RpcCommonMsg.CommonToken.parser(), (req, call) -> {
            call.state.account(req.getToken());
            NormalcyApp.BannerList.Builder list = NormalcyApp.BannerList.newBuilder();
            for (Row banner : call.state.rows("banner")) {
                list.addBannerList(NormalcyApp.BannerInfo.newBuilder().setPath(banner.s("path")));
            }
            return list.setTotal(list.getBannerListCount()).build();
        });
        server.on(SERVICE, "getJobDetailInfo", NormalcyApp.JobReqInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            Row job = job(call.state, req.getJobId());
            Row company = call.state.find("company", job.l("companyId"));
            return NormalcyApp.NormalcyDetailInfo.newBuilder()
                    .setJobInfo(NormalcyApp.NormalcyJobInfo.newBuilder().setJobId(job.l("id")).setJobName(job.s("name"))
                            .setPayMin(job.i("payMin")).setPayMax(job.i("payMax")).setWorkPlace(job.s("workPlace"))
                            .setWantNum(job.i("wantNum")).setJobDescript(job.s("descript"))
                            .setJobRequest(job.s("request")).setJobTag(job.s("tag")))
                    .setCompanyInfo(NormalcyApp.NormalcyCompanyInfo.newBuilder().setCompanyId(company.l("id"))
                            .setCompanyName(company.s("name")).setCompanyLogo(company.s("logo"))
                            .setIndustry(company.s("industry")).setPeoples(company.s("peoples"))
                            .setCompanyType(company.s("type"))
                            .setNormalcyJobCount(call.state.rows("job", j -> j.l("companyId") == company.l("id")).size()))
                    .setState(delivered(call.state, account, job) ? 1 : 0).build();
        });
        server.on(SERVICE, "resumeDelivery", NormalcyApp.DeliveryReqInfo.parser(), (req, call) -> {
            Row account = call.state.account(req.getToken());
            Row job = job(call.state, req.getJobId());
            if (job.l("companyId") != req.getCompanyId()) {
                throw StubError.refused("该职位不属于该企业");
            }
            if (delivered(call.state, account, job)) {
                throw StubError.refused("您已投递过该职位");
            }
            call.state.insert("delivery", new Row().with("accountId", account.l("id")).with("jobId", job.l("id"))
                    .with("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
                    .with("state", 0).with("zphId", 0));
            return StubServer.ok("投递成功");
        });
        server.on("ZphAppService", "getCompanyInfo", ZphApp.CompanyDetailReq.parser(), (req, call) -> {
            call.state.account(req.getToken());
            Row company = call.state.find("company", req.getCompanyId());
            if (company == null) {
                throw StubError.refused("该企业不存在");
            }
            return companyInfo(company);
        });
    }

    /** A company as the company screens show it. */
    static ZphApp.CompanyInfo companyInfo(Row company) {
        return ZphApp.CompanyInfo.newBuilder().setCompanyId(company.l("id")).setCompanyName(company.s("name"))
                .setCompanyLogo(company.s("logo")).setIndustry(company.s("industry")).setPeoples(company.s("peoples"))
                .setCompanyType(company.s("type")).setCompanyLocation(company.s("location")).setSite(company.s("site"))
                .setTelephone(company.s("telephone")).setCompanyDescript(company.s("descript"))
                .setCompanyTag(company.s("tag")).setCompanyImage(company.s("images")).setScoreTotal(company.i("scoreTotal"))
                .setScoreStation(company.i("scoreStation")).setScoreSalary(company.i("scoreSalary"))
                .setScoreAttitude(company.i("scoreAttitude")).build();
    }

    private static Row job(State state, long id) {
        Row job = state.find("job", id);
        if (job == null) {
            throw StubError.refused("该职位不存在");
        }
        return job;
    }

    /** Whether the student has delivered a resume to the job outside a fair. */
    private static boolean delivered(State state, Row account, Row job) {
        return !state.rows("delivery", d -> d.l("accountId") == account.l("id") && d.l("jobId") == job.l("id")
                && d.l("zphId") == 0).isEmpty();
    }

    /** How many of the student's wants the job meets: job name or category, industry (or its parent), work city. */
    private static int wantMatches(State state, Row account, Row job) {
        Row company = state.find("company", job.l("companyId"));
        Row category = state.find("jobcategory", job.l("category"));
        String industry = company.s("industry");
        List<Row> rows = state.rows("industry", r -> r.s("name").equals(industry));
        Row parent = rows.isEmpty() ? null : state.find("industry", rows.get(0).l("parentId"));
        String jobname = account.s("jobname");
        String want = account.s("industry");
        String city = account.s("workCity");
        int matches = 0;
        if (!jobname.isEmpty() && (job.s("name").contains(jobname) || category != null && category.s("name").equals(jobname))) {
            matches++;
        }
        if (!want.isEmpty() && (industry.equals(want) || parent != null && parent.s("name").equals(want))) {
            matches++;
        }
        if (!city.isEmpty() && (job.s("workPlace").contains(city) || company.s("location").equals(city))) {
            matches++;
        }
        return matches;
    }

    private static NormalcyApp.NormalcyJobList jobList(State state, List<Row> jobs, int page, int pageSize) {
        NormalcyApp.NormalcyJobList.Builder list = NormalcyApp.NormalcyJobList.newBuilder().setTotal(jobs.size());
        for (Row job : State.page(jobs, page, pageSize)) {
            Row company = state.find("company", job.l("companyId"));
            list.addJobList(NormalcyApp.BaseJobInfo.newBuilder().setJobId(job.l("id")).setJobName(job.s("name"))
                    .setCompanyLogo(company.s("logo")).setCompanyShort(company.s("short"))
                    .setIndustry(company.s("industry")).setWorkPlace(job.s("workPlace"))
                    .setPayMin(job.i("payMin")).setPayMax(job.i("payMax")).setUpdateTime(job.s("updateTime")));
        }
        return list.build();
    }
}
