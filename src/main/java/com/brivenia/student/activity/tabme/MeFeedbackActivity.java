/*
 * Collects free-text feedback and sends it to the server with the session token. onCreate inflates
 * the layout and wires the back link and the commit button. commit reads the text box, rejects
 * empty input with a toast, and otherwise passes the text to UserAppService. A success reply shows
 * a thank-you toast and closes the screen one second later, while either failure callback only
 * shows the error text and leaves the screen open so the user can send again.
 */
package com.brivenia.student.activity.tabme;

import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * Description:意见反馈
 */

public class MeFeedbackActivity extends BaseActivity {
    private EditText mEditText;
    private EditText mEditEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_feedback);
        initView();
    }

    /**
     * The back link closes the screen, and the title comes from a string resource.
     */
    private void initTitle(){
        LinearLayout btnBack = (LinearLayout)this.findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtTitle = (TextView)this.findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_feedback));
    }

    private void initView(){
        initTitle();

        // The layout's shared commit button is made visible because this screen uses it as the
        // send action.
        Button btn = (Button)this.findViewById(R.id.btn_commit);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        mEditText = (EditText)this.findViewById(R.id.edit_feedback);
    }

    final void commit(){
        String feedback = mEditText.getText().toString();

        // TextUtils.isEmpty is true only for null or zero-length text, so text made only of spaces
        // still counts as feedback and is sent.
        if(!TextUtils.isEmpty(feedback)){
            UserAppService.getInstance().sendFeedback(this, MyApplication.getmToken(), feedback, new SocketCallBack<RpcCommonMsg.CommonResult>() {
                @Override
                public void callBack(RpcCommonMsg.CommonResult result) {
                    Tools.showToast(MeFeedbackActivity.this, "提交成功，感谢您的反馈！");
                    // Finishing is posted 1000 ms later on the text box's message queue, which
                    // gives the toast time to appear before the screen closes.
                    mEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1000);
                }

                // Neither error path clears the text box, so tapping commit again resends the same
                // feedback.
                @Override
                public void callBackError(String err) {
                    Tools.showToast(MeFeedbackActivity.this, err);
                }

                @Override
                public void callSystem(String err) {
                    Tools.showToast(MeFeedbackActivity.this, err);
                }
            });
        }else{
            Tools.showToast(this, "请输入意见反馈！");
        }
    }
}
