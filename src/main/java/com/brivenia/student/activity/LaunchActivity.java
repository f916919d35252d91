/*
 * Start screen. It reads the school address, account and password saved by an earlier
 * LoginActivity login and, if all three are present, logs in again over that school's websocket. A
 * successful login goes through LoginActivity.onLogin. A missing value, or any error, leads to
 * ChooseSchoolActivity instead.
 */
package com.brivenia.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.R;

import common.RequestZOS;

import info.sep.modules.app.user.entity.UserApp;

/**
 * Start screen: logs in again with the stored school and account, else opens ChooseSchoolActivity.
 */
public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        String schoolUrl = Tools.getPreferences(this, "CONFIG_SCHOOL_URL");
        String account = Tools.getPreferences(this, "CONFIG_ACCOUNT");
        String password = Tools.getPreferences(this, "CONFIG_PASSWORD");
        // If any of the three values is empty, there is nothing to log in with, so the user starts
        // from the school list.
        if (TextUtils.isEmpty(schoolUrl) || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            chooseSchool();
            return;
        }
        // The shared link is closed and pointed at this school before the login call, which goes
        // out on it.
        RequestZOS.getInstance().close();
        RequestZOS.getInstance().setUrl("ws://" + schoolUrl + "/websocket");
        // CONFIG_PASSWORD already holds the MD5 that LoginActivity saved, so it is sent as stored
        // without hashing it again.
        UserAppService.getInstance().accountLogin(this, account, password, Tools.getPreferences(this, "CONFIG_DEVICETOKEN"), new SocketCallBack<UserApp.StudentInfo>() {
            @Override
            public void callBack(UserApp.StudentInfo info) {
                LoginActivity.onLogin(LaunchActivity.this, info);
            }

            @Override
            public void callBackError(String msg) {
                Tools.showToast(LaunchActivity.this, msg);
                // Both server errors and connection errors fall back to choosing a school.
                chooseSchool();
            }

            @Override
            public void callSystem(String msg) {
                Tools.showToast(LaunchActivity.this, msg);
                chooseSchool();
            }
        });
    }

    final void chooseSchool() {
        startActivity(new Intent(this, ChooseSchoolActivity.class));
        // Finishing means Back from the school list does not return to this start screen.
        finish();
    }
}
