/*
 * Lets the user pick an industry in two steps: top-level industries are fetched once into the left
 * list, and picking one fetches its sub-industries into the right list. Tapping a sub-industry
 * passes its name to the static callback and closes the screen. The two lists are linked through
 * checkItem, the index of the highlighted top-level entry, which getData reads to choose which
 * sub-list to request. The callback has to be registered through setChooseIndustryCallback before
 * the screen opens.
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

public class ChooseIndustryActivity extends BaseActivity {

	ChooseItemAdapter itemAdapter1;
	private ChooseItemAdapter itemAdapter2;

	List<BeanItem> mList1 = new ArrayList<>();
	List<BeanItem> mList2 = new ArrayList<>();

	/**
	 * Index into mList1 of the highlighted top-level entry; it starts at 0, so the first entry is
	 * highlighted once loaded.
	 */
	int checkItem = 0;

	/**
	 * Static, so one callback serves every instance and stays set after the screen closes; when it
	 * is null, a pick only closes the screen.
	 */
	static IChooseIndustryCallback iChooseIndustryCallback;

	public static void setChooseIndustryCallback(IChooseIndustryCallback iChooseIndustryCallback) {
		ChooseIndustryActivity.iChooseIndustryCallback = iChooseIndustryCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_industry);
		// initView has to run first, because the load callback calls notifyDataSetChanged on the
		// adapters that initView creates.
		initView();
		initData();
	}

	private void initTitle() {
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
		// 点击按钮事件
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 防止过快点击
				if (!NoDoubleClickUtils.isDoubleClick()) {
					finish();
				}
			}
		});
		// 设置标题
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText("期望行业");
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
					// Clears the old highlight before moving it, so only one entry stays checked.
					// For example, with checkItem 2 and a tap on row 4, row 2 is unchecked,
					// checkItem becomes 4, row 4 is checked and the sub-list for row 4's id is
					// fetched.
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
					// Reports the tapped name only if a callback is registered, but closes the
					// screen either way.
					if (iChooseIndustryCallback != null)
						iChooseIndustryCallback.choose(mList2.get(position).name);
					finish();
				}
			}
		});
	}

	private void initData() {
		UserActivateService.getInstance().getIndustry1List(this, MyApplication.getmToken(), new SocketCallBack<UserActivate.IndustryList>() {
			@Override
			public void callBack(UserActivate.IndustryList result) {
				for (int i = 0; i < result.getIndustryListCount(); i++) {
					UserActivate.IndustryInfo industryInfo = result.getIndustryList(i);
					BeanItem item = new BeanItem();
					item.itemId = industryInfo.getId();
					item.name = industryInfo.getName();
					mList1.add(item);
				}
				// Guards the lookups below: with an empty response nothing is highlighted and no
				// sub-list is requested.
				if (mList1.isEmpty()) {
					return;
				}
				mList1.get(checkItem).check = true;
				itemAdapter1.notifyDataSetChanged();
				getData(mList1.get(0).name);
			}

			@Override
			public void callBackError(String msg) {
				Tools.showToast(ChooseIndustryActivity.this, msg);
			}

			@Override
			public void callSystem(String msg) {
				Tools.showToast(ChooseIndustryActivity.this, msg);
			}
		});
	}

	/**
	 * The request uses the itemId of mList1 at checkItem, so callers must update checkItem before
	 * calling.
	 */
	final void getData(String className) {
		int industry1Id = mList1.get(checkItem).itemId;

		UserActivateService.getInstance().getIndustry2List(this, MyApplication.getmToken(), industry1Id, new SocketCallBack<UserActivate.IndustryList>() {
			@Override
			public void callBack(UserActivate.IndustryList result) {
				// Replaces the previous entry's sub-items instead of appending to them; on an
				// error path the old sub-list stays on screen and only a toast appears.
				mList2.clear();
				for (int i = 0; i < result.getIndustryListCount(); i++) {
					UserActivate.IndustryInfo industryInfo = result.getIndustryList(i);
					BeanItem item = new BeanItem();
					item.itemId = industryInfo.getId();
					item.name = industryInfo.getName();
					mList2.add(item);
				}
				itemAdapter2.notifyDataSetChanged();
			}

			@Override
			public void callBackError(String msg) {
				Tools.showToast(ChooseIndustryActivity.this, msg);
			}

			@Override
			public void callSystem(String msg) {
				Tools.showToast(ChooseIndustryActivity.this, msg);
			}
		});
	}

	public interface IChooseIndustryCallback {
		void choose(String name);
	}
}
