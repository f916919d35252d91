package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

/**
 * Runs save(); the guard keeps a quick double tap from sending two requests.
 */
class SaveClickListener implements View.OnClickListener {
    final EditResumeItemCertificateActivity activity;

    SaveClickListener(EditResumeItemCertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ignore rapid repeated clicks
        if (!NoDoubleClickUtils.isDoubleClick()) {
            activity.save();
        }
    }
}
