/*
 * Shows a pull-to-refresh list of offline events, fetched page by page from ZphAppService.
 * onCreateView inflates the layout, wires the list in initView and then loads the first page with
 * getData. Pull-down resets mPage to 0 and empties mListData before reloading. Pull-up raises
 * mPage and fetches the next page, which the callback appends to the rows already shown. mListData
 * is handed to the adapter and is also read by ZhaopinhuiOfflineListItemClickListener to open the
 * tapped entry. A failed request rolls mPage back, and an empty later page turns off further
 * pull-ups.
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
import com.brivenia.student.adapter.ZhaopinhuiOfflineAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import info.sep.modules.app.zph.entity.ZphApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘会-线下参加-招聘会列表
 */

public class ZhaopinhuiOfflineListFragment extends BaseFragment {
    private PullToRefreshListView mListView;
    /**
     * Zero-based page index sent with each request. It is reset to 0 on pull-down and raised by
     * one on pull-up, and lowered again when that request fails.
     */
    private int mPage = 0;
    /**
     * Number of entries asked for per request; it is sent with mPage on every call.
     */
    private static final int sPageSize = 10;
    private ZhaopinhuiOfflineAdapter mAdapter;

    /**
     * Backing list for the rows. It is package-private so the item click listener can map a
     * clicked position to an entry.
     */
    List<BeanZhaopinhui> mListData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        // initView must run before getData, because the request's callbacks use mListView and
        // mAdapter.
        initView(v);
        getData();
        return v;
    }

    //初始化视图控件
    private void initView(View v) {
        mListView = (PullToRefreshListView) v.findViewById(R.id.listview);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_empty, null);
        ImageView imageEmpty = (ImageView) emptyView.findViewById(R.id.img_empty);
        imageEmpty.setImageResource(R.drawable.icon_empty_05);
        TextView textEmpty = (TextView) emptyView.findViewById(R.id.txt_empty);
        textEmpty.setText("招聘会正在筹划中，敬请持续关注");
        // The list shows this view in place of rows while there are none, for example after a
        // first load that returns nothing.
        mListView.setEmptyView(emptyView);
        mAdapter = new ZhaopinhuiOfflineAdapter(mListData);
        mListView.setAdapter(mAdapter);
        // BOTH enables pull-down refresh and pull-up paging; the callback narrows this to
        // pull-down only once a later page comes back empty.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(new ZhaopinhuiOfflineListItemClickListener(this));
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 0;
                mListData.clear();
                mAdapter.clearData();
                // Restores pull-up in case an earlier empty page switched it off.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No upper bound is checked here; paging ends when the server answers with an
                // empty page.
                mPage = mPage + 1;
                getData();
            }
        });
    }

    /**
     * 获取数据
     */
    public void getData() {
        // A new dialog is created for each request and dismissed in whichever of the three
        // callbacks fires.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("正在载入中");
        progressDialog.show();
        ZphAppService.getInstance().getOfflineZphList(getActivity(), MyApplication.getmToken(), mPage, sPageSize, new SocketCallBack<ZphApp.OfflineZphList>() {
            @Override
            public void callBack(ZphApp.OfflineZphList result) {
                progressDialog.dismiss();
                // Releases the pull indicator whether or not anything came back.
                mListView.onRefreshComplete();
                if (result.getOfflineZphListCount() > 0) {
                    List<BeanZhaopinhui> listData = new ArrayList<>();
                    for (int i = 0; i < result.getOfflineZphListCount(); i++) {
                        ZphApp.OfflineZph info = result.getOfflineZphList(i);
                        BeanZhaopinhui beanZhaopinhui = new BeanZhaopinhui();
                        beanZhaopinhui.zhaopinhuiId = info.getZhaopinghuiId();
                        beanZhaopinhui.logopath = info.getLogoPath();
                        beanZhaopinhui.name = info.getZhaopinghuiName();
                        beanZhaopinhui.state = info.getState();
                        beanZhaopinhui.statetext = info.getStateText();
                        beanZhaopinhui.time = info.getTime();
                        beanZhaopinhui.address = info.getPlace();
                        beanZhaopinhui.detail = info.getDetail();
                        listData.add(beanZhaopinhui);
                    }
                    // Page 1 or later appends to the rows already shown, while page 0 replaces
                    // them, so a first load or a refresh does not duplicate entries.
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
                    // An empty page 0 leaves the list empty, so the empty view shows. An empty
                    // later page, for example page 3 after pages 0 to 2, disables pull-up until
                    // the next pull-down.
                    if (mPage > 0) {
                        Tools.showToast(getActivity(), "没有更多了");
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void callBackError(String err) {
                progressDialog.dismiss();
                Tools.showToast(getActivity(), err);
                mListView.onRefreshComplete();
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again. For example, with pages 0 and 1 loaded, pull-up sets 2, and a
                // failure returns it to 1.
                if (mPage > 0) {
                    mPage--;
                }
            }

            @Override
            public void callSystem(String err) {
                progressDialog.dismiss();
                Tools.showToast(getActivity(), err);
                mListView.onRefreshComplete();
                // Same rollback as callBackError, applied to system-level failures.
                if (mPage > 0) {
                    mPage--;
                }
            }
        });
    }
}
