/*
 * Renders job interview invitations from a caller-supplied BeanJob list into rows for an
 * AdapterView. getView reuses a recycled row when one is passed in and takes its child views from
 * a ViewHolder stored in the row's tag, so findViewById runs only once per inflated row. Each bind
 * loads the company logo through the shared ImageLoader and fills the text fields. The item's
 * invitationState picks the status label and its color. The list is held by reference, so changes
 * the caller makes show only after the adapter is told to refresh.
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

public class InvitationAdapter extends BaseAdapter {
	/**
	 * Shared with the caller, not copied; a null list makes getCount throw.
	 */
	private List<BeanJob> mListData;

	public InvitationAdapter(List<BeanJob> listData) {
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
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a row is inflated and its
		// children cached; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_invitation, null);
			holder = new ViewHolder();
			holder.imgCompanyLogo = (ImageView) convertView
					.findViewById(R.id.item_img_companyLogo);
			holder.txtJobName = (TextView) convertView
					.findViewById(R.id.item_txt_jobName);
			holder.txtCompanyName = (TextView) convertView
					.findViewById(R.id.item_txt_companyName);
			holder.txtCompanySite = (TextView) convertView
					.findViewById(R.id.item_txt_companySite);
			holder.txtPay = (TextView) convertView.findViewById(R.id.item_txt_pay);
			holder.txtState = (TextView) convertView.findViewById(R.id.item_txt_state);
			holder.txtTime = (TextView) convertView.findViewById(R.id.item_txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanJob data = mListData.get(position);
		ImageLoader.getInstance().displayImage(data.companyLogo,
				holder.imgCompanyLogo,
				DisplayImageOptions.CompanyDisplayImageOptions());
		holder.txtJobName.setText("职位：" + data.jobName);
		holder.txtCompanyName.setText(data.companyName);
		holder.txtCompanySite.setText(data.companySite);
		holder.txtPay.setText(data.jobPay);
		holder.txtTime.setText("面试时间：" + data.time);
		// Every branch sets both text and color because a recycled row keeps whatever its previous
		// item set. State 1 and any value other than 2 or 3, such as 0, get the same label and the
		// blue_main color.
		switch (data.invitationState) {
		case 1:
			holder.txtState.setText("未处理");
			holder.txtState.setTextColor(parent.getContext()
					.getResources().getColor(R.color.blue_main));
			break;
		case 2:
			holder.txtState.setText("已接受");
			holder.txtState.setTextColor(parent.getContext()
					.getResources().getColor(R.color.btn_accept));
			break;
		case 3:
			holder.txtState.setText("已拒绝");
			holder.txtState.setTextColor(parent.getContext()
					.getResources().getColor(R.color.btn_refuse));
			break;
		default:
			holder.txtState.setText("未处理");
			holder.txtState.setTextColor(parent.getContext()
					.getResources().getColor(R.color.blue_main));
			break;
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imgCompanyLogo;
		TextView txtJobName, txtCompanyName, txtCompanySite, txtPay, txtState, txtTime;
	}
}
