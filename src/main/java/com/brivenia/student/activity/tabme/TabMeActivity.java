/*
 * Shows the signed-in student's profile tab: a header with icon, name and an info line, plus rows
 * that open other screens. initView first fills the name and icon from values cached in
 * preferences, so the header has content before the network answers. Each onResume then calls
 * getUserInfo, which fetches the personal-center record with the app token, rewrites the cached
 * CONFIG_ preference keys and refreshes the three header views. All clickable views share one
 * onClick, which maps the clicked view's id to an activity class and starts it.
 */
package com.brivenia.student.activity.tabme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.MyLog;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.util.DisplayImageOptions;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.modules.app.user.entity.UserApp;

public class TabMeActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Header views, bound once in initView; getUserInfo's callback writes to them again on each
     * successful fetch.
     */
    private ImageView mImgIcon;
    private TextView mTextName;
    private TextView mTextInfo;

    @Override
    public void onClick(View v)
    {
        // ignore rapid repeated clicks
        if(NoDoubleClickUtils.isDoubleClick())
            return;
        // Stays null for any id not listed below, so clicks from other views start nothing; the
        // icon and the name both open the same ResumeEditActivity.
        Class clazz = null;
        switch (v.getId())
        {
            case R.id.img_user_icon:
            {
                clazz=ResumeEditActivity.class;
            }
            break;
            case R.id.txt_user_name:
            {
                clazz=ResumeEditActivity.class;
            }
            break;
            case R.id.line_my_resume:
            {
                clazz=MeMyResumeActivity.class;
            }
            break;
            case R.id.line_mianshi_record:
            {
                clazz = MeMianshiRecordActivity.class;
            }
            break;
            case R.id.line_scan_login:
            {
                clazz = MeScanActivity.class;
            }
            break;
            case R.id.line_feedback:
            {
                clazz = MeFeedbackActivity.class;
            }
            break;
            case R.id.line_more:
            {
                clazz=MeMoreActivity.class;
            }
        }
        if(clazz!=null)
            startActivity(new Intent(this,clazz));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_me);
        initView();
    }

    /**
     * Reports every key press as unhandled and never calls the base class's onKeyDown, so this
     * activity does no key handling of its own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    private void initView()
    {
        mImgIcon= (ImageView) findViewById(R.id.img_user_icon);
        mImgIcon.setOnClickListener(this);
        mTextName= (TextView) findViewById(R.id.txt_user_name);
        mTextName.setOnClickListener(this);
        mTextInfo= (TextView) findViewById(R.id.txt_user_info);

        // An empty or missing cached name leaves the layout's own text in place, while the icon is
        // requested from the cached value with no such check.
        String name= Tools.getPreferences(this,"CONFIG_NAME");
        if(!TextUtils.isEmpty(name))
        {
            mTextName.setText(name);
        }
        ImageLoader.getInstance().displayImage(Tools.getPreferences(this,"CONFIG_USER_ICON"),mImgIcon,DisplayImageOptions.StudentDisplayImageOptions());

        findViewById(R.id.line_my_resume).setOnClickListener(this);
        findViewById(R.id.line_mianshi_record).setOnClickListener(this);
        findViewById(R.id.line_scan_login).setOnClickListener(this);
        findViewById(R.id.line_feedback).setOnClickListener(this);
        findViewById(R.id.line_more).setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every return to the foreground, not only the first, so the header and the cached
        // profile are fetched again each time this tab comes back.
        getUserInfo();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo()
    {
        // The token is read from MyApplication at call time; callBackError and callSystem are left
        // empty, so a failed fetch keeps the cached header values and preferences as they were.
        UserAppService.getInstance().getPersonalCenterInfo(this, MyApplication.getmToken(), new SocketCallBack<UserApp.StudentInfo>()
        {
            @Override
            public void callBack(UserApp.StudentInfo result)
            {
                MyLog.e(result.toString());

                // The numeric id is turned into text with +"" because these preferences hold
                // strings, e.g. id 42 is stored as "42"; CONFIG_NAME and CONFIG_USER_ICON are the
                // keys initView reads back on the next creation.
                Tools.savePreferences(TabMeActivity.this,"CONFIG_STUDENT_ID",result.getId()+"");
                Tools.savePreferences(TabMeActivity.this,"CONFIG_NAME",result.getName());
                Tools.savePreferences(TabMeActivity.this,"CONFIG_USER_ICON",result.getUserIcon());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_SEX", result.getSex());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_SCHOOL", result.getSchool());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_ACADEMY", result.getAcademy());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_SPECIAL", result.getSpecial());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_XUELI", result.getXueli());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_NIANJI", result.getNianji());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_BANJI", result.getBanji());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_PHONE", result.getPhone());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_EMAIL", result.getEmail());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_JIGUAN", result.getJiguan());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_XIANJUDI", result.getXianjudi());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_ZHENGZHIMIANMAO", result.getZhengzhimianmao());
                Tools.savePreferences(TabMeActivity.this, "CONFIG_BIRTHDAY", result.getBirthday());

                // Guards the callback against views that are not bound yet; after initView has
                // run, all three are set.
                if(mTextName!=null)
                    mTextName.setText(result.getName());

                if(mImgIcon!=null)
                    ImageLoader.getInstance().displayImage(result.getUserIcon(), mImgIcon, DisplayImageOptions.StudentDisplayImageOptions());

                // Joins three fields with slashes, e.g. school A, academy B and special C give
                // "A/B/C"; a null field is printed as the text "null" by string concatenation.
                if(mTextInfo!=null)
                    mTextInfo.setText(result.getSchool()+"/"+result.getAcademy()+"/"+result.getSpecial());
            }

            @Override
            public void callBackError(String msg)
            {

            }

            @Override
            public void callSystem(String msg)
            {

            }
        });
    }
}
