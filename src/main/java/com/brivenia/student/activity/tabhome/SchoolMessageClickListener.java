/*
 * Opens the message screen from the home header's school-message entry, skipping clicks that
 * NoDoubleClickUtils reports as repeats.
 */
package com.brivenia.student.activity.tabhome;

import android.content.Intent;
import android.view.View;

import com.brivenia.student.activity.tabme.MeMessageActivity;
import com.brivenia.student.util.NoDoubleClickUtils;

class SchoolMessageClickListener implements View.OnClickListener {
    final TabHomeActivity activity;

    SchoolMessageClickListener(TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 忽略重复点击
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // The target is MeMessageActivity from the tabme package, opened with no extras.
            activity.startActivity(new Intent(activity, MeMessageActivity.class));
        }
    }
}
