/*
 * Shows one section of the user's resume as a list. The caller picks the section with a title and
 * a Type, whose ordinal is stored in mType. mType decides which list is fetched from
 * UserAppService and which edit screen opens from the footer add button and from row edit clicks.
 * onCreate reads the extras and builds the views once, while onResume fetches the list again every
 * time the screen comes to the front. Each fetch callback turns the server records into
 * BeanResumeItem rows and passes them to the one shared adapter, together with an edit listener
 * bound to that response.
 */
package com.brivenia.student.activity.tabme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.net.bean.BeanResumeItem;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.ResumeItemAdapter;
import com.brivenia.student.util.NoDoubleClickUtils;

import info.sep.modules.app.user.entity.UserApp;

import java.util.ArrayList;
import java.util.List;

public class ShowResumeInfoActivity extends BaseActivity {
    /**
     * Created once in initView and reused by every fetch callback. Each callback replaces its rows
     * through setData and its edit listener through setOnEditClickListener.
     */
    private ResumeItemAdapter mAdapter;
    private ListView mListView;
    /**
     * Stays empty when the activity starts without extras. It is shown in the title bar, passed to
     * the adapter, and appended to the placeholder text when a section has no entries.
     */
    private String mTitle = "";
    /**
     * The position of each constant matters: openActivity sends its ordinal, and the numbers 0 to
     * 5 in the add-button switch and in initData must match this order. Reordering or inserting a
     * constant would open the wrong screen and fetch the wrong list.
     */
    public enum Type{
        experience,//工作经历
        schoolexperience,//在校经历
        zhiwu,//社会职务
        award,//荣誉奖励
        skill,//技能
        certificate//证书
    }
    /**
     * Ordinal of Type taken from the extras. It stays 0 when no extras arrive, so the
     * work-experience list is loaded.
     */
    int mType = 0;

