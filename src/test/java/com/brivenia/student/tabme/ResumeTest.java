/*
 * Checks the resume screens of two seeded students: 2016001 with a full resume and an uploaded
 * file, 2016003 with base info, one certificate and no upload. Tests start screens, act through
 * clicks, pickers and typed text, then check toasts, the stub server's account rows and the files
 * the server serves, which fetch downloads by URL. The overview is built through an
 * ActivityController so a pause and resume can make it reload after an editor saves. The avatar
 * test answers the pick and crop requests itself through the activity's shadow, and one test takes
 * the network away in the middle of a pick.
 */
package com.brivenia.student.tabme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.brivenia.common.util.Tools;
import com.brivenia.student.R;
import com.brivenia.student.ServerTest;
import com.brivenia.student.activity.tabme.EditResumeInfoActivity;
import com.brivenia.student.activity.tabme.EditResumeItemCertificateActivity;
import com.brivenia.student.activity.tabme.EditStudentInfoActivity;
import com.brivenia.student.activity.tabme.MeMyResumeActivity;
import com.brivenia.student.activity.tabme.ResumeEditActivity;
import com.brivenia.student.activity.tabme.ResumePreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.Row;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 43 to 48: my resumes, preview, overview, avatar, base info, review and hobbies. */
public class ResumeTest extends ServerTest {

    static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream, and readAllBytes reads it to its end.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The resume overview, left open so it can come back to the front (onResume reloads it). */
    private static ActivityController<ResumeEditActivity> overview() {
        // setup runs the lifecycle through resume, so the overview has begun loading before the
        // wait.
        ActivityController<ResumeEditActivity> overview = Robolectric.buildActivity(ResumeEditActivity.class).setup();
        // the counts are asked for after the resume info, and answered in order
        waitUntil(() -> !text(overview.get(), R.id.txt_certificate).isEmpty());
        return overview;
    }

