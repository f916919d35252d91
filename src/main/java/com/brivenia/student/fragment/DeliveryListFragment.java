/*
 * Shows a paged list of DeliveryJobInfo records in a pull-to-refresh list, fetched ten per page
 * from NormalcyAppService with the saved token. mPage is the page that getData sends: pull-down
 * sets it to 0, and pull-up increments it before the request. A page-0 reply replaces all rows and
 * a later page appends them; errors step mPage back. Pull-down leaves the old rows on screen until
 * the page-0 reply replaces them.
 */
package com.brivenia.student.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.common.net.NormalcyAppService;
import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseFragment;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.DeliveryAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import info.sep.modules.app.normalcy.rpc.NormalcyApp;

import java.util.ArrayList;
import java.util.List;

public class DeliveryListFragment extends BaseFragment {
    private int mPage = 0;
    private static final int sPageSize = 10;
    private PullToRefreshListView mListView;
    private DeliveryAdapter mAdapter;
    /**
     * Passed to DeliveryAdapter, which draws its rows from this list.
     */
    private List<NormalcyApp.DeliveryJobInfo> mListData = new ArrayList<>();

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

        ((ImageView) emptyView.findViewById(R.id.img_empty)).setImageResource(R.drawable.icon_empty_04);
        ((TextView) emptyView.findViewById(R.id.txt_empty)).setText("空空如也，暂无投递记录哦~");

        mListView.setEmptyView(emptyView);
        mAdapter = new DeliveryAdapter(mListData);
        mListView.setAdapter(mAdapter);

        // BOTH turns on pull-down to refresh and pull-up to load the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows are not cleared here; the callback's page-0 branch replaces them when the
                // reply comes in.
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
        NormalcyAppService.getInstance().getDeliveryRecord(getActivity(), MyApplication.getmToken(), mPage, sPageSize, new SocketCallBack<NormalcyApp.DeliveryRecordList>() {

            @Override
            public void callBack(NormalcyApp.DeliveryRecordList result) {

                // The refresh indicator is stopped first on every outcome, so the list can be
                // pulled again.
                mListView.onRefreshComplete();
                // For a later page, an empty reply shows the toast but leaves mPage where it is.
                // Example: with pages 0 and 1 loaded, an empty page 2 leaves mPage at 2, and the
                // next pull-up sends 3.
                if (mPage >= 1) {
                    if (result.getRecordListCount() == 0) {
                        Tools.showToast(getActivity(), "没有更多了");
                    }
                    mListData.addAll(result.getRecordListList());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The list is cleared and clearData is also called before refilling, so page 0
                    // always replaces the previous rows.
                    mListData.clear();
                    mAdapter.clearData();
                    mListData.addAll(result.getRecordListList());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void callBackError(String msg) {
                // Errors stop the refresh indicator and show the message. The rows stay as they
                // were, and a failed later page is asked for again on the next pull-up.
                mListView.onRefreshComplete();
                Tools.showToast(getActivity(), msg);
                if (mPage > 0) {
                    mPage--;
                }
            }

            @Override
            public void callSystem(String msg) {
                mListView.onRefreshComplete();
                Tools.showToast(getActivity(), msg);
                if (mPage > 0) {
                    mPage--;
                }
            }
        });

    }
}
