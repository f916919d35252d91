/*
 * Turns the recommended-job reply into BeanJob rows for the nested job list in the home header.
 * When there are rows, it sizes that list tall enough to show every row without scrolling inside
 * the outer list; when there are none, it collapses the list to zero height. It writes to the
 * activity's listViewHeader and gives each filled list a HeaderJobItemClickListener over the same
 * rows.
 */
package com.brivenia.student.activity.tabhome;

import android.view.ViewGroup;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.bean.BeanJob;
import com.brivenia.student.adapter.JobAdapter;
import com.brivenia.student.util.DisplayUtil;

import info.sep.modules.app.normalcy.rpc.NormalcyApp;

import java.util.ArrayList;
import java.util.List;

class HeaderJobCallBack implements SocketCallBack<NormalcyApp.NormalcyJobList> {
    final TabHomeActivity activity;

    HeaderJobCallBack(TabHomeActivity activity){
        this.activity=activity;
    }

    @Override
    public void callBack(NormalcyApp.NormalcyJobList result) {
        List<BeanJob> listData=new ArrayList<>();
        for (int i=0;i<result.getJobListCount();i++){
            NormalcyApp.BaseJobInfo baseJobInfo=result.getJobList(i);
            BeanJob job=new BeanJob();
            // The long id is narrowed to int to fit BeanJob.jobId.
            job.jobId= (int) baseJobInfo.getJobId();
            job.companyLogo=baseJobInfo.getCompanyLogo();
            job.companyName=baseJobInfo.getCompanyShort();
            job.jobName=baseJobInfo.getJobName();
            job.companyIndustry=baseJobInfo.getIndustry();
            job.companySite=baseJobInfo.getWorkPlace();
            // Pay becomes one text range; for example, a minimum of 3000 and a maximum of 5000
            // give "3000-5000".
            job.jobPay=baseJobInfo.getPayMin()+"-"+baseJobInfo.getPayMax();
            job.time=baseJobInfo.getUpdateTime();
            listData.add(job);
        }
        if (listData != null && listData.size() > 0) {
            JobAdapter adapter=new JobAdapter(listData);
            activity.listViewHeader.setAdapter(adapter);
            ViewGroup.LayoutParams params = activity.listViewHeader.getLayoutParams();
            // Each row is taken as 110 dp tall, so the whole list shows at once; for example, 3
            // jobs give 330 dp converted to pixels.
            params.height = DisplayUtil.dip2px(activity,110f)*listData.size();
            activity.listViewHeader.setLayoutParams(params);

            // A new listener is made for each reply and bound to that reply's rows, so a click
            // maps to what is currently shown.
            activity.listViewHeader.setOnItemClickListener(new HeaderJobItemClickListener(this,listData));
        }else{
            ViewGroup.LayoutParams params = activity.listViewHeader.getLayoutParams();
            params.height = 0;
            activity.listViewHeader.setLayoutParams(params);
        }
    }

    /**
     * Errors and system messages leave the header list as it was.
     */
    @Override
    public void callBackError(String msg) {

    }

    @Override
    public void callSystem(String msg) {

    }
}
