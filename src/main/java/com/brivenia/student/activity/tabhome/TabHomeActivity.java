/*
 * Builds the home tab: a pull-to-refresh job list whose inflated header holds the school logo, a
 * banner pager, shortcut entries and a nested list of recommended jobs. onCreate wires the views
 * first, and initHeaderView already requests banners; then initData loads page 0 of jobs, which
 * also requests the header's recommended jobs. Pull-down resets mPage to 0 and reloads banners,
 * jobs and recommendations, while pull-up loads the next page into mListData. The main adapter and
 * JobItemClickListener share mListData. Scrolling fades in the search bar's backdrop as the header
 * leaves the screen.
 */
package com.brivenia.student.activity.tabhome;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivenia.common.net.NormalcyAppService;
import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.common.util.MyLog;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.JobAdapter;
import com.brivenia.student.util.DisplayImageOptions;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.modules.app.normalcy.rpc.NormalcyApp;

import java.util.ArrayList;
import java.util.List;

public class TabHomeActivity extends BaseActivity {
    private View mLayoutSearch;
    private View mLayoutSearchBg;
    private PullToRefreshListView mListView;
    private JobAdapter mAdapter;
    /**
     * Backs mAdapter and is package-private so JobItemClickListener can map clicks to jobs; it is
     * only changed in place with clear and addAll, so the adapter always holds the same list.
     */
    List<BeanJob> mListData = new ArrayList<>();//招聘信息的列表
    private View mLayoutNone;
    private View mLayoutList;
    private RollPagerView rollPagerView;
    /**
     * Nested list inside the header for recommended jobs; package-private because
     * HeaderJobCallBack sets its adapter and height.
     */
    PullToRefreshListView listViewHeader;

