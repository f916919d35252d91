/*
 * Shows timed text messages, with each row giving the message time as HH:mm:ss followed by its
 * text. addData appends the new messages and refreshes the view, and getData returns the held list
 * itself. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.brivenia.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivenia.common.net.bean.BeanDanmu;
import com.brivenia.student.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DanmuAdapter extends BaseAdapter {

	private List<BeanDanmu> mListData = new ArrayList<>();

	public void addData(List<BeanDanmu> data){
		mListData.addAll(data);
		this.notifyDataSetChanged();
	}

	public List<BeanDanmu> getData(){
		return mListData;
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

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_danmu, null);

			holder = new ViewHolder();
			holder.timeStamp = (TextView)convertView.findViewById(R.id.item_txt_timestamp);
			holder.text = (TextView)convertView.findViewById(R.id.item_txt_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// timeStamp is read as seconds and scaled to milliseconds in long arithmetic, and format
		// accepts the result as epoch milliseconds. For example, 3661 becomes 3661000 ms, which is
		// 01:01:01 in UTC and is shown in the device's default time zone.
		long time = mListData.get(position).timeStamp;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String timeStr = format.format(time*1000);
		holder.timeStamp.setText(timeStr);
		holder.text.setText(mListData.get(position).text);

		return convertView;
	}

	static class ViewHolder {
		TextView timeStamp;
		TextView text;
	}
}
