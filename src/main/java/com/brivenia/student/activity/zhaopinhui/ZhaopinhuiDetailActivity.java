/*
 * Shows one zhaopinhui, picking one of two layouts from the state of the BeanZhaopinhui that
 * openActivity passes in. For states 1, -1 and 2 it builds a list under a header, asks
 * ZphAppService for the companies of the current area, and redraws the header, area buttons and
 * rows from each reply. Any other state shows a static page filled only from the passed bean.
 * mCurrentArea ties things together: area buttons set it, each request sends it, and replies use
 * it to highlight a button and to prefix row labels. While the list screen is visible, queue enter
 * and leave notices trigger a refetch.
 */
package com.brivenia.student.activity.zhaopinhui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.common.net.AppStudentRpcServiceImpl;
import com.brivenia.common.net.AppStudentRpcServiceListener;
import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.ZphAppService;
import com.brivenia.common.net.bean.BeanCompanyJobs;
import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.common.net.bean.BeanZhaopinhui;
import com.brivenia.common.util.MyLog;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.CompanyJobsAdapter;
import com.brivenia.student.util.DisplayImageOptions;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.modules.app.zph.entity.ZphApp;
import info.sep.modules.app.zph.rpc.entity.AppStudentRpc;

import java.util.ArrayList;
import java.util.List;

public class ZhaopinhuiDetailActivity extends BaseActivity{

    private ImageView mCompanyLogo;
    private TextView mTextCompanyName;
    private TextView mTextCompanyCount;
    private TextView mTextJobCount;
    private TextView mTextZhaopinhuiState;
    private TextView mTextZhaopinhuiTime;
    private LinearLayout mLayoutArea;
    private PullToRefreshListView mListView;
    private CompanyJobsAdapter mAdapter;
    /**
     * Companies per area page, used only to work out how many area buttons initData draws.
     */
    private static final int sPageSizeZhaopinhui = 20;
    /**
     * Zero-based area index sent with every detail request; starts at 0, so the first fetch asks
     * for area A.
     */
    int mCurrentArea = 0;
    private BeanZhaopinhui mZhaopinhui;

