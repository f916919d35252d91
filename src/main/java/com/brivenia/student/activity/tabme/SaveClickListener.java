/*
 * Forwards save-button taps to the activity's updateContent, which submits the edited text to the
 * server.
 */
package com.brivenia.student.activity.tabme;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final EditResumeInfoActivity activity;

    SaveClickListener(EditResumeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateContent();
    }
}
