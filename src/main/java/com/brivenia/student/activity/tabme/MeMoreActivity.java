/*
 * Shows a settings screen with three rows: change password, software update and log out. Every
 * click goes through onClick, which builds a join point from the static clickPoint and passes it
 * to onClickAdvice. onClickAdvice drops the click when NoDoubleClickUtils reports a repeat, and
 * otherwise calls onClickBody, which dispatches on the view id. On logout the code resets the push
 * tags, calls the logout service with the current token, blanks the saved account preferences,
 * closes the tracked activities and opens the school chooser.
 */
package com.brivenia.student.activity.tabme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.ActivityManager;
import com.brivenia.common.util.Tools;
import com.brivenia.student.AspectTest;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.activity.ChooseSchoolActivity;
import com.brivenia.student.event.UpdateEvent;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.umeng.message.PushAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class MeMoreActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // The join point records this activity as both this and target, and the clicked view as
        // the single argument.
        JoinPoint jp = Factory.makeJP(clickPoint, this, this, v);
        MeMoreActivity.onClickAdvice(this, v, jp, AspectTest.aspectOf(), (ProceedingJoinPoint) jp);
    }

    private static final void onClickAdvice(MeMoreActivity activity, View v, JoinPoint joinPoint,
                                            AspectTest aspectTest, ProceedingJoinPoint proceedingJoinPoint) {
        // A click that NoDoubleClickUtils judges to be a repeat of the previous one does nothing
        // at all.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            MeMoreActivity.onClickBody(activity, v, proceedingJoinPoint);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_more);
        initView();
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new MoreBackClickListener(this));
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_more));
    }

    private void initView() {
        initTitle();

        // All three rows share this activity as their listener, and onClickBody tells them apart
        // by id.
        findViewById(R.id.layout_change_password).setOnClickListener(this);
        findViewById(R.id.layout_update).setOnClickListener(this);
        findViewById(R.id.layout_logout).setOnClickListener(this);
    }

    /**
     * Static description of onClick, set by the static initializer below before any instance can
     * receive a click.
     */
    private static JoinPoint.StaticPart clickPoint;

    static {
        initJoinPoints();

    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MeMoreActivity.java", MeMoreActivity.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivenia.student.activity.tabme.MeMoreActivity",
                        "android.view.View", "v", "",
                        "void"), 58);

    }

    /**
     * Any view id other than the three rows falls to default and has no effect.
     */
    private static final void onClickBody(MeMoreActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.layout_change_password:
                // 修改密码
                Intent it = new Intent(activity, More_ChangePasswordActivity.class);
                activity.startActivity(it);
                break;
            case R.id.layout_update:
                // 软件更新
                UpdateEvent ue = new UpdateEvent();
                // The event is posted with showDialog set, for whichever UpdateEvent subscriber is
                // registered on the default bus.
                ue.showDialog = true;
                EventBus.getDefault().post(ue);
                break;
            case R.id.layout_logout:
                // 注销
                PushAgent.getInstance(activity).getTagManager().reset(new TagResetCallBack(activity));
                UserAppService.getInstance().logout(activity,
                        MyApplication.getmToken(), null);
                // Empty strings replace the saved account, password, school URL, name and icon.
                Tools.savePreferences(activity, "CONFIG_ACCOUNT", "");
                Tools.savePreferences(activity, "CONFIG_PASSWORD", "");
                Tools.savePreferences(activity, "CONFIG_SCHOOL_URL", "");
                Tools.savePreferences(activity, "CONFIG_NAME", "");
                Tools.savePreferences(activity, "CONFIG_USER_ICON", "");
                // The tracked activities are closed first, and then the school chooser is started
                // from this activity's context.
                ActivityManager.getActivityManager().removeAllActivity();
                Intent intent = new Intent(activity,
                        ChooseSchoolActivity.class);
                activity.startActivity(intent);
                break;

            default:
                break;
        }
    }

}
