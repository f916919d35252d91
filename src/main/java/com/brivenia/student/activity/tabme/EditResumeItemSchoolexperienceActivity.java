/*
 * Lets the user add or edit one school experience entry of a resume. openActivity passes the entry
 * as a Serializable extra, and onCreate reads it back before initView binds the five input fields.
 * A null entry means a new record: it is replaced by the default instance and the delete button is
 * hidden. Every field shares one watcher that enables Save only when all five are filled. Save
 * checks the dates, then sends an insert-or-update keyed by the entry's id, and delete asks for
 * confirmation before removing it; a successful reply closes the screen.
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

import cn.qqtheme.framework.picker.OptionPicker;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.util.DialogUtil;
import com.brivenia.student.util.PickerTool;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserApp;

/**
 * Desc mItem==null:新增项目经历 非null：修改项目经历
 */

public class EditResumeItemSchoolexperienceActivity extends BaseActivity {

    /**
     * These are bound in initView; inputChange reads every one of them, so all must be bound
     * before any text is set.
     */
    private EditText editName, editType, editDescript;
    EditText editStartTime, editEndTime;
    private Button mBtnSave;

    /**
     * The entry being edited. After initView it is never null, because a missing extra is replaced
     * with the default instance, so save can always read its id.
     */
    private UserApp.ResumeSchoolexperience mItem;


    /**
     * The "mItem" key must match the one onCreate reads; passing null starts the screen in add
     * mode.
     */
    public static void openActivity(Context context, UserApp.ResumeSchoolexperience item) {
        Intent intent = new Intent(context, EditResumeItemSchoolexperienceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mItem", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_schoolexperience);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras leave mItem null, which initView treats as a new entry.
            mItem = (UserApp.ResumeSchoolexperience) bundle.getSerializable("mItem");
        }
        initView();
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("项目经历");

        // Save starts disabled and grey; inputChange is the only code that enables it.
        mBtnSave = (Button) findViewById(R.id.btn_commit);

        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setText("保存");
        mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
        mBtnSave.setEnabled(false);

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

    }

