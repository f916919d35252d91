/*
 * Drives the student app's offline-fair screens under Robolectric against the stub server that
 * ServerTest provides. Each test starts activities, taps rows and buttons, waits for the
 * asynchronous loads, and then checks both the rendered views and the rows the server stored.
 * Screens are chained by passing the intent each tap started (nextStarted) into start, so the
 * order is tab, fair detail, company detail, job detail. Several tests insert extra server rows
 * before the first screen starts, so those rows are part of its first load. Failure paths use
 * pullUpFailingOnce and network(null) to make one request fail, then check that the list recovers.
 */
package com.brivenia.student.zhaopinhui;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brivenia.common.net.bean.BeanZhaopinhui;
import com.brivenia.student.R;
import com.brivenia.student.ServerTest;
import com.brivenia.student.activity.tabme.MeScanActivity;
import com.brivenia.student.activity.zhaopinhui.OfflineCompanyDetailActivity;
import com.brivenia.student.activity.zhaopinhui.OfflineJobDetailActivity;
import com.brivenia.student.activity.zhaopinhui.TabZhaopinhuiActivity;
import com.brivenia.student.activity.zhaopinhui.ZhaopinhuiOfflineDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Row;

import static com.brivenia.student.zhaopinhui.OnlineFairTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 27 to 31: offline fairs, their companies and jobs, delivering on the spot, a company's QR code. */
public class OfflineFairTest extends ServerTest {

