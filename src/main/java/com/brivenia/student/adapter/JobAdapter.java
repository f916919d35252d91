/*
 * Renders a caller-supplied BeanJob list as job rows with company logo, job name, company name,
 * site, industry, pay and time. getView follows the view-holder pattern: a row is inflated only
 * when no recycled view is passed, its child views are looked up once and kept in the row's tag,
 * and later binds read them back. Every field is rewritten on each bind, so no value from a row's
 * previous item is left showing.
 */
package com.brivenia.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.student.R;
import com.brivenia.student.util.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JobAdapter extends BaseAdapter {
	private List<BeanJob> mListData;

	public JobAdapter(List<BeanJob> listData) {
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
		// Position doubles as the row id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null root means the layout params on the item XML's root are not
			// applied against the parent.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_job, null);
			holder = new ViewHolder();
			holder.imgCompanyLogo = (ImageView) convertView
					.findViewById(R.id.item_img_companyLogo);
			holder.txtJobName = (TextView) convertView
					.findViewById(R.id.item_txt_jobName);
			holder.txtCompanyName = (TextView) convertView
					.findViewById(R.id.item_txt_companyName);
			holder.txtCompanySite = (TextView) convertView
					.findViewById(R.id.item_txt_companySite);
			holder.txtCompanyIndustry = (TextView) convertView
					.findViewById(R.id.item_txt_companyIndustry);
			holder.txtPay = (TextView) convertView.findViewById(R.id.item_txt_pay);
			holder.txtTime = (TextView) convertView.findViewById(R.id.item_txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanJob data = mListData.get(position);
		// Goes through the ImageLoader singleton, which must already be initialised before the
		// first row is bound.
		ImageLoader.getInstance().displayImage(data.companyLogo,
				holder.imgCompanyLogo,
				DisplayImageOptions.CompanyDisplayImageOptions());
		holder.txtJobName.setText(data.jobName);
		holder.txtCompanyName.setText(data.companyName);
		holder.txtCompanySite.setText(data.companySite);
		holder.txtCompanyIndustry.setText(data.companyIndustry);
		holder.txtPay.setText(data.jobPay);
		holder.txtTime.setText(data.time);
		return convertView;
	}

	static class ViewHolder {
		ImageView imgCompanyLogo;
		TextView txtJobName, txtCompanyName, txtCompanySite, txtCompanyIndustry,
				txtPay, txtTime;
	}
}
