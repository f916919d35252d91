/*
 * Shows a reduced job row with name, company site, pay and time for each BeanJob in a
 * caller-supplied list, without any image loading. Rows are recycled through a ViewHolder kept in
 * the view tag, so child lookups happen once per inflated row.
 */
package com.brivenia.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.student.R;

import java.util.List;

public class JobAdapter2 extends BaseAdapter {
	private List<BeanJob> mListData;

	public JobAdapter2(List<BeanJob> listData) {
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
		// Position is returned as the id; it identifies a row only until the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_job2, null);
			holder = new ViewHolder();
			holder.txtJobName = (TextView) convertView
					.findViewById(R.id.item_txt_jobName);
			holder.txtCompanySite = (TextView) convertView
					.findViewById(R.id.item_txt_companySite);
			holder.txtPay = (TextView) convertView.findViewById(R.id.item_txt_pay);
			holder.txtTime = (TextView) convertView.findViewById(R.id.item_txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The list is read live at bind time, so position must be below its current size or get
		// throws IndexOutOfBoundsException.
		BeanJob data = mListData.get(position);
		holder.txtJobName.setText(data.jobName);
		holder.txtCompanySite.setText(data.companySite);
		holder.txtPay.setText(data.jobPay);
		holder.txtTime.setText(data.time);
		return convertView;
	}

	static class ViewHolder {
		TextView txtJobName, txtCompanySite, txtPay, txtTime;
	}
}
