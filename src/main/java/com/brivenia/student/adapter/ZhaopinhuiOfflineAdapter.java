/*
 * Renders job-fair entries as rows: a logo loaded through ImageLoader, the title, time, address,
 * state text and a coloured corner badge chosen by state code. The adapter keeps the list it was
 * given by reference, not a copy, so rows show whatever that list holds when the view next asks
 * for them. clearData empties that same list and redraws. getView reuses recycled rows through a
 * ViewHolder stored in the view's tag, so child views are looked up only once per inflated row.
 */
package com.brivenia.student.adapter;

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

public class ZhaopinhuiOfflineAdapter extends BaseAdapter {
	/**
	 * Shared with the caller by reference. getCount, getItem and getView all read it directly, so
	 * it must not be null.
	 */
	private List<BeanZhaopinhui> mListData;
	public ZhaopinhuiOfflineAdapter(List<BeanZhaopinhui> listData) {
		mListData = listData;
	}
	
	/**
	 * Since the list is the caller's object, the caller's list is emptied as well; the view then
	 * redraws with zero rows.
	 */
	public void clearData(){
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
		// The id is just the index, so it does not stay with an item when rows are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means no row is available to recycle, so one is inflated and its
		// child views are cached in a holder; later rebinds skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_zhaopinhui_offline, null);
			vh = new ViewHolder();
			vh.imgLogo = (ImageView) convertView.findViewById(R.id.item_img_logopath);
			vh.txtTitle = (TextView) convertView.findViewById(R.id.item_txt_title);
			vh.txtTime = (TextView) convertView.findViewById(R.id.item_txt_time);
			vh.txtAdress = (TextView) convertView.findViewById(R.id.item_txt_address);
			vh.txtState = (TextView) convertView.findViewById(R.id.item_txt_state);
			vh.imgState = (ImageView) convertView.findViewById(R.id.item_img_state);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Every field is set again on each call, because a recycled row still shows the previous
		// item's values.
		ImageLoader.getInstance().displayImage(mListData.get(position).logopath, vh.imgLogo,DisplayImageOptions.ZhaopinhuiDisplayImageOptions());
		vh.txtTitle.setText(mListData.get(position).name);
		vh.txtTime.setText("时间："+mListData.get(position).time);
		vh.txtAdress.setText("地点："+mListData.get(position).address);
		vh.txtState.setText(mListData.get(position).statetext);
		// corner badge colour by state code
		switch (mListData.get(position).state) {
		// State 4 is orange, 5 red, 6 green and 7 gray; any other code skips setImageResource
		// entirely.
		case 4:
			vh.imgState.setImageResource(R.drawable.picture_jiaobiao_orange);
			break;
		case 5:
			vh.imgState.setImageResource(R.drawable.picture_jiaobiao_red);
			break;
		case 6:
			vh.imgState.setImageResource(R.drawable.picture_jiaobiao_green);
			break;
		case 7:
			vh.imgState.setImageResource(R.drawable.picture_jiaobiao_gray);
			break;

		default:
			break;
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imgLogo;
		TextView txtTitle;
		TextView txtTime;
		TextView txtAdress;
		TextView txtState;
		ImageView imgState;
	}
}
