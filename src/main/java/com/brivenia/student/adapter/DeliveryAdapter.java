/*
 * Binds a list of job delivery records to rows that show the company logo and name, job name,
 * delivery time, work place, pay range and a colored status label. The constructor keeps the
 * caller's list by reference, so addData and clearData modify that list and then notify the view.
 * getView recycles rows through a ViewHolder stored in each row's tag, and sets every field on
 * each bind so no values carry over from a previous entry, except where noted for unknown states.
 */
package com.brivenia.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.student.R;
import com.brivenia.student.util.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.sep.modules.app.normalcy.rpc.NormalcyApp;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAdapter extends BaseAdapter {

	/**
	 * The only constructor replaces this, so the argument must be non-null.
	 */
	private List<NormalcyApp.DeliveryJobInfo> mListData = new ArrayList<>();
	
	public DeliveryAdapter(List<NormalcyApp.DeliveryJobInfo> listData) {
		super();
		this.mListData = listData;
	}
	
    public void addData(List<NormalcyApp.DeliveryJobInfo> data){
    	mListData.addAll(data);
    	this.notifyDataSetChanged();
    }
    
    /**
     * Empties the shared list, so the caller's list is emptied too.
     */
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflates and looks up child views only for new rows. Recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
            		R.layout.item_list_delivery, null);

            holder = new ViewHolder();
            holder.companyLogo = (ImageView) convertView.findViewById(R.id.item_img_comoany_logo);
            holder.txtCompany = (TextView) convertView.findViewById(R.id.item_txt_company);
            holder.txtJob = (TextView) convertView.findViewById(R.id.item_txt_job);
            holder.txtInterviewTime = (TextView) convertView.findViewById(R.id.item_txt_interview_time);
            holder.txtState = (TextView) convertView.findViewById(R.id.item_txt_state);
            holder.txtWorkplace = (TextView) convertView.findViewById(R.id.item_txt_workplace);
            holder.txtXinzhi = (TextView) convertView.findViewById(R.id.item_txt_xinzhi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
    	// position stays within the list because getCount bounds the rows the view asks for.
    	NormalcyApp.DeliveryJobInfo bean = mListData.get(position);
        ImageLoader.getInstance().displayImage(bean.getCompanyLogo(), holder.companyLogo, DisplayImageOptions.CompanyDisplayImageOptions());
        holder.txtCompany.setText(bean.getCompanyName());
        holder.txtJob.setText(bean.getJobName());
        holder.txtInterviewTime.setText("投递时间："+bean.getDeliveryTime());
        holder.txtWorkplace.setText("工作地点："+bean.getWorkPlace());
        // The pay bounds are joined with a dash as given; for example 3000 and 5000 give
        // 薪资范围：3000-5000.
        holder.txtXinzhi.setText("薪资范围："+bean.getPayMin()+"-"+bean.getPayMax());
        // getState() is cast to int so it can be switched on. States 0 to 4 each set both a label
        // and a color: 1 is 邀约未处理 (invitation pending), 2 is 接受邀约 (invitation accepted) and 3 is
        // 拒绝邀约 (invitation declined). Any other value sets neither, so a recycled row keeps its
        // previous label and color.
        switch((int) bean.getState()){
        case 0:
        	//企业未处理
        	holder.txtState.setText("企业未处理");
        	holder.txtState.setTextColor(parent.getResources().getColor(R.color.item_state_1));
        	break;
        case 1:
        	holder.txtState.setText("邀约未处理");
        	holder.txtState.setTextColor(parent.getResources().getColor(R.color.item_state_2));
        	break;
        case 2:
        	holder.txtState.setText("接受邀约");
        	holder.txtState.setTextColor(parent.getResources().getColor(R.color.item_state_3));
        	break;
        case 3:
        	holder.txtState.setText("拒绝邀约");
        	holder.txtState.setTextColor(parent.getResources().getColor(R.color.item_state_4));
        	break;
        case 4:
        	//不合适
        	holder.txtState.setText("不合适");
        	holder.txtState.setTextColor(parent.getResources().getColor(R.color.item_state_5));
        	break;
        }
        
        return convertView;
    }

    /**
     * Caches one row's child views; one instance is created per inflated row.
     */
    static class ViewHolder {
        ImageView companyLogo;
        TextView txtCompany;
        TextView txtJob;
        TextView txtInterviewTime;
        TextView txtState;
        TextView txtWorkplace;
        TextView txtXinzhi;
    }



}
