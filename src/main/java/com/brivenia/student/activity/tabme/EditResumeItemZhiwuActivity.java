/*
 * Lets the user create or edit one UserApp.ResumeZhiwu entry, using a name field and two
 * year-month fields, and then save or delete it through UserAppService. openActivity can pass an
 * existing entry as a serializable extra. Without one, the screen starts empty and hides the
 * delete button. Every field change runs inputChange through the shared textWatcher, which enables
 * save only when all three fields are filled. save and delete both send the current token and
 * mItem's zhiwu id, and they close the screen only in the success callback; on error or system
 * messages a toast is shown and the screen stays open.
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
import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.util.PickerTool;

import info.sep.common.netty.rpc.RpcCommonMsg;
import info.sep.modules.app.user.entity.UserApp;

public class EditResumeItemZhiwuActivity extends BaseActivity {
    /**
     * The entry being edited. After initView it is never null, because a missing extra is replaced
     * by the default instance.
     */
    private UserApp.ResumeZhiwu mItem;

    /**
     * Stores the item under the key "mItem", the same key onCreate reads; passing null gives the
     * create flow.
     */
    public static void openActivity(Context context, UserApp.ResumeZhiwu item) {
        Intent intent = new Intent(context, EditResumeItemZhiwuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mItem", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Reads the item before calling initView, because initView chooses between the create and edit
     * flows based on whether mItem is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume_zhiwu);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mItem = (UserApp.ResumeZhiwu) bundle.getSerializable("mItem");
        }

        initView();
    }

    /**
     * Must run before any text watcher fires, because inputChange uses mBtnSave, which is assigned
     * here.
     */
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

        TextView title = (TextView) findViewById(R.id.txt_title);
        title.setText("校内职务");

        mBtnSave = (Button) findViewById(R.id.btn_commit);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setText("保存");
        mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
        // The button starts disabled and in the inactive color; inputChange is the only place that
        // re-enables it.
        mBtnSave.setEnabled(false);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    save();
                }
            }
        });
    }

    private Button mBtnSave;
    private EditText editName;
    EditText editStartTime;
    EditText editEndTime;

    /**
     * Putting an existing entry's values into the fields fires textWatcher, so an entry with all
     * three values filled opens with save already enabled.
     */
    private void initView() {
        initTitle();
        editName = (EditText) findViewById(R.id.item_edit1);
        editName.addTextChangedListener(textWatcher);
        editStartTime = (EditText) findViewById(R.id.item_edit2);
        editStartTime.addTextChangedListener(textWatcher);
        // Not focusable, so tapping opens the year-month picker instead of the keyboard; the
        // picked text is applied with setText and so also passes through textWatcher.
        editStartTime.setFocusable(false);
        editStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    PickerTool.showYearMonthPicker(EditResumeItemZhiwuActivity.this, new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int index, String item) {
                            editStartTime.setText(item);
                        }
                    });
                }
            }
        });
        editEndTime = (EditText) findViewById(R.id.item_edit3);
        editEndTime.addTextChangedListener(textWatcher);
        editEndTime.setFocusable(false);
        editEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    PickerTool.showYearMonthPicker(EditResumeItemZhiwuActivity.this, new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int index, String item) {
                            editEndTime.setText(item);
                        }
                    });
                }
            }
        });

        Button btnDelete = (Button) findViewById(R.id.btn_delete);
        // For a new entry, the id sent on save comes from the default instance, and the delete
        // button stays hidden with no listener attached.
        if (mItem == null) {
            btnDelete.setVisibility(View.GONE);
            mItem = UserApp.ResumeZhiwu.getDefaultInstance();
        } else {
            editName.setText(mItem.getName());
            editStartTime.setText(mItem.getStartTime());
            editEndTime.setText(mItem.getEndTime());
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        delete();
                    }
                }
            });
        }
    }

    /**
     * Reads the current field text; when Tools.checkDate rejects the start/end pair, a toast is
     * shown and no request is sent.
     */
    final void save() {
        String name = editName.getText().toString();
        String startTime = editStartTime.getText().toString();
        String endTime = editEndTime.getText().toString();

        if (!Tools.checkDate(startTime, endTime)) {
            Tools.showToast(this, "结束时间必须大于开始时间");
            return;
        }

        // The activity finishes only in callBack; both error paths just show the message and keep
        // the screen open so the user can retry.
        UserAppService.getInstance().insertOrUpdateResumeZhiwu(this, MyApplication.getmToken(), mItem.getZhiwuId(), name, startTime, endTime, new SocketCallBack<RpcCommonMsg.CommonResult>() {
            @Override
            public void callBack(RpcCommonMsg.CommonResult result) {
                Tools.showToast(EditResumeItemZhiwuActivity.this, "保存成功");
                finish();
            }

            @Override
            public void callBackError(String msg) {
                Tools.showToast(EditResumeItemZhiwuActivity.this, msg);
            }

            @Override
            public void callSystem(String msg) {
                Tools.showToast(EditResumeItemZhiwuActivity.this, msg);
            }
        });
    }

    /**
     * Nothing is sent until the user confirms in the dialog; the request uses the id of the entry
     * the screen was opened with.
     */
    final void delete() {
        new DialogUtil().showDialog(this, "确定删除该记录吗", "", new DialogUtil.IDialogClick() {
            @Override
            public void onClick(View view) {
                UserAppService.getInstance().deleteResumeZhiwu(EditResumeItemZhiwuActivity.this, MyApplication.getmToken(), mItem.getZhiwuId(), new SocketCallBack<RpcCommonMsg.CommonResult>() {
                    @Override
                    public void callBack(RpcCommonMsg.CommonResult result) {
                        Tools.showToast(EditResumeItemZhiwuActivity.this, "删除成功");
                        finish();
                    }

                    @Override
                    public void callBackError(String msg) {
                        Tools.showToast(EditResumeItemZhiwuActivity.this, msg);
                    }

                    @Override
                    public void callSystem(String msg) {
                        Tools.showToast(EditResumeItemZhiwuActivity.this, msg);
                    }
                });
            }
        });
    }

    /**
     * Example: with the name filled and the start picked but the end still empty, the button gets
     * the inactive color and is disabled; once the end is picked, all three are non-empty and it
     * turns blue_main and enabled. Whitespace-only text counts as filled, since only isEmpty is
     * checked.
     */
    private void inputChange() {
        String name = editName.getText().toString();
        String startTime = editStartTime.getText().toString();
        String endTime = editEndTime.getText().toString();
        if (name.isEmpty() || startTime.isEmpty() || endTime.isEmpty()) {
            mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
            mBtnSave.setEnabled(false);
        } else {
            mBtnSave.setTextColor(getResources().getColor(R.color.blue_main));
            mBtnSave.setEnabled(true);
        }
    }

    /**
     * Created as a field initializer, so it already exists when initView attaches it to the three
     * fields; only afterTextChanged does any work.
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
}
