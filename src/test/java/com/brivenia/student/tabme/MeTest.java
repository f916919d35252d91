/*
 * Runs the student app's Me-tab screens against a stub server whose state each test seeds or
 * changes through server.state(), then checks both what the screens show and the rows the server
 * stored. Every test logs in as 2016001, whose account row has id 1. A screen reached by a tap is
 * started from the intent that tap produced, taken with nextStarted. Lists are read through rows
 * and the local dots helper, and each assertion follows a wait on the text or row count that shows
 * a load has finished.
 */
package com.brivenia.student.tabme;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.brivenia.common.util.Tools;
import com.brivenia.student.R;
import com.brivenia.student.ServerTest;
import com.brivenia.student.activity.tabhome.JobDetailActivity;
import com.brivenia.student.activity.tabme.MeFeedbackActivity;
import com.brivenia.student.activity.tabme.MeMessageActivity;
import com.brivenia.student.activity.tabme.MeMianshiRecordActivity;
import com.brivenia.student.activity.tabme.MessageDetailActivity;
import com.brivenia.student.activity.tabme.TabMeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 35, 36 (after a delivery), 37, 39, 41 and 42: the Me tab, delivery and interview records, feedback, school messages. */
public class MeTest extends ServerTest {

    /** For each row of the message list: "*" where the unread dot shows, "-" where not. */
    private static String dots(ListView list) {
        // The adapter set on the list is a wrapper, and its wrapped adapter holds only the message
        // rows, so counting and rendering through it skips whatever rows the wrapper adds.
        ListAdapter adapter = ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with a null convertView, so its dot shows what the adapter
            // sets for that item now, not a recycled view's state.
            boolean shown = adapter.getView(i, null, list).findViewById(R.id.item_img_dot).getVisibility() == View.VISIBLE;
            // For three messages with only the second one read, the result is "*-*".
            dots.append(shown ? '*' : '-');
        }
        return dots.toString();
    }

    @Test
    public void theMeTabShowsAndStoresTheProfileFromTheServer() {
        login("2016001");
        // changed on the server since the login
        server.state().find("account", 1).with("name", "张明明").with("special", "网络工程");
        TabMeActivity me = start(TabMeActivity.class);
        View root = me.getWindow().getDecorView();
        // Waiting on the joined school, college and major line ties the check to the changed
        // major, so the name and the stored preferences are checked only after the new server data
        // has arrived.
        waitUntil(() -> "东华示例大学/计算机学院/网络工程".equals(text(root, R.id.txt_user_info)));
        assertEquals("张明明", text(root, R.id.txt_user_name));
        assertEquals("张明明", Tools.getPreferences(app(), "CONFIG_NAME"));
        assertEquals("网络工程", Tools.getPreferences(app(), "CONFIG_SPECIAL"));
    }

    @Test
    public void deliveryRecordsListTheStudentsDeliveriesNewestFirst() {
        login("2016001");
        JobDetailActivity job = start(JobDetailActivity.class, new Intent(app(), JobDetailActivity.class).putExtra("mJobId", 8));
        waitUntil(() -> !text(job.getWindow().getDecorView(), R.id.txt_job_name).isEmpty());
        // Delivering asks for confirmation in a dialog; its OK button sends the delivery, and the
        // toast marks the reply.
        click(job.findViewById(R.id.btn_delivery));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitForToast("投递成功");

        TabMeActivity me = start(TabMeActivity.class);
        click(me.findViewById(R.id.line_mianshi_record));
        // The tap only records a started intent; starting the record screen from that intent is
        // what runs it.
        MeMianshiRecordActivity records = start(MeMianshiRecordActivity.class, nextStarted());
        // the company has already invited the student for this job, and accepted: the record says so
        waitForRows(list(records.getWindow().getDecorView()), "市场专员|接受邀约|优选电商有限公司",
                "Android开发工程师|企业未处理|星云软件科技有限公司|工作地点：上海市浦东新区|薪资范围：6000-10000|投递时间：2017-03-01 12:00|",
                "客户经理|不合适|恒信银行股份有限公司");
    }

    @Test
    public void interviewHistoryIsListedOnceEachTimeItsTabIsShown() {
        login("2016001");
        MeMianshiRecordActivity records = start(MeMianshiRecordActivity.class);
        View root = records.getWindow().getDecorView();
        click(records.findViewById(R.id.tab_btn_right));
        waitForRows(list(root), "市场专员|", "Java开发工程师|");
        assertEquals(true, rows(list(root)).get(1).contains(
                "星云软件科技有限公司|工作地点：上海市浦东新区|薪资范围：6000-9000|面试时间：2017-02-15 10:00|时长 ：15分0秒|"));

        // an interview recorded since (as a fair pad records one)
        server.state().insert("interview", new Row().with("accountId", 1).with("companyId", 2).with("jobId", 4)
                .with("time", "2017-03-09 10:00").with("duration", 1200).with("isZhaopinhui", 1));
        click(records.findViewById(R.id.tab_btn_left));
        click(records.findViewById(R.id.tab_btn_right));
        waitForRows(list(root), "柜员|", "市场专员|", "Java开发工程师|");
    }

    @Test
    public void aRecordPageThatFailedToLoadIsLoadedByTheNextPullUp() {
        login("2016001");
        // nine older deliveries and interviews: eleven of each, the oldest alone on page 1
        for (int day = 1; day <= 9; day++) {
            server.state().insert("delivery", new Row().with("accountId", 1).with("jobId", 1)
                    .with("time", "2017-01-0" + day + " 09:00").with("state", 0).with("zphId", 0));
            server.state().insert("interview", new Row().with("accountId", 1).with("companyId", 1).with("jobId", 1)
                    .with("time", "2017-01-0" + day + " 10:00").with("duration", 600).with("isZhaopinhui", 0));
        }
        MeMianshiRecordActivity records = start(MeMianshiRecordActivity.class);
        View root = records.getWindow().getDecorView();
        // The first page holds ten records, so the oldest delivery needs a second page.
        waitUntil(() -> rows(list(root)).size() == 10);
        // The first pull-up's request fails with the no-network toast; the eleventh row then
        // appearing at index 10 shows the failed page was fetched again.
        pullUpFailingOnce(root.findViewById(R.id.listview));
        waitForToast("无网络连接，请检查网络后重试");
        waitUntil(() -> rows(list(root)).size() == 11);
        assertTrue(rows(list(root)).get(10).contains("投递时间：2017-01-01 09:00"));

        click(records.findViewById(R.id.tab_btn_right));
        // Switching tabs starts a fresh list; requiring an interview time in row 0 keeps the
        // delivery list still on screen, also ten rows long, from passing the wait.
        waitUntil(() -> rows(list(root)).size() == 10 && rows(list(root)).get(0).contains("面试时间"));
        pullUpFailingOnce(root.findViewById(R.id.listview));
        waitUntil(() -> rows(list(root)).size() == 11);
        assertTrue(rows(list(root)).get(10).contains("面试时间：2017-01-01 10:00"));
    }

    @Test
    public void feedbackIsSentButNotWhenEmpty() {
        login("2016001");
        TabMeActivity me = start(TabMeActivity.class);
        click(me.findViewById(R.id.line_feedback));
        MeFeedbackActivity feedback = start(MeFeedbackActivity.class, nextStarted());
        click(feedback.findViewById(R.id.btn_commit));
        waitForToast("请输入意见反馈！");
        // An empty text is refused on the device, so no feedback row reaches the server.
        assertEquals(0, server.state().rows("feedback").size());

        type(feedback, R.id.edit_feedback, "希望增加夜间模式");
        click(feedback.findViewById(R.id.btn_commit));
        waitForToast("提交成功，感谢您的反馈！");
        Row stored = server.state().rows("feedback").get(0);
        // Account id 1 is the logged-in student 2016001.
        assertEquals(1, stored.l("accountId"));
        assertEquals("希望增加夜间模式", stored.s("text"));
        // After a successful send the screen closes itself.
        waitUntil(feedback::isFinishing);
    }

    @Test
    public void schoolMessagesLoseTheirDotOnceReadOrAllMarked() {
        login("2016001");
        // Kept as a controller so the test can later pause and resume the list as if the user came
        // back to it.
        ActivityController<MeMessageActivity> controller = Robolectric.buildActivity(MeMessageActivity.class).setup();
        MeMessageActivity messages = controller.get();
        ListView list = list(messages.getWindow().getDecorView());
        waitForRows(list, "春季双选会通知|时间：2017-03-05|", "就业协议书领取通知|", "简历制作讲座|");
        // All three seeded messages start unread.
        assertEquals("***", dots(list));

        // Position 2 opens the second message, as the detail's title and the later "*-*" show, so
        // tap positions run one ahead of the wrapped adapter's indexes.
        tapRow(list, 2);
        MessageDetailActivity detail = start(MessageDetailActivity.class, nextStarted());
        assertEquals("就业协议书领取通知", text(detail.getWindow().getDecorView(), R.id.txt_message_title));
        assertEquals("请毕业生到就业中心领取就业协议书。", text(detail.getWindow().getDecorView(), R.id.txt_content));
        // back on the list, which reloads
        controller.pause().resume();
        waitForRows(list, "春季双选会通知|", "就业协议书领取通知|", "简历制作讲座|");
        assertEquals("*-*", dots(list));

        // The commit button marks every message read at once; the dots clear without another
        // resume.
        click(messages.findViewById(R.id.btn_commit));
        waitForToast("标记成功");
        assertEquals("---", dots(list));
    }

    @Test
    public void aMessagePageThatFailedIsAskedForAgain() {
        // Ten messages on top of the three the school already has make thirteen: a first page of
        // ten and a second of three.
        for (int day = 10; day <= 19; day++) {
            server.state().insert("message", new Row().with("schoolId", 1).with("title", "通知" + day).with("date", "2017-02-" + day));
        }
        login("2016001");
        MeMessageActivity messages = start(MeMessageActivity.class);
        PullToRefreshListView view = messages.findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        waitUntil(() -> rows(list).size() == 10);
        pullUpFailingOnce(view);
        waitUntil(() -> rows(list).size() == 13);
        // Row 12, the last, is the earliest-dated inserted message, so it belongs to the page that
        // first failed.
        assertTrue(rows(list).get(12).startsWith("通知10|"));
    }
}
