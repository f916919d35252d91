/*
 * Tests the online fair screens and the fair-pad interview queue against the stub server, covering
 * the fair list, a fair's companies by area, company and job details, and pad QR login. The queue
 * tests first log in and then call connectWebSocket, so the server can push queue notices to the
 * app, which reloads any open detail. They then end an interview through the stub server's HTTP
 * pad endpoint (padEnds). fair1 opens a fair detail directly from a built bean, and row is also
 * used by OfflineFairTest.
 */
package com.brivenia.student.zhaopinhui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivenia.common.net.UserAppService;
import com.brivenia.common.net.WebSocketCallBack;
import com.brivenia.common.net.bean.BeanZhaopinhui;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.ServerTest;
import com.brivenia.student.activity.tabme.MeScanActivity;
import com.brivenia.student.activity.zhaopinhui.TabZhaopinhuiActivity;
import com.brivenia.student.activity.zhaopinhui.ZhaopinhuiCompanyDetailActivity;
import com.brivenia.student.activity.zhaopinhui.ZhaopinhuiDetailActivity;
import com.brivenia.student.activity.zhaopinhui.ZhaopinhuiJobDetailActivity;

import info.sep.common.netty.client.WebSocketClient;
import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.common.netty.rpc.RpcSingleton;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 22 to 26 and 38: online fairs, their detail by area, queues and the pad login by QR code. */
public class OnlineFairTest extends ServerTest {

    /** A list's row as the adapter shows it, once the list has it (a pull-to-refresh header is row 0). */
    static View row(ListView list, int position) {
        // The adapter fills asynchronously, so the wait covers both a missing adapter and too few
        // entries yet.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // No view is passed for reuse, so each call asks the adapter for a fresh view; tests that
        // wait for a change call row again inside waitUntil instead of holding an older view.
        return list.getAdapter().getView(position, null, list);
    }

    /** The online fair detail of the seed's running fair 1 (A1..A20, B1..B5). */
    private static ZhaopinhuiDetailActivity fair1() {
        BeanZhaopinhui fair = new BeanZhaopinhui();
        // The bean is built by hand with only its id, state and name set, which is all this detail
        // screen is given here.
        fair.zhaopinhuiId = 1;
        fair.state = 1;
        fair.name = "2017春季网络招聘会";
        Intent intent = new Intent(app(), ZhaopinhuiDetailActivity.class).putExtra("mZhaopinhui", fair);
        ZhaopinhuiDetailActivity detail = start(ZhaopinhuiDetailActivity.class, intent);
        // the refresh header, the fair's header, area A's 20 companies, the refresh footer
        waitUntil(() -> list(detail).getAdapter().getCount() == 23);
        return detail;
    }

    @Test
    public void onlineFairsListThenAFairsCompaniesByArea() {
        login("2016001");
        TabZhaopinhuiActivity tab = start(TabZhaopinhuiActivity.class);
        ListView fairs = list(tab);
        // the refresh header, three fairs, the refresh footer
        waitUntil(() -> fairs.getAdapter().getCount() == 5);
        assertEquals("2017春季网络招聘会", text(row(fairs, 1), R.id.item_txt_title));
        assertEquals("未开始", text(row(fairs, 2), R.id.item_txt_state));
        assertEquals("2016秋季网络招聘会", text(row(fairs, 3), R.id.item_txt_title));

        tapRow(fairs, 1);
        ZhaopinhuiDetailActivity detail = start(ZhaopinhuiDetailActivity.class, nextStarted());
        ListView companies = list(detail);
        // the refresh header, the fair's header, area A's 20 companies, the refresh footer
        waitUntil(() -> companies.getAdapter().getCount() == 23);
        View header = row(companies, 1);
        // The header's totals cover both areas: 20 companies in A plus 5 in B make 25.
        assertEquals("企业数量：25", text(header, R.id.txt_company_count));
        assertEquals("职位数量：30", text(header, R.id.txt_job_count));
        LinearLayout areas = header.findViewById(R.id.header_area);
        // One child for each area, A and B; tapping a child switches the list to that area.
        assertEquals(2, areas.getChildCount());
        View a1 = row(companies, 2);
        assertEquals("A1", text(a1, R.id.item_txt_area));
        assertEquals("星云软件", text(a1, R.id.item_txt_name));
        assertEquals("0/20", text(a1, R.id.item_txt_queue));
        assertEquals("面试中", text(a1, R.id.item_txt_state));
        // The company row carries its own list of three job entries.
        assertEquals(3, ((LinearLayout) a1.findViewById(R.id.item_layout_jobs)).getChildCount());
        // Position 21 is position 2 plus 19, the twentieth company of area A.
        assertEquals("A20", text(row(companies, 21), R.id.item_txt_area));

        click(areas.getChildAt(1));
        // Switching areas reloads the list in place, so the test waits for row 2 to become B1.
        waitUntil(() -> text(row(companies, 2), R.id.item_txt_area).equals("B1"));
        assertEquals("示例企业21", text(row(companies, 2), R.id.item_txt_name));
        // B5 sits at position 6, that is position 2 plus 4, the last of area B's five companies.
        assertEquals("B5", text(row(companies, 6), R.id.item_txt_area));
        assertEquals("示例企业25", text(row(companies, 6), R.id.item_txt_name));
    }