    /**
     * Zero-based page sent with each job request; page 0 replaces the list, while higher pages
     * append to it.
     */
    private int mPage = 0;// 页数
    private static final int sPageSize = 10;//每页记录数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_home);
        // initView must run first, because it builds the header layouts and the adapter that
        // initData's callbacks write into.
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so Activity's own key handling is skipped and every
        // key is reported as unhandled.
        return false;
    }

    private void initView() {
        mLayoutSearchBg = findViewById(R.id.layout_search_bg);
        mLayoutSearch = findViewById(R.id.layout_search);
        mLayoutSearch.setOnClickListener(new SearchClickListener(this));

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_tab_home_header, null);
        initHeaderView(headerView);
        // The header is added before the adapter is set, which older Android ListView versions
        // require for header views.
        mListView.getRefreshableView().addHeaderView(headerView);

        mAdapter = new JobAdapter(mListData);
        mListView.setAdapter(mAdapter);
        // BOTH enables pull-down refresh and pull-up paging; an empty response later narrows this
        // to PULL_FROM_START.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 0;
                // Restores pull-up, which an empty page may have turned off.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                initHeaderData();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request and lowered again if the request
                // fails; an empty page turns pull-up off instead.
                mPage++;
                initData();
            }
        });
        mListView.setOnItemClickListener(new JobItemClickListener(this));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem includes header rows, so 1 means the inflated home header is
                // the first visible row and larger values mean it has scrolled fully away.
                if (firstVisibleItem == 0) {
                    mLayoutSearch.setBackgroundResource(R.drawable.home_edit_search2);
                    mLayoutSearchBg.setAlpha(0);
                } else if (firstVisibleItem == 1) {
                    mLayoutSearch.setBackground(null);
                    //获取当前listView的滑动距离
                    int scrollY = getScrollY();
                    //设置alpha值为滑动距离与200的比值
                    float alpha = scrollY / 200f;
                    // For example, 100 px scrolled gives 0.5, and the backdrop reaches full
                    // opacity once 200 px of the header have left the top.
                    mLayoutSearchBg.setAlpha(alpha);
                } else {
                    mLayoutSearch.setBackground(null);
                    mLayoutSearchBg.setAlpha(1f);
                }
            }
        });

    }

    /**
     * 获取当前ListView第一个可见子项向上滑出的距离
     */
    public int getScrollY() {
        // Child 0 is the first visible row, not adapter row 0; a list with no laid-out children
        // reports 0.
        View firstChild = mListView.getRefreshableView().getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        int top = firstChild.getTop();
        // A row partly above the list has a negative top; for example, a top of -80 gives a
        // distance of 80.
        return -top;
    }

    private void initHeaderView(View view) {
        //school logo
        ImageView schoolLogo = (ImageView) view.findViewById(R.id.img_school_logo);
        // The logo URL is read from the CONFIG_SCHOOL_LOGO preference and loaded into the view by
        // ImageLoader.
        String schoolLogoUrl = Tools.getPreferences(this, "CONFIG_SCHOOL_LOGO");
        ImageLoader.getInstance().displayImage(schoolLogoUrl, schoolLogo, DisplayImageOptions.SchoolDisplayImageOptions());

        view.findViewById(R.id.layout_zhineng_job).setOnClickListener(new ZhinengJobClickListener(this));
        view.findViewById(R.id.layout_school_message).setOnClickListener(new SchoolMessageClickListener(this));
        view.findViewById(R.id.layout_more_job).setOnClickListener(new MoreJobClickListener(this));
        mLayoutNone = view.findViewById(R.id.layout_none);
        mLayoutList = view.findViewById(R.id.layout_list);

        // Starts in the empty state; initData's first non-empty page switches to the list layout.
        mLayoutNone.setVisibility(View.VISIBLE);
        mLayoutList.setVisibility(View.GONE);

        rollPagerView = (RollPagerView) view.findViewById(R.id.rollPagerView);
        // Auto-plays every 5000 ms with no page dots; the single-image adapter below is the
        // placeholder shown until banners arrive.
        rollPagerView.setPlayDelay(5000);
        rollPagerView.setHintView(null);
        rollPagerView.setAdapter(new StaticPagerAdapter() {

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public View getView(ViewGroup container, int position) {
                ImageView view = new ImageView(container.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setImageResource(R.drawable.img_banner);
                return view;
            }
        });

        listViewHeader = (PullToRefreshListView) view.findViewById(R.id.listview_header);

        // Called only after rollPagerView is assigned, because its callback replaces that pager's
        // adapter.
        initHeaderData();
    }


    /**
     * 顶部初始化数据
     */
    private void initHeaderData() {
        NormalcyAppService.getInstance().getBannerList(this, MyApplication.getmToken(), new SocketCallBack<NormalcyApp.BannerList>() {
            @Override
            public void callBack(NormalcyApp.BannerList result) {
                // Each banner's path becomes the URL ImageLoader loads for that page.
                final List<String> listData = new ArrayList<>();
                for (int i = 0; i < result.getBannerListCount(); i++) {
                    listData.add(result.getBannerList(i).getPath());
                }
                if (listData != null && listData.size() > 0) {
                    TabHomeActivity.this.rollPagerView.setAdapter(new StaticPagerAdapter() {

                        @Override
                        public int getCount() {
                            return listData.size();
                        }

                        @Override
                        public View getView(ViewGroup container, int position) {
                            ImageView view = new ImageView(container.getContext());
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            ImageLoader.getInstance().displayImage(listData.get(position), view);
                            return view;
                        }
                    });
                    // Page dots appear only with two or more banners; a single banner gets no hint
                    // view.
                    if(listData.size()>1){
                        rollPagerView.setHintView(new ColorPointHintView(TabHomeActivity.this, getResources().getColor(R.color.white), getResources().getColor(R.color.dot_normal)));
                    }else{
                        rollPagerView.setHintView(null);
                    }
                }else{
                    // An empty banner list falls back to the same single placeholder image that
                    // initHeaderView sets.
                    TabHomeActivity.this.rollPagerView.setAdapter(new StaticPagerAdapter() {
                        @Override
                        public int getCount() {
                            return 1;
                        }

                        @Override
                        public View getView(ViewGroup container, int position) {
                            ImageView view = new ImageView(container.getContext());
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            view.setImageResource(R.drawable.img_banner);
                            return view;
                        }
                    });
                    rollPagerView.setHintView(null);
                }
            }

            // Failures keep whatever banner adapter is already in place.
            @Override
            public void callBackError(String msg) {
            }

            @Override
            public void callSystem(String msg) {

            }
        });


    }

    private void initData() {
        // Requests page mPage with sPageSize rows; the remaining arguments stay fixed at 0 and an
        // empty string.
        NormalcyAppService.getInstance().getNormalcyJobList(this, MyApplication.getmToken(), mPage, sPageSize, 0, "", new SocketCallBack<NormalcyApp.NormalcyJobList>() {

            @Override
            public void callBack(NormalcyApp.NormalcyJobList result) {
                // The refresh indicator is stopped on every path, including both failure callbacks
                // below.
                mListView.onRefreshComplete();
                MyLog.e("getTotal", result.getTotal() + "");
                if (result.getJobListCount() > 0) {
                    mLayoutNone.setVisibility(View.GONE);
                    mLayoutList.setVisibility(View.VISIBLE);
                    List<BeanJob> listData = new ArrayList<>();
                    for (int i = 0; i < result.getJobListCount(); i++) {
                        NormalcyApp.BaseJobInfo baseJobInfo = result.getJobList(i);
                        BeanJob job = new BeanJob();
                        job.jobId = (int) baseJobInfo.getJobId();
                        job.companyLogo = baseJobInfo.getCompanyLogo();
                        job.companyName = baseJobInfo.getCompanyShort();
                        job.jobName = baseJobInfo.getJobName();
                        job.companyIndustry = baseJobInfo.getIndustry();
                        job.companySite = baseJobInfo.getWorkPlace();
                        job.jobPay = baseJobInfo.getPayMin() + "-" + baseJobInfo.getPayMax();
                        job.time = baseJobInfo.getUpdateTime();
                        listData.add(job);
                    }
                    // Later pages append, while page 0 clears and refills, so a pull-down refresh
                    // replaces the old rows instead of duplicating them.
                    if (mPage >= 1) {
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
                    // An empty first page shows the empty layout and allows only pull-down. An
                    // empty later page shows a "no more" toast and also stops pull-up, leaving
                    // mPage on that page until pull-down resets it to 0.
                    if (mPage == 0) {
                        mListData.clear();
                        mAdapter.notifyDataSetChanged();
                        mLayoutNone.setVisibility(View.VISIBLE);
                        mLayoutList.setVisibility(View.GONE);
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        Tools.showToast(TabHomeActivity.this, "没有更多了");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void callBackError(String msg) {
                mListView.onRefreshComplete();
                // For example, a failed page 2 rolls mPage back to 1, so the next pull-up asks for
                // page 2 again; page 0 stays 0.
                if (mPage > 0) {
                    mPage--;
                }
            }

            @Override
            public void callSystem(String msg) {
                // System messages are handled exactly like errors.
                mListView.onRefreshComplete();
                if (mPage > 0) {
                    mPage--;
                }
            }
        });

        // Recommended jobs reload only with the first page; the request passes 0 and 3, and
        // HeaderJobCallBack sizes the header list to however many rows come back.
        if (mPage == 0) {//head推荐职位
            NormalcyAppService.getInstance().getRecommendJobs(this, MyApplication.getmToken(), 0, 3, new HeaderJobCallBack(this));
        }
    }

    /**
     * Static, so it reaches the activity only through its field; it reads activity.mListData at
     * click time and therefore sees every page loaded so far.
     */
    static class JobItemClickListener implements AdapterView.OnItemClickListener {
        final TabHomeActivity activity;

        JobItemClickListener(TabHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 忽略重复点击
            if (!NoDoubleClickUtils.isDoubleClick()) {
                // Two rows precede the job rows here, one more than in the header list because of
                // the inflated home header, so position 2 maps to mListData index 0.
                int jobId = activity.mListData.get(position - 2).jobId;
                JobDetailActivity.openActivity(activity, jobId);
            }
        }
    }
}