    /**
     * Packs the title and the type ordinal into the Intent extras read by onCreate. For example,
     * Type.award is stored as mType 3.
     */
    public static void openActivity(Context activity,String title,Type type){
        Intent myIntent = new Intent(activity,
                ShowResumeInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("mTitle", title);
        mBundle.putInt("mType", type.ordinal());
        myIntent.putExtras(mBundle);
        activity.startActivity(myIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_show_resumeinfo);
        // Without extras both defaults stay in place: an empty title and type 0.
        if (getIntent().getExtras() != null) {
            Bundle mBundle = getIntent().getExtras();
            mTitle = mBundle.getString("mTitle");
            mType = mBundle.getInt("mType");
        }
        // Must run after the extras are read, because the title bar and the adapter both take
        // mTitle while the views are built.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate makes the list reload after returning from an add
        // or edit screen. Because onResume follows onCreate, it also does the first load.
        initData();
    }

    private void initView() {
        initTitle();
        mListView = (ListView)findViewById(R.id.resuem_item_list);
        // The inflated add button is attached as a list footer, so it sits below the last row
        // whatever the number of rows.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_btn_add, null);
        Button addBtn = (Button)view.findViewById(R.id.btn_add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore rapid repeated taps
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // Each branch passes null instead of a record, unlike the row edit listeners,
                // which pass the record at the tapped position. An mType outside 0 to 5 matches no
                // case and the tap does nothing.
                switch (mType){
                    case 0://工作经历
                        EditResumeItemExperienceActivity.openActivity(ShowResumeInfoActivity.this,null);
                        break;
                    case 1://在校经历
                        EditResumeItemSchoolexperienceActivity.openActivity(ShowResumeInfoActivity.this,null);
                        break;
                    case 2://社会职务
                        EditResumeItemZhiwuActivity.openActivity(ShowResumeInfoActivity.this,null);
                        break;
                    case 3://荣誉奖励
                        EditResumeItemAwardActivity.openActivity(ShowResumeInfoActivity.this,null);
                        break;
                    case 4://技能
                        EditResumeItemSkillActivity.openActivity(ShowResumeInfoActivity.this,null);
                        break;
                    case 5://证书
                        EditResumeItemCertificateActivity.openActivity(ShowResumeInfoActivity.this,null);
                        break;
                }
            }
        });
        // The footer is added before setAdapter, the order older ListView versions require for
        // footers.
        mListView.addFooterView(view);
        mAdapter = new ResumeItemAdapter();
        // The adapter gets the title before any data arrives, because every fetch callback only
        // sets data and the listener.
        mAdapter.setActivityTitle(mTitle);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Wires the back area to close the screen, with the same repeated-tap guard as the add button,
     * and shows mTitle as the heading.
     */
    private void initTitle(){
        LinearLayout btnBack = (LinearLayout)findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore rapid repeated taps
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                finish();
            }
        });
        TextView textView = (TextView)findViewById(R.id.txt_title);
        textView.setText(mTitle);
    }
    /**
     * Chooses one of the six fetch methods by mType, in the same number order as the add-button
     * switch. Any other value fetches nothing, so the list shows only the footer.
     */
    private void initData(){
        if (mType == 0){
            getDataExperience();
        }else if (mType == 1){
            getDataSchoolexperience();
        }else if (mType == 2){
            getDataZhiwu();
        }else if (mType == 3){
            getDataAward();
        }else if (mType == 4){
            getDataSkill();
        }else if (mType == 5){
            getDataCertificate();
        }

    }

    //接口获取信息

    //在校经历
    private void getDataSchoolexperience(){

        // Requests the school-experience list with the token held by MyApplication. callSystem and
        // callBackError are empty, so on failure the list keeps its previous rows, or none on the
        // first load.
        UserAppService.getInstance().getResumeSchoolexperienceList(this, MyApplication.getmToken(),new SocketCallBack<UserApp.ResumeSchoolexperienceList>() {
            @Override
            public void callSystem(String msg) {
            }

            @Override
            public void callBackError(String msg) {
            }

            @Override
            public void callBack(final UserApp.ResumeSchoolexperienceList result) {
                // A new list is built for every response, so setData replaces the rows rather than
                // adding to them.
                List<BeanResumeItem> listData = new ArrayList<>();
                // When the count is 0, a single placeholder row with itemType -1 is shown instead.
                // Its text1 is the add-tip string followed by the title.
                if (result.getSchoolexperienceListCount() > 0){
                    for (int i = 0;i < result.getSchoolexperienceListCount();i++){
                        BeanResumeItem bean = new BeanResumeItem();
                        UserApp.ResumeSchoolexperience item = result.getSchoolexperienceList(i);
                        // Start and end times are joined with 至, so start A and end B become
                        // "A至B".
                        bean.text1 = item.getStartTime() + "至" + item.getEndTime();
                        bean.text2 = item.getName() + " | " + item.getType();
                        bean.text3 = item.getDescript();
                        bean.itemId = item.getSchoolexperienceId();
                        // School experience uses itemType 0, while work experience uses itemType
                        // 1. These numbers do not follow the mType order, where work experience is
                        // 0 and school experience is 1.
                        bean.itemType = 0;
                        listData.add(bean);
                    }
                }else{
                    BeanResumeItem bean = new BeanResumeItem();
                    bean.itemType = -1;
                    bean.text1 = getString(R.string.item_add_tip) +mTitle;
                    listData.add(bean);
                }
                mAdapter.setData(listData);
                // The listener keeps this response. Rows are built in record order, so adapter
                // position i opens record i of result in the edit screen.
                mAdapter.setOnEditClickListener(new ResumeItemAdapter.ItemEditClickListener() {
                    @Override
                    public void onClick(int position) {
                        EditResumeItemSchoolexperienceActivity.openActivity(ShowResumeInfoActivity.this,result.getSchoolexperienceList(position));
                    }
                });

            }
        });


    }

    //工作经历
    private void getDataExperience() {
        // Same flow as the school-experience fetch, but for work experience. text2 joins company
        // name and job name.
        UserAppService.getInstance().getResumeExperienceList(this, MyApplication.getmToken(),new SocketCallBack<UserApp.ResumeExperienceList>() {
            @Override
            public void callSystem(String msg) {
            }

            @Override
            public void callBackError(String msg) {
            }

            @Override
            public void callBack(final UserApp.ResumeExperienceList result) {
                List<BeanResumeItem> listData = new ArrayList<>();
                if (result.getExperienceListCount() > 0){
                    for (int i = 0;i < result.getExperienceListCount();i++){
                        BeanResumeItem bean = new BeanResumeItem();
                        UserApp.ResumeExperience item = result.getExperienceList(i);
                        bean.text1 = item.getStartTime() + "至" + item.getEndTime();
                        bean.text2 = item.getCompanyName() + " | " + item.getJobName();
                        bean.text3 = item.getDescript();
                        bean.itemId = item.getExperienceId();
                        // Work-experience rows are tagged itemType 1, which is not this section's
                        // mType of 0.
                        bean.itemType = 1;
                        listData.add(bean);
                    }
                }else{
                    BeanResumeItem bean = new BeanResumeItem();
                    bean.itemType = -1;
                    bean.text1 = getString(R.string.item_add_tip) +mTitle;
                    listData.add(bean);
                }
                mAdapter.setData(listData);
                mAdapter.setOnEditClickListener(new ResumeItemAdapter.ItemEditClickListener() {
                    @Override
                    public void onClick(int position) {
                        // The tapped position indexes this response's experience list directly,
                        // matching the one row per record built above.
                        EditResumeItemExperienceActivity.openActivity(ShowResumeInfoActivity.this,result.getExperienceList(position));
                    }
                });
            }
        });
    }

    //社会职务
    private void getDataZhiwu() {
        // Same flow for the positions section. Only the period and the name are filled in, and
        // text3 keeps whatever default BeanResumeItem gives it.
        UserAppService.getInstance().getResumeZhiwuList(this, MyApplication.getmToken(),new SocketCallBack<UserApp.ResumeZhiwuList>() {
            @Override
            public void callSystem(String msg) {
            }

            @Override
            public void callBackError(String msg) {
            }

            @Override
            public void callBack(final UserApp.ResumeZhiwuList result) {
                List<BeanResumeItem> listData = new ArrayList<>();
                if (result.getZhiwuListCount() > 0){
                    for (int i = 0;i < result.getZhiwuListCount();i++){
                        BeanResumeItem bean = new BeanResumeItem();
                        UserApp.ResumeZhiwu item = result.getZhiwuList(i);
                        bean.text1 = item.getStartTime() + "至" + item.getEndTime();
                        bean.text2 = item.getName();
                        bean.itemId = item.getZhiwuId();
                        // itemType 2 matches mType 2 for this section.
                        bean.itemType = 2;
                        listData.add(bean);
                    }
                }else{
                    BeanResumeItem bean = new BeanResumeItem();
                    bean.itemType = -1;
                    bean.text1 = getString(R.string.item_add_tip) +mTitle;
                    listData.add(bean);
                }
                mAdapter.setData(listData);
                mAdapter.setOnEditClickListener(new ResumeItemAdapter.ItemEditClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Opens the position editor with the record at the tapped index of this
                        // response.
                        EditResumeItemZhiwuActivity.openActivity(ShowResumeInfoActivity.this,result.getZhiwuList(position));
                    }
                });
            }
        });
    }

    //荣誉奖励
    private void getDataAward() {
        // Same flow for awards, but an award carries one time value instead of a start and an end,
        // so text1 is that single time.
        UserAppService.getInstance().getResumeAwardList(this, MyApplication.getmToken(),new SocketCallBack<UserApp.ResumeAwardList>() {
            @Override
            public void callSystem(String msg) {
            }

            @Override
            public void callBackError(String msg) {
            }

            @Override
            public void callBack(final UserApp.ResumeAwardList result) {
                List<BeanResumeItem> listData = new ArrayList<>();
                if (result.getAwardListCount() > 0){
                    for (int i = 0;i < result.getAwardListCount();i++){
                        BeanResumeItem bean = new BeanResumeItem();
                        UserApp.ResumeAward item = result.getAwardList(i);
                        bean.text1 = item.getTime();
                        // The name and the type are joined with " | " as in the school-experience
                        // rows.
                        bean.text2 = item.getName() + " | " + item.getType();
                        bean.text3 = item.getDescript();
                        bean.itemId = item.getAwardId();
                        bean.itemType = 3;
                        listData.add(bean);
                    }
                }else{
                    BeanResumeItem bean = new BeanResumeItem();
                    bean.itemType = -1;
                    bean.text1 = getString(R.string.item_add_tip) +mTitle;
                    listData.add(bean);
                }
                mAdapter.setData(listData);
                mAdapter.setOnEditClickListener(new ResumeItemAdapter.ItemEditClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Opens the award editor with the record at the tapped index of this
                        // response.
                        EditResumeItemAwardActivity.openActivity(ShowResumeInfoActivity.this,result.getAwardList(position));
                    }
                });
            }
        });
    }

    //技能
    private void getDataSkill() {

        // Same flow for skills, where the name goes in text1 and no description is set.
        UserAppService.getInstance().getResumeSkillList(this, MyApplication.getmToken(),new SocketCallBack<UserApp.ResumeSkillList>() {
            @Override
            public void callSystem(String msg) {
            }

            @Override
            public void callBackError(String msg) {
            }

            @Override
            public void callBack(final UserApp.ResumeSkillList result) {
                List<BeanResumeItem> listData = new ArrayList<>();
                if (result.getSkillListCount() > 0){
                    for (int i = 0;i < result.getSkillListCount();i++){
                        BeanResumeItem bean = new BeanResumeItem();
                        UserApp.ResumeSkill item = result.getSkillList(i);
                        bean.text1 = item.getName();
                        // Builds a labelled line. For example, knowledge 80 and duration 12 give
                        // "熟练度：80 | 使用时间：12个月", so duration is always shown in months.
                        bean.text2 = "熟练度：" + item.getKnowledge() + " | 使用时间：" + item.getDuration() + "个月";
                        bean.itemId = item.getSkillId();
                        // itemType 4 matches mType 4 for this section.
                        bean.itemType = 4;
                        listData.add(bean);
                    }
                }else{
                    BeanResumeItem bean = new BeanResumeItem();
                    bean.itemType = -1;
                    bean.text1 = getString(R.string.item_add_tip) +mTitle;
                    listData.add(bean);
                }
                mAdapter.setData(listData);
                mAdapter.setOnEditClickListener(new ResumeItemAdapter.ItemEditClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Opens the skill editor with the record at the tapped index of this
                        // response.
                        EditResumeItemSkillActivity.openActivity(ShowResumeInfoActivity.this,result.getSkillList(position));
                    }
                });
            }
        });

    }

    //证书
    private void getDataCertificate() {
        // Same flow for certificates, using only the single time and the name.
        UserAppService.getInstance().getResumeCertificateList(this, MyApplication.getmToken(),new SocketCallBack<UserApp.ResumeCertificateList>() {
            @Override
            public void callSystem(String msg) {
            }

            @Override
            public void callBackError(String msg) {
            }

            @Override
            public void callBack(final UserApp.ResumeCertificateList result) {
                List<BeanResumeItem> listData = new ArrayList<>();
                if (result.getCertificateListCount() > 0){
                    for (int i = 0;i < result.getCertificateListCount();i++){
                        BeanResumeItem bean = new BeanResumeItem();
                        UserApp.ResumeCertificate item = result.getCertificateList(i);
                        bean.text1 = item.getTime();
                        bean.text2 = item.getName();
                        bean.itemId = item.getCertificateId();
                        // itemType 5 matches mType 5 for this section.
                        bean.itemType = 5;
                        listData.add(bean);
                    }
                }else{
                    BeanResumeItem bean = new BeanResumeItem();
                    bean.itemType = -1;
                    // The placeholder is built as in every other section, so an empty certificate
                    // list shows the add tip followed by the title.
                    bean.text1 = getString(R.string.item_add_tip) +mTitle;
                    listData.add(bean);
                }
                mAdapter.setData(listData);
                mAdapter.setOnEditClickListener(new ResumeItemAdapter.ItemEditClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Opens the certificate editor with the record at the tapped index of this
                        // response.
                        EditResumeItemCertificateActivity.openActivity(ShowResumeInfoActivity.this,result.getCertificateList(position));
                    }
                });
            }
        });
    }

}
