/*
 * Lets the user add or edit one skill entry of a resume, with a name, a duration and a knowledge
 * level, and save or delete it through UserAppService. openActivity passes an existing entry as a
 * serializable extra. onCreate reads it back, and initView either fills the three fields from it
 * or, when none was passed, hides the delete button and uses a default instance. Every edit goes
 * through the shared text watcher into inputChange, which enables the save button only when all
 * three fields are non-empty. Save and delete each send the current token and the entry's skill
 * id, and close the screen once the server reports success.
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

public class EditResumeItemSkillActivity extends BaseActivity {

    /**
     * Package-private so KnowledgeOptionListener can write the picked level into it.
     */
    EditText editKnowledge;
    /**
     * The entry being edited. After initView it is never null, because a missing extra is replaced
     * by the default instance. Its skill id is what both save and delete send.
     */
    private UserApp.ResumeSkill mItem;
    private Button mBtnSave;
    private EditText editName, editDuration;

    /**
     * Pass null to add a new entry: onCreate then finds no "mItem" extra, and initView falls back
     * to the default instance.
     */
    public static void openActivity(Context context, UserApp.ResumeSkill item) {
        Intent intent = new Intent(context, EditResumeItemSkillActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("mItem", item);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_skill);
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The key must match the one used in openActivity.
            mItem = (UserApp.ResumeSkill) mBundle.getSerializable("mItem");
        }
        initView();
    }

    /**
     * Shows the save button but starts it disabled and grey; inputChange turns it on once every
     * field has text.
     */
    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new BackClickListener(this));

        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setText("掌握的技能");
        mBtnSave = (Button) findViewById(R.id.btn_commit);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setText("保存");
        mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
        mBtnSave.setEnabled(false);
        mBtnSave.setOnClickListener(new SaveClickListener(this));
    }

    private void initView() {
        // Must run before the fields are filled below. setText fires the text watcher, and
        // inputChange reads mBtnSave, which is only assigned in initTitle.
        initTitle();

        editName = (EditText) findViewById(R.id.item_edit1);
        editName.addTextChangedListener(textWatcher);
        editDuration = (EditText) findViewById(R.id.item_edit2);
        editDuration.addTextChangedListener(textWatcher);
        editKnowledge = (EditText) findViewById(R.id.item_edit3);
        editKnowledge.addTextChangedListener(textWatcher);
        // Not focusable, so no keyboard appears. The level can only be set by choosing from the
        // picker that KnowledgeClickListener opens.
        editKnowledge.setFocusable(false);
        editKnowledge.setOnClickListener(new KnowledgeClickListener(this));

        Button btnDelete = (Button) findViewById(R.id.btn_delete);
        if (mItem == null) {
            btnDelete.setVisibility(View.GONE);
            mItem = UserApp.ResumeSkill.getDefaultInstance();
        } else {
            editName.setText(mItem.getName());
            editKnowledge.setText(mItem.getKnowledge());
            // The duration is numeric on the entry and is turned into text here. Filling all three
            // fields fires the watcher, so an existing complete entry opens with save already
            // enabled.
            editDuration.setText(mItem.getDuration() + "");
            btnDelete.setOnClickListener(new DeleteClickListener(this));
        }
    }

    /**
     * Rejects a duration that Tools.isNumeric does not accept, showing a toast and sending
     * nothing. Otherwise it parses the duration, so "12" becomes 12, and sends the name, level and
     * duration with the entry's skill id.
     */
    final void save() {
        String skillName = editName.getText().toString();
        String skillKnowl = editKnowledge.getText().toString();
        String skillDurationStr = editDuration.getText().toString();
        if (!Tools.isNumeric(skillDurationStr)) {
            Tools.showToast(this, "使用多久格式错误");
        } else {
            int skillDuration = Integer.parseInt(skillDurationStr);
            UserAppService.getInstance().insertOrUpdateResumeSkill(this, MyApplication.getmToken(),
                    mItem.getSkillId(), skillName, skillKnowl, skillDuration, new SocketCallBack<RpcCommonMsg.CommonResult>() {
                        @Override
                        public void callBack(RpcCommonMsg.CommonResult mOb) {
                            Tools.showToast(EditResumeItemSkillActivity.this, "保存成功");
                            // The screen closes only on success. On either error callback it stays
                            // open with the entered values, so the user can try again.
                            finish();
                        }

                        @Override
                        public void callBackError(String error) {
                            Tools.showToast(EditResumeItemSkillActivity.this, error);
                        }

                        @Override
                        public void callSystem(String error) {
                            Tools.showToast(EditResumeItemSkillActivity.this, error);
                        }
                    });
        }
    }

    /**
     * Asks for confirmation first. The delete request is sent only from the dialog's click
     * callback, and the screen closes only when the server confirms.
     */
    final void delete() {
        new DialogUtil().showDialog(this, "确定删除该记录吗",
                "", new DialogUtil.IDialogClick() {
                    @Override
                    public void onClick(View v) {
                        UserAppService.getInstance().deleteResumeSkill(EditResumeItemSkillActivity.this, MyApplication.getmToken(),
                                mItem.getSkillId(), new SocketCallBack<RpcCommonMsg.CommonResult>() {
                                    @Override
                                    public void callBack(RpcCommonMsg.CommonResult mOb) {
                                        Tools.showToast(EditResumeItemSkillActivity.this, "删除成功");
                                        finish();
                                    }

                                    @Override
                                    public void callBackError(String error) {
                                        Tools.showToast(EditResumeItemSkillActivity.this, error);
                                    }

                                    @Override
                                    public void callSystem(String error) {
                                        Tools.showToast(EditResumeItemSkillActivity.this, error);
                                    }
                                });
                    }
                });
    }

    /**
     * Enables save only when name, level and duration are all non-empty. For example, a filled
     * name and level with an empty duration keeps it disabled. Whether the duration is numeric is
     * checked later, in save.
     */
    private void inputChange() {
        String skillName = editName.getText().toString();
        String skillKnowl = editKnowledge.getText().toString();
        String skillDuration = editDuration.getText().toString();
        if (!skillName.isEmpty() && !skillKnowl.isEmpty() && !skillDuration.isEmpty()) {
            mBtnSave.setTextColor(getResources().getColor(R.color.blue_main));
            mBtnSave.setEnabled(true);
        } else {
            mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
            mBtnSave.setEnabled(false);
        }
    }

    /**
     * Shared by all three fields, and only afterTextChanged acts. As a field initializer it exists
     * before onCreate runs, so initView can register it.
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
     * A static nested class that holds the activity explicitly. It drops any click that
     * NoDoubleClickUtils reports as a repeat.
     */
    static class BackClickListener implements View.OnClickListener {

        final EditResumeItemSkillActivity activity;

        BackClickListener(EditResumeItemSkillActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Ignore rapid repeated clicks
            if (!NoDoubleClickUtils.isDoubleClick()) {
                activity.finish();
            }
        }
    }

    /**
     * Only reachable while save is enabled, which means all fields are non-empty.
     */
    static class SaveClickListener implements View.OnClickListener {
        final EditResumeItemSkillActivity activity;

        SaveClickListener(EditResumeItemSkillActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Ignore rapid repeated clicks
            if (!NoDoubleClickUtils.isDoubleClick()) {
                activity.save();
            }
        }
    }

    /**
     * Attached only in initView's edit branch, when an entry was passed in.
     */
    static class DeleteClickListener implements View.OnClickListener {

        final EditResumeItemSkillActivity activity;

        DeleteClickListener(EditResumeItemSkillActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Ignore rapid repeated clicks
            if (!NoDoubleClickUtils.isDoubleClick()) {
                activity.delete();
            }
        }
    }
}
