/*
 * Drives the six resume-section screens of a logged-in student: a row of the resume overview opens
 * a list screen, whose footer button or per-row edit button opens the section's editor, and saving
 * or deleting there finishes the editor. The static helpers are also used by ResumeTest, and
 * addEditDelete chains them into one add, edit and delete cycle per section, restarting the list
 * screen from its own intent after each change so the rows come from a new load. The fill lambdas
 * also check each editor's validation: refused toasts, a disabled commit button or a rejected
 * format. The last test opens an editor directly with another student's item.
 */
package com.brivenia.student.tabme;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.student.R;
import com.brivenia.student.ServerTest;
import com.brivenia.student.activity.tabme.EditResumeItemAwardActivity;
import com.brivenia.student.activity.tabme.EditResumeItemCertificateActivity;
import com.brivenia.student.activity.tabme.EditResumeItemExperienceActivity;
import com.brivenia.student.activity.tabme.EditResumeItemSchoolexperienceActivity;
import com.brivenia.student.activity.tabme.EditResumeItemSkillActivity;
import com.brivenia.student.activity.tabme.EditResumeItemZhiwuActivity;
import com.brivenia.student.activity.tabme.ResumeEditActivity;
import com.brivenia.student.activity.tabme.ShowResumeInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import info.sep.modules.app.user.entity.UserApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 49 to 55: the six resume sections, listed, added, edited and deleted through their screens. */
public class ResumeSectionsTest extends ServerTest {

    /** From the resume overview: the list screen of the section on that row, loaded. */
    static ShowResumeInfoActivity open(ResumeEditActivity overview, int row) {
        // The overview row only fires an intent; list starts the list screen from it and waits for
        // its load.
        click(overview.findViewById(row));
        return list(nextStarted());
    }

    static ShowResumeInfoActivity list(Intent intent) {
        ShowResumeInfoActivity list = start(ShowResumeInfoActivity.class, intent);
        ListView view = list.findViewById(R.id.resuem_item_list);
        // the footer with the add button is there from the start
        waitUntil(() -> ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getCount() > 0);
        return list;
    }

