/*
 * Lets the user create or edit one internship or work experience entry of a resume, then save or
 * delete it through UserAppService. An optional ResumeExperience passed in the intent pre-fills
 * five text fields; without one, the delete button is hidden and a default instance takes the
 * place of mItem. A shared TextWatcher re-checks all five fields after every change and enables
 * the save button only when none is empty. The two date fields are filled from a year-month picker
 * instead of the keyboard, and saving or deleting finishes the activity once the server call
 * reports success.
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
import com.brivenia.student.util.PickerTool;

import cn.qqtheme.framework.picker.OptionPicker;
import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserApp;

public class EditResumeItemExperienceActivity extends BaseActivity {
    /**
     * Item being edited; after initView it is never null, since a missing extra is replaced with
     * the default instance. Its experience id is what save and delete send to the server.
     */
    private UserApp.ResumeExperience mItem;
    private Button mBtnSave;

    private EditText editName;
    private EditText editType;
    /**
     * Package-private rather than private, because the picker listeners write into these two
     * fields through listener.activity.
     */
    EditText editStartTime;
    EditText editEndTime;
    private EditText editDescript;

    /**
     * Stores item as a Serializable extra under the key "mItem", which onCreate reads back with
     * the same key. Passing null is allowed and opens the editor with empty fields.
     */
    public static void openActivity(Context context, UserApp.ResumeExperience item) {
        Intent intent = new Intent(context, EditResumeItemExperienceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mItem", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_experience);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Stays null if the extra is absent; initView handles that case.
            mItem = (UserApp.ResumeExperience) bundle.getSerializable("mItem");
        }
        initView();
    }

    private void initTitle() {
        LinearLayout mBack = findViewById(R.id.layout_back);
        mBack.setOnClickListener(new BackClickListener(this));

        TextView title = findViewById(R.id.txt_title);
        title.setText("实习/工作经历");
        mBtnSave = findViewById(R.id.btn_commit);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setText("保存");
        mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
        // Starts disabled; inputChange is the only place that enables it again.
        mBtnSave.setEnabled(false);
        mBtnSave.setOnClickListener(new SaveClickListener(this));
    }

    private void initView() {
        // Must run before the watchers below are attached, because inputChange uses mBtnSave and
        // fires as soon as setText fills the fields.
        initTitle();
        editName = findViewById(R.id.item_edit1);
        // textWatcher is already set here even though it is declared further down, since field
        // initializers run at construction, before onCreate.
        editName.addTextChangedListener(textWatcher);

        editType = findViewById(R.id.item_edit2);
        editType.addTextChangedListener(textWatcher);

        editStartTime = findViewById(R.id.item_edit3);
        editStartTime.addTextChangedListener(textWatcher);
        // Not focusable, so the keyboard never opens for this field and its text arrives only
        // through the year-month picker shown on click.
        editStartTime.setFocusable(false);
        editStartTime.setOnClickListener(new StartTimeClickListener(this));

        editEndTime = findViewById(R.id.item_edit4);
        editEndTime.addTextChangedListener(textWatcher);
        editEndTime.setFocusable(false);
        editEndTime.setOnClickListener(new EndTimeClickListener(this));

        editDescript = findViewById(R.id.item_edit5);
        editDescript.addTextChangedListener(textWatcher);


        Button btnDelete = findViewById(R.id.btn_delete);
        if (mItem == null) {
            btnDelete.setVisibility(View.GONE);
            // There is no stored record to remove, so delete is hidden; save still reads the
            // experience id from this default instance.
            mItem = UserApp.ResumeExperience.getDefaultInstance();
        } else {

            // Each setText fires textWatcher, so an item whose five fields are all non-empty
            // enables the save button right away.
            editName.setText(mItem.getCompanyName());
            editType.setText(mItem.getJobName());
            editDescript.setText(mItem.getDescript());
            editStartTime.setText(mItem.getStartTime());
            editEndTime.setText(mItem.getEndTime());

            btnDelete.setOnClickListener(new DeleteClickListener(this));
        }
    }

    // The onClick methods of these listeners are wrapped by the AspectTest aspect, which drops double clicks.
    class BackClickListener implements View.OnClickListener {

        final EditResumeItemExperienceActivity activity;

        BackClickListener(EditResumeItemExperienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    class SaveClickListener implements View.OnClickListener {

        final EditResumeItemExperienceActivity activity;

        SaveClickListener(EditResumeItemExperienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.save();
        }
    }

    final void save() {
        String name = editName.getText().toString();
        String type = editType.getText().toString();
        String descript = editDescript.getText().toString();
        String startTime = editStartTime.getText().toString();
        String endTime = editEndTime.getText().toString();
        // The server is called only when Tools.checkDate accepts the start and end pair; otherwise
        // a toast asks for an end time later than the start time and nothing is sent.
        if (!Tools.checkDate(startTime, endTime)) {
            Tools.showToast(this, "结束时间必须大于开始时间");
        } else {
            // Sends the item's experience id with the current text of all five fields. The content
            // of the result is not inspected: any success callback shows a toast and closes the
            // editor.
            UserAppService.getInstance().insertOrUpdateResumeExperience(this, MyApplication.getmToken(), mItem.getExperienceId(), name, type, descript, startTime, endTime, new SocketCallBack<RpcCommonMsg.CommonResult>() {
                @Override
                public void callBack(RpcCommonMsg.CommonResult commonResult) {
                    Tools.showToast(EditResumeItemExperienceActivity.this, "保存成功");
                    finish();
                }

                @Override
                public void callBackError(String s) {
                    // Error and system messages are shown as they arrive, and the activity stays
                    // open so the user can retry.
                    Tools.showToast(EditResumeItemExperienceActivity.this, s);

                }

                @Override
                public void callSystem(String s) {
                    Tools.showToast(EditResumeItemExperienceActivity.this, s);

                }
            });
        }
    }

    class DeleteClickListener implements View.OnClickListener {

        final EditResumeItemExperienceActivity activity;

        DeleteClickListener(EditResumeItemExperienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.delete();
        }
    }

    /**
     * Nothing is deleted until the user confirms in the dialog; the request then uses mItem's
     * experience id, and only a success callback closes the editor.
     */
    final void delete() {
        //dialog
        new DialogUtil().showDialog(this, "确定删除该记录吗", "", new DialogUtil.IDialogClick() {
            @Override
            public void onClick(View view) {
                UserAppService.getInstance().deleteResumeExperience(EditResumeItemExperienceActivity.this, MyApplication.getmToken(), mItem.getExperienceId(), new SocketCallBack<RpcCommonMsg.CommonResult>() {
                    @Override
                    public void callBack(RpcCommonMsg.CommonResult commonResult) {
                        Tools.showToast(EditResumeItemExperienceActivity.this, "删除成功");
                        finish();
                    }

                    @Override
                    public void callBackError(String s) {
                        Tools.showToast(EditResumeItemExperienceActivity.this, s);

                    }

                    @Override
                    public void callSystem(String s) {
                        Tools.showToast(EditResumeItemExperienceActivity.this, s);

                    }
                });
            }
        });

    }

    /**
     * Runs after every edit of any of the five fields. For example, clearing the description
     * disables save and greys its text; typing one character back re-enables it in the main blue.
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

    class StartTimeClickListener implements View.OnClickListener {

        final EditResumeItemExperienceActivity activity;

        StartTimeClickListener(EditResumeItemExperienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The picked string is written into editStartTime by StartTimePickListener, which
            // reaches the activity through this click listener.
            PickerTool.showYearMonthPicker(activity, new StartTimePickListener(StartTimeClickListener.this));
        }

    }

    class EndTimeClickListener implements View.OnClickListener {

        final EditResumeItemExperienceActivity activity;

        EndTimeClickListener(EditResumeItemExperienceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            PickerTool.showYearMonthPicker(activity, new EndTimePickListener(EndTimeClickListener.this));
        }

    }

    private class StartTimePickListener extends OptionPicker.OnOptionPickListener {
        final StartTimeClickListener listener;

        StartTimePickListener(StartTimeClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onOptionPicked(int i, String s) {
            // Setting the text fires textWatcher, so picking a date can enable save; the option
            // index i is not used.
            listener.activity.editStartTime.setText(s);
        }
    }

    private class EndTimePickListener extends OptionPicker.OnOptionPickListener {
        final EndTimeClickListener listener;

        EndTimePickListener(EndTimeClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onOptionPicked(int i, String s) {
            // Works like the start picker but fills the end field; the order of the two dates is
            // checked only when saving.
            listener.activity.editEndTime.setText(s);
        }
    }

}
