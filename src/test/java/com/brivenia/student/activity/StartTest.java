/*
 * Drives the student app's entry screens with Robolectric against the stub server that ServerTest
 * exposes as server. The tests start one screen, tap or type, and then read the intent that screen
 * launched to start the next screen, so each flow runs one screen at a time. Results are checked
 * in three places: toasts, stored preferences and rows in server.state(). Activation checks the
 * same server row before and after the job-intention save, so that row shows both steps.
 */
package com.brivenia.student.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivenia.common.util.Tools;
import com.brivenia.student.R;
import com.brivenia.student.ServerTest;
import com.brivenia.student.activity.activate.ActivateAccountActivity;
import com.brivenia.student.activity.activate.ChooseIndustryActivity;
import com.brivenia.student.activity.activate.ChooseJobActivity;
import com.brivenia.student.activity.activate.JobIntensionActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 1, 2, 3, 6 and 7: start, pick a school, log in, activate. */
public class StartTest extends ServerTest {

    @Test
    public void withNothingStoredTheUserPicksASchoolThenLogsIn() {
        // With no stored account, the launch screen's next screen is school choice, not the main
        // screen.
        start(LaunchActivity.class);
        Intent next = nextStarted();
        assertEquals(ChooseSchoolActivity.class.getName(), next.getComponent().getClassName());

        // Passing the launch intent gives the school list the same extras it would get in the app.
        ChooseSchoolActivity schools = start(ChooseSchoolActivity.class, next);
        ListView list = ((PullToRefreshListView) schools.findViewById(R.id.listview)).getRefreshableView();
        // the pull-to-refresh header is row 0
        tapRow(list, 2);
        // The picked school's name and address reach login as extras, and the address is the stub
        // server's, so the login request goes to the test server.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("南江理工学院", login.getStringExtra("CONFIG_SCHOOL_NAME"));
        assertEquals(server.rpcAddress(), login.getStringExtra("CONFIG_SCHOOL_URL"));

        LoginActivity screen = start(LoginActivity.class, login);
        // Validation runs in order: an empty account, then an empty password, then a wrong
        // password each give their own toast and start no screen. Only the correct pair reaches
        // MainActivity.
        click(screen.findViewById(R.id.btn_login));
        waitForToast("请输入账号");
        type(screen, R.id.edit_account, "2016001");
        click(screen.findViewById(R.id.btn_login));
        waitForToast("请输入密码");
        type(screen, R.id.edit_password, "wrong");
        click(screen.findViewById(R.id.btn_login));
        waitForToast("账号或密码错误");
        type(screen, R.id.edit_password, "123456");
        click(screen.findViewById(R.id.btn_login));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A successful login stores the account, the school name and the student id in
        // preferences, and the relaunch test depends on these.
        assertEquals("2016001", Tools.getPreferences(app(), "CONFIG_ACCOUNT"));
        assertEquals("南江理工学院", Tools.getPreferences(app(), "CONFIG_SCHOOL_NAME"));
        assertEquals("1", Tools.getPreferences(app(), "CONFIG_STUDENT_ID"));
    }

    @Test
    public void aSchoolPageThatFailedIsAskedForAgain() {
        ChooseSchoolActivity schools = start(ChooseSchoolActivity.class);
        PullToRefreshListView view = schools.findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        // The first school page holds 10 rows. After one failing pull-up the list reaches 12, and
        // row 11 is a school from the second page, so the failed page was requested again rather
        // than skipped.
        waitUntil(() -> rows(list).size() == 10);
        pullUpFailingOnce(view);
        waitForToast("无网络连接，请检查网络后重试");
        waitUntil(() -> rows(list).size() == 12);
        assertTrue(rows(list).get(11).contains("云岭民族大学"));
    }

    @Test
    public void withAStoredAccountTheAppLogsInAgain() {
        // login leaves an account stored, so launch goes straight to MainActivity with no school
        // choice or login.
        login("2016001");
        start(LaunchActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.id_tab_me).getVisibility());
        // it stays registered for notices and update events until destroyed
        main.destroy();
    }

    @Test
    public void aNewAccountIsActivatedWithBaseInfoThenJobIntention() {
        // Account 2016002 is not yet activated, so the intent returned by login points at
        // activation rather than MainActivity.
        Intent next = login("2016002");
        assertEquals(ActivateAccountActivity.class.getName(), next.getComponent().getClassName());
        ActivateAccountActivity base = start(ActivateAccountActivity.class, next);
        // Commit checks the fields in order, name before academy, and shows only the first missing
        // one.
        click(base.findViewById(R.id.btn_commit));
        waitForToast("请输入姓名");
        type(base, R.id.item_edit_name, "王芳");
        click(base.findViewById(R.id.btn_commit));
        waitForToast("请选择学院");

        // Academy, major, year and degree are set through a chooser opened by clicking the field,
        // while class, phone and email are typed.
        click(base.findViewById(R.id.item_edit_academy));
        pick("经济管理学院");
        click(base.findViewById(R.id.item_edit_special));
        pick("市场营销");
        click(base.findViewById(R.id.item_edit_nianji));
        pick("2016届");
        type(base, R.id.item_edit_banji, "营销1班");
        click(base.findViewById(R.id.item_edit_xueli));
        pick("本科");
        type(base, R.id.item_edit_phone, "13700000000");
        type(base, R.id.item_edit_email, "wangfang@example.com");
        click(base.findViewById(R.id.btn_commit));
        next = nextStarted();
        assertEquals(JobIntensionActivity.class.getName(), next.getComponent().getClassName());
        // Account row 2 already holds the chosen major after the first commit, so base info is
        // saved before job intention starts.
        Row account = server.state().find("account", 2);
        assertEquals("市场营销", account.s("special"));

        JobIntensionActivity want = start(JobIntensionActivity.class, next);
        click(want.findViewById(R.id.item_txt_industry));
        ChooseIndustryActivity industries = start(ChooseIndustryActivity.class, nextStarted());
        // Picking a row closes the industry chooser by itself, and the choice returns to the
        // intention screen.
        tapRow((ListView) industries.findViewById(R.id.listview2), 1);
        assertTrue(industries.isFinishing());
        click(want.findViewById(R.id.item_txt_job));
        ChooseJobActivity jobs = start(ChooseJobActivity.class, nextStarted());
        tapRow((ListView) jobs.findViewById(R.id.listview2), 0);
        click(want.findViewById(R.id.item_txt_salary));
        pick("3000-5000");
        click(want.findViewById(R.id.item_txt_address));
        pick("江苏省", "南京市");
        click(want.findViewById(R.id.item_txt_people));
        pick("不限");
        click(want.findViewById(R.id.item_txt_companytype));
        pick("国有企业");
        click(want.findViewById(R.id.item_txt_issel));
        pick("是");
        click(want.findViewById(R.id.btn_save));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The same row object is read again after save, so these assertions expect it to show the
        // later update, including the activated flag set to 1.
        assertEquals("电子商务", account.s("industry"));
        assertEquals("Java开发工程师", account.s("jobname"));
        assertEquals("南京市", account.s("workCity"));
        assertEquals(1, account.i("activated"));
    }
}
