/*
 * Edits one resume certificate's name and date, and can save or delete it. The item arrives in the
 * launching intent, serialized under the key "mItem". onCreate reads it and then builds the views.
 * With no item, the screen is in create mode: the delete button is hidden and a default instance
 * stands in. A shared text watcher enables save only while both fields are non-empty. Save and
 * delete each call UserAppService with the app token and the item's certificate id. They close the
 * screen on success and show a toast on either error callback. The nested and sibling listener
 * classes hold an explicit activity reference and call back into its package-private members.
 */
package com.brivenia.student.activity.tabme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.brivenia.student.util.DialogUtil;
import com.brivenia.student.util.NoDoubleClickUtils;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserApp;

public class EditResumeItemCertificateActivity extends BaseActivity {

    /**
     * Null between the start of onCreate and initView when no item was passed; initView replaces
     * null with the default instance before any listener can read it.
     */
    private UserApp.ResumeCertificate mItem; // always not null

    private EditText editName;
    /**
     * Package-private so DateClickListener can write the picked date into it.
     */
    EditText editTime;
    private Button mBtnSave;

    /**
     * The key "mItem" must match the one read in onCreate. Passing null starts the screen in
     * create mode.
     */
    public static void openActivity(Context mContext, UserApp.ResumeCertificate mItem) {
        Intent intent = new Intent(mContext, EditResumeItemCertificateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mItem", mItem);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_certificate);

        Bundle extras = getIntent().getExtras();
        // Extras are absent when the screen is started without a bundle; mItem then stays null and
        // initView treats it as create mode.
        if (extras != null) {
            mItem = (UserApp.ResumeCertificate) extras.getSerializable("mItem");
        }
        // Must follow the extras read, because initView branches on whether mItem is null.
        initView();
    }

    private void initTitle() {

        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new BackClickListener(this));

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("获得的证书");

        mBtnSave = (Button) findViewById(R.id.btn_commit);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setText("保存");
        mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
        // Save starts disabled; only inputChange turns it on, once both fields have text.
        mBtnSave.setEnabled(false);
        mBtnSave.setOnClickListener(new SaveClickListener(this));
    }

    private void initView() {
        initTitle();

        editName = (EditText) findViewById(R.id.item_edit1);
        editName.addTextChangedListener(textWatcher);

        editTime = (EditText) findViewById(R.id.item_edit2);
        editTime.addTextChangedListener(textWatcher);
        // Not focusable, so no keyboard appears; the date can only be set through the picker
        // opened on click.
        editTime.setFocusable(false);
        editTime.setOnClickListener(new DateClickListener(this));

        Button btnDelete = (Button) findViewById(R.id.btn_delete);
        // Create mode: delete stays hidden and gets no listener, so delete() cannot run without a
        // passed item.
        if (null == mItem) {
            btnDelete.setVisibility(View.GONE);
            mItem = UserApp.ResumeCertificate.getDefaultInstance();
        } else {
            // The watchers were attached above, so these setText calls run inputChange. An item
            // with both fields filled opens with save already enabled.
            editName.setText(mItem.getName());
            editTime.setText(mItem.getTime());
            btnDelete.setOnClickListener(new DeleteClickListener(this));
        }
    }

    /**
     * Package-private for SaveClickListener. On success the screen closes; on either error the
     * toast shows and the screen stays open for a retry.
     */
    final void save() {
        // The text is sent as typed, without trimming. A name of only spaces passes inputChange's
        // isEmpty check and is saved as is.
        String name = editName.getText().toString();
        String time = editTime.getText().toString();

        // In create mode this passes the default instance's certificate id; otherwise it passes
        // the id of the item being edited.
        UserAppService.getInstance().insertOrUpdateResumeCertificate(this,
                MyApplication.getmToken(), mItem.getCertificateId(),
                name, time, new SocketCallBack<RpcCommonMsg.CommonResult>() {
                    @Override
                    public void callBack(RpcCommonMsg.CommonResult result) {
                        Tools.showToast(EditResumeItemCertificateActivity.this, "保存成功");
                        EditResumeItemCertificateActivity.this.finish();
                    }

                    @Override
                    public void callBackError(String errMessage) {
                        Tools.showToast(EditResumeItemCertificateActivity.this, errMessage);
                    }

                    @Override
                    public void callSystem(String errMessage) {
                        Tools.showToast(EditResumeItemCertificateActivity.this, errMessage);
                    }
                });
    }

    final void delete() {
        // The request below runs only from the dialog's confirm callback; dismissing the dialog
        // sends nothing.
        new DialogUtil().showDialog(this, "确定删除该记录吗", "", new DialogUtil.IDialogClick() {
            @Override
            public void onClick(View v) {
                // Identifies the record by mItem's certificate id; the screen closes only on a
                // success callback.
                UserAppService.getInstance().deleteResumeCertificate(
                        EditResumeItemCertificateActivity.this,
                        MyApplication.getmToken(),
                        mItem.getCertificateId(),
                        new SocketCallBack<RpcCommonMsg.CommonResult>() {
                            @Override
                            public void callBack(RpcCommonMsg.CommonResult result) {
                                Tools.showToast(EditResumeItemCertificateActivity.this, "删除成功");
                                EditResumeItemCertificateActivity.this.finish();
                            }

                            @Override
                            public void callBackError(String errMessage) {
                                Tools.showToast(EditResumeItemCertificateActivity.this, errMessage);
                            }

                            @Override
                            public void callSystem(String errMessage) {
                                Tools.showToast(EditResumeItemCertificateActivity.this, errMessage);
                            }
                        });
            }
        });
    }

    /**
     * Derives the save button state from both fields. For example, name "Math" with an empty date
     * gives a disabled button in text_2; filling the date gives an enabled button in blue_main.
     */
    private void inputChange() {
        String name = editName.getText().toString();
        String time = editTime.getText().toString();

        if (name.isEmpty() || time.isEmpty()) {
            mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
            mBtnSave.setEnabled(false);
        } else {
            mBtnSave.setTextColor(getResources().getColor(R.color.blue_main));
            mBtnSave.setEnabled(true);
        }
    }

    /**
     * Shared by both fields; only afterTextChanged acts, so every edit, including programmatic
     * setText, re-runs inputChange.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            inputChange();
        }
    };

    /**
     * A static nested class holds the activity in an explicit field rather than as an implicit
     * outer reference.
     */
    static class BackClickListener implements View.OnClickListener {
        final EditResumeItemCertificateActivity activity;

        BackClickListener(EditResumeItemCertificateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // ignore rapid repeated clicks
            if (!NoDoubleClickUtils.isDoubleClick()) {
                // Closes without saving; unsaved edits are dropped.
                activity.finish();
            }
        }
    }

    static class SaveClickListener implements View.OnClickListener {
        final EditResumeItemCertificateActivity activity;

        SaveClickListener(EditResumeItemCertificateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // ignore rapid repeated clicks
            if (!NoDoubleClickUtils.isDoubleClick()) {
                // Reached only while the button is enabled, that is, while both fields are
                // non-empty.
                activity.save();
            }
        }
    }
}
