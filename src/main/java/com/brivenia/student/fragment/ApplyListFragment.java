/*
 * Shows a paged list of ApplyJob entries in a pull-to-refresh list, loaded ten per page from
 * UserAppService with the saved token. mPage holds the page to request: pull-down resets it to 0
 * and clears the rows, pull-up increments it, and getData sends the current value. The callback
 * replaces all rows for page 0 and appends rows for later pages. Errors, and empty later pages,
 * step mPage back so the same page is asked for again. The adapter draws from mListData, so the
 * screen changes only after that list is edited and notifyDataSetChanged is called.
 */
package com.brivenia.student.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseFragment;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.ApplyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import info.sep.modules.app.user.entity.UserApp;

import java.util.ArrayList;
import java.util.List;

public class ApplyListFragment extends BaseFragment {
    private int mPage = 0;
    private static final int sPageSize = 10;
    private PullToRefreshListView mListView;
    private ApplyAdapter mAdapter;
    /**
     * Handed to the adapter at construction; the fragment fills this list and the adapter reads
     * from it.
     */
    private List<UserApp.ApplyJob> mListData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        // The first load always asks for page 0, which takes the replace branch in the callback.
        mPage = 0;
        getData();
        return view;
    }

    private void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_empty, null);

        ((ImageView) emptyView.findViewById(R.id.img_empty)).setImageResource(R.drawable.icon_empty_06);
        ((TextView) emptyView.findViewById(R.id.txt_empty)).setText("空空如也，暂无面试记录哦~");

        mListView.setEmptyView(emptyView);
        mAdapter = new ApplyAdapter(mListData);
        mListView.setAdapter(mAdapter);

        // BOTH turns on pull-down to refresh and pull-up to load the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are cleared before the request, so the list stays empty until page 0
                // arrives, and remains empty if that request fails.
                mPage = 0;
                mListData.clear();
                mAdapter.clearData();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so getData sends the new page number. A
                // failed or empty page lowers it again, so the next pull-up asks for it once more.
                mPage++;
                getData();
            }
        });


    }

    public void getData() {
        UserAppService.getInstance().getApplyJobList(getActivity(), MyApplication.getmToken(), mPage, sPageSize, new SocketCallBack<UserApp.ApplyJobList>() {

            @Override
            public void callBack(UserApp.ApplyJobList result) {

                // The refresh indicator is stopped first on every outcome, so the list can be
                // pulled again.
                mListView.onRefreshComplete();
                // Example: after page 0, a pull-up sets mPage to 1 and up to ten rows are
                // appended. If page 1 comes back empty, the toast shows and mPage falls back to 0,
                // so the next pull-up asks for page 1 again.
                if (mPage >= 1) {
                    if (result.getJobListsCount() == 0) {
                        Tools.showToast(getActivity(), "没有更多了");
                        mPage--;
                    }
                    mListData.addAll(result.getJobListsList());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Page 0 replaces every row, so a refresh never duplicates entries.
                    mListData.clear();
                    mListData.addAll(result.getJobListsList());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void callBackError(String msg) {
                mListView.onRefreshComplete();
                // mPage never drops below zero; only a failed later page is rolled back so it can
                // be retried.
                if (mPage > 0) {
                    mPage--;
                }
                Tools.showToast(getActivity(), msg);
            }

            @Override
            public void callSystem(String msg) {
                mListView.onRefreshComplete();
                if (mPage > 0) {
                    mPage--;
                }
                Tools.showToast(getActivity(), msg);
            }
        });

    }

}
