/*
 * Covers the student's invitation list and detail screens, logged in as 2016001. The list tab
 * filters by state through its radio buttons. open taps a row, starts the detail screen from the
 * intent it launched and waits until that screen has loaded. answer presses accept or refuse and
 * confirms in the dialog that follows. Each outcome is checked on the screen, in the reloaded list
 * and in the server's invitation row.
 */
package com.brivenia.student.invitation;

import android.view.View;
import android.widget.ListView;

import com.brivenia.student.R;
import com.brivenia.student.ServerTest;
import com.brivenia.student.activity.invitation.InvitationDetailActivity;
import com.brivenia.student.activity.invitation.TabInvitationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Jobs 32, 33 and 34: invitations by state, an invitation's detail, accepting and refusing. */
public class InvitationTest extends ServerTest {

    /** Opens the detail of that row of the list, loaded. */
    private static InvitationDetailActivity open(ListView list, int row, String jobName) {
        // Waiting for the job name ensures the detail's data has arrived before callers read any
        // other field.
        tapRow(list, row);
        InvitationDetailActivity detail = start(InvitationDetailActivity.class, nextStarted());
        waitUntil(() -> jobName.equals(text(detail, R.id.txt_job_name)));
        return detail;
    }

    /** Taps the detail's accept or refuse button and confirms in its dialog. */
    private static void answer(InvitationDetailActivity detail, int button) {
        click(detail.findViewById(button));
        // The button opens a confirm dialog, and the answer is sent only after its ok button is
        // clicked.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
    }

    @Test
    public void theStudentsInvitationsAreListedByState() {
        login("2016001");
        TabInvitationActivity tab = start(TabInvitationActivity.class);
        ListView list = list(tab);
        // The all tab shows four invitations in every state. radio2, radio3 and radio4 narrow the
        // list to unprocessed, accepted and refused.
        waitForRows(list, "职位：Java开发工程师|未处理|星云软件科技有限公司|6000-9000|上海市浦东新区|面试时间：2017-03-10 09:00|",
                "职位：柜员|未处理|恒信银行", "职位：市场专员|已接受|优选电商", "职位：人事专员|已拒绝|安盛保险");
        click(tab.findViewById(R.id.radio2));
        waitForRows(list, "职位：Java开发工程师|未处理", "职位：柜员|未处理");
        click(tab.findViewById(R.id.radio3));
        waitForRows(list, "职位：市场专员|已接受");
        click(tab.findViewById(R.id.radio4));
        waitForRows(list, "职位：人事专员|已拒绝");
    }

    @Test
    public void anInvitationIsAcceptedFromItsDetail() {
        login("2016001");
        ListView list = list(start(TabInvitationActivity.class));
        InvitationDetailActivity detail = open(list, 1, "Java开发工程师");
        assertEquals("6000-9000元", text(detail, R.id.txt_job_pay));
        assertEquals("5人", text(detail, R.id.txt_job_wantnum));
        assertEquals("星云软件科技有限公司", text(detail, R.id.txt_company_name));
        assertEquals("软件开发/100-499人/民营企业", text(detail, R.id.txt_company_info));
        assertEquals("面试时间：2017-03-10 09:00", text(detail, R.id.txt_time));
        assertEquals("联系人：王经理", text(detail, R.id.txt_contanct));
        assertEquals("备注：请携带简历", text(detail, R.id.txt_note));
        // The state label stays hidden while the invitation is unanswered, and the buttons show in
        // its place.
        assertEquals(View.GONE, detail.findViewById(R.id.txt_state).getVisibility());

        answer(detail, R.id.btn_accept);
        waitForToast("提交成功");
        assertEquals("已接受", text(detail, R.id.txt_state));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_btn).getVisibility());
        // Accepting stores state 2 on the server row, and refusing stores 3, as the next test
        // shows.
        assertEquals(2, server.state().find("invitation", 1).i("state"));
        // the list reloads
        waitForRows(list, "职位：Java开发工程师|已接受", "职位：柜员|未处理", "职位：市场专员|已接受", "职位：人事专员|已拒绝");
    }

    @Test
    public void aRefusedInvitationCanNotBeAnsweredAgain() {
        login("2016001");
        ListView list = list(start(TabInvitationActivity.class));
        // the same invitation open twice, both still showing the buttons
        InvitationDetailActivity first = open(list, 2, "柜员");
        // The second detail is opened before any answer, so it still shows the unprocessed buttons
        // later.
        InvitationDetailActivity second = open(list, 2, "柜员");

        answer(first, R.id.btn_refuse);
        waitForToast("提交成功");
        assertEquals("已拒绝", text(first, R.id.txt_state));
        waitForRows(list, "职位：Java开发工程师|未处理", "职位：柜员|已拒绝", "职位：市场专员", "职位：人事专员");

        // The stale screen tries to accept. The server refuses because the invitation is already
        // refused, so the buttons stay visible and the row keeps state 3.
        answer(second, R.id.btn_accept);
        waitForToast("该邀请已拒绝，不能重复处理");
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_btn).getVisibility());
        assertEquals(3, server.state().find("invitation", 2).i("state"));
    }
}
