/*
 * Lets the user edit one text section of their resume, either reviews or hobby, and send it to the
 * server. openActivity packs the title, the current content and the Type ordinal into intent
 * extras, and onCreate reads them back before building the views. The title bar's back area is
 * wired to BackClickListener and its save button to SaveClickListener. A text watcher enables
 * saving only while the field is non-empty. updateContent picks the UserAppService call by the
 * stored ordinal and closes the screen only on success; on either error path it shows a toast and
 * stays open.
 */
package com.brivenia.student.activity.tabme;

import android.content.Context;
import android.content.Intent;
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

import info.sep.common.netty.rpc.RpcCommonMsg;

public class EditResumeInfoActivity extends BaseActivity {

    /**
     * Shown in the title bar and inside the edit hint; comes from the extras.
     */
    private String mTitle = "";
    /**
     * Type ordinal; bundle.getInt yields 0 (reviews) when the key is absent.
     */
    private int mType = 0;
    private String mContent;

    /**
     * Constant order matters: ordinals travel through the extras and are compared numerically in
     * updateContent, so reordering swaps which service call runs.
     */
    public enum Type {
        reviews, hobby;
    }

    public static void openActivity(Context context, String title, Type type, String content) {
        Intent intent = new Intent(context, EditResumeInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mTitle", title);
        bundle.putString("mContent", content);
        // Sent as a number, e.g. hobby becomes 1, and turned back into a branch choice in
        // updateContent.
        bundle.putInt("mType", type.ordinal());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_edit_resumeinfo);
        // Without extras the defaults stay: empty title, type 0 and null content.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTitle = bundle.getString("mTitle");
            mType = bundle.getInt("mType");
            mContent = bundle.getString("mContent");
        }
        initView();
    }

    private void initView() {
        // Must run first because it assigns mBtnSave, which the text watcher below uses.
        initTitle();

        mEdit = (EditText) findViewById(R.id.edit);
        mEdit.setHint("请输入" + mTitle + "...");
        // Set before the watcher is attached, so the prefilled text does not change the button
        // state; only later edits do.
        mEdit.setText(mContent);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field greys out and disables the save button, so a disabled button
                // delivers no click to updateContent.
                if (TextUtils.isEmpty(s.toString())) {
                    mBtnSave.setTextColor(getResources().getColor(R.color.text_2));
                    mBtnSave.setEnabled(false);
                } else {
                    mBtnSave.setTextColor(getResources().getColor(R.color.blue_main));
                    mBtnSave.setEnabled(true);
                }
            }
        });
    }

    private Button mBtnSave;
    private EditText mEdit;

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new BackClickListener(this));
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(mTitle);
        mBtnSave = (Button) findViewById(R.id.btn_commit);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setText("保存");
        mBtnSave.setOnClickListener(new SaveClickListener(this));
    }

    /**
     * Package-private so SaveClickListener can call it; sends the field's current text together
     * with the app token.
     */
    final void updateContent() {
        String content = mEdit.getText().toString();
        // 0 is the ordinal of Type.reviews; anything else is treated as hobby
        if (mType == 0) {
            UserAppService.getInstance().updateReviews(EditResumeInfoActivity.this, MyApplication.getmToken(), content, new SocketCallBack<RpcCommonMsg.CommonResult>() {
                @Override
                public void callBack(RpcCommonMsg.CommonResult result) {
                    // Closes the screen only after the server reports success.
                    Tools.showToast(EditResumeInfoActivity.this, "保存成功");
                    finish();
                }

                @Override
                public void callBackError(String msg) {
                    // Error paths leave the screen open with the typed text, so the user can
                    // retry.
                    Tools.showToast(EditResumeInfoActivity.this, msg);
                }

                @Override
                public void callSystem(String msg) {
                    Tools.showToast(EditResumeInfoActivity.this, msg);
                }
            });
        } else {
            // Same callbacks as the reviews branch; only the service method differs.
            UserAppService.getInstance().updateHobby(EditResumeInfoActivity.this, MyApplication.getmToken(), content, new SocketCallBack<RpcCommonMsg.CommonResult>() {
                @Override
                public void callBack(RpcCommonMsg.CommonResult result) {
                    Tools.showToast(EditResumeInfoActivity.this, "保存成功");
                    finish();
                }

                @Override
                public void callBackError(String msg) {
                    Tools.showToast(EditResumeInfoActivity.this, msg);
                }

                @Override
                public void callSystem(String msg) {
                    Tools.showToast(EditResumeInfoActivity.this, msg);
                }
            });
        }

    }
}