    /** Waits until the screen's loading dialog is gone. */
    private static void loaded() {
        // Looks only at the most recently created dialog, so it must be called right after the
        // step that brings up the screen's loading dialog.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps "投递简历" and confirms. */
    private static void deliver(Activity job) {
        click(job.findViewById(R.id.btn_delivery));
        // After the delivery tap the confirmation dialog is the latest one, so this second click
        // must follow the first directly.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
    }

    private static List<Row> deliveriesAtFair1() {
        // Counts deliveries by account 1 at fair 1 from any job, so the size checks in the tests
        // cover every delivery that the server accepted there.
        return server.state().rows("delivery", d -> d.l("accountId") == 1 && d.l("zphId") == 1);
    }

    @Test
    public void anOfflineFairsCompanyAndJobThenDeliveryOnTheSpot() {
        login("2016001");
        TabZhaopinhuiActivity tab = start(TabZhaopinhuiActivity.class);
        // The right tab button switches the tab to the offline fair list.
        click(tab.findViewById(R.id.tab_btn_right));
        loaded();
        // shown again, the tab reloads its first page in place of the rows it had
        click(tab.findViewById(R.id.tab_btn_left));
        click(tab.findViewById(R.id.tab_btn_right));
        loaded();
        ListView fairs = list(tab);
        // the refresh header, three fairs, the refresh footer
        assertEquals(5, fairs.getAdapter().getCount());
        assertEquals("2017春季校园双选会", text(row(fairs, 1), R.id.item_txt_title));
        assertEquals("地点：图书馆报告厅", text(row(fairs, 2), R.id.item_txt_address));
        assertEquals("即将开始", text(row(fairs, 3), R.id.item_txt_state));

        // Position 1 is the first fair, because position 0 is the refresh header.
        tapRow(fairs, 1);
        // nextStarted hands over the intent that the tap started, and start launches it as the
        // next screen.
        ZhaopinhuiOfflineDetailActivity fair = start(ZhaopinhuiOfflineDetailActivity.class, nextStarted());
        ListView companies = list(fair);
        // the refresh header, the fair's header, three companies, the refresh footer
        waitUntil(() -> companies.getAdapter().getCount() == 6);
        // Positions 2 and 4 are the first and third companies, since positions 0 and 1 hold the
        // refresh header and the fair's header.
        assertEquals("星云软件科技有限公司", text(row(companies, 2), R.id.item_txt_name));
        assertEquals("优选电商有限公司", text(row(companies, 4), R.id.item_txt_name));

        tapRow(companies, 4);
        OfflineCompanyDetailActivity company = start(OfflineCompanyDetailActivity.class, nextStarted());
        ListView jobs = list(company);
        // Five entries here put the company's header at position 1 and jobs at positions 2 and 3.
        waitUntil(() -> jobs.getAdapter().getCount() == 5);
        assertEquals("优选电商有限公司", text(row(jobs, 1), R.id.txt_company_name));
        assertEquals("电子商务/500-999人/民营企业", text(row(jobs, 1), R.id.txt_company_info));
        assertEquals("市场专员", text(row(jobs, 2), R.id.item_txt_jobName));
        assertEquals("7000-11000", text(row(jobs, 3), R.id.item_txt_pay));

        tapRow(jobs, 3);
        OfflineJobDetailActivity job = start(OfflineJobDetailActivity.class, nextStarted());
        // Waits for the job to load, so the delivery below acts on a job whose details have
        // arrived.
        waitUntil(() -> text(job, R.id.txt_job_name).equals("Java开发工程师"));
        deliver(job);
        waitForToast("投递成功");
        // After success the delivery button's label changes to mark the job as delivered.
        assertEquals("已投递", ((Button) job.findViewById(R.id.btn_delivery)).getText().toString());
        assertEquals(1, deliveriesAtFair1().size());
        // 9 is the seed's id of the job tapped at row 3, so the stored delivery names the job that
        // was opened.
        assertEquals(9, deliveriesAtFair1().get(0).l("jobId"));
    }

    private static OfflineJobDetailActivity job(int zhaopinhuiId, int jobId) {
        // Opens the job detail straight from intent extras, without going through the lists, so a
        // test can pick any fair and job pair.
        OfflineJobDetailActivity job = start(OfflineJobDetailActivity.class, new Intent(app(), OfflineJobDetailActivity.class)
                .putExtra("mZhaopinhuiId", zhaopinhuiId).putExtra("mJobId", jobId));
        loaded();
        return job;
    }

    @Test
    public void aFairPageThatFailedToLoadIsLoadedByTheNextPullUp() {
        login("2016001");
        // eight more fairs: eleven, the last alone on page 1
        for (int i = 4; i <= 11; i++) {
            server.state().insert("offlineZph", new Row().with("name", "示例校园招聘会" + i).with("logo", "").with("state", 7)
                    .with("stateText", "已结束").with("time", "2016-05-01 09:00").with("place", "体育馆").with("detail", "示例招聘会。"));
        }
        TabZhaopinhuiActivity tab = start(TabZhaopinhuiActivity.class);
        click(tab.findViewById(R.id.tab_btn_right));
        loaded();
        // The first page holds ten fairs, so the eleventh must come from a second page.
        assertEquals(10, rows(list(tab)).size());
        // The first page-1 request fails and shows the no-network toast; the test then expects the
        // following load to fetch that same page.
        pullUpFailingOnce(tab.findViewById(R.id.listview));
        waitForToast("无网络连接，请检查网络后重试");
        loaded();
        assertEquals(11, rows(list(tab)).size());
        // Index 10 is the eleventh fair, the last one inserted above.
        assertTrue(rows(list(tab)).get(10).contains("示例校园招聘会11"));
    }

    @Test
    public void deliveryOnlyAtARunningFairAndOnceAJob() {
        login("2016001");
        // Fair 2 is refused as not running, fair 1 accepts the first delivery, and the repeat is
        // refused; the final count of 1 shows that neither refusal stored a row.
        deliver(job(2, 4));
        waitForToast("招聘会不在进行中");
        deliver(job(1, 4));
        waitForToast("投递成功");
        deliver(job(1, 4));
        waitForToast("已投递过该职位");
        assertEquals(1, deliveriesAtFair1().size());
    }

    @Test
    public void aCompanysQrCodeOpensItAtThatFair() {
        login("2016001");
        MeScanActivity scan = start(MeScanActivity.class);
        // The code carries companyId and zhaopinhuiId as query parameters, and the scan screen
        // passes them on as the int extras checked below; a missing extra would read as the
        // default 0.
        scan.onScanQRCodeSuccess("http://campus.example.com/qr?companyId=5&zhaopinhuiId=1");
        Intent next = nextStarted();
        assertEquals(5, next.getIntExtra("mCompanyId", 0));
        assertEquals(1, next.getIntExtra("mZhaopinhuiId", 0));
        ListView jobs = list(start(OfflineCompanyDetailActivity.class, next));
        waitUntil(() -> jobs.getAdapter().getCount() == 5);
        // Row 3 is the company's second job.
        assertEquals("Java开发工程师", text(row(jobs, 3), R.id.item_txt_jobName));

        // a company that is not at that fair
        scan.onScanQRCodeSuccess("http://campus.example.com/qr?companyId=5&zhaopinhuiId=2");
        // The company detail still opens, but the server refuses a company that is not at fair 2,
        // which shows up as a toast.
        start(OfflineCompanyDetailActivity.class, nextStarted());
        waitForToast("该企业未参加本场招聘会");
    }

    @Test
    public void aFairsCompanyListComesThroughFailedPulls() {
        for (int companyId = 6; companyId <= 15; companyId++) {
            // Ten more companies at fair 1 make thirteen, so the first page shows ten and three
            // are left for page 1.
            server.state().insert("offlineZphCompany", new Row().with("zphId", 1).with("companyId", companyId));
        }
        login("2016001");
        BeanZhaopinhui bean = new BeanZhaopinhui();
        bean.zhaopinhuiId = 1;
        // The fair bean is built here instead of being tapped from the list; only its id and state
        // are set.
        bean.state = 6;
        ZhaopinhuiOfflineDetailActivity fair = start(ZhaopinhuiOfflineDetailActivity.class,
                new Intent(app(), ZhaopinhuiOfflineDetailActivity.class).putExtra("mZhaopinhui", bean));
        PullToRefreshListView view = fair.findViewById(R.id.listview);
        ListView companies = view.getRefreshableView();
        // the refresh header, the fair's header, ten companies, the refresh footer
        waitUntil(() -> companies.getAdapter().getCount() == 13);

        pullUpFailingOnce(view);
        // 16 is 13 plus the remaining three companies, loaded once the failed page has been
        // requested again.
        waitUntil(() -> companies.getAdapter().getCount() == 16);

        // a failed reload: the list shows no rows, in step with its adapter's
        NetworkInfo online = network(null);
        pull(view, false);
        // 3 is the refresh header, the fair's header and the refresh footer, so no company rows
        // remain after the failed reload.
        assertEquals(3, companies.getCount());
        network(online);
        pull(view, false);
        // A successful reload returns only the first page, so the count drops back from 16 to 13.
        waitUntil(() -> companies.getAdapter().getCount() == 13);
    }

    @Test
    public void aCompanysJobsAtAFairAreRetriedOnTheFailedPage() {
        for (int n = 1; n <= 10; n++) {
            // Ten more jobs at company 5 on top of its two seed jobs make twelve, ten of them on
            // the first page.
            server.state().insert("job", new Row().with("companyId", 5).with("name", "管培生" + n).with("payMin", 5000).with("payMax", 7000));
        }
        login("2016001");
        OfflineCompanyDetailActivity company = start(OfflineCompanyDetailActivity.class,
                new Intent(app(), OfflineCompanyDetailActivity.class).putExtra("mZhaopinhuiId", 1).putExtra("mCompanyId", 5));
        PullToRefreshListView view = company.findViewById(R.id.listview);
        ListView jobs = view.getRefreshableView();
        // the refresh header, the company's header, ten jobs, the refresh footer
        waitUntil(() -> jobs.getAdapter().getCount() == 13);
        pullUpFailingOnce(view);
        waitForToast("无网络连接，请检查网络后重试");
        // 15 is 13 plus the last two jobs, fetched when the failed page is retried.
        waitUntil(() -> jobs.getAdapter().getCount() == 15);
        // Row 13 is the twelfth job, because positions 2 to 13 hold the twelve jobs in order.
        assertEquals("管培生10", text(row(jobs, 13), R.id.item_txt_jobName));
    }

    @Test
    public void aCompanyCodeWithoutItsFairIsAWrongCode() {
        login("2016001");
        MeScanActivity scan = start(MeScanActivity.class);
        // The same kind of code without zhaopinhuiId is refused, and the scan screen shows its
        // failure layout.
        scan.onScanQRCodeSuccess("http://campus.example.com/qr?companyId=5");
        waitForToast("请扫描正确的二维码");
        assertEquals(View.VISIBLE, scan.findViewById(R.id.layout_fail).getVisibility());
    }
}