    @Test
    public void aFairPageThatFailedToLoadIsLoadedByTheNextPullUp() {
        login("2016001");
        // eight more fairs: eleven, the last alone on page 1
        for (int i = 4; i <= 11; i++) {
            server.state().insert("zph", new Row().with("name", "示例网络招聘会" + i).with("logo", "").with("state", 3)
                    .with("stateText", "已结束").with("time", "2016-05-01 至 2016-05-31").with("detail", "示例招聘会。"));
        }
        TabZhaopinhuiActivity tab = start(TabZhaopinhuiActivity.class);
        // The first page shows ten of the eleven fairs.
        waitUntil(() -> rows(list(tab)).size() == 10);
        pullUpFailingOnce(tab.findViewById(R.id.listview));
        waitForToast("无网络连接，请检查网络后重试");
        // The failed page-1 request is repeated, and the eleventh fair arrives.
        waitUntil(() -> rows(list(tab)).size() == 11);
        assertTrue(rows(list(tab)).get(10).contains("示例网络招聘会11"));
    }

    @Test
    public void aFairsCompanyAndJobOpenFromItsRow() {
        login("2016001");
        ListView companies = list(fair1());
        View a1 = row(companies, 2);
        // The top part of a company row opens the company detail, while the job entries in the
        // same row each open a job detail.
        click(a1.findViewById(R.id.item_layout_top));
        ZhaopinhuiCompanyDetailActivity company = start(ZhaopinhuiCompanyDetailActivity.class, nextStarted());
        waitUntil(() -> text(company, R.id.txt_company_name).equals("星云软件科技有限公司"));
        assertEquals("行业：软件开发", text(company, R.id.txt_company_industry));
        assertEquals("电话：021-50000001", text(company, R.id.txt_company_phone));
        assertEquals("5分", text(company, R.id.txt_score_1));
        assertEquals(3, ((LinearLayout) company.findViewById(R.id.layout_tag)).getChildCount());
        assertEquals(2, ((LinearLayout) company.findViewById(R.id.line_photolist)).getChildCount());

        // Child 1 is the second job in A1's row.
        click(((LinearLayout) a1.findViewById(R.id.item_layout_jobs)).getChildAt(1));
        ZhaopinhuiJobDetailActivity job = start(ZhaopinhuiJobDetailActivity.class, nextStarted());
        waitUntil(() -> text(job, R.id.txt_job_name).equals("Android开发工程师"));
        assertEquals("6000-10000元", text(job, R.id.txt_job_pay));
        assertEquals("进行中", text(job, R.id.item_txt_state));
        assertEquals("星云软件科技有限公司", text(job, R.id.txt_company_name));
        assertEquals(2, ((LinearLayout) job.findViewById(R.id.layout_tag)).getChildCount());
    }

    /** Binds the app's WebSocket connection to the logged-in student, as MainActivity's start does. */
    private static void connectWebSocket() {
        WebSocketClient client = RpcSingleton.msg.getWebSocketClient();
        // The client comes from RpcSingleton and is shared across tests, so it connects only when
        // no handshake has completed yet.
        if (client.getWebSocketClientState() != WebSocketClient.WebSocketClientState.HandshakeComplete) {
            // URL is a static field and must point at the stub server before doConnect reads it.
            WebSocketClient.URL = "ws://" + server.wsAddress() + "/websocket";
            client.doConnect();
            waitUntil(() -> client.getWebSocketClientState() == WebSocketClient.WebSocketClientState.HandshakeComplete);
        }
        AtomicBoolean bound = new AtomicBoolean();
        // tokenAuth ties the socket to the logged-in student's token; only the success callback
        // sets the flag, so the wait ends only on a successful answer.
        UserAppService.getInstance().tokenAuth(app(), MyApplication.getmToken(), new WebSocketCallBack<RpcCommonMsg.CommonResult>() {
            public void callBack(RpcCommonMsg.CommonResult msg) {
                bound.set(true);
            }

            public void callBackError(String msg) {
            }

            public void callSystem(String msg) {
            }
        });
        waitUntil(bound::get);
    }

