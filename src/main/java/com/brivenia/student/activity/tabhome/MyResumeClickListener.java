/*
 * Opens MeMyResumeActivity from the button on JobListActivity's empty-list view, so a user with no
 * recommended jobs can reach their résumé. Taps that NoDoubleClickUtils reports as double clicks
 * are ignored.
 */
package com.brivenia.student.activity.tabhome;

import android.content.Intent;
import android.view.View;

import com.brivenia.student.activity.tabme.MeMyResumeActivity;
import com.brivenia.student.util.NoDoubleClickUtils;

class MyResumeClickListener implements View.OnClickListener {

    final JobListActivity activity;

    MyResumeClickListener(JobListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            activity.startActivity(new Intent(activity, MeMyResumeActivity.class));
        }
    }
}
