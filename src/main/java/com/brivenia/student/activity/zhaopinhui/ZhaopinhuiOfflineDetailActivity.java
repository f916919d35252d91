/*
 * Shows one job fair passed in through the intent. For states 6 and 7 it also lists the fair's
 * companies in a pull-to-refresh list, loaded a page at a time from ZphAppService. openActivity
 * stores the bean under the "mZhaopinhui" key, and onCreate reads it back from that key. In the
 * list layout the fair details sit in a header view. mPage and mListData carry the paging state
 * between the refresh listener, the network callbacks, the adapter and the item-click listener.
 * Any other state uses a static layout that shows the detail text and has no list.
 */
package com.brivenia.student.activity.zhaopinhui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.ZphAppService;
import com.brivenia.common.net.bean.BeanZhaopinhui;
import com.brivenia.common.util.MyLog;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.CompanyListAdapter;
import com.brivenia.student.util.DisplayImageOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.modules.app.zph.entity.ZphApp;

import java.util.ArrayList;
import java.util.List;

public class ZhaopinhuiOfflineDetailActivity extends BaseActivity {

    private ImageView mImgZhaopinhuiLogo;
    private TextView mTextZhaopinhuiName;
    private TextView mTextZhaopinhuiState;
    private ImageView mImgZhaopinhuiState;
    private TextView mTextZhaopinhuiTime;
    private TextView mTextZhaopinhuiAddress;
    /**
     * Read in onCreate and also used by the item-click listener, which reads zhaopinhuiId from it
     * when opening a company.
     */
    BeanZhaopinhui mZhaopinhui;
    private PullToRefreshListView mListView;

    private CompanyListAdapter mAdapter;
    /**
     * Zero-based page index sent with each request: pull-down resets it to 0, pull-up raises it,
     * and a failed request lowers it again.
     */
    private int mPage=0;
    /**
     * The adapter and the item-click listener share this list object, so the list is only cleared
     * or appended to and never replaced.
     */
    List<ZphApp.offlineZphCompanyInfo> mListData = new ArrayList<>();

