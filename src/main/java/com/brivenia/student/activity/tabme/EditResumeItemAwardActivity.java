/*
 * Edits one resume award entry, or creates one when no entry is passed in. openActivity puts an
 * optional serialized ResumeAward in the intent, onCreate reads it back, and initView sets up four
 * fields and either fills them or hides the delete button. One shared TextWatcher on all four
 * fields calls inputChange, which turns the save button on only when every field has text. Save
 * sends the fields and the item's award id to insertOrUpdateResumeAward. Delete asks for
 * confirmation, then calls deleteResumeAward. Both finish the activity on success and show the
 * server message as a toast on failure.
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
import com.brivenia.student.util.PickerTool;

import cn.qqtheme.framework.picker.OptionPicker;
import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserApp;

public class EditResumeItemAwardActivity extends BaseActivity {

    private Button mBtnSave;
    /**
     * Null only until initView runs; after that it is never null, because a missing entry is
     * replaced by the default instance, so save and delete can call getAwardId without a null
     * check.
     */
    private UserApp.ResumeAward mItem;

    private EditText editName;

    /**
     * Not focusable, so it is filled only from the level picker.
     */
    EditText editType;

    /**
     * Not focusable, so it is filled only from the year-month picker.
     */
    EditText editTime;

    private EditText editDescript;

    // Re-evaluates whether the save button can be enabled on every edit
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Also fires on setText calls from code, so picker choices and the prefill in initView
            // refresh the save button too.
            inputChange();
        }
    };


    /**
     * A null item opens the screen in create mode, because onCreate then leaves mItem null and
     * initView hides the delete button.
     */
    public static void openActivity(Context context, UserApp.ResumeAward item) {
        Intent intent = new Intent(context, EditResumeItemAwardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mItem", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_award);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key must match the one openActivity uses, or the entry is lost and the screen
            // silently switches to create mode.
            mItem = (UserApp.ResumeAward) bundle.getSerializable("mItem");
        }
        initView();
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    finish();
                }
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("所获荣誉");
        mBtnSave = (Button) findViewById(R.id.btn_commit);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setText("保存");
        mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
        // Starts disabled; in edit mode the prefill setText calls run inputChange, which enables
        // it if all four stored values are non-empty.
        mBtnSave.setEnabled(false);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    save();
                }
            }
        });
    }

    private void initView() {
        // Must run before any watcher is attached, since setText in the prefill fires inputChange,
        // which needs mBtnSave assigned.
        initTitle();
        editName = (EditText) findViewById(R.id.item_edit1);
        editName.addTextChangedListener(textWatcher);
        editType = (EditText) findViewById(R.id.item_edit2);
        editType.addTextChangedListener(textWatcher);
        // Without focus the soft keyboard never opens, so a tap goes only to the click listener
        // and its picker.
        editType.setFocusable(false);
        editType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    PickerTool.showPicker(EditResumeItemAwardActivity.this, new String[]{"院级", "校级", "省级", "国家级"}, new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int i, String s) {
                            // Writing the choice fires textWatcher, which may enable the save
                            // button.
                            editType.setText(s);
                        }
                    });
                }
            }
        });
        editTime = (EditText) findViewById(R.id.item_edit3);
        editTime.addTextChangedListener(textWatcher);
        editTime.setFocusable(false);
        editTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    PickerTool.showYearMonthPicker(EditResumeItemAwardActivity.this, new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int i, String s) {
                            editTime.setText(s);
                        }
                    });
                }
            }
        });
        editDescript = (EditText) findViewById(R.id.item_edit4);
        editDescript.addTextChangedListener(textWatcher);
        Button btnDelete = (Button) findViewById(R.id.btn_delete);
        // Create mode: no delete action, and the default instance supplies the award id that save
        // passes to the insert-or-update call.
        if (mItem == null) {
            btnDelete.setVisibility(View.GONE);
            mItem = UserApp.ResumeAward.getDefaultInstance();
        } else {
            // Each of these four setText calls fires textWatcher, so after the last one the button
            // state matches the loaded entry.
            editName.setText(mItem.getName());
            editType.setText(mItem.getType());
            editDescript.setText(mItem.getDescript());
            editTime.setText(mItem.getTime());
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        delete();
                    }
                }
            });
        }
    }

    /**
     * Does not validate the fields; it relies on the button being enabled only when all four are
     * non-empty. The service takes the values as name, time, type, descript, which is not the
     * order they are read here.
     */
    final void save() {
        String name = editName.getText().toString();
        String type = editType.getText().toString();
        String descript = editDescript.getText().toString();
        String time = editTime.getText().toString();

        UserAppService.getInstance().insertOrUpdateResumeAward(this, MyApplication.getmToken(),mItem.getAwardId(), name, time, type, descript, new SocketCallBack<RpcCommonMsg.CommonResult>() {
            @Override
            public void callBack(RpcCommonMsg.CommonResult commonResult) {
                // The toast runs before finish, so the message stays visible as the screen closes;
                // failure paths keep the screen open so the user can try again.
                Tools.showToast(EditResumeItemAwardActivity.this, "保存成功");
                finish();
            }

            @Override
            public void callBackError(String s) {
                Tools.showToast(EditResumeItemAwardActivity.this, s);
            }

            @Override
            public void callSystem(String s) {
                Tools.showToast(EditResumeItemAwardActivity.this, s);
            }
        });

    }


    final void delete() {
        // Nothing is sent until the dialog's click callback fires. Dismissing the dialog leaves
        // the entry in place.
        new DialogUtil().showDialog(this, "确定删除该记录吗", "", new DialogUtil.IDialogClick() {
            @Override
            public void onClick(View view) {
                // Uses the id of the entry passed in; the delete button is set up only in edit
                // mode, so this never runs for the default instance.
                UserAppService.getInstance().deleteResumeAward(EditResumeItemAwardActivity.this, MyApplication.getmToken(), mItem.getAwardId(), new SocketCallBack<RpcCommonMsg.CommonResult>() {
                    @Override
                    public void callBack(RpcCommonMsg.CommonResult commonResult) {
                        Tools.showToast(EditResumeItemAwardActivity.this, "删除成功");
                        finish();
                    }

                    @Override
                    public void callBackError(String s) {
                        Tools.showToast(EditResumeItemAwardActivity.this, s);
                    }

                    @Override
                    public void callSystem(String s) {
                        Tools.showToast(EditResumeItemAwardActivity.this, s);
                    }
                });
            }
        });
    }

    private void inputChange() {
        String name = editName.getText().toString();
        String type = editType.getText().toString();

        String descript = editDescript.getText().toString();
        String time = editTime.getText().toString();
        // Uses isEmpty, not a trimmed check, so a name of a single space still counts as filled.
        // For example, " ", a level, a date and any description together enable the button.
        if (name.isEmpty() || type.isEmpty() || descript.isEmpty() || time.isEmpty()) {
            mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
            mBtnSave.setEnabled(false);
        } else {
            // The blue colour together with the enabled state is how the button shows that it can
            // be used; the grey text_2 colour pairs with the disabled state.
            mBtnSave.setTextColor(getResources().getColor(R.color.blue_main));
            mBtnSave.setEnabled(true);
        }
    }


}
