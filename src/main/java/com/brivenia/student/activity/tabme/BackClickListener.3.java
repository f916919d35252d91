package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

/**
 * Closes the screen without saving, so any typed input is discarded.
 */
class BackClickListener implements View.OnClickListener {

    final EditResumeItemSkillActivity activity;

    BackClickListener(EditResumeItemSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignore rapid repeated clicks
        if (!NoDoubleClickUtils.isDoubleClick()) {
            activity.finish();
        }
    }
}