    private static String padEnds(String padId) throws Exception {
        // A plain HTTP GET to the stub server's pad-end endpoint, with the answer read as UTF-8
        // text; try-with-resources closes the stream.
        try (InputStream in = new URL("http://" + server.wsAddress() + "/pad/end?padId=" + padId).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aPadCodeLogsTheStudentIntoTheQueueAndTheShownFairFollowsIt() throws Exception {
        login("2016001");
        connectWebSocket();
        ListView companies = list(fair1());
        assertEquals("0/20", text(row(companies, 2), R.id.item_txt_queue));

        MeScanActivity scan = start(MeScanActivity.class);
        // A pad code is a bare string rather than a URL; a recognised one shows the success layout
        // with a login button.
        scan.onScanQRCodeSuccess("brivenia_pad01");
        assertEquals(View.VISIBLE, scan.findViewById(R.id.layout_success).getVisibility());
        click(scan.findViewById(R.id.btn_login));
        waitForToast("登录成功！");
        // The scan screen finishes itself after a successful login.
        assertTrue(scan.isFinishing());
        // enterQueueNotice reloads the shown detail
        waitUntil(() -> text(row(companies, 2), R.id.item_txt_queue).equals("1/20"));
        // Only the first company's queue counts the student; the next company stays at 0/20.
        assertEquals("0/20", text(row(companies, 3), R.id.item_txt_queue));

        // the pad ends the interview: the student leaves the queue, the interview is kept
        assertEquals("面试结束，队列剩余 0 人", padEnds("pad01"));
        waitUntil(() -> text(row(companies, 2), R.id.item_txt_queue).equals("0/20"));
        List<Row> interviews = server.state().rows("interview", r -> r.l("accountId") == 1 && r.l("companyId") == 1);
        assertEquals(2, interviews.size());
        assertEquals(1, interviews.get(1).l("jobId"));
        assertEquals(0, interviews.get(1).l("isZhaopinhui"));
        // Ending again with nobody queued gets a different answer rather than ending another
        // interview.
        assertEquals("队列中没有学生", padEnds("pad01"));
    }

    @Test
    public void aQueueNoticeLeavesAnEndedFairsStaticPageAsItIs() {
        login("2016001");
        connectWebSocket();
        BeanZhaopinhui ended = new BeanZhaopinhui();
        ended.zhaopinhuiId = 3;
        ended.state = 3;
        ended.name = "2016秋季网络招聘会";
        // The ended fair is opened first; its detail is not expected to reload when a queue notice
        // arrives.
        ZhaopinhuiDetailActivity shown = start(ZhaopinhuiDetailActivity.class,
                new Intent(app(), ZhaopinhuiDetailActivity.class).putExtra("mZhaopinhui", ended));
        // opened after it, the running fair's detail hears the notice after it and is answered after it
        ListView companies = list(fair1());
        MeScanActivity scan = start(MeScanActivity.class);
        scan.onScanQRCodeSuccess("brivenia_pad01");
        click(scan.findViewById(R.id.btn_login));
        // Once the running fair shows 1/20, the notice has been handled, so the check below sees
        // the ended fair's page after the notice.
        waitUntil(() -> text(row(companies, 2), R.id.item_txt_queue).equals("1/20"));
        assertEquals("2016秋季网络招聘会", text(shown, R.id.txt_zhaopinhui_title));
    }

    @Test
    public void onlyAFairPadsCodeLogsIn() {
        login("2016001");
        MeScanActivity scan = start(MeScanActivity.class);
        // A code that is not in the pad format is refused at once, without asking the server.
        scan.onScanQRCodeSuccess("http://example.com/some-code");
        waitForToast("请扫描正确的二维码");
        assertEquals(View.VISIBLE, scan.findViewById(R.id.layout_fail).getVisibility());

        // The reset button puts the scan screen back into scanning before the next code.
        click(scan.findViewById(R.id.btn_reset));
        // pad09 has the pad format but the server does not accept it, so no queue row is created.
        scan.onScanQRCodeSuccess("brivenia_pad09");
        click(scan.findViewById(R.id.btn_login));
        waitForToast("二维码无效，请扫描招聘会平板上的二维码");
        assertTrue(server.state().rows("queue").isEmpty());

        scan.onScanQRCodeSuccess("brivenia_pad02");
        click(scan.findViewById(R.id.btn_login));
        waitForToast("登录成功！");
        // A new scan screen is needed because the previous one finished after logging in.
        scan = start(MeScanActivity.class);
        scan.onScanQRCodeSuccess("brivenia_pad02");
        click(scan.findViewById(R.id.btn_login));
        waitForToast("您已在该企业的面试队列中");
        // The repeat login is refused, so there is still exactly one queue row.
        assertEquals(1, server.state().rows("queue").size());
    }
}
