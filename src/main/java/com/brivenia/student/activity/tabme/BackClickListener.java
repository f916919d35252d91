/*
 * Closes the resume-editing screen when the back area is tapped, without saving or asking for
 * confirmation.
 */
package com.brivenia.student.activity.tabme;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final EditResumeInfoActivity activity;

    BackClickListener(EditResumeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
