/*
 * Screen that lists schools page by page from UserAppService.getSchoolList and opens LoginActivity
 * with the tapped school's domains, name, logo and id. onCreate builds the list, points RequestZOS
 * at the initial URL, then loads page 0. Pull-down and the empty view reset mPage to 0, and
 * pull-up increments it. The callback clears the rows only for page 0 and appends otherwise; on
 * failure it steps mPage back. mListData mirrors the adapter rows, so a tapped position maps back
 * to its school.
 */
package com.brivenia.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.net.bean.BeanSchool;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.R;
import com.brivenia.student.adapter.SchoolAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import common.ConfigUtil;
import common.RequestZOS;

import info.sep.modules.app.user.entity.UserApp;

import java.util.ArrayList;
import java.util.List;

public class ChooseSchoolActivity extends BaseActivity {

    /**
     * Zero-based page index read both when requesting and when the response arrives.
     */
    int mPage = 0;
    /**
     * Number of schools requested per call.
     */
    private static int sPageSize = 10;
    /**
     * Kept in step with the adapter: each bean is added to both, and both are cleared together.
     */
    List<BeanSchool> mListData = new ArrayList<>();

    private PullToRefreshListView mListView;
    private SchoolAdapter mAdapter;
    private TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        initView();
        // The URL must be switched before getData, so the first request goes to the initial
        // address after the old connection closes.
        changeUrl();
        getData();
    }

    private void changeUrl() {
        RequestZOS.getInstance().close();
        RequestZOS.getInstance().setUrl(ConfigUtil.zos_ibs_url_init);
    }

    private void initView() {
        View layoutBack = findViewById(R.id.layout_back);
        layoutBack.setVisibility(View.GONE);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("选择学校");

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new SchoolAdapter();
        mListView.setAdapter(mAdapter);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null);
        txtEmpty = (TextView) emptyView.findViewById(R.id.txt_empty);
        // Blank while loading or after success, so an empty list shows no message until a request
        // fails.
        txtEmpty.setText("");
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPage = 0;
                getData();
            }
        });
        mListView.setEmptyView(emptyView);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before requesting. If page 2 fails, the error callback returns mPage to
                // 1, so the next pull-up asks for page 2 again.
                mPage++;
                getData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListData != null && mListData.size() > 0) {
                    // the list view's header takes position 0
                    BeanSchool bean = mListData.get(position - 1);
                    Intent intent = new Intent(ChooseSchoolActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CONFIG_SCHOOL_URL", bean.domainName);
                    bundle.putString("CONFIG_SCHOOL_URL_LONG", bean.domainLong);
                    bundle.putString("CONFIG_SCHOOL_NAME", bean.schoolName);
                    bundle.putString("CONFIG_SCHOOL_LOGO", bean.logoPath);
                    // schoolId is a long and is passed as text, so 7 becomes "7".
                    bundle.putString("CONFIG_SCHOOL_ID", ""+bean.schoolId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    final void getData() {
        UserAppService.getInstance().getSchoolList(this, mPage, sPageSize, new SocketCallBack<UserApp.SchoolList>() {
            @Override
            public void callBack(UserApp.SchoolList schoolList) {
                // mPage is read when the response arrives, so a page-0 response replaces
                // everything and later pages append.
                if (mPage == 0) {
                    mListData.clear();
                    mAdapter.clearData();
                    txtEmpty.setText("");
                }
                // An empty page adds nothing; on page 0 this leaves the list empty under a blank
                // empty view.
                if (schoolList.getSchoolListCount() > 0) {
                    for (int i = 0; i < schoolList.getSchoolListCount(); i++) {
                        UserApp.SchoolInfo schoolInfo = schoolList.getSchoolList(i);
                        BeanSchool bean = new BeanSchool();
                        bean.schoolId = schoolInfo.getSchoolId();
                        bean.schoolName = schoolInfo.getSchoolName();
                        bean.domainName = schoolInfo.getDomainName();
                        bean.domainLong = schoolInfo.getDomainLong();
                        bean.logoPath = schoolInfo.getLogoPath();
                        mListData.add(bean);
                        mAdapter.addData(bean);
                    }
                }
                // Ends the pull animation even when no rows arrived.
                mListView.onRefreshComplete();
            }

            @Override
            public void callBackError(String s) {
                Tools.showToast(ChooseSchoolActivity.this, s);
                txtEmpty.setText("网络出错，点击重试");
                mListView.onRefreshComplete();
                // Undoes the pull-up increment, and never lets mPage drop below 0.
                if (mPage > 0) {
                    mPage--;
                }
            }

            @Override
            public void callSystem(String s) {
                Tools.showToast(ChooseSchoolActivity.this, s);
                txtEmpty.setText("网络出错，点击重试");
                mListView.onRefreshComplete();
                if (mPage > 0) {
                    mPage--;
                }
            }
        });
    }
}
