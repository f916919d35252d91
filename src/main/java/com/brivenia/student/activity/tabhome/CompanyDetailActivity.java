/*
 * Shows one company's profile and its list of standing job openings, and lets the user open any
 * job's detail screen. A caller starts it through openActivity, which packs the company id and job
 * count into extras; onCreate reads them and then calls initView, which binds the views, requests
 * the company profile once and loads the first page of jobs through initData. The profile request
 * fills the upper tab, and the job pages fill mListData, which the adapter reads. mPage is shared
 * by the pull listeners and initData's callbacks, and mListImg is filled by the profile callback
 * and used by the photo toggle.
 */
package com.brivenia.student.activity.tabhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivenia.common.net.NormalcyAppService;
import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.ZphAppService;
import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.common.util.MyLog;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.JobAdapter2;
import com.brivenia.student.util.DisplayImageOptions;
import com.brivenia.student.util.DisplayUtil;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.view.AutoNextLineLinearlayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.modules.app.normalcy.rpc.NormalcyApp;
import info.sep.modules.app.zph.entity.ZphApp;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailActivity extends BaseActivity {
    /**
     * Stays 0 until onCreate reads it from the extras; both the profile request and every job page
     * request use it.
     */
    private int mCompanyId = 0;
    /**
     * Comes from the caller rather than from a request, and is only used in the right tab's label.
     */
    private int mNormalcyJobCount;
    PullToRefreshListView mListView;
    private JobAdapter2 mAdapter;
    /**
     * Zero-based page index. Pull-down resets it, pull-up raises it, and initData's callbacks
     * lower it again when a later page fails or comes back empty, so the next pull-up asks for the
     * same page again.
     */
    private int mPage = 0;
    private final static int sPageSize = 10;
    /**
     * The adapter holds this same list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    List<BeanJob> mListData = new ArrayList<BeanJob>();

    /**
     * The extra keys written here must match the two reads in onCreate.
     */
    public static void openActivity(Context context, int companyId, int normalcyJobCount) {
        Intent intent = new Intent(context, CompanyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mCompanyId", companyId);
        bundle.putInt("mNormalcyJobCount", normalcyJobCount);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        // Both reads expect the extras bundle that openActivity builds, so the screen has to be
        // started through that method.
        mCompanyId = getIntent().getExtras().getInt("mCompanyId");
        mNormalcyJobCount = getIntent().getExtras().getInt("mNormalcyJobCount");
        // Runs after both extras are read, because initView's requests and the tab label use them.
        initView();
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only runs when the guard does not treat this tap as a repeat of a recent
                // one.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    finish();
                }
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_company_detail));
    }

    /**
     * Binds every view, then wires the two expand toggles, the profile request, the two tabs and
     * the paged job list, and finally requests page 0.
     */
    private void initView() {
        initTitle();
        final ImageView imgCompanyLogo = (ImageView) findViewById(R.id.img_comoany_logo);
        final TextView txtCompanyName = (TextView) findViewById(R.id.txt_company_name);
        final TextView txtCompanyIndustry = (TextView) findViewById(R.id.txt_company_industry);
        final TextView txtCompanyPeoples = (TextView) findViewById(R.id.txt_company_peoples);
        final TextView txtCompanyType = (TextView) findViewById(R.id.txt_company_type);
        final TextView txtCompanyArea = (TextView) findViewById(R.id.txt_company_area);
        final TextView txtCompanySite = (TextView) findViewById(R.id.txt_company_site);
        final TextView txtCompanyPhone = (TextView) findViewById(R.id.txt_company_phone);
        final TextView txtCompanyDescript = (TextView) findViewById(R.id.txt_company_descript);
        final AutoNextLineLinearlayout layoutTag = (AutoNextLineLinearlayout) findViewById(R.id.layout_tag);
        final LinearLayout linePhotoList = (LinearLayout) findViewById(R.id.line_photolist);
        final ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);

        // The checked state is the collapsed one. Unchecking lets the description grow to its full
        // height, and checking clips it to 46 dp and scrolls.
        final CheckBox btnCheckDescript = (CheckBox) findViewById(R.id.btn_check1);
        btnCheckDescript.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    //收起
                    btnCheckDescript.setText("收起");
                    Drawable drawable = getResources().getDrawable(R.drawable.content_icon_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnCheckDescript.setCompoundDrawables(drawable, null, null, null);
                    txtCompanyDescript.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    //查看全部
                    btnCheckDescript.setText("查看全部");
                    Drawable drawable = getResources().getDrawable(R.drawable.content_icon_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnCheckDescript.setCompoundDrawables(drawable, null, null, null);
                    // 46 dp is converted to pixels so that the clipped height scales with screen
                    // density.
                    txtCompanyDescript.getLayoutParams().height = DisplayUtil.dip2px(CompanyDetailActivity.this, 46);
                    // The target is the photo list's top plus the scroll view's height plus 50 px.
                    // For example, a top of 800 and a height of 1200 give 2050, and ScrollView
                    // limits this to its largest scroll offset.
                    scrollview.smoothScrollTo(0, (int) linePhotoList.getY() + scrollview.getHeight() + 50);
                }
            }
        });

        // Same pattern as the description toggle. Only the images stored in mListImg are affected,
        // so the first company image stays visible either way.
        final CheckBox btnCheckPhotos = (CheckBox) findViewById(R.id.btn_check2);
        btnCheckPhotos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    //收起
                    btnCheckPhotos.setText("收起");
                    Drawable drawable = getResources().getDrawable(R.drawable.content_icon_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnCheckPhotos.setCompoundDrawables(drawable, null, null, null);
                    // mListImg is only filled once the profile arrives, so before that this toggle
                    // changes only its label and icon.
                    showImages();
                } else {
                    //展开
                    btnCheckPhotos.setText("展开");
                    Drawable drawable = getResources().getDrawable(R.drawable.content_icon_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnCheckPhotos.setCompoundDrawables(drawable, null, null, null);
                    hideImages();
                }
            }
        });

        final ProperRatingBar ratingBar = (ProperRatingBar) findViewById(R.id.rating_score_all);
        final TextView txtScoreAll = (TextView) findViewById(R.id.txt_score_all);
        final TextView txtScoreStation = (TextView) findViewById(R.id.txt_score_1);
        final TextView txtScoreSalary = (TextView) findViewById(R.id.txt_score_2);
        final TextView txtScoreAttitude = (TextView) findViewById(R.id.txt_score_3);

        //获取公司详情
        final ProgressDialog dialog = new ProgressDialog(this);
        // The dialog is shown before the request, and each of the three callbacks dismisses it.
        dialog.show();
        ZphAppService.getInstance().getCompanyInfo(this, MyApplication.getmToken(), mCompanyId,
                new SocketCallBack<ZphApp.CompanyInfo>() {
                    @Override
                    public void callBack(ZphApp.CompanyInfo result) {
                        // The dialog is dismissed first, so it closes even if filling the views
                        // below throws.
                        dialog.dismiss();
                        // 公司名字
                        txtCompanyName.setText(result.getCompanyName());
                        // 行业
                        txtCompanyIndustry.setText("行业：" + result.getIndustry());
                        // 规模
                        txtCompanyPeoples.setText("规模：" + result.getPeoples());
                        //性质
                        txtCompanyType.setText("性质：" + result.getCompanyType());
                        //所在地区
                        txtCompanyArea.setText("所在地区：" + result.getCompanyLocation());
                        //详细地址
                        txtCompanySite.setText("详细地址：" + result.getSite());
                        //电话
                        txtCompanyPhone.setText("电话：" + result.getTelephone());
                        //公司介绍
                        txtCompanyDescript.setText("　　" + result.getCompanyDescript());
                        //评分
                        if (result.getScoreTotal() == 0) {
                            // A total of 0 counts as no rating: the text view is shown in place of
                            // the star bar. Any other total is shown on the bar.
                            txtScoreAll.setVisibility(View.VISIBLE);
                            ratingBar.setVisibility(View.GONE);
                        } else {
                            txtScoreAll.setVisibility(View.GONE);
                            ratingBar.setVisibility(View.VISIBLE);
                            ratingBar.setRating(result.getScoreTotal());
                        }

                        // Each sub-score follows the same rule. A 0 shows "无", and any other value
                        // gets "分" appended, so 4 becomes "4分".
                        if (result.getScoreStation() == 0) {
                            txtScoreStation.setText("无");
                        } else {
                            txtScoreStation.setText(result.getScoreStation() + "分");
                        }

                        if (result.getScoreSalary() == 0) {
                            txtScoreSalary.setText("无");
                        } else {
                            txtScoreSalary.setText(result.getScoreSalary() + "分");
                        }

                        if (result.getScoreAttitude() == 0) {
                            txtScoreAttitude.setText("无");
                        } else {
                            txtScoreAttitude.setText(result.getScoreAttitude() + "分");
                        }

                        // Clears any tags already in the layout, so the views added below are the
                        // only ones shown.
                        layoutTag.removeAllViews();
                        //公司标签
                        if (!TextUtils.isEmpty(result.getCompanyTag())) {
                            // Each comma-separated piece becomes one tag view, so "a,b,c" gives
                            // three. Java's split keeps an empty piece between two commas but
                            // drops trailing empty ones.
                            String[] tagArr = result.getCompanyTag().split(",");
                            for (String tag : tagArr) {
                                // Inflated without a parent, so the tag takes the layout's default
                                // parameters when added.
                                TextView txtTag = (TextView) LayoutInflater.from(CompanyDetailActivity.this).inflate(R.layout.btn_tag, null);
                                txtTag.setText(tag);
                                layoutTag.addView(txtTag);
                            }
                        }
                        //公司LOgo
                        ImageLoader.getInstance().displayImage(result.getCompanyLogo(), imgCompanyLogo, DisplayImageOptions.CompanyDisplayImageOptions());
                        //公司介绍图，首张之后的图片默认隐藏
                        String companyImage = result.getCompanyImage();
                        if (!TextUtils.isEmpty(companyImage)) {
                            // For "u1,u2,u3", u1 stays visible, while u2 and u3 are hidden and
                            // added to mListImg.
                            String[] tmpList = companyImage.split(",");
                            for (int i = 0; i < tmpList.length; i++) {
                                ImageView img = new ImageView(CompanyDetailActivity.this);
                                img.setAdjustViewBounds(true);
                                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // The 20 here is in raw pixels, not dp.
                                params.bottomMargin = 20;
                                ImageLoader.getInstance().displayImage(tmpList[i], img);
                                linePhotoList.addView(img, params);
                                // Only the first company image stays visible. The rest are hidden
                                // and kept in mListImg so btnCheckPhotos can show or hide them
                                // together.
                                if (i > 0) {
                                    img.setVisibility(View.GONE);
                                    mListImg.add(img);
                                }
                            }
                        }
                    }

                    @Override
                    public void callBackError(String msg) {
                        // On failure only the dialog is closed, and the views keep their layout
                        // defaults.
                        dialog.dismiss();
                    }

                    @Override
                    public void callSystem(String msg) {
                        dialog.dismiss();
                    }
                });

        // The left tab shows the company layout and the right tab shows the job list. Each click
        // swaps their visibility and swaps the highlight background and text color between the two
        // buttons.
        final View layoutCompany = findViewById(R.id.layout_company);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        final Button btnLeft = (Button) findViewById(R.id.btn_tab_left);
        final Button btnRight = (Button) findViewById(R.id.btn_tab_right);
        // The count in this label comes from the extras, not from the number of rows loaded.
        btnRight.setText("常态招聘职位（" + mNormalcyJobCount + "）");
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    layoutCompany.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    btnLeft.setBackgroundResource(R.drawable.tab_btn_line);
                    btnLeft.setTextColor(getResources().getColor(R.color.blue_main));
                    btnRight.setBackgroundResource(R.color.transparent);
                    btnRight.setTextColor(getResources().getColor(R.color.text_normal));
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    layoutCompany.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    btnRight.setBackgroundResource(R.drawable.tab_btn_line);
                    btnRight.setTextColor(getResources().getColor(R.color.blue_main));
                    btnLeft.setBackgroundResource(R.color.transparent);
                    btnLeft.setTextColor(getResources().getColor(R.color.text_normal));
                }
            }
        });

        //空界面
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null);
        TextView txtEmpty = (TextView) emptyView.findViewById(R.id.txt_empty);
        txtEmpty.setText("数据为空");
        // The list shows this view with "数据为空" whenever mListData holds no rows.
        mListView.setEmptyView(emptyView);

        mAdapter = new JobAdapter2(mListData);
        mListView.setAdapter(mAdapter);
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes initData's callback treat the result as a first page, which
                // replaces the list instead of appending to it.
                mPage = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages count from 0, and each request asks for sPageSize (10) jobs, so the third
                // pull-up asks for page 3 (a failed or empty page is lowered again).
                mPage++;
                initData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // The position is reduced by one to skip the row the pull-to-refresh list
                    // places before the data, which makes it an index into mListData.
                    int jobId = mListData.get(position - 1).jobId;
                    JobDetailActivity.openActivity(CompanyDetailActivity.this, jobId);
                }
            }
        });

        // First load at startup. It runs alongside the profile request, and either may finish
        // first.
        initData();
    }

    /**
     * Requests page mPage of sPageSize jobs for mCompanyId, with an empty string as the fifth
     * argument. The callback either appends the page, replaces the list or rolls mPage back, and
     * in every branch it ends the refresh indicator.
     */
    private void initData() {
        NormalcyAppService.getInstance().getNormalcyJobList(this, MyApplication.getmToken(), mPage, sPageSize, mCompanyId, "",
                new SocketCallBack<NormalcyApp.NormalcyJobList>() {
                    @Override
                    public void callBack(NormalcyApp.NormalcyJobList result) {
                        MyLog.e("callBack", result.toString());
                        // When a later page holds no jobs the list keeps its current rows, toasts
                        // "没有更多了" and lowers the page again; an empty page 0 clears the list.
                        if (result.getJobListCount() > 0) {
                            // Each BaseJobInfo is copied into a BeanJob, the row type the adapter
                            // works with.
                            List<BeanJob> listData = new ArrayList<BeanJob>();
                            for (int i = 0; i < result.getJobListCount(); i++) {
                                NormalcyApp.BaseJobInfo info = result.getJobList(i);
                                BeanJob bean = new BeanJob();
                                // The id is cast to int before it is stored on the bean.
                                bean.jobId = (int) info.getJobId();
                                bean.companyLogo = info.getCompanyLogo();
                                // The list row shows the company's short name, not its full name.
                                bean.companyName = info.getCompanyShort();
                                bean.jobName = info.getJobName();
                                bean.companyIndustry = info.getIndustry();
                                bean.companySite = info.getWorkPlace();
                                // The pay range is joined as "min-max", so 3000 and 5000 become
                                // "3000-5000".
                                bean.jobPay = info.getPayMin() + "-" + info.getPayMax();
                                bean.time = info.getUpdateTime();
                                listData.add(bean);
                            }
                            // Later pages are appended after the rows already shown. Page 0 clears
                            // the list first, so a pull-down replaces stale rows.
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
                        } else if (mPage > 0) {
                            Tools.showToast(CompanyDetailActivity.this, "没有更多了");
                            mPage--;
                        } else {
                            mListData.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        // Called on every success path, so the pull indicator stops whether rows
                        // were added, cleared or none were found.
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void callSystem(String msg) {
                        // System and error callbacks are handled the same way: a toast with the
                        // message, then the indicator is stopped.
                        Tools.showToast(CompanyDetailActivity.this, msg);
                        mListView.onRefreshComplete();
                        // Only a later page is rolled back, so a failed page 0 leaves mPage at 0
                        // and the rows already shown stay in place.
                        if (mPage > 0) {
                            mPage--;
                        }
                    }

                    @Override
                    public void callBackError(String msg) {
                        Tools.showToast(CompanyDetailActivity.this, msg);
                        mListView.onRefreshComplete();
                        if (mPage > 0) {
                            mPage--;
                        }
                    }
                });
    }

    /**
     * Holds every company image after the first. Images are only ever added here, by the profile
     * callback.
     */
    private List<ImageView> mListImg = new ArrayList<ImageView>();

    /**
     * Makes all the extra images visible. It is called when the photo toggle is unchecked.
     */
    private void showImages() {
        for (ImageView img : mListImg) {
            img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the extra images again, leaving only the first company image on screen.
     */
    private void hideImages() {
        for (ImageView img : mListImg) {
            img.setVisibility(View.GONE);
        }
    }
}
