/*
 * Shows job fairs in a pull-to-refresh list, fetched ten per page from ZphAppService while a
 * progress dialog is up for each request. getData converts each ZphListResInfo in the reply into a
 * BeanZhaopinhui, then either replaces the rows for page 0 or appends them for later pages. mPage
 * is the page to request: pull-down sets it to 0, pull-up increments it, and errors step it back.
 * Item clicks go to ZhaopinhuiListItemClickListener, which reads mListData directly, so that list
 * must stay in step with the adapter's rows.
 */
package com.brivenia.student.fragment;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.ZphAppService;
import com.brivenia.common.net.bean.BeanZhaopinhui;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseFragment;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.ZhaopinhuiAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import info.sep.modules.app.zph.entity.ZphApp;

import java.util.ArrayList;
import java.util.List;

public class ZhaopinhuiListFragment extends BaseFragment {

    private int mPage = 0;
    private static final int sPageSize = 10;
    private PullToRefreshListView mListView;
    private ZhaopinhuiAdapter mAdapter;
    /**
     * Package-private so the click listener can look up the tapped entry; the adapter holds this
     * same list.
     */
    List<BeanZhaopinhui> mListData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        // mPage is not reset here, so the first load sends the field's current value, which is 0
        // on a new instance.
        getData();
        return view;
    }

    private void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_empty, null);

        ((ImageView) emptyView.findViewById(R.id.img_empty)).setImageResource(R.drawable.icon_empty_05);
        ((TextView) emptyView.findViewById(R.id.txt_empty)).setText("招聘会正在筹划中，敬请持续关注");

        mListView.setEmptyView(emptyView);
        mAdapter = new ZhaopinhuiAdapter(mListData);
        mListView.setAdapter(mAdapter);

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Clicks go through a separate listener that drops double clicks before opening the detail
        // screen.
        mListView.setOnItemClickListener(new ZhaopinhuiListItemClickListener(this));

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage++;
                getData();
            }
        });

    }

    public void getData() {
        // A new dialog is created for each call and captured by the callback, which dismisses it
        // on every outcome.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("正在载入中");
        progressDialog.show();
        ZphAppService.getInstance().getZphList(getActivity(), MyApplication.getmToken(), mPage, sPageSize, new SocketCallBack<ZphApp.ZphListResInfoList>() {

            @Override
            public void callBack(ZphApp.ZphListResInfoList result) {
                progressDialog.dismiss();
                mListView.onRefreshComplete();
                if (result.getZphListResInfosCount() > 0) {

                    // Fields are copied from the reply into beans, and the long ids, counts and
                    // state are narrowed to int.
                    List<BeanZhaopinhui> listData = new ArrayList<BeanZhaopinhui>();
                    for (int i = 0; i < result.getZphListResInfosCount(); i++) {
                        ZphApp.ZphListResInfo info = result.getZphListResInfos(i);

                        BeanZhaopinhui bean = new BeanZhaopinhui();
                        bean.zhaopinhuiId = (int) info.getZhaopinghuiId();

                        bean.logopath = info.getLogoPath();
                        bean.companyCount = (int) info.getAllCompanyCount();
                        bean.jobCount = (int) info.getAllJobCount();
                        bean.name = info.getZhaopinghuiName();
                        bean.state = (int) info.getState();
                        bean.statetext = info.getStateText();
                        bean.time = info.getTime();
                        bean.detail = info.getDetail();
                        listData.add(bean);
                    }
                    // In this branch listData holds at least one bean. Page 0 replaces all rows,
                    // while later pages append; for example, page 1 adds up to ten rows after the
                    // first ten.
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
                    // With an empty reply, page 0 drops the previous rows so the empty view shows.
                    // Later pages show "no more".
                    if (mPage > 0) {
                        // mPage keeps its advanced value here, so the next pull-up asks for the
                        // page after this one.
                        Tools.showToast(getActivity(), "没有更多了");
                    } else {
                        mListData.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void callBackError(String msg) {
                progressDialog.dismiss();
                Tools.showToast(getActivity(), msg);
                mListView.onRefreshComplete();
                // Only a later page is rolled back, so a failed pull-up is retried with the same
                // page number.
                if (mPage > 0) {
                    mPage--;
                }
            }

            @Override
            public void callSystem(String msg) {
                progressDialog.dismiss();
                Tools.showToast(getActivity(), msg);
                mListView.onRefreshComplete();
                if (mPage > 0) {
                    mPage--;
                }
            }
        });

    }
}
