/*
 * Opens JobListActivity from the home header's more-jobs entry, skipping clicks that
 * NoDoubleClickUtils reports as repeats.
 */
package com.brivenia.student.activity.tabhome;

import android.content.Intent;
import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

class MoreJobClickListener implements View.OnClickListener {
    final TabHomeActivity activity;

    MoreJobClickListener(TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 忽略重复点击
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // No extras are put on the Intent.
            activity.startActivity(new Intent(activity, JobListActivity.class));
        }
    }
}
