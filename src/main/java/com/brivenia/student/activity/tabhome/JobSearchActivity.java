/*
 * Shows a paged, pull-to-refresh list of jobs matching the text in a search box, and opens a job's
 * detail when a row is tapped. Typing, clearing, pulling down and pulling up each change
 * mSearchText or mPage and then call initData, which requests one page from NormalcyAppService.
 * The reply callback turns each returned job into a BeanJob. It then either replaces the rows in
 * mListData (page 0) or appends to them (later pages), and mListData is the list the adapter
 * shows. Failures step mPage back so that a retry asks for the same page.
 */
package com.brivenia.student.activity.tabhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.brivenia.student.util.NoDoubleClickUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import info.sep.modules.app.normalcy.rpc.NormalcyApp;

import java.util.ArrayList;
import java.util.List;

public class JobSearchActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private JobAdapter mAdapter;
    /**
     * Backing list shared by reference with mAdapter, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    List<BeanJob> mListData = new ArrayList<>();
    /**
     * Zero-based page index sent with the next request; reset to 0 by a new search or a pull-down
     * and raised by one on each pull-up.
     */
    private int mPage = 0;
    /**
     * Rows asked for per request, passed as the page size on every call.
     */
    private static final int sPageSize = 10;
    /**
     * Keyword sent with each request; it starts empty, so the first load from onCreate asks for
     * page 0 with no keyword.
     */
    private String mSearchText = "";

    /**
     * Starts this screen with the given text stored in the intent extras under the key
     * "mSearchText".
     */
    public static void openActivity(Context context, String searchText) {
        Intent intent = new Intent(context, JobSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mSearchText", searchText);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_search);
        initView();
        // Runs after initView because the reply callback uses mListView and mAdapter, which
        // initView sets.
        initData();
    }

    private void initView() {
        View backView = findViewById(R.id.layout_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-click guard stops a fast second tap from closing the screen twice.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    finish();
                }

            }
        });
        EditText editSearch = findViewById(R.id.edit_search);
        Button btnCancel = findViewById(R.id.btn_search_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // Clearing the text also fires afterTextChanged below, which resets to page 0
                    // and reloads with an empty keyword.
                    editSearch.setText("");
                    editSearch.clearFocus();
                    Tools.inputMethodHide(JobSearchActivity.this,v);
                }

            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, down to a single typed character, starts a fresh search from page 0
                // with the whole current text.
                mSearchText = editSearch.getText().toString();
                mPage = 0;
                initData();
            }
        });


        mListView = findViewById(R.id.listview);
        // Inflated with no parent; the list shows it only while the adapter has no rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null);
        TextView txtEmpty = emptyView.findViewById(R.id.txt_empty);
        ImageView imgEmpty = emptyView.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.icon_empty_08);
        txtEmpty.setText("暂无结果\n请调整搜索条件");
        mListView.setEmptyView(emptyView);
        mAdapter = new JobAdapter(mListData);
        mListView.setAdapter(mAdapter);
        // BOTH turns on pull-down (reload from page 0) and pull-up (fetch the next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 0;
                // Rows are cleared before the request is sent, so the list stays empty until the
                // reply arrives; an error leaves it empty.
                mListData.clear();
                mAdapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, after page 0 loaded 10 rows, mPage becomes 1 and that reply is
                // appended, giving 20 rows.
                mPage++;
                initData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // position is offset by the list's refresh header
                    int jobId = mListData.get(position - 1).jobId;
                    JobDetailActivity.openActivity(JobSearchActivity.this, jobId);
                }

            }
        });
    }

    private void initData() {
        // The page this request asks for: its reply is merged by it, even after an edit reset mPage.
        final int page = mPage;
        // mSearchText and mPage are read when the request is sent, so later edits do not change
        // this request.
        NormalcyAppService.getInstance().getNormalcyJobList(this, MyApplication.getmToken(), mPage, sPageSize,
                0, mSearchText, new SocketCallBack<NormalcyApp.NormalcyJobList>() {
                    @Override
                    public void callBack(NormalcyApp.NormalcyJobList result) {
                        // Stops the pull indicator whether or not any jobs came back.
                        mListView.onRefreshComplete();
                        if (result.getJobListCount() > 0) {
                            List<BeanJob> listData = new ArrayList<>();
                            for (int i = 0; i < result.getJobListCount(); i++) {
                                NormalcyApp.BaseJobInfo info = result.getJobList(i);
                                BeanJob bean = new BeanJob();
                                // The job id is narrowed to int because BeanJob and
                                // JobDetailActivity take an int.
                                bean.jobId = (int) info.getJobId();
                                bean.companyLogo = info.getCompanyLogo();
                                bean.companyName = info.getCompanyShort();
                                bean.jobName = info.getJobName();
                                bean.companyIndustry = info.getIndustry();
                                bean.companySite = info.getWorkPlace();
                                // Pay is shown as a range; for example, a min of 3000 and a max of
                                // 5000 give "3000-5000".
                                bean.jobPay = info.getPayMin() + "-" + info.getPayMax();
                                bean.time = info.getUpdateTime();
                                listData.add(bean);
                            }
                            // Later pages append to the rows already shown; page 0 replaces them,
                            // which also drops rows left from an earlier keyword.
                            if (page >= 1) {
                                if (listData != null && listData.size() > 0) {
                                    mListData.addAll(listData);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mListData.clear();
                                if (listData != null && listData.size() > 0) {
                                    mListData.addAll(listData);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // An empty later page means there are no more results and leaves the
                            // rows as they are; an empty page 0 empties the list so the empty view
                            // appears.
                            if (page > 0) {
                                Tools.showToast(JobSearchActivity.this, "没有更多了");
                            } else {
                                mListData.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void callBackError(String msg) {
                        // On error the current rows stay, the refresh indicator is stopped and a
                        // failed next page is asked for again on the next pull-up.
                        Tools.showToast(JobSearchActivity.this, msg);
                        mListView.onRefreshComplete();
                        if (mPage > 0) {
                            mPage--;
                        }
                    }

                    @Override
                    public void callSystem(String msg) {
                        Tools.showToast(JobSearchActivity.this, msg);
                        mListView.onRefreshComplete();
                        if (mPage > 0) {
                            mPage--;
                        }
                    }
                });

    }
}
