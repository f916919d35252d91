/*
 * Shows the user's two resumes, lets them choose which one is the default, and opens the editor
 * for resume 1 or a preview of the uploaded resume 2. On creation it asks UserAppService for the
 * resume info, stores the default type and preview URLs in fields, and checks the matching radio
 * button. Checking a radio button calls changeDefaultResume, which sends the choice to the server
 * and records it in mResumeDefault only when the reply succeeds; on failure the buttons are
 * flipped back. Comparing against mResumeDefault keeps the checks made while loading or reverting
 * from sending further requests.
 */
package com.brivenia.student.activity.tabme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivenia.common.net.BaseService;
import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.util.NoDoubleClickUtils;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserApp;

/**
 * 我的简历
 */
public class MeMyResumeActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton mBtnRadio1;
    private RadioButton mBtnRadio2;
    /**
     * Set from the server reply before the radio buttons are checked, and changed again only after
     * a successful update.
     */
    private int mResumeDefault=0;//0：简历1为默认，1：简历2为默认
    /**
     * Both preview URLs stay null until getResumeInfo replies, so a tap on resume 2 before then
     * gets the not-uploaded toast.
     */
    private String mResumePreviewUrl1;
    private String mResumePreviewUrl2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_my_resume);
        initView();
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if(NoDoubleClickUtils.isDoubleClick()){
                    return;
                }
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_my_resume));
    }

    private void initView() {
        initTitle();
        findViewById(R.id.layout_resume1).setOnClickListener(this);
        findViewById(R.id.layout_resume2).setOnClickListener(this);
        mBtnRadio1 = (RadioButton) findViewById(R.id.radio1);
        // The two buttons are kept exclusive by hand: checking one gives it the default label and
        // blue color, records the choice through changeDefaultResume, then unchecks the other,
        // whose listener restores its set-as-default label and grey color.
        mBtnRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mBtnRadio1.setText("默认简历");
                    mBtnRadio1.setTextColor(getResources().getColor(R.color.blue_main));
                    changeDefaultResume(0);
                    mBtnRadio2.setChecked(false);
                }else{
                    mBtnRadio1.setText("设为默认");
                    mBtnRadio1.setTextColor(getResources().getColor(R.color.text_2));
                }
            }
        });
        mBtnRadio2 = (RadioButton) findViewById(R.id.radio2);
        mBtnRadio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mBtnRadio2.setText("默认简历");
                    mBtnRadio2.setTextColor(getResources().getColor(R.color.blue_main));
                    changeDefaultResume(1);
                    mBtnRadio1.setChecked(false);
                }else{
                    mBtnRadio2.setText("设为默认");
                    mBtnRadio2.setTextColor(getResources().getColor(R.color.text_2));
                }
            }
        });
        // These views are final so the asynchronous reply callback below can update them.
        final TextView txtResumeProgress = (TextView) findViewById(R.id.txt_resume_progress);
        final TextView txtResumeFile = (TextView) findViewById(R.id.txt_resume_file);
        final View layoutRadio2 = findViewById(R.id.layout_radio2);
        final View txt_preview = findViewById(R.id.txt_preview);
        final View img_next2 = findViewById(R.id.img_next2);
        final ImageView img_jianli2 = (ImageView) findViewById(R.id.img_jianli2);
        UserAppService.getInstance().getResumeInfo(this, MyApplication.getmToken(), new SocketCallBack<UserApp.ResumeInfo>() {
            @Override
            public void callBack(UserApp.ResumeInfo result) {
                // mResumeDefault is set before the buttons are checked, so the listeners' calls to
                // changeDefaultResume match it and return early instead of sending the loaded
                // value back. For example, a resumeType of 1 checks radio2, which calls
                // changeDefaultResume(1) and stops at its equality test.
                mResumeDefault= result.getResumeType();
                mResumePreviewUrl1=result.getResumePreviewUrl1();
                mResumePreviewUrl2=result.getResumePreviewUrl2();
                if(mResumeDefault==0){
                    mBtnRadio1.setChecked(true);
                    mBtnRadio2.setChecked(false);
                }else{
                    mBtnRadio2.setChecked(true);
                    mBtnRadio1.setChecked(false);
                }
                // The progress number gets a percent sign, so 60 is shown as "60%".
                txtResumeProgress.setText(result.getResumeProgress()+"%");
                // With no second preview URL, the resume 2 row hides its default switch, preview
                // label and arrow and shows a different icon, so resume 2 cannot be picked as
                // default here.
                if(TextUtils.isEmpty(mResumePreviewUrl2)){
                    txtResumeFile.setText("未上传");
                    layoutRadio2.setVisibility(View.GONE);
                    txt_preview.setVisibility(View.GONE);
                    img_next2.setVisibility(View.GONE);
                    img_jianli2.setImageResource(R.drawable.list_icon_jianli03);
                }else{
                    txtResumeFile.setText("已上传");
                }
            }

            @Override
            public void callBackError(String msg) {

            }

            @Override
            public void callSystem(String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // 防止重复点击
        if(NoDoubleClickUtils.isDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.layout_resume1:
                startActivity(new Intent(this,ResumeEditActivity.class));
                break;
            case R.id.layout_resume2:
                // Resume 2 only opens a remote preview, so the network and an uploaded file are
                // both checked first; resume 1 opens the editor with no checks.
                if(!BaseService.isNetworkAvailable(this)){
                    Tools.showToast(this, "无网络连接，请检查网络后重试");
                    return;
                }
                if(TextUtils.isEmpty(mResumePreviewUrl2)){
                    Tools.showToast(this, "简历未上传，请先登录智慧就业平台网页端上传简历");
                    return;
                }
                ResumePreviewActivity.openActivity(this, mResumePreviewUrl2);
                break;
        }
    }
    /**
     * Asks the server to make resume 0 or 1 the default. A request equal to the current value is
     * skipped, and a failed request leaves mResumeDefault at the previous choice for the revert
     * below.
     */
    private void changeDefaultResume(final int resumeDefault){
        if(resumeDefault==mResumeDefault){
            return;
        }
        UserAppService.getInstance().modResumeDefault(this, MyApplication.getmToken(), resumeDefault, new SocketCallBack<RpcCommonMsg.CommonResult>() {
            @Override
            public void callBack(RpcCommonMsg.CommonResult result) {
                mResumeDefault=resumeDefault;
                Tools.showToast(MeMyResumeActivity.this, "修改成功");
            }

            @Override
            public void callSystem(String msg) {
                // When making resume 1 default fails, radio1 is checked again; its listener calls
                // changeDefaultResume(0), which returns early because mResumeDefault is still 0,
                // so no second request is sent.
                if(resumeDefault==1){
                    mBtnRadio1.setChecked(true);
                    mBtnRadio2.setChecked(false);
                }else{
                    mBtnRadio2.setChecked(true);
                    mBtnRadio1.setChecked(false);
                }
            }

            @Override
            public void callBackError(String msg) {
                // Same revert as for a system failure, so the buttons match mResumeDefault again.
                if(resumeDefault==1){
                    mBtnRadio1.setChecked(true);
                    mBtnRadio2.setChecked(false);
                }else{
                    mBtnRadio2.setChecked(true);
                    mBtnRadio1.setChecked(false);
                }
            }
        });
    }
}
