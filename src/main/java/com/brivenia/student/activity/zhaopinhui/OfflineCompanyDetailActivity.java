/*
 * Shows one company's details for a given zhaopinhui id and pages through that company's jobs for
 * it. openActivity passes both ids as extras, and onCreate reads them before initView runs.
 * initView builds a list header with the company's fields, requests those details once, wires
 * pull-to-refresh and item clicks, and loads the first page. initData fetches page mPage of ten
 * jobs, turns them into BeanJob rows and either replaces the list on page 0 or appends to it.
 * mPage, mListData and the list's refresh mode are shared between the refresh listener and the
 * request callbacks. Tapping a job row opens OfflineJobDetailActivity with the zhaopinhui id and
 * the job id.
 */
package com.brivenia.student.activity.zhaopinhui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.ZphAppService;
import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.common.util.MyLog;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.JobAdapterOffline;
import com.brivenia.student.util.DisplayImageOptions;
import com.brivenia.student.util.NoDoubleClickUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.modules.app.zph.entity.ZphApp;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * 线下招聘会公司详情
 *
 */

public class OfflineCompanyDetailActivity extends BaseActivity
{

	/**
	 * Starts the screen for a result with request code 0; the extra keys must match the ones
	 * onCreate reads. The caller gets RESULT_OK with an empty intent when the back layout is
	 * tapped.
	 */
	public static void openActivity(Activity act,int zhaopinhuiId,int companyId)
	{
		Intent intent=new Intent(act,OfflineCompanyDetailActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("mZhaopinhuiId",zhaopinhuiId);
		bundle.putInt("mCompanyId",companyId);
		intent.putExtras(bundle);
		act.startActivityForResult(intent,0);
	}

	int mZhaopinhuiId=0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_detail_offline);
		// getExtras() is non-null only when the activity was started with extras, as openActivity
		// does; both ids must be set before initView because its requests use them.
		mZhaopinhuiId=getIntent().getExtras().getInt("mZhaopinhuiId");
		mCompanyId=getIntent().getExtras().getInt("mCompanyId");
		initView();
	}

	/**
	 * 启动动画控件入场效果
	 */
	private void startAnimation()
	{
		// Staggers the entry animation by 200 ms per view in mViewList order: with the six header
		// views, index 0 starts at once and index 5 at 1000 ms, each with its own freshly loaded
		// Animation.
		int delayTime=200;
		for (int i=0;i<mViewList.size();i++)
		{
			// The loop counter is copied into a final local so each delayed Runnable animates its
			// own view rather than the last one.
			final int index=i;
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					Animation animation = AnimationUtils.loadAnimation(OfflineCompanyDetailActivity.this, R.anim.in_from_down);
					mViewList.get(index).startAnimation(animation);
				}
			},delayTime*i);
		}
	}

	/**
	 * Consumes every key press without calling the base class's onKeyDown, so keys, back included,
	 * get no default handling here; the back layout's listener is the path that finishes the
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return true;
	}

	private PullToRefreshListView mListView;
	private JobAdapterOffline mAdapter;
	private int mCompanyId =0;
	private void initView()
	{
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// ignore rapid repeated clicks
				if(NoDoubleClickUtils.isDoubleClick())
					return;
				setResult(RESULT_OK,new Intent());
				finish();
			}
		});
		mListView= (PullToRefreshListView) findViewById(R.id.listview);
		// Inflated with no parent and added as a list header, so it scrolls with the jobs and
		// shifts every item position by one. mViewList collects its six views in the order
		// startAnimation plays them.
		View companyView= LayoutInflater.from(this).inflate(R.layout.header_company,null);
		mListView.getRefreshableView().addHeaderView(companyView);
		//logo
		final ImageView imgCompanyLogo= (ImageView) companyView.findViewById(R.id.img_company_logo);
		mViewList.add(imgCompanyLogo);
		//info
		final TextView txtCompanyInfo= (TextView) companyView.findViewById(R.id.txt_company_info);
		mViewList.add(txtCompanyInfo);
		//name
		final TextView txtCompanyName= (TextView) companyView.findViewById(R.id.txt_company_name);
		mViewList.add(txtCompanyName);
		//descript
		final TextView txtCompanyDescript= (TextView) companyView.findViewById(R.id.txt_company_descript);
		mViewList.add(txtCompanyDescript);
		final Button btnOpen= (Button) companyView.findViewById(R.id.btn_open);
		mViewList.add(btnOpen);
		final TextView txtTip= (TextView) companyView.findViewById(R.id.txt_tip);
		mViewList.add(txtTip);
		btnOpen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(NoDoubleClickUtils.isDoubleClick())
					return;
				// The current label decides the state. The first label means collapsed, so the
				// description is opened to unlimited lines; any other label returns it to three
				// lines. The layout's initial button text must equal the first label for the first
				// tap to expand.
				if(btnOpen.getText().equals("展开"))
				{
					btnOpen.setText("收起");
					txtCompanyDescript.setMaxLines(Integer.MAX_VALUE);
				}
				else
				{
					btnOpen.setText("展开");
					txtCompanyDescript.setMaxLines(3);
				}
			}
		});


		// Company details are requested once per creation and are not reloaded by pull-down;
		// failures leave the header fields as the layout set them.
		ZphAppService.getInstance().getCompanyInfo(OfflineCompanyDetailActivity.this, MyApplication.getmToken(), mCompanyId, new SocketCallBack<ZphApp.CompanyInfo>()
		{
			@Override
			public void callBack(ZphApp.CompanyInfo result)
			{
				txtCompanyName.setText(result.getCompanyName());
				txtCompanyInfo.setText(result.getIndustry()+"/"+result.getPeoples()+"/"+result.getCompanyType());
				txtCompanyDescript.setText(result.getCompanyDescript());
				ImageLoader.getInstance().displayImage(result.getCompanyLogo(),imgCompanyLogo, DisplayImageOptions.CompanyDisplayImageOptions());
			}

			@Override
			public void callBackError(String msg)
			{

			}

			@Override
			public void callSystem(String msg)
			{

			}
		});


		mAdapter=new JobAdapterOffline(mListData);
		mListView.setAdapter(mAdapter);
		// BOTH allows pull-down refresh and pull-up paging; initData narrows this to
		// PULL_FROM_START when a later page comes back empty.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Resets to page 0 and turns pull-up back on, which an earlier empty page may have
				// switched off.
				mPage=0;
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Pages are zero-based; the page is advanced before the request, and the error
				// callbacks step it back if the request fails.
				mPage++;
				initData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(NoDoubleClickUtils.isDoubleClick())
					return;

				MyLog.e("position="+position);
				// position also counts the pull-to-refresh header and the company header, so
				// position 2 maps to mListData index 0; taps on either header or past the end fall
				// outside the range and are ignored.
				int dataindex=position-2;//去掉刷新控件和相关标题控件

				if(dataindex<0||dataindex>mListData.size()-1)
				{
					return;
				}
				BeanJob item= mListData.get(dataindex);
				// Only positive ids open a job, so the placeholder row with jobId -1 does nothing
				// when tapped.
				if(item.jobId>0)
                {
                    OfflineJobDetailActivity.openActivity(OfflineCompanyDetailActivity.this,mZhaopinhuiId,item.jobId);
				}

			}
		});
		initData();
	}

	private int mPage=0;
	private static final int sPageSize=10;
	/**
	 * The same list instance is handed to mAdapter, so it is changed in place and each change is
	 * followed by notifyDataSetChanged.
	 */
	List<BeanJob> mListData =new ArrayList<>();
	private void initData()
	{
		ZphAppService.getInstance().getOfflineZphJobList(this, MyApplication.getmToken(), mPage, sPageSize,mZhaopinhuiId, mCompanyId, new SocketCallBack<ZphApp.OfflineZphJobListRes>()
		{
			@Override
			public void callBack(ZphApp.OfflineZphJobListRes result)
			{
				// Stops the refresh spinner first, so it also stops when the page turns out to be
				// empty.
				mListView.onRefreshComplete();
				List<BeanJob> listData=new ArrayList<>();
				for (int i=0;i<result.getOfflineZphJobsCount();i++)
				{
					ZphApp.OfflineZphJob info=result.getOfflineZphJobs(i);
					BeanJob bean=new BeanJob();
					bean.jobId=info.getJobId();
					bean.jobName=info.getJobName();
					bean.companySite=info.getPlace();
					bean.jobPay=info.getSalary();
					listData.add(bean);
				}
				// An empty first page becomes one placeholder row with jobId -1, so on page 0
				// listData always holds at least one row.
				if(listData.size()==0&& mPage ==0)//找不到数据
				{
					BeanJob bean=new BeanJob();
					bean.jobId=-1;//标识为无数据描述条
					listData.add(bean);
				}
				// On later pages an empty result shows a toast and turns pull-up off until the
				// next pull-down. A non-empty one is appended, e.g. a full page 1 after a full
				// page 0 makes 20 rows.
				if(mPage >=1)//加载更多
				{
					if(listData.size()==0)
					{
						Tools.showToast(OfflineCompanyDetailActivity.this, "没有更多了");
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					if(listData.size()>0)
					{
						mListData.addAll(listData);
						mAdapter.notifyDataSetChanged();
					}
				}//下拉刷新
				else
				{
					// Page 0 replaces everything; because the placeholder keeps listData non-empty
					// here, the adapter is always notified after the clear.
					mListData.clear();
					if(listData.size()>0)
					{
						mListData.addAll(listData);
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void callBackError(String msg)
			{
				Tools.showToast(OfflineCompanyDetailActivity.this,msg);
				mListView.onRefreshComplete();
				// A failed page is asked for again on the next pull-up.
				if(mPage>0)
				{
					mPage--;
				}
			}

			@Override
			public void callSystem(String msg)
			{
				Tools.showToast(OfflineCompanyDetailActivity.this,msg);
				mListView.onRefreshComplete();
				// Same rollback as callBackError, e.g. a failed page 3 returns mPage to 2 so the
				// next pull-up asks for page 3 again; page 0 is never taken below zero.
				if(mPage>0)
				{
					mPage--;
				}
			}
		});
	}

	/**
	 * Filled by initView in header order, and startAnimation uses each view's index to set its
	 * delay.
	 */
	private List<View> mViewList=new ArrayList<>();
}
