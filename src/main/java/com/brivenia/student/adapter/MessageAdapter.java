/*
 * Lists school messages with title, time, content and an unread dot, backed by a list the caller
 * passes in and can later extend or empty through the adapter. The constructor reads the current
 * student id from stored preferences once. getView combines each message id with that student id
 * to ask DbHelper whether a stored record exists, and hides the dot when one does. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.brivenia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.common.net.bean.BeanMessage;
import com.brivenia.common.util.Tools;
import com.brivenia.student.R;
import com.brivenia.student.db.DbHelper;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<BeanMessage> mListData;
	private long mStudentId = 0;

	public MessageAdapter(Context context, List<BeanMessage> listData) {
		mListData = listData;
		// Long.parseLong throws NumberFormatException if the stored value is null or not a whole
		// number, so the adapter can only be built after a numeric student id has been saved.
		mStudentId = Long.parseLong(Tools.getPreferences(context, "CONFIG_STUDENT_ID"));
	}

	public void addData(List<BeanMessage> listData) {
		// Appends to the shared list in place, then notifies so the attached view redraws; passing
		// null makes addAll throw.
		mListData.addAll(listData);
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_message, null);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.item_txt_title);
			holder.txtTime = (TextView) convertView.findViewById(R.id.item_txt_time);
			holder.txtContent = (TextView) convertView.findViewById(R.id.item_txt_content);
			holder.imgDot = (ImageView) convertView.findViewById(R.id.item_img_dot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanMessage data = mListData.get(position);
		holder.txtTitle.setText(data.title);
		holder.txtTime.setText("时间：" + data.date);
		holder.txtContent.setText(data.content);
		// A database lookup runs on every bind, on the thread calling getView. A non-null result
		// counts as already read, so the dot is hidden.
		if (DbHelper.getSchoolMessage(data.id, mStudentId) != null) {
			holder.imgDot.setVisibility(View.GONE);
		} else {
			holder.imgDot.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView txtTitle, txtTime, txtContent;
		ImageView imgDot;
	}
}
