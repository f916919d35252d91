/*
 * Lists interview invitations in a pull-to-refresh list, ten per page, filtered by one of four
 * radio buttons and fetched from NormalcyAppService with the token from MyApplication. A filter
 * change, a pull-down, onResume and the detail page's callback each reset mPage to 0 before
 * calling initData. A pull-up raises mPage before calling it. initData turns each reply item into
 * a BeanJob, replacing mListData for page 0 and appending it for later pages. mReqState, mPage and
 * mListData are shared by all these paths, and initView must run before any load because the
 * callbacks use mListView and mAdapter.
 */
package com.brivenia.student.activity.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivenia.common.net.NormalcyAppService;
import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.common.util.MyLog;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.activity.tabhome.JobListActivity;
import com.brivenia.student.adapter.InvitationAdapter;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import info.sep.modules.app.normalcy.rpc.NormalcyApp;

import java.util.ArrayList;
import java.util.List;

public class TabInvitationActivity extends BaseActivity {
    /**
     * Rows asked for in each request; a full first page plus one pull-up shows at most 20 rows.
     */
    private static final int sPageSize = 10;

    private PullToRefreshListView mListView;
    private InvitationAdapter mAdapter;
    private int mPage = 0;
    /**
     * Rows in display order; the item click handler reads invitation ids from it by position.
     */
    List<BeanJob> mListData = new ArrayList<>();
    private TextView txtEmpty;
    private Button btnNext;