    @Test
    public void theStudentMakesTheUploadedResumeTheDefaultAndOpensIt() throws Exception {
        login("2016001");
        MeMyResumeActivity screen = start(MeMyResumeActivity.class);
        waitUntil(() -> "已上传".equals(text(screen, R.id.txt_resume_file)));
        RadioButton radio1 = screen.findViewById(R.id.radio1);
        RadioButton radio2 = screen.findViewById(R.id.radio2);
        assertTrue(radio1.isChecked());
        // base info and the six sections, review and hobbies; no avatar yet
        assertEquals("90%", text(screen, R.id.txt_resume_progress));

        // Choosing the second resume is stored at once, with a toast, as resumeDefault 1 on the
        // account.
        click(radio2);
        waitForToast("修改成功");
        assertFalse(radio1.isChecked());
        assertEquals(1, server.state().find("account", 1).i("resumeDefault"));

        click(screen.findViewById(R.id.layout_resume2));
        Intent preview = nextStarted();
        assertEquals(ResumePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview URL serves the uploaded file, and a PDF starts with the bytes "%PDF-", read
        // here as ASCII.
        assertTrue(new String(fetch(preview.getStringExtra("url")), StandardCharsets.US_ASCII).startsWith("%PDF-"));
    }

    @Test
    public void withoutAnUploadedResumeOnlyTheFirstIsOffered() {
        login("2016003");
        MeMyResumeActivity screen = start(MeMyResumeActivity.class);
        waitUntil(() -> "未上传".equals(text(screen, R.id.txt_resume_file)));
        // With no uploaded file the second choice is hidden, and tapping its row only shows a
        // toast.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_radio2).getVisibility());
        // base info and one certificate
        assertEquals("20%", text(screen, R.id.txt_resume_progress));
        click(screen.findViewById(R.id.layout_resume2));
        waitForToast("简历未上传，请先登录智慧就业平台网页端上传简历");
        click(screen.findViewById(R.id.layout_resume1));
        // The first resume still opens the overview editor.
        assertEquals(ResumeEditActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void thePreviewShowsTheStudentsPageWithWhatWasSaved() throws Exception {
        login("2016001");
        ResumeEditActivity overview = overview().get();
        click(overview.findViewById(R.id.layout_hobby));
        EditResumeInfoActivity hobby = start(EditResumeInfoActivity.class, nextStarted());
        type(hobby, R.id.edit, "篮球、登山");
        click(hobby.findViewById(R.id.btn_commit));
        waitForToast("保存成功");

        // The overview's commit button opens the preview; the overview needs no reload first,
        // because the page is built from what the server stored.
        click(overview.findViewById(R.id.btn_commit));
        Intent next = nextStarted();
        ResumePreviewActivity preview = start(ResumePreviewActivity.class, next);
        String url = next.getStringExtra("url");
        // The web view must load exactly the URL passed in the intent's extra.
        assertEquals(url, shadowOf((WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl());
        // The page is fetched separately and read as UTF-8 to check that the saved hobby and the
        // seeded certificate appear in it.
        String html = new String(fetch(url), StandardCharsets.UTF_8);
        assertTrue(html.contains("<h1>张明</h1>"));
        assertTrue(html.contains("篮球、登山"));
        assertTrue(html.contains("大学英语六级 | 2017-06-15"));
    }

    @Test
    public void theOverviewCountsWhatWasAdded() {
        login("2016003");
        ActivityController<ResumeEditActivity> controller = overview();
        ResumeEditActivity overview = controller.get();
        assertEquals("（1条）", text(overview, R.id.txt_certificate));
        assertEquals("（未填写）", text(overview, R.id.txt_award));
        assertEquals("（未填写）", text(overview, R.id.txt_reviews));

        // The section helpers are package-visible statics, so this test reuses them to add a
        // certificate from the overview.
        EditResumeItemCertificateActivity add = ResumeSectionsTest.add(
                ResumeSectionsTest.open(overview, R.id.layout_certificate), EditResumeItemCertificateActivity.class);
        type(add, R.id.item_edit1, "证券从业资格");
        click(add.findViewById(R.id.item_edit2));
        pick("2019", "06", "30");
        ResumeSectionsTest.saved(add);
        // Pausing and resuming brings the overview back to the front; its reload raises the
        // certificate count from one to two while awards stay unfilled.
        controller.pause().resume();
        waitUntil(() -> "（2条）".equals(text(overview, R.id.txt_certificate)));
        assertEquals("（未填写）", text(overview, R.id.txt_award));
    }

    @Test
    public void aNewAvatarIsPickedCroppedUploadedAndServed() throws Exception {
        login("2016001");
        ActivityController<ResumeEditActivity> controller = overview();
        ResumeEditActivity overview = controller.get();
        ShadowActivity shadow = shadowOf(overview);
        click(overview.findViewById(R.id.txt_change_icon));
        // The avatar button asks for an image through ACTION_PICK; the shadow records the request
        // instead of opening a picker.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Answering with a content URI makes the app request a crop of that same image.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(image, crop.getData());

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The crop result carries the picture as a bitmap in its data extra.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        waitForToast("头像修改成功！");
        Row account = server.state().find("account", 1);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The stored icon must equal this bitmap compressed as JPEG at quality 100, byte for byte,
        // so the cropped picture is uploaded unchanged.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        assertArrayEquals(jpeg.toByteArray(), fetch(account.s("userIcon")));
        // the empty phone and email sent with it left the stored ones
        assertEquals("13800000001", account.s("phone"));
        assertEquals("zhangming@example.com", account.s("email"));

        controller.pause().resume();
        // After the reload the new icon URL is also written to the app's preferences.
        waitUntil(() -> account.s("userIcon").equals(Tools.getPreferences(app(), "CONFIG_USER_ICON")));
    }

    @Test
    public void baseInfoIsSavedWithRegionsPickedFromTheServer() {
        login("2016003");
        EditStudentInfoActivity screen = start(EditStudentInfoActivity.class);
        // The phone field opens filled in from the account.
        assertEquals("13800000003", text(screen, R.id.edit_phone));
        click(screen.findViewById(R.id.edit_jiguan));
        pick("浙江省", "宁波市");
        click(screen.findViewById(R.id.edit_xianjudi));
        // pick with no parts confirms the picker's first choice.
        pick();
        click(screen.findViewById(R.id.edit_zhengzhimianmao));
        pick("群众");
        click(screen.findViewById(R.id.edit_birthday));
        pick("1999", "03", "15");
        // Ten digits are refused with the phone format toast; the eleven-digit number below
        // passes.
        type(screen, R.id.edit_phone, "1390000000");
        click(screen.findViewById(R.id.btn_commit));
        waitForToast("手机号码格式错误");
        type(screen, R.id.edit_email, "");
        // An empty email disables commit.
        assertFalse(screen.findViewById(R.id.btn_commit).isEnabled());
        type(screen, R.id.edit_email, "lihua@example.org");
        type(screen, R.id.edit_phone, "13900000003");
        click(screen.findViewById(R.id.btn_commit));
        waitForToast("保存成功");
        assertTrue(screen.isFinishing());

        Row account = server.state().find("account", 3);
        // Province and city are stored joined with no separator.
        assertEquals("浙江省宁波市", account.s("jiguan"));
        // the picker opens on the first province with its cities
        assertEquals("上海市上海市", account.s("xianjudi"));
        assertEquals("群众", account.s("zhengzhimianmao"));
        assertEquals("1999-03-15", account.s("birthday"));
        assertEquals("13900000003", account.s("phone"));
        assertEquals("lihua@example.org", account.s("email"));
    }

    @Test
    public void aProvinceWhoseCitiesFailedToLoadGivesTheProvinceAlone() {
        login("2016003");
        EditStudentInfoActivity screen = start(EditStudentInfoActivity.class);
        click(screen.findViewById(R.id.edit_jiguan));
        // The wait needs the dialog shown with its provinces loaded before the network goes down,
        // so only the city request fails.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "浙江省") != null);
        // network(null) takes the device offline and returns the previous state, which is put back
        // right after the pick.
        NetworkInfo online = network(null);
        pick("浙江省");
        network(online);
        // With no cities loaded, the field holds the province alone.
        assertEquals("浙江省", text(screen, R.id.edit_jiguan));
    }

    @Test
    public void reviewAndHobbiesAreSaved() {
        login("2016003");
        ActivityController<ResumeEditActivity> controller = overview();
        ResumeEditActivity overview = controller.get();
        assertEquals("（未填写）", text(overview, R.id.txt_hobby));
        click(overview.findViewById(R.id.layout_reviews));
        EditResumeInfoActivity reviews = start(EditResumeInfoActivity.class, nextStarted());
        // The same editor serves both review and hobbies; its title tells which one is open.
        assertEquals("自我评价", text(reviews, R.id.txt_title));
        type(reviews, R.id.edit, "细心负责，");
        // Clearing the text after typing disables commit again, so the button follows the current
        // text.
        type(reviews, R.id.edit, "");
        assertFalse(reviews.findViewById(R.id.btn_commit).isEnabled());
        type(reviews, R.id.edit, "细心负责，乐于学习。");
        click(reviews.findViewById(R.id.btn_commit));
        waitForToast("保存成功");
        click(overview.findViewById(R.id.layout_hobby));
        EditResumeInfoActivity hobby = start(EditResumeInfoActivity.class, nextStarted());
        type(hobby, R.id.edit, "羽毛球");
        click(hobby.findViewById(R.id.btn_commit));
        // Here the save is confirmed by waiting for the screen to finish.
        waitUntil(hobby::isFinishing);

        Row account = server.state().find("account", 3);
        assertEquals("细心负责，乐于学习。", account.s("reviews"));
        assertEquals("羽毛球", account.s("hobby"));
        controller.pause().resume();
        // Both entries read as filled once the overview reloads.
        waitUntil(() -> "（已填写）".equals(text(overview, R.id.txt_hobby)));
        assertEquals("（已填写）", text(overview, R.id.txt_reviews));
        // the review screen opens with the stored text
        click(overview.findViewById(R.id.layout_reviews));
        // Only the intent is checked; the review screen itself is not started.
        assertEquals("细心负责，乐于学习。", nextStarted().getStringExtra("mContent"));
    }
}
