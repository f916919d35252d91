/*
 * Shows resume entries as rows whose layout depends on each item's itemType, and forwards taps on
 * an edit control to a listener set by the caller. Data starts as an empty list and is replaced
 * wholesale by setData. getView inflates a fresh row on every call rather than reusing
 * convertView, since two different layouts are in play. Each edit control gets its own
 * ResumeItemEditClickListener bound to this adapter and the row position, which calls back into
 * mItemEditClickListener.
 */
package com.brivenia.student.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivenia.common.net.bean.BeanResumeItem;
import com.brivenia.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 简历项目适配器
 * 
 */
public class ResumeItemAdapter extends BaseAdapter {
	private List<BeanResumeItem> mListData = new ArrayList<BeanResumeItem>();
	private String mTitle = "";
	/**
	 * Package-private so ResumeItemEditClickListener in the same package can read it at click
	 * time; while it is null, taps do nothing.
	 */
	ItemEditClickListener mItemEditClickListener;

	public void setActivityTitle(String activityTitle) {
		mTitle = activityTitle;
	}

	public void setData(List<BeanResumeItem> listData) {
		// Replaces the reference rather than copying, so a later clearData empties the caller's
		// list too; a null argument makes getCount throw.
		mListData = listData;
		notifyDataSetChanged();
	}

	public void setOnEditClickListener(ItemEditClickListener listener) {
		mItemEditClickListener = listener;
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
		BeanResumeItem data = mListData.get(position);
		View view;
		ViewHolder holder = new ViewHolder();
		// itemType -1 uses the single-text layout, which has no txt2, txt3 or edit view, so those
		// holder fields stay null and are skipped below.
		if (data.itemType == -1) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_resume_item_none, null);
			holder.txt1 = (TextView) view.findViewById(R.id.item_txt);
		} else {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_list_resume_item, null);
			holder.txt1 = (TextView) view.findViewById(R.id.item_txt1);
			holder.txt2 = (TextView) view.findViewById(R.id.item_txt2);
			holder.txt3 = (TextView) view.findViewById(R.id.item_txt3);
			holder.txtEdit = (TextView) view.findViewById(R.id.item_txt_edit);
			Resources resources = parent.getContext().getResources();
			// Types 2 and 5 recolour the first two lines, and type 4 also sets sizes of 15 and 12
			// sp; other types keep the layout's defaults.
			if (data.itemType == 2
					|| data.itemType == 5) {
				holder.txt1.setTextColor(resources.getColor(R.color.text_2));
				holder.txt2.setTextColor(resources.getColor(R.color.text_normal));
			}
			if (data.itemType == 4) {
				holder.txt1.setTextColor(resources.getColor(R.color.text_normal));
				holder.txt1.setTextSize(15);
				holder.txt2.setTextColor(resources.getColor(R.color.text_6));
				holder.txt2.setTextSize(12);
			}
		}
		holder.txt1.setText(data.text1);
		if (holder.txt2 != null) {
			holder.txt2.setText(data.text2);
		}
		if (holder.txt3 != null) {
			// An empty or null text3 hides the third line entirely instead of showing a blank one.
			if (TextUtils.isEmpty(data.text3)) {
				holder.txt3.setVisibility(View.GONE);
			} else {
				holder.txt3.setVisibility(View.VISIBLE);
				holder.txt3.setText(data.text3);
			}
		}
		if (holder.txtEdit != null) {
			// A new listener is attached on each bind, capturing the position at that moment.
			holder.txtEdit.setOnClickListener(new ResumeItemEditClickListener(this,position));
		}
		return view;
	}

	static class ViewHolder {
		TextView txt1, txt2, txt3, txtEdit;
	}
	
	public interface ItemEditClickListener {
		void onClick(int position);
	}
}