    /**
     * initTitle runs first so mBtnSave exists before any watcher callback calls inputChange.
     */
    private void initView() {
        initTitle();

        editName = (EditText) findViewById(R.id.item_edit1);
        editName.addTextChangedListener(textWatcher);
        editType = (EditText) findViewById(R.id.item_edit2);
        editType.addTextChangedListener(textWatcher);
        editStartTime = (EditText) findViewById(R.id.item_edit3);
        editStartTime.addTextChangedListener(textWatcher);
        // The date fields cannot take focus, so no keyboard opens and their text comes only from
        // the year-month picker. Setting that text still fires the watcher.
        editStartTime.setFocusable(false);
        editStartTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PickerTool.showYearMonthPicker(EditResumeItemSchoolexperienceActivity.this, new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int i, String s) {
                        editStartTime.setText(s);
                    }
                });
            }
        });
        editEndTime = (EditText) findViewById(R.id.item_edit4);
        editEndTime.addTextChangedListener(textWatcher);
        editEndTime.setFocusable(false);
        editEndTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PickerTool.showYearMonthPicker(EditResumeItemSchoolexperienceActivity.this, new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int i, String s) {
                        editEndTime.setText(s);
                    }
                });
            }
        });
        editDescript = (EditText) findViewById(R.id.item_edit5);
        editDescript.addTextChangedListener(textWatcher);

        Button btnDelete = (Button) findViewById(R.id.btn_delete);

        // Add mode: no delete listener is attached, so delete can only run for an entry passed in
        // by the caller.
        if (mItem == null) {
            btnDelete.setVisibility(View.GONE);
            mItem = UserApp.ResumeSchoolexperience.getDefaultInstance();
        } else {
            // Each setText fires the watcher. This is safe only because all five fields are
            // already bound, and it leaves Save enabled when the stored entry is complete.
            editName.setText(mItem.getName());
            editType.setText(mItem.getType());
            editDescript.setText(mItem.getDescript());
            editStartTime.setText(mItem.getStartTime());
            editEndTime.setText(mItem.getEndTime());

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete();
                }
            });
        }

    }


    /**
     * The date check runs before any request. If it fails, the user sees a toast saying the end
     * time must be later than the start time and nothing is sent. Otherwise the entry's id is
     * passed with the current text, so editing updates that record and adding uses the default
     * instance's id.
     */
    final void save() {
        String name = editName.getText().toString();
        String type = editType.getText().toString();
        String descript = editDescript.getText().toString();
        String startTime = editStartTime.getText().toString();
        String endTime = editEndTime.getText().toString();
        if (!Tools.checkDate( startTime,  endTime)) {
            Tools.showToast(this, "结束时间必须大于开始时间");
        }else{
            UserAppService.getInstance().insertOrUpdateResumeSchoolexperience(this, MyApplication.getmToken(), mItem.getSchoolexperienceId(),
                    name, type, descript, startTime, endTime, new SocketCallBack<RpcCommonMsg.CommonResult>() {
                        @Override
                        public void callBack(RpcCommonMsg.CommonResult object) {
                            Tools.showToast(EditResumeItemSchoolexperienceActivity.this, "保存成功");
                            finish();
                        }

                        // The error and system callbacks only show the message and keep the screen
                        // open, so the user can retry without losing input.
                        @Override
                        public void callBackError(String error) {
                            Tools.showToast(EditResumeItemSchoolexperienceActivity.this, error);
                        }

                        @Override
                        public void callSystem(String msg) {
                            Tools.showToast(EditResumeItemSchoolexperienceActivity.this, msg);
                        }
                    });
        }
    }

    /**
     * The request runs only from the dialog's click callback, so closing the dialog sends nothing.
     */
    final void delete() {
        DialogUtil dialogUtil = new DialogUtil();
        dialogUtil.showDialog(this, "确定删除该记录吗", "", new DialogUtil.IDialogClick() {

            @Override
            public void onClick(View view) {
                UserAppService.getInstance().deleteResumeSchoolExperience(EditResumeItemSchoolexperienceActivity.this,
                        MyApplication.getmToken(), mItem.getSchoolexperienceId(), new SocketCallBack<RpcCommonMsg.CommonResult>() {
                            @Override
                            public void callBack(RpcCommonMsg.CommonResult object) {
                                Tools.showToast(EditResumeItemSchoolexperienceActivity.this, "删除成功");
                                // The screen closes only after the server confirms the delete.
                                finish();
                            }

                            @Override
                            public void callBackError(String error) {
                                Tools.showToast(EditResumeItemSchoolexperienceActivity.this, error);
                            }

                            @Override
                            public void callSystem(String msg) {
                                Tools.showToast(EditResumeItemSchoolexperienceActivity.this, msg);
                            }
                        });
            }
        });

    }

    /**
     * This is a field initializer, so the watcher exists before onCreate and is ready when
     * initView attaches it to each field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Only the text after the change matters, so the other two callbacks are left empty.
        @Override
        public void afterTextChanged(Editable s) {
            inputChange();
        }
    };

    /**
     * The state is recomputed from all five fields on every edit, not just the one that changed.
     * For example, clearing the description after everything else is filled turns Save grey and
     * disables it again. Text that is only whitespace counts as filled, because isEmpty does not
     * trim.
     */
    private void inputChange() {
        String name = editName.getText().toString();
        String type = editType.getText().toString();
        String descript = editDescript.getText().toString();
        String startTime = editStartTime.getText().toString();
        String endTime = editEndTime.getText().toString();
        if (name.isEmpty() || type.isEmpty() || descript.isEmpty() || startTime.isEmpty() || endTime.isEmpty()) {
            mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
            mBtnSave.setEnabled(false);
        } else {
            mBtnSave.setTextColor(getResources().getColor(R.color.blue_main));
            mBtnSave.setEnabled(true);
        }
    }

}
