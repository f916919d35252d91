/*
 * Covers the home tab, logged in as 2016001: the paged job feed, banners, the header's three
 * recommendations, search, the recommended list, and job and company detail. Most checks turn a
 * list into its job ids with jobIds, wait for loading with waitUntil, and then compare those ids
 * with the server's seeded order. Pull-ups that page, hit the end or fail once are checked on each
 * list that pages. Delivery and reload tests change server.state() directly and then check both
 * the screen and the stored rows.
 */
package com.brivenia.student.tabhome;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;

import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.student.R;
import com.brivenia.student.ServerTest;
import com.brivenia.student.activity.tabhome.CompanyDetailActivity;
import com.brivenia.student.activity.tabhome.JobDetailActivity;
import com.brivenia.student.activity.tabhome.JobListActivity;
import com.brivenia.student.activity.tabhome.JobSearchActivity;
import com.brivenia.student.activity.tabhome.TabHomeActivity;
import com.brivenia.student.activity.tabme.MeMessageActivity;
import com.brivenia.student.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 13 to 21: the home tab's feed, banners, recommendations, search, job and company detail, delivery. */
public class HomeTabTest extends ServerTest {

    /** The ids of the jobs a list shows, in order. */
    private static List<Integer> jobIds(ListView list) {
        // Only BeanJob items are collected, so header rows and other non-job items are skipped. A
        // missing adapter yields an empty list, so size checks can poll before the adapter is set.
        List<Integer> ids = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BeanJob) {
                ids.add(((BeanJob) adapter.getItem(i)).jobId);
            }
        }
        return ids;
    }

    /** A job's detail screen, opened as the lists open it, once it has loaded. */
    private static JobDetailActivity detail(int jobId) {
        // The job id travels as the mJobId extra, the same key the lists put on the intents they
        // start.
        JobDetailActivity screen = start(JobDetailActivity.class, new Intent(app(), JobDetailActivity.class).putExtra("mJobId", jobId));
        // An empty job name means the detail request has not finished yet.
        waitUntil(() -> !text(screen, R.id.txt_job_name).isEmpty());
        return screen;
    }

    private static TabHomeActivity home() {
        login("2016001");
        return start(TabHomeActivity.class);
    }

    @Test
    public void theFeedListsJobsNewestFirstPageByPageAndOpensOne() {
        TabHomeActivity home = home();
        PullToRefreshListView feed = home.findViewById(R.id.listview);
        ListView list = feed.getRefreshableView();
        // The feed pages by 10 and lists newest first, so the first page is these ten ids.
        waitUntil(() -> jobIds(list).size() == 10);
        assertEquals(Arrays.asList(9, 8, 7, 2, 4, 1, 5, 6, 11, 3), jobIds(list));
        View row = list.getAdapter().getView(2, null, list);
        assertNotNull(find(row, "优选电商"));
        assertNotNull(find(row, "7000-11000"));
        // While jobs exist the list layout shows and the empty layout stays hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_list).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_none).getVisibility());

        // Three pull-ups fill pages 1 to 3, 30 jobs. The fourth finds nothing, shows the no-more
        // toast and leaves only pull-from-start, so pulling up is disabled.
        pull(feed, true);
        waitUntil(() -> jobIds(list).size() == 20);
        pull(feed, true);
        waitUntil(() -> jobIds(list).size() == 30);
        pull(feed, true);
        waitForToast("没有更多了");
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, feed.getMode());
        // A pull-down refresh drops back to the first page of 10.
        pull(feed, false);
        waitUntil(() -> jobIds(list).size() == 10);

        // Tapping row 2 opens job 9, the first id, so two rows come before the jobs in this list.
        tapRow(list, 2);
        Intent next = nextStarted();
        assertEquals(JobDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("mJobId", 0));
    }

    @Test
    public void bannersComeFromTheServerWithAPlaceholderWhenThereAreNone() {
        TabHomeActivity home = home();
        RollPagerView banners = home.findViewById(R.id.rollPagerView);
        ViewPager pager = (ViewPager) banners.getChildAt(0);
        // Three banners come from the server. The RollPagerView then has a second child for the
        // dots.
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        assertEquals("the dots", 2, banners.getChildCount());

        // With every banner row removed, a refresh leaves one placeholder page and removes the
        // dots child.
        server.state().rows("banner").clear();
        pull(home.findViewById(R.id.listview), false);
        waitUntil(() -> pager.getAdapter().getCount() == 1);
        assertEquals(1, banners.getChildCount());

        click(home.findViewById(R.id.layout_school_message));
        assertEquals(MeMessageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theHeaderShowsTheThreeJobsBestMatchingTheStudentsWants() {
        TabHomeActivity home = home();
        ListView header = ((PullToRefreshListView) home.findViewById(R.id.listview_header)).getRefreshableView();
        // Java, IT and Shanghai; then two of the three wants, newest first
        waitUntil(() -> jobIds(header).equals(Arrays.asList(1, 9, 2)));
        // Row 0 of the header list is not a job, so row 1 is job 1, the best match.
        tapRow(header, 1);
        assertEquals(1, nextStarted().getIntExtra("mJobId", 0));
    }

    @Test
    public void searchReloadsOnEachEditAndShowsTheEmptyTextWithoutMatch() {
        click(home().findViewById(R.id.layout_search));
        JobSearchActivity search = start(JobSearchActivity.class, nextStarted());
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
        waitUntil(() -> jobIds(list).size() == 10);
        // Each edit starts a new search without any submit. The first term matches the three jobs
        // of company 1, newest first.
        type(search, R.id.edit_search, "星云");
        waitUntil(() -> jobIds(list).equals(Arrays.asList(2, 1, 3)));
        // Lower-case "java" is expected to match the job titled with "Java".
        type(search, R.id.edit_search, "java");
        waitUntil(() -> jobIds(list).equals(Arrays.asList(9, 1)));
        type(search, R.id.edit_search, "区块链");
        // A term with no match empties the list and shows the empty view with its prompt text.
        waitUntil(() -> jobIds(list).isEmpty());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertNotNull(find(list.getEmptyView(), "暂无结果\n请调整搜索条件"));
    }

    @Test
    public void theRecommendedListPagesByTwenty() {
        click(home().findViewById(R.id.layout_zhineng_job));
        JobListActivity jobs = start(JobListActivity.class, nextStarted());
        PullToRefreshListView view = jobs.findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        // This list pages by 20 and starts with the same three best matches as the home header. A
        // second page of 10 makes 30, and the next pull-up hits the end.
        waitUntil(() -> jobIds(list).size() == 20);
        assertEquals(Arrays.asList(1, 9, 2), jobIds(list).subList(0, 3));
        pull(view, true);
        waitUntil(() -> jobIds(list).size() == 30);
        pull(view, true);
        waitForToast("没有更多了");
        tapRow(list, 1);
        assertEquals(1, nextStarted().getIntExtra("mJobId", 0));
    }

    @Test
    public void comingBackToTheRecommendedListReloadsItsFirstPageOnly() {
        click(home().findViewById(R.id.layout_zhineng_job));
        // A controller is kept so the test can drive the pause-to-resume cycle itself.
        ActivityController<JobListActivity> jobs = Robolectric.buildActivity(JobListActivity.class, nextStarted()).setup();
        PullToRefreshListView view = jobs.get().findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        waitUntil(() -> jobIds(list).size() == 20);
        pull(view, true);
        waitUntil(() -> jobIds(list).size() == 30);
        tapRow(list, 1);
        // After leaving for a detail and returning, the list goes back to 20 jobs. The HashSet
        // check proves the 20 ids are distinct, so the first page replaced the list rather than
        // adding to it.
        jobs.pause().stop().restart().start().resume();
        waitUntil(() -> jobIds(list).size() == 20);
        assertEquals(20, new HashSet<>(jobIds(list)).size());
    }

    @Test
    public void aPullUpThatFailedAsksForTheSamePageAgain() {
        TabHomeActivity home = home();
        ListView feed = list(home);
        waitUntil(() -> jobIds(feed).size() == 10);
        // If the failed page were skipped, index 10 would come from page 3. Getting job 10, the
        // eleventh newest, shows page 2 was requested again.
        pullUpFailingOnce(home.findViewById(R.id.listview));
        waitUntil(() -> jobIds(feed).size() == 20);
        // job 10 is the eleventh newest
        assertEquals(10, (int) jobIds(feed).get(10));

        click(home.findViewById(R.id.layout_search));
        JobSearchActivity search = start(JobSearchActivity.class, nextStarted());
        ListView found = list(search);
        waitUntil(() -> jobIds(found).size() == 10);
        // Search pages by 10 like the feed, so the same failed pull check applies.
        pullUpFailingOnce(search.findViewById(R.id.listview));
        waitUntil(() -> jobIds(found).size() == 20);
        assertEquals(10, (int) jobIds(found).get(10));

        click(home.findViewById(R.id.layout_zhineng_job));
        JobListActivity jobs = start(JobListActivity.class, nextStarted());
        ListView recommended = list(jobs);
        waitUntil(() -> jobIds(recommended).size() == 20);
        // The recommended list pages by 20, so a repeated page 2 brings it from 20 to 30.
        pullUpFailingOnce(jobs.findViewById(R.id.listview));
        waitUntil(() -> jobIds(recommended).size() == 30);
    }

    @Test
    public void jobDetailShowsTheJobItsCompanyAndWhetherItWasDelivered() {
        login("2016001");
        JobDetailActivity detail = detail(1);
        assertEquals("Java开发工程师", text(detail, R.id.txt_job_name));
        assertEquals("6000-9000元", text(detail, R.id.txt_job_pay));
        assertEquals("5人", text(detail, R.id.txt_job_wantnum));
        // Job 1 has two tags, and each becomes a child view of the tag layout.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.layout_tag)).getChildCount());
        assertEquals("星云软件科技有限公司", text(detail, R.id.txt_company_name));
        assertEquals("软件开发/100-499人/民营企业", text(detail, R.id.txt_company_info));
        // Job 1 has no delivery yet, so the button is enabled. Job 2 has one in the seed data, so
        // its button reads delivered and is disabled.
        assertTrue(detail.findViewById(R.id.btn_delivery).isEnabled());

        // delivered to in the seed
        Button delivered = detail(2).findViewById(R.id.btn_delivery);
        assertEquals("已投递", delivered.getText().toString());
        assertFalse(delivered.isEnabled());
    }

    @Test
    public void aResumeIsDeliveredOnceAndASecondDeliveryIsRefused() {
        login("2016001");
        JobDetailActivity first = detail(3);
        // Both screens open before any delivery, so the second one keeps an enabled button.
        JobDetailActivity second = detail(3);
        Button button = first.findViewById(R.id.btn_delivery);
        click(button);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitForToast("投递成功");
        assertEquals("已投递", button.getText().toString());
        assertFalse(button.isEnabled());
        // Exactly one delivery row for job 3 is stored, for account 1, with state 0.
        List<Row> rows = server.state().rows("delivery", d -> d.l("jobId") == 3);
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).l("accountId"));
        assertEquals(0, rows.get(0).l("state"));

        // the second screen was opened before the delivery
        click(second.findViewById(R.id.btn_delivery));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitForToast("您已投递过该职位");
        assertEquals(1, server.state().rows("delivery", d -> d.l("jobId") == 3).size());
    }

    @Test
    public void companyDetailShowsFactsRatingAndPhotosThatExpand() {
        login("2016001");
        click(detail(1).findViewById(R.id.layout_item_company));
        CompanyDetailActivity company = start(CompanyDetailActivity.class, nextStarted());
        waitUntil(() -> !text(company, R.id.txt_company_name).isEmpty());
        assertEquals("星云软件科技有限公司", text(company, R.id.txt_company_name));
        assertEquals("所在地区：上海市", text(company, R.id.txt_company_area));
        assertEquals("电话：021-50000001", text(company, R.id.txt_company_phone));
        assertEquals(View.VISIBLE, company.findViewById(R.id.rating_score_all).getVisibility());
        assertEquals("5分", text(company, R.id.txt_score_1));
        assertEquals(3, ((ViewGroup) company.findViewById(R.id.layout_tag)).getChildCount());
        // The right tab's label includes the job count, 3 here.
        assertEquals("常态招聘职位（3）", text(company, R.id.btn_tab_right));

        ViewGroup photos = company.findViewById(R.id.line_photolist);
        assertEquals(2, photos.getChildCount());
        // Only the first photo row shows at first. btn_check2 toggles the second row's visibility
        // each time it is clicked.
        assertEquals(View.GONE, photos.getChildAt(1).getVisibility());
        click(company.findViewById(R.id.btn_check2));
        assertEquals(View.VISIBLE, photos.getChildAt(1).getVisibility());
        click(company.findViewById(R.id.btn_check2));
        assertEquals(View.GONE, photos.getChildAt(1).getVisibility());
        View descript = company.findViewById(R.id.txt_company_descript);
        click(company.findViewById(R.id.btn_check1));
        // btn_check1 toggles the description between full height and a fixed 46dp.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, descript.getLayoutParams().height);
        click(company.findViewById(R.id.btn_check1));
        assertEquals(DisplayUtil.dip2px(company, 46), descript.getLayoutParams().height);

        // a company with no ratings yet
        CompanyDetailActivity unrated = start(CompanyDetailActivity.class, new Intent(app(), CompanyDetailActivity.class)
                .putExtra("mCompanyId", 4).putExtra("mNormalcyJobCount", 1));
        waitUntil(() -> !text(unrated, R.id.txt_company_name).isEmpty());
        assertEquals(View.VISIBLE, unrated.findViewById(R.id.txt_score_all).getVisibility());
        assertEquals(View.GONE, unrated.findViewById(R.id.rating_score_all).getVisibility());
        assertEquals("无", text(unrated, R.id.txt_score_1));
    }

    @Test
    public void aCompanysJobsTabListsItsJobsAndSaysWhenThereAreNoMore() {
        login("2016001");
        CompanyDetailActivity company = start(CompanyDetailActivity.class, new Intent(app(), CompanyDetailActivity.class)
                .putExtra("mCompanyId", 1).putExtra("mNormalcyJobCount", 3));
        // The jobs tab shows the pull-to-refresh list and loads the company's jobs newest first.
        click(company.findViewById(R.id.btn_tab_right));
        PullToRefreshListView view = company.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, view.getVisibility());
        ListView list = view.getRefreshableView();
        waitUntil(() -> jobIds(list).equals(Arrays.asList(2, 1, 3)));
        // All three jobs fit in one page, so a pull-up gives the no-more toast and the count stays
        // at 3.
        pull(view, true);
        waitForToast("没有更多了");
        assertEquals(3, jobIds(list).size());
        tapRow(list, 1);
        // Row 0 is not a job, so row 1 opens job 2, the first id.
        assertEquals(2, nextStarted().getIntExtra("mJobId", 0));
    }

    @Test
    public void aCompanysJobsTabEmptiesOnReloadOnceItsJobsAreGone() {
        login("2016001");
        CompanyDetailActivity company = start(CompanyDetailActivity.class, new Intent(app(), CompanyDetailActivity.class)
                .putExtra("mCompanyId", 1).putExtra("mNormalcyJobCount", 3));
        click(company.findViewById(R.id.btn_tab_right));
        PullToRefreshListView view = company.findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        waitUntil(() -> jobIds(list).equals(Arrays.asList(2, 1, 3)));
        // The company's jobs are removed on the server, and a pull-down reload then empties the
        // list and shows the empty view.
        server.state().rows("job").removeIf(job -> job.l("companyId") == 1);
        pull(view, false);
        waitUntil(() -> jobIds(list).isEmpty());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }
}
