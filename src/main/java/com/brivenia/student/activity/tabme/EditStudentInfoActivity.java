/*
 * A screen for editing a student's base info. onCreate builds the views and then fills six fields
 * from stored preferences. Phone and email are typed in; the other four fields are set only by the
 * picker listeners in this package, which write into the package-visible fields. A shared
 * TextWatcher enables the save button only while both phone and email are non-empty. save() then
 * checks their formats, sends all six values through UserAppService, and closes the screen when
 * the update succeeds.
 */
package com.brivenia.student.activity.tabme;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.util.NoDoubleClickUtils;

import info.sep.common.netty.rpc.RpcCommonMsg;

public class EditStudentInfoActivity extends BaseActivity {
    /**
     * These four fields are package-private so the separate picker click listeners can set their
     * text directly.
     */
    EditText editJiguan, editXianjudi, editZhengzhimianmao, editBirthday;
    private EditText editPhone, editEmail;
    private Button mBtnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_edit_studentinfo);

        // initView must come first because initData writes into the views it looks up. Because the
        // watchers are attached before initData calls setText, loading the stored phone and email
        // already runs afterTextChanged, so the save button starts in the right state.
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editEmail = (EditText) findViewById(R.id.edit_email);
        editJiguan = (EditText) findViewById(R.id.edit_jiguan);
        // With focus off, a tap reaches the click listener and opens the picker instead of the
        // keyboard. The same is done for the next three fields.
        editJiguan.setFocusable(false);
        editJiguan.setOnClickListener(new JiguanClickListener(this));
        editXianjudi = (EditText) findViewById(R.id.edit_xianjudi);
        editXianjudi.setFocusable(false);
        editXianjudi.setOnClickListener(new XianjudiClickListener(this));
        editZhengzhimianmao = (EditText) findViewById(R.id.edit_zhengzhimianmao);
        editZhengzhimianmao.setFocusable(false);
        editZhengzhimianmao.setOnClickListener(new ZhengzhimianmaoClickListener(this));
        editBirthday = (EditText) findViewById(R.id.edit_birthday);
        editBirthday.setFocusable(false);
        editBirthday.setOnClickListener(new BirthdayClickListener(this));
        // editWatcher is a field initializer, so it is already assigned when onCreate runs. One
        // watcher serves both fields because the button state depends on both values together.
        editPhone.addTextChangedListener(editWatcher);
        editEmail.addTextChangedListener(editWatcher);
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new BackClickListener(this));

        TextView mTitle = (TextView) findViewById(R.id.txt_title);
        mTitle.setText("基本信息");

        mBtnSave = (Button) findViewById(R.id.btn_commit);
        // The button's enabled state and text colour are set afterwards by editWatcher, not here.
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setText("保存");
        mBtnSave.setOnClickListener(new SaveClickListener(this));
    }

    private void initData() {
        // Each stored preference value goes into the matching field, and the user edits from
        // there.
        String phone = Tools.getPreferences(this, "CONFIG_PHONE");
        editPhone.setText(phone);
        String email = Tools.getPreferences(this, "CONFIG_EMAIL");
        editEmail.setText(email);
        String jiguan = Tools.getPreferences(this, "CONFIG_JIGUAN");
        editJiguan.setText(jiguan);
        String xianjudi = Tools.getPreferences(this, "CONFIG_XIANJUDI");
        editXianjudi.setText(xianjudi);
        String zhengzhimianmao = Tools.getPreferences(this, "CONFIG_ZHENGZHIMIANMAO");
        editZhengzhimianmao.setText(zhengzhimianmao);
        String birthday = Tools.getPreferences(this, "CONFIG_BIRTHDAY");
        editBirthday.setText(birthday);
    }

    /**
     * 输入监听
     */
    private TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whichever field changed, both are re-read. For example, phone "1" with an empty
            // email disables the button with text_2 colour, and once both are non-empty it is
            // enabled with blue_main.
            String phone = editPhone.getText().toString();
            String email = editEmail.getText().toString();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(email)) {
                mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
                mBtnSave.setEnabled(false);
            } else {
                mBtnSave.setTextColor(getResources().getColor(R.color.blue_main));
                mBtnSave.setEnabled(true);
            }
        }
    };

    /**
     * The phone is checked before the email, and only the first failure is toasted. The phone
     * check counts characters only: "12345678901" passes and "1234567890" fails.
     */
    final void save() {
        String phone = editPhone.getText().toString();
        if (phone.length() != 11) {
            Tools.showToast(this, "手机号码格式错误");
        } else {
            String email = editEmail.getText().toString();
            // Tools.isEmail is reached only after the phone passes. On failure nothing is sent and
            // the screen stays open.
            if (!Tools.isEmail(email)) {
                Tools.showToast(this, "邮箱格式错误");
            } else {
                String jiguan = editJiguan.getText().toString();
                String xianjudi = editXianjudi.getText().toString();
                String zhengzhimianmao = editZhengzhimianmao.getText().toString();
                String birthday = editBirthday.getText().toString();
                // The four picker fields are sent as they are, even if empty. The request is
                // asynchronous, and the result arrives in the callback below, together with the
                // token from MyApplication.
                UserAppService.getInstance().updateResumeBaseInfo(EditStudentInfoActivity.this, MyApplication.getmToken(), phone, email, jiguan, xianjudi, zhengzhimianmao, birthday, new SocketCallBack<RpcCommonMsg.CommonResult>() {

                    @Override
                    public void callBack(RpcCommonMsg.CommonResult result) {
                        Tools.showToast(EditStudentInfoActivity.this, "保存成功");
                        // The screen closes only on success. Both error callbacks below toast the
                        // message and leave it open, so the user can retry.
                        EditStudentInfoActivity.this.finish();
                    }

                    @Override
                    public void callBackError(String msg) {
                        Tools.showToast(EditStudentInfoActivity.this, msg);
                    }

                    @Override
                    public void callSystem(String msg) {
                        Tools.showToast(EditStudentInfoActivity.this, msg);
                    }
                });
            }
        }
    }

    /**
     * Closes the screen without calling save(), so unsaved edits are never sent.
     */
    static class BackClickListener implements View.OnClickListener {
        final EditStudentInfoActivity activity;

        BackClickListener(EditStudentInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                activity.finish();
            }
        }
    }

    static class SaveClickListener implements View.OnClickListener {
        final EditStudentInfoActivity activity;

        SaveClickListener(EditStudentInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // A click that NoDoubleClickUtils.isDoubleClick() flags is ignored, so a fast second
            // tap does not start a second update request.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                activity.save();
            }
        }
    }
}