    public static void openActivity(Context context, BeanZhaopinhui zhaopinhui) {
        Intent intent = new Intent(context, ZhaopinhuiOfflineDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mZhaopinhui", zhaopinhui);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast and the state check below assume the caller used openActivity; without that
        // extra the lookup fails before any layout is set.
        mZhaopinhui = (BeanZhaopinhui) getIntent().getExtras().getSerializable("mZhaopinhui");
        if (mZhaopinhui.state ==6||mZhaopinhui.state==7){
            setContentView(R.layout.activity_zhaopinhui_list);
            initTitle();
            mListView = (PullToRefreshListView) findViewById(R.id.listview);
            View header = View.inflate(this, R.layout.header_zhaopinhui2, null);
            mImgZhaopinhuiLogo = (ImageView) header.findViewById(R.id.img_zhaopinhui_logo);
            mTextZhaopinhuiName = (TextView) header.findViewById(R.id.txt_zhaopinhui_name);
            mTextZhaopinhuiTime = (TextView) header.findViewById(R.id.txt_zhaopinhui_time);
            mTextZhaopinhuiAddress = (TextView) header.findViewById(R.id.txt_zhaopinhui_address);
            mTextZhaopinhuiState = (TextView) header.findViewById(R.id.txt_zhaopinhui_state);
            mImgZhaopinhuiState = (ImageView) header.findViewById(R.id.img_zhaopinhui_state);
            // The list now has two leading rows, the pull-to-refresh header and this header, which
            // is why the item-click listener subtracts 2 from the position.
            mListView.getRefreshableView().addHeaderView(header);
            mAdapter = new CompanyListAdapter(mListData);
            mListView.setAdapter(mAdapter);
            // BOTH allows pull-down to reload and pull-up to fetch the next page; an empty later
            // page narrows this to PULL_FROM_START.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down starts over at page 0 and turns pull-up back on, in case an
                    // earlier empty page had switched it off.
                    mPage = 0;
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    // The old rows are cleared before the request is sent, so a failed reload
                    // leaves the list empty.
                    mListData.clear();
                    mAdapter.notifyDataSetChanged();
                    getZhaopinhuiData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The page index advances before the request, so the fetch uses the new value;
                    // a failed fetch lowers it again.
                    mPage++;
                    getZhaopinhuiData();
                }
            });
            mListView.setOnItemClickListener(new ZhaopinhuiOfflineItemClickListener(this));
            // The header views are filled first, then page 0 is requested, since mPage still holds
            // its initial value of 0.
            initData();
            getZhaopinhuiData();
        }else {
            setContentView(R.layout.activity_zhaopinhui_detail2);
            initTitle();
            mImgZhaopinhuiLogo = (ImageView) findViewById(R.id.img_zhaopinhui_logo);
            mTextZhaopinhuiName = (TextView) findViewById(R.id.txt_zhaopinhui_name);
            mTextZhaopinhuiTime = (TextView) findViewById(R.id.txt_zhaopinhui_time);
            mTextZhaopinhuiAddress = (TextView) findViewById(R.id.txt_zhaopinhui_address);
            mTextZhaopinhuiState = (TextView) findViewById(R.id.txt_zhaopinhui_state);
            mImgZhaopinhuiState = (ImageView) findViewById(R.id.img_zhaopinhui_state);
            TextView tvDetail = (TextView) findViewById(R.id.txt_zhaopinhui_detail);
            if (mZhaopinhui != null) {
                tvDetail.setText(mZhaopinhui.detail);
            }
            initData();
        }
    }

    /**
     * Both layouts supply layout_back and txt_title, so the back button and title are set up the
     * same way in either branch.
     */
    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new ZhaopinhuiOfflineBackClickListener(this));

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_zhaopinhui_detail));
    }

    private void initData() {
        ImageLoader.getInstance().displayImage(mZhaopinhui.logopath, mImgZhaopinhuiLogo, DisplayImageOptions.ZhaopinhuiDisplayImageOptions());
        mTextZhaopinhuiName.setText(mZhaopinhui.name);
        mTextZhaopinhuiState.setText(mZhaopinhui.statetext);
        // States other than 4 to 7 keep the layout's default text colour and state icon; only
        // statetext is shown for them.
        switch (mZhaopinhui.state) {
            case 4:
                mTextZhaopinhuiState.setTextColor(Color.parseColor("#ff9130"));
                mImgZhaopinhuiState.setImageResource(R.drawable.home_icon_time03);
                break;
            case 5:
                mTextZhaopinhuiState.setTextColor(Color.parseColor("#f0735f"));
                mImgZhaopinhuiState.setImageResource(R.drawable.home_icon_time04);
                break;
            case 6:
                mTextZhaopinhuiState.setTextColor(Color.parseColor("#1bc095"));
                mImgZhaopinhuiState.setImageResource(R.drawable.home_icon_time01);
                break;
            case 7:
                mTextZhaopinhuiState.setTextColor(Color.parseColor("#555555"));
                mImgZhaopinhuiState.setImageResource(R.drawable.home_icon_time02);
                break;
        }
        // Time and address get fixed Chinese labels in front, meaning "Time:" and "Place:".
        mTextZhaopinhuiTime.setText("时间：" + mZhaopinhui.time);
        mTextZhaopinhuiAddress.setText("地点：" + mZhaopinhui.address);
    }


    /**
     * Fetches page mPage and appends its companies to mListData. Every callback path calls
     * onRefreshComplete so the pull indicator always stops.
     */
    private void getZhaopinhuiData() {
        // Each callback runs against the current mPage, so the page index shows which request just
        // finished.
        ZphAppService.getInstance().getOfflineZphDetail(this, MyApplication.getmToken(), mZhaopinhui.zhaopinhuiId,mPage, new SocketCallBack<ZphApp.OfflineZphDetailResInfo>() {
            @Override
            public void callBack(ZphApp.OfflineZphDetailResInfo zph) {
                mListView.onRefreshComplete();
                MyLog.e("getCompanyListsCount="+zph.getCompanyListsCount());
                // Rows are appended, so pages pile up in order: page 0 fills the list and page 1
                // adds after it.
                if (zph.getCompanyListsCount() > 0) {
                    mListData.addAll(zph.getCompanyListsList());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty page 0 just leaves the list empty. An empty later page, for example
                    // mPage 2, turns off pull-up and shows a "no more" toast. mPage stays at 2
                    // until a pull-down resets it.
                    if (mPage > 0) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        Tools.showToast(ZhaopinhuiOfflineDetailActivity.this, "没有更多了");
                    }
                }
            }

            @Override
            public void callBackError(String error) {
                // On error the rows already loaded are kept (a pull-down has cleared them already),
                // and a failed next page is asked for again on the next pull-up.
                mListView.onRefreshComplete();
                if (mPage > 0) {
                    mPage--;
                }
            }

            @Override
            public void callSystem(String msg) {
                mListView.onRefreshComplete();
                // A system message is handled like a network error: the indicator stops and a
                // later page index is rolled back.
                if (mPage > 0) {
                    mPage--;
                }
            }
        });
    }
}
