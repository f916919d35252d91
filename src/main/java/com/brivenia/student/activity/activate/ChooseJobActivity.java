/*
 * Lets the user pick a job category in two steps: top-level categories are loaded once into the
 * left list, and choosing one loads the matching categories from getJobcategory3List into the
 * right list. Tapping a right-hand entry hands its name to the static callback and finishes the
 * screen. checkItem holds the index of the highlighted left-hand entry and decides which id
 * getData sends. A caller registers the callback through setChooseJobCallback before starting the
 * screen.
 */
package com.brivenia.student.activity.activate;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserActivateService;
import com.brivenia.common.net.bean.BeanItem;
import com.brivenia.common.util.Tools;
import com.brivenia.student.BaseActivity;
import com.brivenia.student.MyApplication;
import com.brivenia.student.R;
import com.brivenia.student.adapter.ChooseItemAdapter;
import com.brivenia.student.util.NoDoubleClickUtils;

import info.sep.modules.app.user.entity.UserActivate;

import java.util.ArrayList;
import java.util.List;

public class ChooseJobActivity extends BaseActivity {

	ChooseItemAdapter itemAdapter1;
	private ChooseItemAdapter itemAdapter2;

	List<BeanItem> mList1 = new ArrayList<>();
	List<BeanItem> mList2 = new ArrayList<>();

	/**
	 * Position in mList1 of the highlighted category; 0 makes the first loaded entry the initial
	 * choice.
	 */
	int checkItem = 0;

	/**
	 * Shared by all instances and kept after the screen finishes; if it is null, tapping an entry
	 * just closes the screen.
	 */
	static IChooseJobCallback iChooseJobCallback;

	public static void setChooseJobCallback(IChooseJobCallback iChooseJobCallback) {
		ChooseJobActivity.iChooseJobCallback = iChooseJobCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_job);
		initView();
		// Order matters: the data callback refreshes adapters that only exist after initView.
		initData();
	}

	private void initTitle() {
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
		// 点击按钮事件
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 防止咔咔过快点击
				if (!NoDoubleClickUtils.isDoubleClick()) {
					finish();
				}
			}
		});
		// 设置标题
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText("期望职位");
	}
	
	private void initView() {
		initTitle();
		ListView listView1 = (ListView) findViewById(R.id.listview1);
		itemAdapter1 = new ChooseItemAdapter(mList1);
		listView1.setAdapter(itemAdapter1);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!NoDoubleClickUtils.isDoubleClick()) {
					// Unchecks the previous entry first, so only one stays checked. For example,
					// moving from row 0 to row 3 unchecks row 0, sets checkItem to 3, checks row 3
					// and requests categories for row 3's itemId.
					mList1.get(checkItem).check = false;
					checkItem = position;
					BeanItem item = mList1.get(position);
					item.check = true;
					itemAdapter1.notifyDataSetChanged();
					getData(item.name);
				}
			}
		});

		ListView listView2 = (ListView) findViewById(R.id.listview2);
		itemAdapter2 = new ChooseItemAdapter(mList2);
		listView2.setAdapter(itemAdapter2);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!NoDoubleClickUtils.isDoubleClick()) {

					// The name is delivered only when a callback exists, but finish runs
					// regardless.
					if (iChooseJobCallback != null)
						iChooseJobCallback.choose(mList2.get(position).name);
					finish();
				}
			}
		});
	}

	/**
	 * Runs once per screen; both failure paths only toast the message and leave the lists empty.
	 */
	private void initData() {
		UserActivateService.getInstance().getJobcategory1List(this, MyApplication.getmToken(), new SocketCallBack<UserActivate.JobcategoryList>() {
			@Override
			public void callBack(UserActivate.JobcategoryList result) {
				for (int i = 0; i < result.getJobcategoryListCount(); i++) {
					UserActivate.JobcategoryInfo jobcategoryInfo = result.getJobcategoryList(i);
					BeanItem item = new BeanItem();
					item.itemId = jobcategoryInfo.getId();
					item.name = jobcategoryInfo.getName();
					mList1.add(item);
				}
				// Without this check, the get calls below would fail on an empty response.
				if (mList1.isEmpty()) {
					return;
				}
				mList1.get(checkItem).check = true;
				itemAdapter1.notifyDataSetChanged();
				getData(mList1.get(0).name);
			}

			@Override
			public void callBackError(String msg) {
				Tools.showToast(ChooseJobActivity.this, msg);
			}

			@Override
			public void callSystem(String msg) {
				Tools.showToast(ChooseJobActivity.this, msg);
			}
		});
	}

	/**
	 * Reads the id from mList1 at checkItem, so checkItem must already point at the chosen entry.
	 */
	final void getData(String className) {
		int catgory1Id = mList1.get(checkItem).itemId;
		UserActivateService.getInstance().getJobcategory3List(this, MyApplication.getmToken(), catgory1Id, new SocketCallBack<UserActivate.JobcategoryList>() {
			@Override
			public void callBack(UserActivate.JobcategoryList result) {
				// Clears the old entries so the right list shows only the current category's
				// results; if the request fails, the previous entries remain.
				mList2.clear();
				for (int i = 0; i < result.getJobcategoryListCount(); i++) {
					UserActivate.JobcategoryInfo jobcategoryInfo = result.getJobcategoryList(i);
					BeanItem item = new BeanItem();
					item.itemId = jobcategoryInfo.getId();
					item.name = jobcategoryInfo.getName();
					mList2.add(item);
				}
				itemAdapter2.notifyDataSetChanged();
			}

			@Override
			public void callBackError(String msg) {
				Tools.showToast(ChooseJobActivity.this, msg);
			}

			@Override
			public void callSystem(String msg) {
				Tools.showToast(ChooseJobActivity.this, msg);
			}
		});
	}

	public interface IChooseJobCallback {
		void choose(String name);
	}
}
