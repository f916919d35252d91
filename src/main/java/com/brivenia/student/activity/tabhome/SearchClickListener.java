/*
 * Opens job search from the home screen's search bar with an empty query string, skipping repeated
 * clicks.
 */
package com.brivenia.student.activity.tabhome;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

class SearchClickListener implements View.OnClickListener {
    final TabHomeActivity activity;

    SearchClickListener(TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 忽略重复点击
        if (!NoDoubleClickUtils.isDoubleClick()) {
            JobSearchActivity.openActivity(activity, "");
        }
    }
}
