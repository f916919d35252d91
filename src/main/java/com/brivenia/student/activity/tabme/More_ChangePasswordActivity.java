/*
 * Collects the old password, the new password and a repeat of the new one, and checks them
 * locally. It then hashes each with CryptUtil.MD5 and sends them with the session token through
 * UserAppService. On success it blanks the saved account, password, name and icon preferences,
 * asks ActivityManager to remove all activities, and opens ChooseSchoolActivity. On an error it
 * shows the returned message as a toast. initView must run before commit, because commit reads the
 * three EditText fields that initView assigns.
 */
package com.brivenia.student.activity.tabme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.ActivityManager;
import com.brivenia.common.util.CryptUtil;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.activity.ChooseSchoolActivity;
import com.brivenia.student.util.NoDoubleClickUtils;

import info.sep.common.netty.rpc.RpcCommonMsg;

public class More_ChangePasswordActivity extends BaseActivity {

    /**
     * These three fields are assigned in initView and read only in commit.
     */
    private EditText mEditOldPassword;
    private EditText mEditNewPassword;
    private EditText mEditRePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_change_password);

        initView();
    }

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
        txtTitle.setText(getString(R.string.title_change_password));
    }

    private void initView() {
        initTitle();

        findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same repeat-tap guard as the back button, so one click sends at most
                // one request.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    commit();
                }
            }
        });
        mEditOldPassword = (EditText) findViewById(R.id.edit_old_password);
        mEditNewPassword = (EditText) findViewById(R.id.edit_new_password);
        mEditRePassword = (EditText) findViewById(R.id.edit_re_password);
    }

    /**
     * Checks run in order: emptiness, then the new password's length, then whether the two new
     * entries match. The first check that fails shows a toast and returns before any network call.
     */
    final void commit() {
        String oldPassword = mEditOldPassword.getText().toString();
        String newPassword = mEditNewPassword.getText().toString();
        String rePassword = mEditRePassword.getText().toString();
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(rePassword)) {
            Tools.showToast(this, "输入为空！");
            return;
        }
        // Length is counted on the plain text. For example, "abc12" (5 chars) is rejected,
        // "abc123" (6) passes, and any 17-char entry is rejected.
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            Tools.showToast(this, "密码为6到16位");
            return;
        }
        // The comparison is case-sensitive, so "Abc123" and "abc123" do not match.
        if (!newPassword.equals(rePassword)) {
            Tools.showToast(this, "确认密码不一致！");
            return;
        }

        // Hashing comes only after validation, because length and equality checks must see the
        // plain text rather than the fixed-length digests.
        oldPassword = CryptUtil.MD5(oldPassword);
        newPassword = CryptUtil.MD5(newPassword);
        // The repeat is hashed and sent as well; after the check above, it equals the new
        // password's hash.
        rePassword = CryptUtil.MD5(rePassword);
        UserAppService.getInstance().updatePassword(this, MyApplication.getmToken(), oldPassword,newPassword, rePassword, new SocketCallBack<RpcCommonMsg.CommonResult>() {
            @Override
            public void callBack(RpcCommonMsg.CommonResult result) {
                Tools.showToast(More_ChangePasswordActivity.this, "密码修改成功！");
                // The saved login details are overwritten with empty strings, so the old stored
                // credentials are dropped.
                Tools.savePreferences(More_ChangePasswordActivity.this, "CONFIG_ACCOUNT", "");
                Tools.savePreferences(More_ChangePasswordActivity.this, "CONFIG_PASSWORD", "");
                Tools.savePreferences(More_ChangePasswordActivity.this, "CONFIG_NAME", "");
                Tools.savePreferences(More_ChangePasswordActivity.this, "CONFIG_USER_ICON", "");

                // Tracked activities are removed first, and only then is ChooseSchoolActivity
                // started from this activity's context.
                ActivityManager.getActivityManager().removeAllActivity();
                startActivity(new Intent(More_ChangePasswordActivity.this, ChooseSchoolActivity.class));
            }

            @Override
            public void callBackError(String msg) {
                // Both error paths only show the message and leave the typed fields as they are,
                // so the user can retry.
                Tools.showToast(More_ChangePasswordActivity.this, msg);
            }

            @Override
            public void callSystem(String msg) {
                Tools.showToast(More_ChangePasswordActivity.this, msg);
            }
        });
    }
}
