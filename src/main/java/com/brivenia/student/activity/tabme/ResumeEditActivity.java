/*
 * Drives the student's resume editing screen. It shows a profile header built from cached
 * preferences and a per-section completion label from the server, and opens a sub-screen for each
 * section. It also replaces the avatar through a gallery pick, a crop, and an upload of the image
 * as Base64 JPEG. onCreate builds the views and fetches the preview URL once. onResume runs every
 * time the screen returns, so it reloads the section summaries and re-caches the profile. The
 * fields reviews, hobby and mResumePreviewUrl carry server values from the callbacks to the click
 * handlers that open the other screens.
 */
package com.brivenia.student.activity.tabme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.util.DisplayImageOptions;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserApp;

import java.io.ByteArrayOutputStream;

public class ResumeEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult compares against to tell the gallery result from the
     * crop result, so the two values must stay distinct.
     */
    private static final int PHOTO_REQUEST_GALLERY = 110; // 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 111; // 裁剪图片
    /**
     * Starts empty and is set only in the getResumeInfo callback, so a tap on the preview button
     * before that response arrives passes an empty string.
     */
    String mResumePreviewUrl = "";

    /**
     * Routes taps on the section rows. The six list-type sections open ShowResumeInfoActivity with
     * a title and a type constant. The two free-text sections open EditResumeInfoActivity and also
     * pass their current text. When NoDoubleClickUtils reports a double click, the whole switch is
     * skipped and the tap is ignored.
     */
    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtils.isDoubleClick())
            switch (view.getId()) {
            case R.id.layout_user_info:
                Intent intent = new Intent(this, EditStudentInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_experience:
                ShowResumeInfoActivity.openActivity(this, "实习/工作经历", ShowResumeInfoActivity.Type.experience);
                break;
            case R.id.layout_schoolexperience:
                ShowResumeInfoActivity.openActivity(this, "项目经历", ShowResumeInfoActivity.Type.schoolexperience);
                break;
            case R.id.layout_zhiwu:
                ShowResumeInfoActivity.openActivity(this, "校内职务", ShowResumeInfoActivity.Type.zhiwu);
                break;
            case R.id.layout_award:
                ShowResumeInfoActivity.openActivity(this, "所获荣誉", ShowResumeInfoActivity.Type.award);
                break;
            case R.id.layout_skill:
                ShowResumeInfoActivity.openActivity(this, "掌握的技能", ShowResumeInfoActivity.Type.skill);
                break;
            case R.id.layout_certificate:
                ShowResumeInfoActivity.openActivity(this, "获得的证书", ShowResumeInfoActivity.Type.certificate);
                break;
            case R.id.layout_reviews:
                // reviews and hobby hold the text from the latest initData response, or their
                // initial empty string if no response has arrived yet.
                EditResumeInfoActivity.openActivity(this, "自我评价", EditResumeInfoActivity.Type.reviews, reviews);
                break;
            case R.id.layout_hobby:
                EditResumeInfoActivity.openActivity(this, "兴趣爱好", EditResumeInfoActivity.Type.hobby, hobby);
                break;
            }
    }

    /**
     * initView must run before onResume, because the initData callback writes into the TextView
     * fields that initView looks up; onCreate always precedes onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_resume_edit);

        initView();
        getResumeInfo();
    }

    /**
     * Runs on first display and again after every sub-screen closes, so section labels reflect
     * edits made there. getUserInfo refreshes the cached preferences here, but the header text and
     * avatar read them only in initView, so those refreshed values show the next time the activity
     * is created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        getUserInfo();
    }

    /**
     * Asks the server for the resume preview URL once per activity creation. Failures only show a
     * toast, and mResumePreviewUrl keeps its previous value.
     */
    private void getResumeInfo() {
        UserAppService.getInstance().getResumeInfo(this, MyApplication.getmToken(), new SocketCallBack<UserApp.ResumeInfo>() {
            @Override
            public void callBack(UserApp.ResumeInfo result) {
                mResumePreviewUrl = result.getResumePreviewUrl1();
            }

            @Override
            public void callBackError(String msg) {
                Tools.showToast(ResumeEditActivity.this, msg);
            }

            @Override
            public void callSystem(String msg) {
                Tools.showToast(ResumeEditActivity.this, msg);
            }
        });
    }

    /**
     * Looks up the views, shows the cached avatar and header, and registers this activity as the
     * click listener for every section row.
     */
    private void initView() {
        initTitle();
        mImgUserIcon = (ImageView) findViewById(R.id.img_user_icon);

        // The avatar URL comes from the CONFIG_USER_ICON preference that getUserInfo stores, so it
        // may lag behind a change made on another screen until the screen is recreated.
        String iconUrl = Tools.getPreferences(this, "CONFIG_USER_ICON");
        ImageLoader.getInstance().displayImage(iconUrl, mImgUserIcon, DisplayImageOptions.StudentDisplayImageOptions());
        // Both the avatar image and the change-icon label start the same gallery, crop and upload
        // flow through selectImage.
        mImgUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    selectImage();
                }
            }
        });
        findViewById(R.id.txt_change_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    selectImage();
                }
            }
        });

        TextView txtInfo = (TextView) findViewById(R.id.txt_info);

        // Joins the cached profile into three lines, e.g. name A and sex B give "A | B", then
        // school and academy, then major, education level and grade. The values are whatever
        // getUserInfo last saved.
        txtInfo.setText(
                Tools.getPreferences(this, "CONFIG_NAME") + " | "
                        + Tools.getPreferences(this, "CONFIG_SEX") + "\n"
                        + Tools.getPreferences(this, "CONFIG_SCHOOL") + " | "
                        + Tools.getPreferences(this, "CONFIG_ACADEMY") + "\n"
                        + Tools.getPreferences(this, "CONFIG_SPECIAL") + " | "
                        + Tools.getPreferences(this, "CONFIG_XUELI") + " | "
                        + Tools.getPreferences(this, "CONFIG_NIANJI")
        );
        txtSchoolexperience = (TextView) findViewById(R.id.txt_schoolexperience);
        txtExperience = (TextView) findViewById(R.id.txt_experience);
        txtZhiwu = (TextView) findViewById(R.id.txt_zhiwu);
        txtAward = (TextView) findViewById(R.id.txt_award);
        txtSkill = (TextView) findViewById(R.id.txt_skill);
        txtCertificate = (TextView) findViewById(R.id.txt_certificate);
        txtReviews = (TextView) findViewById(R.id.txt_reviews);
        txtHobby = (TextView) findViewById(R.id.txt_hobby);

        // These ids must match the cases in onClick; a row registered here but missing from the
        // switch does nothing on tap.
        findViewById(R.id.layout_user_info).setOnClickListener(this);
        findViewById(R.id.layout_experience).setOnClickListener(this);
        findViewById(R.id.layout_schoolexperience).setOnClickListener(this);
        findViewById(R.id.layout_zhiwu).setOnClickListener(this);
        findViewById(R.id.layout_award).setOnClickListener(this);
        findViewById(R.id.layout_skill).setOnClickListener(this);
        findViewById(R.id.layout_certificate).setOnClickListener(this);
        findViewById(R.id.layout_reviews).setOnClickListener(this);
        findViewById(R.id.layout_hobby).setOnClickListener(this);
    }

    /**
     * Wires the shared title bar: back closes the activity, and the right-hand button is made
     * visible, relabelled as preview and opens ResumePreviewActivity with the current preview URL.
     */
    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    finish();
                }
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_resume_edit));

        Button btnRight = (Button) findViewById(R.id.btn_commit);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("预览");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    ResumePreviewActivity.openActivity(ResumeEditActivity.this, mResumePreviewUrl);
                }
            }
        });
    }

    /**
     * Fetches section totals and fills each label. A count of zero shows as not filled, and any
     * other count shows with a suffix, e.g. 3 becomes "（3条）". Self-evaluation and hobbies are free
     * text, so they show only filled or not filled. The error callbacks are empty, so on failure
     * the labels keep their previous text.
     */
    private void initData() {
        UserAppService.getInstance().getResumeTotalityInfo(this, MyApplication.getmToken(), new SocketCallBack<UserApp.ResumeTotalityInfo>() {
            @Override
            public void callBack(UserApp.ResumeTotalityInfo result) {
                int schoolExperienceCount = result.getSchoolExperienceCount();
                int experienceCount = result.getExperienceCount();
                int zhiwuCount = result.getZhiwuCount();
                int awardCount = result.getAwardCount();
                int skillCount = result.getSkillCount();
                int certificateCount = result.getCertificateCount();
                // Stored in fields rather than locals so that later clicks on the reviews and
                // hobby rows can hand the current text to the editor.
                reviews = result.getReviews();
                hobby = result.getHobby();

                if (schoolExperienceCount == 0)
                    txtSchoolexperience.setText("（未填写）");
                else
                    txtSchoolexperience.setText("（" + schoolExperienceCount + "条）");

                if (experienceCount == 0)
                    txtExperience.setText("（未填写）");
                else
                    txtExperience.setText("（" + experienceCount + "条）");

                if (zhiwuCount == 0)
                    txtZhiwu.setText("（未填写）");
                else
                    txtZhiwu.setText("（" + zhiwuCount + "条）");

                if (awardCount == 0)
                    txtAward.setText("（未填写）");
                else
                    txtAward.setText("（" + awardCount + "条）");

                if (skillCount == 0)
                    txtSkill.setText("（未填写）");
                else
                    txtSkill.setText("（" + skillCount + "条）");

                if (certificateCount == 0)
                    txtCertificate.setText("（未填写）");
                else
                    txtCertificate.setText("（" + certificateCount + "条）");

                // TextUtils.isEmpty treats both null and "" as not filled.
                if (TextUtils.isEmpty(reviews))
                    txtReviews.setText("（未填写）");
                else
                    txtReviews.setText("（已填写）");

                if (TextUtils.isEmpty(hobby))
                    txtHobby.setText("（未填写）");
                else
                    txtHobby.setText("（已填写）");
            }

            @Override
            public void callBackError(String msg) {
            }

            @Override
            public void callSystem(String msg) {
            }
        });
    }

    /**
     * Re-reads the personal centre data and caches each field in preferences under a CONFIG_ key,
     * which initView and other screens read. The numeric id is stored as a string via
     * concatenation with "".
     */
    private void getUserInfo() {
        UserAppService.getInstance().getPersonalCenterInfo(this, MyApplication.getmToken(), new SocketCallBack<UserApp.StudentInfo>() {
            @Override
            public void callBack(UserApp.StudentInfo result) {

                // Example: an id of 42 is stored as the string "42".
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_STUDENT_ID", result.getId() + "");
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_NAME", result.getName());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_USER_ICON", result.getUserIcon());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_SEX", result.getSex());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_SCHOOL", result.getSchool());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_ACADEMY", result.getAcademy());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_SPECIAL", result.getSpecial());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_XUELI", result.getXueli());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_NIANJI", result.getNianji());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_BANJI", result.getBanji());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_PHONE", result.getPhone());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_EMAIL", result.getEmail());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_JIGUAN", result.getJiguan());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_XIANJUDI", result.getXianjudi());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_ZHENGZHIMIANMAO", result.getZhengzhimianmao());
                Tools.savePreferences(ResumeEditActivity.this, "CONFIG_BIRTHDAY", result.getBirthday());
            }

            @Override
            public void callBackError(String msg) {
            }

            @Override
            public void callSystem(String msg) {
            }
        });
    }

    /**
     * The view fields are assigned in initView and used later by the initData callback and the
     * crop result.
     */
    private ImageView mImgUserIcon;
    private TextView txtAward;
    private TextView txtCertificate;
    private TextView txtExperience;
    private TextView txtHobby;
    private TextView txtReviews;
    private TextView txtSchoolexperience;
    private TextView txtSkill;
    private TextView txtZhiwu;
    /**
     * The initial empty string lets the editor open with no text if it is tapped before initData
     * has answered.
     */
    private String reviews = "";
    private String hobby = "";

    /**
     * Shows an uploading toast at once, then sends the update after a 2000 ms delay. The Handler
     * is created in the calling thread, the main thread via onActivityResult, so the Runnable and
     * the service call start there. The icon data goes in the first data argument, and the other
     * two are passed empty.
     */
    private void saveUserIcon(String iconData) {
        Tools.showToast(this, "上传头像中...");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                UserAppService.getInstance().updateStudentInfo(ResumeEditActivity.this, MyApplication.getmToken(), iconData, "", "", new SocketCallBack<RpcCommonMsg.CommonResult>() {
                    @Override
                    public void callBack(RpcCommonMsg.CommonResult result) {
                        Tools.showToast(ResumeEditActivity.this, "头像修改成功！");
                    }

                    @Override
                    public void callBackError(String msg) {
                        Tools.showToast(ResumeEditActivity.this, msg);
                    }

                    @Override
                    public void callSystem(String msg) {
                        Tools.showToast(ResumeEditActivity.this, msg);
                    }
                });
            }
        }, 2000);
    }

    /**
     * Handles both steps of the avatar flow. A gallery result starts the crop, and a crop result
     * is displayed, encoded and uploaded. A null Intent is skipped in either branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                // The cropped image comes back inline under the "data" extra because crop()
                // requests return-data.
                Bitmap bitmap = data.getParcelableExtra("data");
                mImgUserIcon.setImageBitmap(bitmap);
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The bitmap is written as JPEG at quality 100. The bytes are then
                    // Base64-encoded with the DEFAULT flags, which wrap the output into lines,
                    // before being passed to saveUserIcon.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] result = baos.toByteArray();
                    baos.close();

                    String iconData = Base64.encodeToString(result, Base64.DEFAULT);
                    saveUserIcon(iconData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The superclass is called after both branches, so any handling it adds sees the same
        // request code and data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens an image picker through ACTION_PICK limited to image MIME types; its result arrives in
     * onActivityResult under PHOTO_REQUEST_GALLERY.
     */
    final void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Asks the platform crop action for a square 1:1 selection scaled to 100 by 100 JPEG and
     * returned inline rather than to a file. The small output keeps the bitmap carried in the
     * result Intent small. The result arrives under PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
}
