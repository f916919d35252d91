/*
 * Lists jobs with name, company site and pay, and sets each row's background according to whether
 * the item has a positive jobId. Rows are recycled through a ViewHolder in the view tag. The root
 * layout view is cached alongside the text fields so its background can be reset on each bind.
 */
package com.brivenia.student.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.student.R;

import java.util.List;

public class JobAdapterOffline extends BaseAdapter {
	private List<BeanJob> mListData;

	public JobAdapterOffline(List<BeanJob> listData) {
		mListData = listData;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_job_offline, null);
			holder = new ViewHolder();
			// Kept as a plain View since only its background is changed.
			holder.layout = convertView.findViewById(R.id.item_layout);
			holder.txtJobName = (TextView) convertView
					.findViewById(R.id.item_txt_jobName);
			holder.txtCompanySite = (TextView) convertView
					.findViewById(R.id.item_txt_companySite);
			holder.txtPay = (TextView) convertView.findViewById(R.id.item_txt_pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanJob data = mListData.get(position);
		holder.txtJobName.setText(data.jobName);
		holder.txtCompanySite.setText(data.companySite);
		holder.txtPay.setText(data.jobPay);
		// 改变背景色
		Resources rs = parent.getContext().getResources();
		// Both branches set a color because a recycled row would otherwise keep the previous
		// item's background. A jobId of 0 or below, such as -1, gets transparent, while 1 or more
		// gets white.
		if (data.jobId <= 0) {
			holder.layout.setBackgroundColor(rs.getColor(R.color.transparent));
		} else {
			holder.layout.setBackgroundColor(rs.getColor(R.color.white));
		}
		return convertView;
	}

	static class ViewHolder {
		View layout;
		TextView txtJobName, txtCompanySite, txtPay;
	}
}
