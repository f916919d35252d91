/*
 * Closes the job list screen when the back area is tapped, ignoring any tap that
 * NoDoubleClickUtils reports as a double click.
 */
package com.brivenia.student.activity.tabhome;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

class BackClickListener implements View.OnClickListener {

    final JobListActivity activity;

    BackClickListener(JobListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            activity.finish();
        }
    }
}
