/*
 * Shows one school message passed in the Intent under the key "BeanMessage", with its title and
 * selectable content. It then stores the message id paired with the current student id through
 * DbHelper. onCreate sets the layout before initView looks up views, and both initView and saveDb
 * read mMessage.
 */
package com.brivenia.student.activity.tabme;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.common.net.bean.BeanMessage;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.R;
import com.brivenia.student.db.DbHelper;
import com.brivenia.student.util.NoDoubleClickUtils;

/**
 * 功能：学校站内信消息查看
 */
public class MessageDetailActivity extends BaseActivity {
    private BeanMessage mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        // mMessage must be assigned here before initView and saveDb, since both read its fields.
        mMessage = (BeanMessage) getIntent().getSerializableExtra("BeanMessage");

        initView();

        saveDb();
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that NoDoubleClickUtils reports as a repeat is ignored, so a quick double
                // tap finishes only once.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    finish();
                }
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_message_detail));
    }

    private void initView() {
        initTitle();

        TextView title = (TextView) findViewById(R.id.txt_message_title);
        title.setText(mMessage.title);
        TextView content = (TextView) findViewById(R.id.txt_content);
        content.setText(mMessage.content);
        // Lets the user select and copy the message body.
        content.setTextIsSelectable(true);
    }

    private void saveDb(){
        // The student id is kept in preferences as text; parseLong throws if that text is not a
        // decimal number.
        long studentId = Long.parseLong(Tools.getPreferences(this, "CONFIG_STUDENT_ID"));
        DbHelper.saveSchoolMessage(mMessage.id, studentId);
    }
}
