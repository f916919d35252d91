package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

/**
 * Closes the screen without saving, so edits are dropped.
 */
class BackClickListener implements View.OnClickListener {
    final EditResumeItemCertificateActivity activity;

    BackClickListener(EditResumeItemCertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ignore rapid repeated clicks
        if (!NoDoubleClickUtils.isDoubleClick()) {
            activity.finish();
        }
    }
}
