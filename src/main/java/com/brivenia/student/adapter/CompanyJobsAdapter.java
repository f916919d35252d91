/*
 * Lists companies together with their job openings. Each row shows the company's logo, name, area,
 * queue count and state, and below that one child view per job. setData swaps in a new list only
 * when the new list is non-empty, and getView rebuilds the job children on every bind. Tapping the
 * header opens the company detail screen and tapping a job opens the job detail screen; both are
 * started from the context given to the constructor. Rows with more than three jobs get a button
 * that shows or hides the extra jobs, and that choice is kept in the bean's isShowMore flag, so it
 * survives row recycling.
 */
package com.brivenia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenia.common.net.bean.BeanCompanyJobs;
import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.student.R;
import com.brivenia.student.activity.zhaopinhui.ZhaopinhuiCompanyDetailActivity;
import com.brivenia.student.activity.zhaopinhui.ZhaopinhuiJobDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CompanyJobsAdapter extends BaseAdapter {

    /**
     * Used to start the detail activities from the click handlers, not the parent's context.
     */
    Context mContext;
    private int mZhaopinhuiId;
    /**
     * Starts empty, so getCount returns 0 before the first setData.
     */
    private List<BeanCompanyJobs> mListData = new ArrayList<>();

    public CompanyJobsAdapter(int zhaopinhuiId, Context context) {
        mContext = context;
        mZhaopinhuiId = zhaopinhuiId;
    }

    /**
     * Null or empty input is ignored, so this cannot clear the list and the last non-empty list
     * stays shown. The new list is held by reference.
     */
    public void setData(List<BeanCompanyJobs> data) {
        if (data != null && data.size() > 0) {
            mListData = data;
            // Tells the list view that the old data is no longer valid and every row must be
            // redrawn.
            notifyDataSetInvalidated();
        }

    }

    /**
     * Returns the held list itself. Edits made through it are not drawn until the adapter is
     * notified.
     */
    public List<BeanCompanyJobs> getData() {
        return mListData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public BeanCompanyJobs getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_list_company_jobs, null);

            holder = new ViewHolder();

            holder.layoutTop = (RelativeLayout) convertView.findViewById(R.id.item_layout_top);

            holder.imgLogo = (ImageView) convertView.findViewById(R.id.item_img_logo);
            holder.layoutState = convertView.findViewById(R.id.item_layout_state);
            holder.txtName = (TextView) convertView.findViewById(R.id.item_txt_name);
            holder.txtArea = (TextView) convertView.findViewById(R.id.item_txt_area);
            holder.txtQueue = (TextView) convertView.findViewById(R.id.item_txt_queue);
            holder.txtState = (TextView) convertView.findViewById(R.id.item_txt_state);

            holder.layoutJobs = (LinearLayout) convertView.findViewById(R.id.item_layout_jobs);

            holder.btnMore = (Button) convertView.findViewById(R.id.item_btn_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BeanCompanyJobs bean = mListData.get(position);

        ImageLoader.getInstance().displayImage(bean.companyLogoPath, holder.imgLogo);
        holder.txtName.setText(bean.companyName);
        holder.txtArea.setText(bean.areaText);
        // 状态
        holder.txtQueue.setText(bean.queueCount + "/20");
        holder.txtState.setText(bean.companyStateText);


        // States 0, 2 and 3 share list_state_2, 1 uses list_state_1 and -1 uses list_state_3. Any
        // other value sets no background, so a recycled row keeps the one from its previous bind.
        switch (bean.companyState) {
            case 0:
                holder.layoutState
                        .setBackgroundResource(R.drawable.list_state_2);
                break;

            case 1:
                holder.layoutState
                        .setBackgroundResource(R.drawable.list_state_1);
                break;

            case 2:
            case 3:
                holder.layoutState
                        .setBackgroundResource(R.drawable.list_state_2);
                break;

            case -1:
                holder.layoutState
                        .setBackgroundResource(R.drawable.list_state_3);
                break;
        }


        // Double clicks on these listeners are filtered by the AspectTest aspect woven around onClick
        holder.layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhaopinhuiCompanyDetailActivity.openActivity(mContext, bean.companyId);
            }
        });


        // Removes the job views left over from the company this row showed before. Without this
        // step a recycled row would collect the jobs of every company it had shown.
        holder.layoutJobs.removeAllViews();


        // Inflates a fresh child view for each job on every bind; bean.jobList must be non-null.
        for (int i = 0; i < bean.jobList.size(); i++) {
            final BeanJob job = bean.jobList.get(i);

            View childView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_job_name, null);
            TextView txt = (TextView) childView.findViewById(R.id.txt_job_name);
            txt.setText(job.jobName);
            TextView txtPay = (TextView) childView.findViewById(R.id.txt_job_pay);
            txtPay.setText("（" + job.jobPay + "/月）");
            // Each listener captures its own job, so a tap opens that job together with the
            // company's state and id.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhaopinhuiJobDetailActivity.openActivity(mContext, bean.companyState, bean.companyId, job.jobId);
                }
            });
            // Indexes 0 to 2 always stay visible, and from the fourth job on the views are hidden
            // unless the bean is expanded. For example, with 5 jobs collapsed, indexes 3 and 4 are
            // GONE.
            if (i > 2 && !bean.isShowMore) {
                childView.setVisibility(View.GONE);
            }
            holder.layoutJobs.addView(childView);
        }

        // The button appears only when there are jobs that can be hidden, that is more than three,
        // and its label follows the bean's current flag.
        if (bean.jobList.size() > 3) {
            holder.btnMore.setVisibility(View.VISIBLE);
            if (bean.isShowMore) {
                holder.btnMore.setText("收起");
            } else {
                holder.btnMore.setText("查看全部");
            }


            // A new listener replaces the one from the previous bind and captures this bind's
            // holder and bean.
            holder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isShowMore) {
                        // Changes visibility directly from index 3 on, without a rebind. It also
                        // flips the flag on the bean, so the next getView for this position draws
                        // the same state.
                        for (int i = 3; i < holder.layoutJobs.getChildCount(); i++) {
                            holder.layoutJobs.getChildAt(i).setVisibility(View.GONE);
                        }
                        holder.btnMore.setText("查看全部");
                        bean.isShowMore = false;
                    } else {
                        for (int i = 3; i < holder.layoutJobs.getChildCount(); i++) {
                            holder.layoutJobs.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                        holder.btnMore.setText("收起");
                        bean.isShowMore = true;
                    }
                }
            });
        } else {
            // Hidden for three or fewer jobs, so a recycled row does not keep a button from an
            // earlier company with more jobs.
            holder.btnMore.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the header, the state background, the job container and the toggle button of one row,
     * so binds avoid repeated lookups.
     */
    static class ViewHolder {
        RelativeLayout layoutTop;

        ImageView imgLogo;
        View layoutState;
        TextView txtName;
        TextView txtArea;
        TextView txtQueue;
        TextView txtState;

        LinearLayout layoutJobs;

        Button btnMore;
    }
}
