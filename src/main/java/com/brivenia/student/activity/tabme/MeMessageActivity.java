/*
 * Shows the student's school notices in a pull-to-refresh list, loaded page by page from
 * ZphAppService, and lets the user open one notice or mark all loaded notices as read. mPage and
 * mListData are shared by the refresh listener, the server callback and the item click handler:
 * page 0 replaces the list, and higher pages append to it. Each onResume resets to page 0 and
 * reloads, so returning from a detail screen fetches the first page again. The mark-all button
 * stays hidden until a first-page reply contains notices. Marking writes each loaded id, together
 * with the stored student id, to the local database.
 */
package com.brivenia.student.activity.tabme;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.ZphAppService;
import com.brivenia.common.net.bean.BeanMessage;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.MessageAdapter;
import com.brivenia.student.db.DbHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import info.sep.modules.app.zph.entity.ZphApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:校园通知
 */

public class MeMessageActivity extends BaseActivity {
    private Button mBtnSignAll;
    /**
     * Backing list handed to the adapter and indexed by item clicks. getData clears it on page 0
     * and appends to it on later pages.
     */
    List<BeanMessage> mListData = new ArrayList<BeanMessage>();
    private PullToRefreshListView mListView;
    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the initial load as well.
        mPage = 0;
        getData();
    }

    private void initTitle(){
        LinearLayout btnBack = (LinearLayout)this.findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txtTitle = (TextView)this.findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_message));

        mBtnSignAll = (Button)this.findViewById(R.id.btn_commit);
        mBtnSignAll.setVisibility(View.VISIBLE);
        mBtnSignAll.setText("全标已读");
        mBtnSignAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signAllRead();
            }
        });
        // The button stays hidden until getData receives a non-empty first page.
        mBtnSignAll.setVisibility(View.GONE);
    }
    /**
     * Zero-based page index sent with each request. Pull-up increments it before the fetch, and
     * the error callbacks step it back.
     */
    private int mPage = 0;
    /**
     * Number of notices requested per page.
     */
    private static final int sPageSize = 10;

    private void initView(){
        initTitle();
        mListView = (PullToRefreshListView)this.findViewById(R.id.listview);

        /* 为listview添加缺省布局 */
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null);
        ImageView imgEmpty = (ImageView)emptyView.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.icon_empty_07);
        TextView txtEmpty = (TextView)emptyView.findViewById(R.id.txt_empty);
        txtEmpty .setText("还未接收到任何校园通知");
        mListView.setEmptyView(emptyView);


        mAdapter = new MessageAdapter(this, mListData);
        mListView.setAdapter(mAdapter);

        // BOTH enables pull-down to reload from page 0 and pull-up to fetch the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        /*刷新值接口*/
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

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions reported here are one ahead of mListData, so the first notice arrives
                // as position 1 and is read at index 0. The whole bean is passed to the detail
                // screen as the BeanMessage extra.
                BeanMessage bean = mListData.get(position -1);
                Intent intent = new Intent(MeMessageActivity.this, MessageDetailActivity.class);
                intent.putExtra("BeanMessage", bean);
                startActivity(intent);
            }
        });
    }

    private void getData(){
        ZphAppService.getInstance().getMessageList(this, MyApplication.getmToken(), mPage, sPageSize,
                                                   new SocketCallBack<ZphApp.SchoolMessageList>() {
            @Override
            public void callBack(ZphApp.SchoolMessageList result) {
                mListView.onRefreshComplete();
                // mPage decides how the reply is used: page 1 and above append, and page 0
                // replaces. An empty later page only shows a no-more toast and leaves mPage at
                // that number. For example, after an empty page 2, the next pull-up asks for page
                // 3.
                if(mPage >= 1){
                    if(result.getMessageListCount() == 0){
                        Tools.showToast(MeMessageActivity.this, "没有更多了");
                    }
                    List<BeanMessage> list = new ArrayList<BeanMessage>();
                    BeanMessage bean = null;
                    ZphApp.SchoolMessageInfo info = null;
                    // Copies each server message's id, title, content and date into a new
                    // BeanMessage for the adapter.
                    for(int i=0; i<result.getMessageListCount(); i++){
                        bean = new BeanMessage();
                        info = result.getMessageList(i);
                        bean.id = info.getId();
                        bean.title = info.getTitle();
                        bean.content = info.getContent();
                        bean.date = info.getDate();
                        list.add(bean);
                    }
                    mListData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }else{
                    // Both the activity's list and the adapter's data are cleared before the first
                    // page is refilled, so a refresh keeps no rows from earlier loads.
                    mListData.clear();
                    mAdapter.clearData();
                    List<BeanMessage> list = new ArrayList<BeanMessage>();
                    BeanMessage bean = null;
                    ZphApp.SchoolMessageInfo info = null;
                    for(int i=0; i<result.getMessageListCount(); i++){
                        bean = new BeanMessage();
                        info = result.getMessageList(i);
                        bean.id = info.getId();
                        bean.title = info.getTitle();
                        bean.content = info.getContent();
                        bean.date = info.getDate();
                        list.add(bean);
                    }
                    mListData.addAll(list);
                    mAdapter.notifyDataSetChanged();

                    // Mark-all is offered only when the first page contains notices.
                    if(list.size() == 0){
                        mBtnSignAll.setVisibility(View.GONE);
                    }else{
                        mBtnSignAll.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void callBackError(String err) {
                mListView.onRefreshComplete();
                // Undoes the pull-up increment so the failed page is requested again next time.
                // For example, a failed load of page 3 leaves mPage at 2, and the next pull-up
                // retries page 3. Page 0 stays at 0.
                if (mPage > 0) {
                    mPage--;
                }
            }

            @Override
            public void callSystem(String err) {
                mListView.onRefreshComplete();
                if (mPage > 0) {
                    mPage--;
                }
            }
        });
    }

    final void signAllRead(){
        // The stored CONFIG_STUDENT_ID preference must hold a decimal number, or parseLong throws.
        // Only notices already loaded into mListData are marked, and each one is saved as read for
        // this student.
        long studentId = Long.parseLong(Tools.getPreferences(this, "CONFIG_STUDENT_ID"));
        for(int i=0; i<mListData.size(); i++){
            long id = mListData.get(i).id;
            DbHelper.saveSchoolMessage(id, studentId);
        }

        // Redraws the rows after the database writes so they can show the new read state.
        mAdapter.notifyDataSetChanged();

        Tools.showToast(this, "标记成功");
    }
}
