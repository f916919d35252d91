/*
 * Binds a list of applied-job entries to rows that show the company logo, company name, job name,
 * work place, pay range, interview duration and time, and a colored type label. The constructor
 * keeps the caller's list by reference, so addData and clearData change that same list, and each
 * then calls notifyDataSetChanged so the list view rebinds. getView reuses recycled rows through
 * the ViewHolder stored in each row's tag, and fills every field from the entry at that position.
 */
package com.brivenia.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.common.util.Tools;
import com.brivenia.student.R;
import com.brivenia.student.util.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.modules.app.user.entity.UserApp;

import java.util.ArrayList;
import java.util.List;

public class ApplyAdapter extends BaseAdapter {

	/**
	 * The only constructor replaces this, so the initial empty list is never used, and the
	 * argument must be non-null for getCount and the data methods to work.
	 */
	private List<UserApp.ApplyJob> mListData = new ArrayList<>();
	
	public ApplyAdapter(List<UserApp.ApplyJob> listData) {
		super();
		this.mListData = listData;
	}
	
    /**
     * Appends in the given order and does not filter out duplicates.
     */
    public void addData(List<UserApp.ApplyJob> data){
    	mListData.addAll(data);
    	this.notifyDataSetChanged();
    }
    
    public void clearData(){
    	mListData.clear();
    	this.notifyDataSetChanged();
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
        // The id is the row position, not a value tied to the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflates only when no recycled row is offered. The holder goes into the tag so later
        // binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
            		R.layout.item_list_apply, null);

            holder = new ViewHolder();
            holder.companyLogo = (ImageView) convertView.findViewById(R.id.item_img_comoany_logo);
            holder.txtCompany = (TextView) convertView.findViewById(R.id.item_txt_company);
            holder.txtJob = (TextView) convertView.findViewById(R.id.item_txt_job);
            holder.txtInterviewDuration = (TextView) convertView.findViewById(R.id.item_txt_interview_duration);
            holder.txtInterviewTime = (TextView) convertView.findViewById(R.id.item_txt_interview_time);
            holder.txtType = (TextView) convertView.findViewById(R.id.item_txt_type);
            holder.txtWorkplace = (TextView) convertView.findViewById(R.id.item_txt_workplace);
            holder.txtXinzhi = (TextView) convertView.findViewById(R.id.item_txt_xinzhi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, because a recycled row still shows the previous entry's
        // values.
        UserApp.ApplyJob bean = mListData.get(position);
        ImageLoader.getInstance().displayImage(bean.getCompanyLogo(), holder.companyLogo, DisplayImageOptions.CompanyDisplayImageOptions());
        holder.txtCompany.setText(bean.getCompanyName());
        holder.txtJob.setText(bean.getJobName());
        holder.txtWorkplace.setText("工作地点："+bean.getWorkPlace());
        holder.txtXinzhi.setText("薪资范围："+bean.getPayMin()+"-"+bean.getPayMax());
        // Falls back to "0" when the duration string is null or not an integer. The parse failure
        // is only logged, so the row still renders. For example "abc" shows 时长 ：0, while "90" is
        // passed to Tools.formatDuration(90).
        String interviewDuration = "0";
        try{
        	int dur = Integer.parseInt(bean.getInterviewDuration());
            interviewDuration = Tools.formatDuration(dur);
        }catch(Exception e){
        	e.printStackTrace();
        }
        holder.txtInterviewDuration.setText("时长 ："+interviewDuration);
        holder.txtInterviewTime.setText("面试时间："+bean.getInterviewTime());

        // Only 0 selects 招聘会 with the item_state_1 color. Any other value shows 常态招聘 with
        // item_state_3, so both the text and the color are reset on every bind.
        if(bean.getIsZhaopinhui() == 0){
        	holder.txtType.setText("招聘会");
        	holder.txtType.setTextColor(parent.getResources().getColor(R.color.item_state_1));
        }else{
        	holder.txtType.setText("常态招聘");
        	holder.txtType.setTextColor(parent.getResources().getColor(R.color.item_state_3));
        }
        
        return convertView;
    }

    /**
     * Caches one row's child views; one instance is created per inflated row and kept in that
     * row's tag.
     */
    static class ViewHolder {
        ImageView companyLogo;
        TextView txtCompany;
        TextView txtJob;
        TextView txtInterviewDuration;
        TextView txtInterviewTime;
        TextView txtType;
        TextView txtWorkplace;
        TextView txtXinzhi;
    }



}