    /**
     * The bean travels as a Serializable extra under the key "mZhaopinhui", which onCreate reads
     * back with the same key, so both places must change together.
     */
    public static void openActivity(Context context,BeanZhaopinhui zhaopinhui){
        Intent intent = new Intent(context,ZhaopinhuiDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mZhaopinhui",zhaopinhui);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        mZhaopinhui = (BeanZhaopinhui)bundle.getSerializable("mZhaopinhui");
        // Only states 1, -1 and 2 get the live list; states such as 0 or 3 fall to the static
        // branch, which never contacts the server.
        if(mZhaopinhui.state == 1 || mZhaopinhui.state == -1 || mZhaopinhui.state == 2){
            setContentView(R.layout.activity_zhaopinhui_list);
            mListView = (PullToRefreshListView) findViewById(R.id.listview);
            View headerView = View.inflate(this,R.layout.header_zhaopinhui,null);
            mCompanyLogo = (ImageView) headerView.findViewById(R.id.img_company_logo);
            mTextCompanyName = (TextView) headerView.findViewById(R.id.txt_company_name);
            mTextCompanyCount = (TextView) headerView.findViewById(R.id.txt_company_count);
            mTextJobCount = (TextView) headerView.findViewById(R.id.txt_job_count);
            mTextZhaopinhuiState = (TextView) headerView.findViewById(R.id.txt_zhaopinhui_state);
            mTextZhaopinhuiTime = (TextView) headerView.findViewById(R.id.txt_zhaopinhui_time);
            mLayoutArea = (LinearLayout) headerView.findViewById(R.id.header_area);

            // The header is attached before setAdapter, which older ListView versions require for
            // header views.
            mListView.getRefreshableView().addHeaderView(headerView);
            mAdapter = new CompanyJobsAdapter(mZhaopinhui.zhaopinhuiId,this);
            mListView.setAdapter(mAdapter);
            // Pull gestures are off, so new data comes only from area buttons and queue notices.
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            initTitle();
            // Header views stay empty until this first reply arrives and initData fills them.
            getZhaopinhuiData();
        }else{
            setContentView(R.layout.activity_zhaopinhui_detail);
            /*
                进入招聘会详情页
             */
            initTitle();
            ImageView img_logo = (ImageView)findViewById(R.id.img_logo);
            TextView txt_zhaopinhui_title = (TextView)findViewById(R.id.txt_zhaopinhui_title);
            TextView txt_time = (TextView)findViewById(R.id.txt_time);
            TextView txt_state = (TextView)findViewById(R.id.txt_state);
            TextView txt_zhaopinhui_detail = (TextView)findViewById(R.id.txt_zhaopinhui_detail);
            if(mZhaopinhui != null){
                ImageLoader.getInstance().displayImage(mZhaopinhui.logopath,img_logo, DisplayImageOptions.ZhaopinhuiDisplayImageOptions());
                txt_zhaopinhui_title.setText(mZhaopinhui.name);
                txt_state.setText(mZhaopinhui.statetext);
                txt_state.setTextColor(Color.parseColor("#f5b566"));
                txt_zhaopinhui_detail.setText(mZhaopinhui.detail);
                // State 3 clears the time line instead of showing the "时间：" label.
                if(mZhaopinhui.state != 3)
                    txt_time.setText("时间："+mZhaopinhui.time);
                else
                    txt_time.setText("");
            }
        }

    }

    /**
     * Both layouts must contain layout_back and txt_title, because this runs in either branch; the
     * double-click check stops a fast second tap from acting twice.
     */
    private void initTitle(){
        LinearLayout btnBack = (LinearLayout)findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NoDoubleClickUtils.isDoubleClick())
                    finish();
            }
        });
        TextView txtTitle = (TextView)findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_zhaopinhui_detail));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while visible, paired with removal in onPause, so queue notices refresh
        // the data only when the screen is showing; the static detail layout has no list to refresh.
        if (mListView != null)
            AppStudentRpcServiceImpl.addListener(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removal is unconditional, which also covers the static layout, where onResume never
        // added the listener.
        AppStudentRpcServiceImpl.removeListener(listener);
    }

    /**
     * Both notices do the same thing: refetch the current area, so queue counts and states in the
     * rows stay current.
     */
    private AppStudentRpcServiceListener listener = new AppStudentRpcServiceListener() {
        @Override
        public void leaveQueueNotice(AppStudentRpc.QueueInfo request) {
            MyLog.e("leaveQueueNotice",request.toString());
            getZhaopinhuiData();
        }

        @Override
        public void enterQueueNotice(AppStudentRpc.QueueInfo request) {
            MyLog.e("enterQueueNotice",request.toString());
            getZhaopinhuiData();
        }
    };



    /**
     * Runs after every reply, so it first clears the old area buttons; without that, each refresh
     * would append a second row of buttons.
     */
    private void initData() {
        mLayoutArea.removeAllViews();
        ImageLoader.getInstance().displayImage(mZhaopinhui.logopath, mCompanyLogo);
        mTextCompanyName.setText(mZhaopinhui.name);
        mTextCompanyCount.setText("企业数量："+mZhaopinhui.companyCount+"");
        mTextJobCount.setText("职位数量："+mZhaopinhui.jobCount+"");
        mTextZhaopinhuiState.setText(mZhaopinhui.statetext);
        // Only the colour depends on the state; the text itself comes from the server's statetext.
        switch (mZhaopinhui.state){
            case -1:
                mTextZhaopinhuiState.setTextColor(Color.parseColor("#909090"));
                break;
            case 0:
                mTextZhaopinhuiState.setTextColor(Color.parseColor("#f5b566"));
                break;
            case 1:
                mTextZhaopinhuiState.setTextColor(Color.parseColor("#1bc095"));
                break;
            case 2:
            case 3:
                mTextZhaopinhuiState.setTextColor(Color.parseColor("#f0735f"));
                break;
            default:
                break;
        }
        mTextZhaopinhuiTime.setText(mZhaopinhui.time);

        // one area button per page of companies, plus one for a partial page
        int areaCount = Math.round(mZhaopinhui.companyCount / sPageSizeZhaopinhui);
        // For example, 45 companies give a quotient of 2 and a remainder of 5, so three buttons A,
        // B and C; 40 companies give exactly two, and 0 gives none.
        int remainder = (int) mZhaopinhui.companyCount % sPageSizeZhaopinhui;
        if(remainder != 0)
            areaCount = areaCount+1;
        for(int j = 0; j < areaCount;j++){
            Button child = new Button(this);
            // Copied into a final local so each click listener keeps its own index rather than the
            // loop variable.
            final int area = j;
            // Fixed width of 100 px; the height wraps the content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 20;
            child.setLayoutParams(params);
            child.setPadding(0,10,0,10);
            child.setTextColor(getResources().getColor(R.color.blue_main));
            child.setBackgroundResource(R.drawable.btn_area_bg);
            child.setTextSize(15);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NoDoubleClickUtils.isDoubleClick()) {
                        // The new area is stored before fetching because the request and the row
                        // labels built from the reply both read it; the highlight moves only when
                        // that reply redraws the buttons.
                        mCurrentArea = area;
                        getZhaopinhuiData();
                    }
                }
            });
            // Adds the index to 65, the code of 'A', so button 0 reads "A" and button 2 reads "C".
            char newChar = (char) (65+j);
            child.setText(String.valueOf(newChar));
            // The selected area gets the filled background and white text; every other button
            // keeps the outlined style set above.
            if(mCurrentArea == j){
                child.setBackgroundResource(R.drawable.btn_area_bg_select);
                child.setTextColor(getResources().getColor(R.color.white));
            }
            mLayoutArea.addView(child);
        }
    }

    /**
     * Sends the token, the id and mCurrentArea, and uses the reply to update the shared bean's
     * counts, redraw the header, then rebuild the adapter rows.
     */
    final void getZhaopinhuiData(){
        ZphAppService.getInstance().getZphDetail(this, MyApplication.getmToken(), mZhaopinhui.zhaopinhuiId, mCurrentArea, new SocketCallBack<ZphApp.ZphDetailResInfo>() {
            @Override
            public void callBack(ZphApp.ZphDetailResInfo result) {
                // Server counts replace the passed-in ones before initData runs, so the number of
                // area buttons follows the latest total.
                mZhaopinhui.companyCount = result.getAllCompanyCount();
                mZhaopinhui.jobCount = result.getAllJobCount();
                MyLog.e("getCompanyListsCount="+result.getCompanyListsCount());
                initData();
                // When the reply holds no companies, the adapter is not touched and the previous
                // rows stay on screen.
                if(result.getCompanyListsCount() > 0){
                    List<BeanCompanyJobs> listData = new ArrayList<BeanCompanyJobs>();
                    for(int i = 0;i < result.getCompanyListsCount();i++){
                        BeanCompanyJobs bean = new BeanCompanyJobs();
                        ZphApp.ZphCompanyInfo zphCompanyInfo = result.getCompanyLists(i);
                        bean.companyId = (int) zphCompanyInfo.getCompanyId();
                        bean.companyName = zphCompanyInfo.getCompanyName();
                        char newChar = (char) (65+mCurrentArea);
                        // The row label is the area letter plus a one-based position, e.g. the
                        // third company in area 1 becomes "B3".
                        bean.areaText = String.valueOf(newChar)+(i+1)+"";
                        bean.companyLogoPath = zphCompanyInfo.getCompanyLogo();
                        // This overwrites the full name set a few lines up, so each row ends up
                        // with the short name.
                        bean.companyName = zphCompanyInfo.getCompanyShort();
                        bean.companyState = (int) zphCompanyInfo.getQueueState();
                        bean.companyStateText = zphCompanyInfo.getQueueStateText();
                        bean.queueCount = (int) zphCompanyInfo.getQueueAmount();
                        bean.jobList = new ArrayList<BeanJob>();
                        if(zphCompanyInfo.getJobListsCount() > 0){
                            for(int j = 0;j < zphCompanyInfo.getJobListsCount();j++){
                                BeanJob beanJob = new BeanJob();
                                ZphApp.ZphJobInfo zphJobInfo = zphCompanyInfo.getJobLists(j);
                                beanJob.jobId = (int)zphJobInfo.getJobId();
                                beanJob.jobName = zphJobInfo.getJobName();
                                // Pay is shown as "min-max", e.g. 3000 and 5000 give "3000-5000".
                                beanJob.jobPay = zphJobInfo.getPayMin()+"-"+zphJobInfo.getPayMax();
                                bean.jobList.add(beanJob);
                            }
                        }
                        listData.add(bean);
                    }
                    mAdapter.setData(listData);
                }
            }

            // Error and system replies are ignored, so the screen keeps whatever it last showed.
            @Override
            public void callBackError(String result) {

            }

            @Override
            public void callSystem(String result) {

            }
        });
    }
}
