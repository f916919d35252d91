/*
 * Shows a paged, pull-to-refresh list of recommended jobs fetched through NormalcyAppService with
 * the user's token. Resuming the screen or pulling down restarts at page 0, while pulling up
 * advances mPage. initData sends the request, and its callback turns each returned job into a
 * BeanJob. mListData is the one list shared with JobAdapter and JobItemClickListener, so each
 * change to it is followed by notifyDataSetChanged. All three callback paths stop the refresh
 * indicator, and the two failure paths step mPage back.
 */
package com.brivenia.student.activity.tabhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.common.net.NormalcyAppService;
import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.JobAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import info.sep.modules.app.normalcy.rpc.NormalcyApp;

import java.util.ArrayList;
import java.util.List;

public class JobListActivity extends BaseActivity {

    private JobAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Zero-based page index sent with each request; the callbacks read it to choose between
     * replacing rows and appending them.
     */
    private int mPage = 0;
    /**
     * Number of jobs requested per page.
     */
    private static final int sPageSize = 20;

    /**
     * Backing list handed to JobAdapter and read by JobItemClickListener. It is only cleared and
     * appended to, never reassigned, so the adapter keeps seeing the same list.
     */
    List<BeanJob> mListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume from page 0, so the page-0 branch replaces the rows.
        mPage = 0;
        initData();
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new BackClickListener(JobListActivity.this));

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("智能推荐职位");
    }

    private void initView() {
        initTitle();

        mListView = (PullToRefreshListView) findViewById(R.id.listview);

        // The empty view shows while the adapter has no rows, for example between the page-0 clear
        // and the reply. Its button opens the résumé screen.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null);
        ImageView imgEmpty = (ImageView) emptyView.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.icon_empty_01);
        TextView txtEmpty = (TextView) emptyView.findViewById(R.id.txt_empty);
        txtEmpty.setText("完善简历可以更好抓住机会");
        Button btnNext = (Button) emptyView.findViewById(R.id.btn_next);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setText("我的简历");
        btnNext.setOnClickListener(new MyResumeClickListener(JobListActivity.this));
        mListView.setEmptyView(emptyView);

        mAdapter = new JobAdapter(mListData);
        mListView.setAdapter(mAdapter);

        // BOTH enables pull-down and pull-up, which drive the two handlers below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 0;
                mListData.clear();
                mAdapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so the callback sees mPage >= 1 and
                // appends; a failed request lowers it again.
                mPage++;
                initData();
            }
        });

        mListView.setOnItemClickListener(new JobItemClickListener(JobListActivity.this));
    }

    /**
     * Page 0 drops the current rows before the request, so a reload never shows old jobs mixed
     * with new ones.
     */
    private void initData() {
        if (mPage == 0) {
            mListData.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Replies arrive through SocketCallBack: callBack receives the job list, and callBackError
        // and callSystem each show their msg as a toast.
        NormalcyAppService.getInstance().getRecommendJobs(JobListActivity.this, MyApplication.getmToken(), mPage, sPageSize, new SocketCallBack<NormalcyApp.NormalcyJobList>() {
            @Override
            public void callBack(NormalcyApp.NormalcyJobList result) {
                if (result.getJobListCount() > 0) {
                    List<BeanJob> listData = new ArrayList<>();
                    for (int i = 0; i < result.getJobListCount(); i++) {
                        NormalcyApp.BaseJobInfo info = result.getJobList(i);
                        BeanJob bean = new BeanJob();
                        bean.jobId = (int) info.getJobId();
                        bean.companyLogo = info.getCompanyLogo();
                        bean.companyName = info.getCompanyShort();
                        bean.jobName = info.getJobName();
                        bean.companyIndustry = info.getIndustry();
                        bean.companySite = info.getWorkPlace();
                        // Pay becomes a range string; for example, payMin 3000 and payMax 5000
                        // give "3000-5000".
                        bean.jobPay = info.getPayMin() + "-" + info.getPayMax();
                        bean.time = info.getUpdateTime();

                        listData.add(bean);
                    }

                    // mPage is read when the reply arrives. After a pull-up from page 0 it is 1,
                    // so up to 20 new jobs are appended after the existing rows.
                    if (mPage >= 1) {
                        if (listData != null && listData.size() > 0) {
                            mListData.addAll(listData);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Page 0 replaces whatever rows exist when the reply arrives.
                        mListData.clear();
                        if (listData != null && listData.size() > 0) {
                            mListData.addAll(listData);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // An empty reply on a later page means the list has run out. An empty page 0
                    // leaves the empty view showing.
                    if (mPage > 0) {
                        Tools.showToast(JobListActivity.this, "没有更多了");
                    }
                }

                // Stops the pull indicator whether or not rows were added.
                mListView.onRefreshComplete();
            }

            @Override
            public void callBackError(String msg) {
                Tools.showToast(JobListActivity.this, msg);
                mListView.onRefreshComplete();
                // Undoes the pull-up increment so the same page is requested next time; for
                // example, a failed page 1 returns mPage to 0.
                if (mPage > 0) {
                    mPage--;
                }
            }

            @Override
            public void callSystem(String msg) {
                Tools.showToast(JobListActivity.this, msg);
                mListView.onRefreshComplete();
                if (mPage > 0) {
                    mPage--;
                }
            }
        });
    }
}