    private int mReqState = 0; //0全部1待处理2已接受3已拒绝

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_invitation);
        initView();
    }

    /**
     * Reports every key as unhandled without calling the superclass, so the key handling of
     * BaseActivity and Activity is skipped here.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the front, such as after the detail page, from
        // page 0 of the current tab.
        mPage = 0;
        initData();
    }

    private void initView() {
        RadioButton radioAll = (RadioButton) findViewById(R.id.radio1);
        radioAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radioCheckedChanged(buttonView, isChecked, 0);
            }
        });
        RadioButton radioPending = (RadioButton) findViewById(R.id.radio2);
        radioPending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radioCheckedChanged(buttonView, isChecked, 1);
            }
        });
        RadioButton radioAccepted = (RadioButton) findViewById(R.id.radio3);
        radioAccepted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radioCheckedChanged(buttonView, isChecked, 2);
            }
        });
        RadioButton radioRefused = (RadioButton) findViewById(R.id.radio4);
        radioRefused.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radioCheckedChanged(buttonView, isChecked, 3);
            }
        });


        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Inflated without a parent and shown by the list only while it has no rows; its text and
        // button are changed again per filter in radioCheckedChanged.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null);
        ((ImageView) emptyView.findViewById(R.id.img_empty)).setImageResource(R.drawable.icon_empty_06);
        txtEmpty = (TextView) emptyView.findViewById(R.id.txt_empty);
        txtEmpty.setText("机会不是等待，而是主动争取");
        btnNext = (Button) emptyView.findViewById(R.id.btn_next);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setText("推荐职位");
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap whenever isDoubleClick reports true.
                if (!NoDoubleClickUtils.isDoubleClick()) {

                    startActivity(new Intent(TabInvitationActivity.this, JobListActivity.class));
                }
            }
        });
        mListView.setEmptyView(emptyView);
        mAdapter = new InvitationAdapter(mListData);
        mListView.setAdapter(mAdapter);
        // BOTH enables the pull-down reload and the pull-up next page handled below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before loading, so the response is appended below the
                // rows already shown; a failed load lowers it again.
                mPage++;
                initData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NoDoubleClickUtils.isDoubleClick()) {

                    // Subtracting one steps past the header row that the pull-to-refresh list puts
                    // at position 0, so tapped position 3 reads mListData index 2.
                    int invitationId = mListData.get(position - 1).invitationId;
                    // The callback is set before the detail screen opens, so handling an
                    // invitation there reloads page 0 of the current filter here.
                    InvitationDetailActivity.setCallBack(new InvitationDetailActivity.HandleInvitationCallback() {
                        @Override
                        public void handle(int state) {
                            mPage = 0;
                            initData();
                        }
                    });
                    InvitationDetailActivity.openActivity(TabInvitationActivity.this, invitationId);
                }

            }
        });
        // Checking this in code fires its listener, which sets filter 0 and loads the first page.
        // It has to come last because that path uses txtEmpty, btnNext, mListView and mAdapter,
        // all assigned above.
        radioAll.setChecked(true);
    }

    /**
     * Each switch of selection calls this twice: once unchecked for the old button, which only
     * recolours it, and once checked for the new button, which loads data.
     */
    private void radioCheckedChanged(CompoundButton buttonView, boolean isChecked, int reqState) {
        if (isChecked) {
            buttonView.setTextColor(getResources().getColor(R.color.white));
            // Filters 2 and 3 hide the recommend button and get their own empty text; 0 and 1 fall
            // to default and show it.
            switch (reqState) {
                case 2:
                    txtEmpty.setText("还未接受过企业的面试邀约");
                    btnNext.setVisibility(View.GONE);
                    break;
                case 3:
                    txtEmpty.setText("还未拒绝过企业的面试邀约");
                    btnNext.setVisibility(View.GONE);
                    break;
                default:
                    txtEmpty.setText("机会不是等待，而是主动争取");
                    btnNext.setVisibility(View.VISIBLE);
                    break;
            }
            mReqState = reqState;
            mPage = 0;
            initData();
        } else {
            buttonView.setTextColor(getResources().getColor(R.color.blue_main));
        }
    }

    final void initData() {
        // The page this request asks for: its reply is merged by it, not by the page asked for last.
        final int page = mPage;
        // mPage and mReqState are read when the request is sent, so a filter change made during a
        // pending request does not alter what that request asked for.
        NormalcyAppService.getInstance().getInvitationList(this, MyApplication.getmToken(), mPage, sPageSize, mReqState, new SocketCallBack<NormalcyApp.InvitationList>() {
            @Override
            public void callBack(NormalcyApp.InvitationList result) {
                // Logs the whole reply before it is converted.
                MyLog.e("getInvitationList", result.toString());
                // Every callback path ends the refresh indicator. The error paths leave the
                // current rows unchanged and lower a raised page again.
                mListView.onRefreshComplete();
                List<BeanJob> listData = new ArrayList<>();
                for (int i = 0; i < result.getInvitationListCount(); i++) {
                    NormalcyApp.InvitationBaseInfo info = result.getInvitationList(i);
                    BeanJob bean = new BeanJob();
                    bean.companyLogo = info.getCompanyLogo();
                    bean.companyName = info.getCompanyName();
                    bean.jobName = info.getJobName();
                    bean.companySite = info.getWorkPlace();
                    bean.companyIndustry = info.getIndustry();
                    // Built as min, hyphen, max, so 3000 and 5000 become "3000-5000".
                    bean.jobPay = info.getPayMin() + "-" + info.getPayMax();
                    bean.invitationState = (int) info.getInvitationState();
                    bean.invitationId = (int) info.getInvitationId();
                    bean.time = info.getInterviewTime();
                    listData.add(bean);
                }
                // A later page is appended: with 10 rows shown, a page-1 reply of 10 gives 20.
                // Page 0 replaces the list, so a reload after a filter change drops the other
                // filter's rows.
                if (page >= 1) {
                    mListData.addAll(listData);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mListData.clear();
                    mListData.addAll(listData);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void callBackError(String msg) {
                mListView.onRefreshComplete();
                // The guard keeps the page from going below 0. For example, a failed pull-up from
                // page 0 to page 1 returns mPage to 0, and a failed page-0 reload leaves it at 0.
                if (mPage > 0) {
                    mPage--;
                }
            }

            @Override
            public void callSystem(String msg) {
                // This path is handled the same way as callBackError.
                mListView.onRefreshComplete();
                if (mPage > 0) {
                    mPage--;
                }
            }
        });
    }
}
