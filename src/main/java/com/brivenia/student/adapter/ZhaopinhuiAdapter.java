/*
 * Lists job fair entries from a caller-supplied BeanZhaopinhui list with logo, name, status text,
 * a status icon and time. Rows are recycled through a ViewHolder in the view tag. Each bind loads
 * the logo through the shared ImageLoader and uses the item's numeric state to choose the icon,
 * the status text color and whether the time is shown. clearData empties the caller's list in
 * place and refreshes the view.
 */
package com.brivenia.student.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.common.net.bean.BeanZhaopinhui;
import com.brivenia.student.R;
import com.brivenia.student.util.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZhaopinhuiAdapter extends BaseAdapter {
	private List<BeanZhaopinhui> mListData;

	public ZhaopinhuiAdapter(List<BeanZhaopinhui> listData) {
		mListData = listData;
	}

	public void clearData() {
		mListData.clear();
		notifyDataSetChanged();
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
		// Position serves as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_zhaopinhui, null);
			holder = new ViewHolder();
			holder.imgLogo = (ImageView) convertView.findViewById(R.id.item_img_logopath);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.item_txt_title);
			holder.txtTime = (TextView) convertView.findViewById(R.id.item_txt_time);
			holder.txtState = (TextView) convertView.findViewById(R.id.item_txt_state);
			holder.imgState = (ImageView) convertView.findViewById(R.id.item_img_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(mListData.get(position).logopath,
				holder.imgLogo, DisplayImageOptions.ZhaopinhuiDisplayImageOptions());
		holder.txtTitle.setText(mListData.get(position).name);
		holder.txtState.setText(mListData.get(position).statetext);
		int state = mListData.get(position).state;
		// States -1, 0 and 1 each get their own icon and color, and 2 and 3 share one. Any other
		// value sets neither, so a recycled row keeps the icon and color of the item it showed
		// before.
		switch (state) {
		case -1:
			holder.imgState.setImageResource(R.drawable.home_icon_time04);
			holder.txtState.setTextColor(Color.parseColor("#909090"));
			break;
		case 0:
			holder.imgState.setImageResource(R.drawable.home_icon_time03);
			holder.txtState.setTextColor(Color.parseColor("#f5b566"));
			break;
		case 1:
			holder.imgState.setImageResource(R.drawable.home_icon_time01);
			holder.txtState.setTextColor(Color.parseColor("#1bc095"));
			break;
		case 2:
		case 3:
			holder.imgState.setImageResource(R.drawable.home_icon_time02);
			holder.txtState.setTextColor(Color.parseColor("#f0735f"));
			break;
		}
		// State 3 shows no time; the explicit empty string clears any time left from the row's
		// previous item.
		if (state != 3)
			holder.txtTime.setText(mListData.get(position).time);
		else
			holder.txtTime.setText("");
		return convertView;
	}

	static class ViewHolder {
		ImageView imgLogo, imgState;
		TextView txtTitle, txtTime, txtState;
	}
}
