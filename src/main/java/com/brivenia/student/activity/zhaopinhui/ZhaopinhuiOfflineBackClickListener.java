/*
 * Closes the offline job-fair detail screen when its back control is clicked, ignoring any click
 * that NoDoubleClickUtils reports as a rapid repeat.
 */
package com.brivenia.student.activity.zhaopinhui;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

class ZhaopinhuiOfflineBackClickListener implements View.OnClickListener{
    final ZhaopinhuiOfflineDetailActivity activity;

    ZhaopinhuiOfflineBackClickListener(ZhaopinhuiOfflineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignore rapid repeated clicks
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }
        activity.finish();
    }
}
