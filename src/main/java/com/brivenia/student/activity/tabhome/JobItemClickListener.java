/*
 * Opens JobDetailActivity for the tapped job, reading its jobId from the activity's shared
 * mListData and ignoring taps that NoDoubleClickUtils reports as double clicks.
 */
package com.brivenia.student.activity.tabhome;

import android.view.View;
import android.widget.AdapterView;

import com.brivenia.student.util.NoDoubleClickUtils;

class JobItemClickListener implements AdapterView.OnItemClickListener {

    final JobListActivity activity;

    JobItemClickListener(JobListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // Item positions are offset by the list header
            int jobId = activity.mListData.get(position - 1).jobId;
            JobDetailActivity.openActivity(activity, jobId);
        }
    }
}