    /** Each row as its texts joined with " / " (the placeholder row: its one text). */
    static List<String> rows(ShowResumeInfoActivity list) {
        ListView view = list.findViewById(R.id.resuem_item_list);
        List<String> rows = new ArrayList<>();
        // The last adapter position is the footer with the add button, so it is left out; every
        // other position, the placeholder included, becomes a row.
        for (int i = 0; i < view.getAdapter().getCount() - 1; i++) {
            View row = view.getAdapter().getView(i, null, view);
            StringBuilder text = new StringBuilder();
            // A missing or hidden text view is skipped, so a row with visible texts A, B and C
            // reads "A / B / C"; any " | " inside an expected row therefore comes from within one
            // text, not from this joining.
            for (int id : new int[]{R.id.item_txt, R.id.item_txt1, R.id.item_txt2, R.id.item_txt3}) {
                TextView part = row.findViewById(id);
                if (part != null && part.getVisibility() == View.VISIBLE) {
                    text.append(text.length() == 0 ? "" : " / ").append(part.getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    static <T extends Activity> T add(ShowResumeInfoActivity list, Class<T> editor) {
        ListView view = list.findViewById(R.id.resuem_item_list);
        // The footer view is rendered for the last position and its add button clicked; the editor
        // then starts from the intent that click produced.
        click(view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view).findViewById(R.id.btn_add));
        return start(editor, nextStarted());
    }

    static <T extends Activity> T edit(ShowResumeInfoActivity list, int row, Class<T> editor) {
        ListView view = list.findViewById(R.id.resuem_item_list);
        // Row positions count from the first item, the same indexes rows returns.
        click(view.getAdapter().getView(row, null, view).findViewById(R.id.item_txt_edit));
        return start(editor, nextStarted());
    }

    static void saved(Activity editor) {
        click(editor.findViewById(R.id.btn_commit));
        // Finishing is the sign of a successful save, since a refused save leaves the editor open.
        waitUntil(editor::isFinishing);
    }

    private static void refused(Activity editor, String toast) {
        // Clearing earlier toasts first means the wait can end only on the toast this commit
        // raises, even when it repeats an earlier one's text.
        ShadowToast.reset();
        click(editor.findViewById(R.id.btn_commit));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    private static void delete(Activity editor) {
        click(editor.findViewById(R.id.btn_delete));
        // Deleting asks for confirmation, and only the dialog's OK sends it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
    }

    private static void date(Activity editor, int id, String... parts) {
        click(editor.findViewById(id));
        // The parts go to the picker in order: year and month, plus a day for certificate dates.
        pick(parts);
    }

    /**
     * In the section on that row of the overview (seeded with one item): adds an item, edits it,
     * deletes the seeded one, checking the rows the list shows after each step.
     */
    private static <T extends Activity> void addEditDelete(ResumeEditActivity overview, int row, Class<T> editor,
            Consumer<T> fill, Consumer<T> change, String seeded, String added, String changed) {
        // The section must start with exactly one seeded item, which the first assertion checks.
        ShowResumeInfoActivity list = open(overview, row);
        assertEquals(List.of(seeded), rows(list));
        T screen = add(list, editor);
        // A new item has nothing to delete, so its editor hides the delete button.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_delete).getVisibility());
        fill.accept(screen);
        saved(screen);
        // The list is started again from its own intent so its rows come from a new load after the
        // editor closed.
        list = list(list.getIntent());
        assertEquals(List.of(seeded, added), rows(list));
        // Row 1 is the item just added; row 0 is still the seeded one.
        screen = edit(list, 1, editor);
        change.accept(screen);
        saved(screen);
        list = list(list.getIntent());
        assertEquals(List.of(seeded, changed), rows(list));
        screen = edit(list, 0, editor);
        // Deleting the seeded item leaves only the changed one.
        delete(screen);
        waitUntil(screen::isFinishing);
        assertEquals(List.of(changed), rows(list(list.getIntent())));
    }

    @Test
    public void workAndProjectExperience() {
        login("2016001");
        ResumeEditActivity overview = start(ResumeEditActivity.class);
        addEditDelete(overview, R.id.layout_experience, EditResumeItemExperienceActivity.class, add -> {
            type(add, R.id.item_edit1, "恒信银行股份有限公司");
            type(add, R.id.item_edit2, "柜员实习生");
            type(add, R.id.item_edit5, "负责柜台业务。");
            date(add, R.id.item_edit3, "2019", "07");
            date(add, R.id.item_edit4, "2019", "01");
            // An end month before the start month is refused and the editor stays open; the next
            // date corrects it.
            refused(add, "结束时间必须大于开始时间");
            date(add, R.id.item_edit4, "2019", "08");
        }, edit -> type(edit, R.id.item_edit2, "大堂经理助理"),
                "2018-07至2018-09 / 星云软件科技有限公司 | Java开发实习生 / 参与企业云服务后台开发。",
                "2019-07至2019-08 / 恒信银行股份有限公司 | 柜员实习生 / 负责柜台业务。",
                "2019-07至2019-08 / 恒信银行股份有限公司 | 大堂经理助理 / 负责柜台业务。");
        addEditDelete(overview, R.id.layout_schoolexperience, EditResumeItemSchoolexperienceActivity.class, add -> {
            type(add, R.id.item_edit1, "图书馆座位预约");
            type(add, R.id.item_edit2, "竞赛项目");
            date(add, R.id.item_edit3, "2018", "03");
            date(add, R.id.item_edit4, "2018", "05");
            // With the description still empty the commit button stays disabled; typing it enables
            // the save.
            assertFalse(add.findViewById(R.id.btn_commit).isEnabled());
            type(add, R.id.item_edit5, "设计并实现预约小程序。");
        }, edit -> date(edit, R.id.item_edit4, "2018", "06"),
                "2017-03至2017-06 / 校园二手交易平台 | 课程设计 / 负责后端接口与数据库设计。",
                "2018-03至2018-05 / 图书馆座位预约 | 竞赛项目 / 设计并实现预约小程序。",
                "2018-03至2018-06 / 图书馆座位预约 | 竞赛项目 / 设计并实现预约小程序。");
    }

    @Test
    public void campusPositionsAndAwards() {
        login("2016001");
        ResumeEditActivity overview = start(ResumeEditActivity.class);
        addEditDelete(overview, R.id.layout_zhiwu, EditResumeItemZhiwuActivity.class, add -> {
            type(add, R.id.item_edit1, "软件1班班长");
            date(add, R.id.item_edit2, "2016", "09");
            date(add, R.id.item_edit3, "2016", "09");
            // Equal start and end months are refused too, so the end must be strictly later.
            refused(add, "结束时间必须大于开始时间");
            date(add, R.id.item_edit3, "2017", "07");
        }, edit -> type(edit, R.id.item_edit1, "软件1班团支书"),
                "2017-09至2018-06 / 计算机学院学生会学习部部长",
                "2016-09至2017-07 / 软件1班班长",
                "2016-09至2017-07 / 软件1班团支书");
        addEditDelete(overview, R.id.layout_award, EditResumeItemAwardActivity.class, add -> {
            type(add, R.id.item_edit1, "程序设计竞赛二等奖");
            date(add, R.id.item_edit3, "2018", "11");
            type(add, R.id.item_edit4, "省大学生程序设计竞赛。");
            // Commit stays disabled until the level is picked.
            assertFalse(add.findViewById(R.id.btn_commit).isEnabled());
            click(add.findViewById(R.id.item_edit2));
            pick("省级");
        }, edit -> {
            click(edit.findViewById(R.id.item_edit2));
            pick("国家级");
        }, "2017-10 / 校级一等奖学金 | 校级 / 学年综合成绩专业第一。",
                "2018-11 / 程序设计竞赛二等奖 | 省级 / 省大学生程序设计竞赛。",
                "2018-11 / 程序设计竞赛二等奖 | 国家级 / 省大学生程序设计竞赛。");
    }

    @Test
    public void skillsAndCertificates() {
        login("2016001");
        ResumeEditActivity overview = start(ResumeEditActivity.class);
        addEditDelete(overview, R.id.layout_skill, EditResumeItemSkillActivity.class, add -> {
            type(add, R.id.item_edit1, "Android");
            click(add.findViewById(R.id.item_edit3));
            pick("入门");
            type(add, R.id.item_edit2, "半年");
            // The duration takes a number of months: a word is refused with the format toast, and
            // 6 is later listed as 6个月.
            refused(add, "使用多久格式错误");
            type(add, R.id.item_edit2, "6");
        }, edit -> type(edit, R.id.item_edit2, "12"),
                "Java / 熟练度：熟练 | 使用时间：24个月",
                "Android / 熟练度：入门 | 使用时间：6个月",
                "Android / 熟练度：入门 | 使用时间：12个月");
        addEditDelete(overview, R.id.layout_certificate, EditResumeItemCertificateActivity.class, add -> {
            // Certificate dates take a day as well as year and month.
            date(add, R.id.item_edit2, "2018", "12", "16");
            // Without a name the commit button is disabled.
            assertFalse(add.findViewById(R.id.btn_commit).isEnabled());
            type(add, R.id.item_edit1, "计算机二级");
        }, edit -> type(edit, R.id.item_edit1, "计算机三级"),
                "2017-06-15 / 大学英语六级",
                "2018-12-16 / 计算机二级",
                "2018-12-16 / 计算机三级");
        // the last one deleted: the list offers to add one
        ShowResumeInfoActivity list = open(overview, R.id.layout_certificate);
        // After the cycle above only the changed certificate is left, at row 0.
        EditResumeItemCertificateActivity last = edit(list, 0, EditResumeItemCertificateActivity.class);
        delete(last);
        waitUntil(last::isFinishing);
        List<String> rows = rows(list(list.getIntent()));
        // With no items the list still shows one row, the placeholder, whose text ends with the
        // prompt checked below.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).endsWith("获得的证书"));
    }

    @Test
    public void anotherStudentsItemIsNeitherChangedNorDeleted() {
        login("2016001");
        // certificate 2 is 2016003's
        UserApp.ResumeCertificate theirs = UserApp.ResumeCertificate.newBuilder().setCertificateId(2)
                .setName("初级会计师").setTime("2018-05-20").build();
        // The item reaches the editor through its mItem extra, so the editor works on certificate
        // 2 although it is not in the logged-in student's resume.
        EditResumeItemCertificateActivity screen = start(EditResumeItemCertificateActivity.class,
                new Intent(app(), EditResumeItemCertificateActivity.class).putExtra("mItem", theirs));
        type(screen, R.id.item_edit1, "中级会计师");
        // The server answers the save with a not-found toast, and the editor stays open.
        refused(screen, "该记录不存在");
        // Reset so the delete's toast, which has the same text, is not mistaken for the save's.
        ShadowToast.reset();
        delete(screen);
        waitForToast("该记录不存在");
        assertFalse(screen.isFinishing());
        // The other student's row keeps its name.
        assertEquals("初级会计师", server.state().find("certificate", 2).s("name"));
    }
}
