/*
 * Login form for the school chosen on the previous screen. A tap on login checks the fields,
 * points the shared RequestZOS link at the school's websocket address from the intent extras, and
 * sends the account with the MD5 of the password. Only a successful reply saves the school keys,
 * the account and the hash, and then onLogin opens the next screen. LaunchActivity calls onLogin
 * too, with its own stored values.
 */
package com.brivenia.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.CryptUtil;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.activity.activate.ActivateAccountActivity;
import com.brivenia.student.util.NoDoubleClickUtils;

import common.RequestZOS;

import info.sep.modules.app.user.entity.UserApp;

/**
 * Logs in with the school account at the school picked on ChooseSchoolActivity (its keys come
 * as extras).
 */
public class LoginActivity extends BaseActivity {
    /**
     * Extras copied into preferences after a successful login; LaunchActivity reads
     * CONFIG_SCHOOL_URL back to log in again.
     */
    private static final String[] SCHOOL_KEYS = {"CONFIG_SCHOOL_URL", "CONFIG_SCHOOL_URL_LONG",
            "CONFIG_SCHOOL_NAME", "CONFIG_SCHOOL_LOGO", "CONFIG_SCHOOL_ID"};

    private EditText editAccount;
    private EditText editPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("CONFIG_SCHOOL_NAME"));
        editAccount = (EditText) findViewById(R.id.edit_account);
        editPassword = (EditText) findViewById(R.id.edit_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isDoubleClick flags are dropped, so a quick second tap does not send a
                // second login.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    login();
                }
            }
        });
    }

    final void login() {
        // The account is trimmed but the password is not, so spaces inside or around a password
        // count toward its hash.
        final String account = editAccount.getText().toString().trim();
        String password = editPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Tools.showToast(this, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Tools.showToast(this, "请输入密码");
            return;
        }
        final Bundle extras = getIntent().getExtras();
        // Closing first, then setting the address, means the login goes to the school picked on
        // this screen and not to one used earlier.
        RequestZOS.getInstance().close();
        RequestZOS.getInstance().setUrl("ws://" + extras.getString("CONFIG_SCHOOL_URL") + "/websocket");
        // The hash, not the typed password, is both sent and saved, so LaunchActivity can resend
        // it later without the plain text.
        final String md5 = CryptUtil.MD5(password);
        UserAppService.getInstance().accountLogin(this, account, md5, Tools.getPreferences(this, "CONFIG_DEVICETOKEN"), new SocketCallBack<UserApp.StudentInfo>() {
            @Override
            public void callBack(UserApp.StudentInfo info) {
                // The school values are saved only on success, so a failed attempt leaves the
                // previous school's saved values unchanged.
                for (String key : SCHOOL_KEYS) {
                    Tools.savePreferences(LoginActivity.this, key, extras.getString(key));
                }
                Tools.savePreferences(LoginActivity.this, "CONFIG_ACCOUNT", account);
                Tools.savePreferences(LoginActivity.this, "CONFIG_PASSWORD", md5);
                onLogin(LoginActivity.this, info);
            }

            @Override
            public void callBackError(String msg) {
                // Errors only show a toast; the screen stays open with its fields so the user can
                // try again.
                Tools.showToast(LoginActivity.this, msg);
            }

            @Override
            public void callSystem(String msg) {
                Tools.showToast(LoginActivity.this, msg);
            }
        });
    }

    /**
     * Stores the token and the student's fields, opens MainActivity (ActivateAccountActivity while
     * the account is not activated) and finishes the activity.
     */
    static void onLogin(Activity activity, UserApp.StudentInfo info) {
        // The token is kept in MyApplication; later calls such as updateWantInfo in
        // JobIntensionActivity read it from there.
        MyApplication.setToken(info.getToken());
        // The id is saved as text, because every value here goes through savePreferences.
        Tools.savePreferences(activity, "CONFIG_STUDENT_ID", info.getId() + "");
        Tools.savePreferences(activity, "CONFIG_NAME", info.getName());
        Tools.savePreferences(activity, "CONFIG_USER_ICON", info.getUserIcon());
        Tools.savePreferences(activity, "CONFIG_SEX", info.getSex());
        Tools.savePreferences(activity, "CONFIG_SCHOOL", info.getSchool());
        Tools.savePreferences(activity, "CONFIG_ACADEMY", info.getAcademy());
        Tools.savePreferences(activity, "CONFIG_SPECIAL", info.getSpecial());
        Tools.savePreferences(activity, "CONFIG_XUELI", info.getXueli());
        Tools.savePreferences(activity, "CONFIG_NIANJI", info.getNianji());
        Tools.savePreferences(activity, "CONFIG_BANJI", info.getBanji());
        Tools.savePreferences(activity, "CONFIG_PHONE", info.getPhone());
        Tools.savePreferences(activity, "CONFIG_EMAIL", info.getEmail());
        Tools.savePreferences(activity, "CONFIG_JIGUAN", info.getJiguan());
        Tools.savePreferences(activity, "CONFIG_XIANJUDI", info.getXianjudi());
        Tools.savePreferences(activity, "CONFIG_ZHENGZHIMIANMAO", info.getZhengzhimianmao());
        Tools.savePreferences(activity, "CONFIG_BIRTHDAY", info.getBirthday());
        // Only isActivate == 1 opens MainActivity; any other value sends the student to
        // ActivateAccountActivity.
        Intent intent = new Intent(activity, info.getIsActivate() == 1 ? MainActivity.class : ActivateAccountActivity.class);
        // A push message that started the app (LaunchActivity) goes on to MainActivity.
        intent.putExtra("message", activity.getIntent().getStringExtra("message"));
        activity.startActivity(intent);
        // The calling screen, LaunchActivity or LoginActivity, is finished so Back does not return
        // to it.
        activity.finish();
    }
}
