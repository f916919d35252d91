package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

/**
 * The double-click guard keeps one quick double tap from sending the save request twice.
 */
class SaveClickListener implements View.OnClickListener {
    final EditResumeItemSkillActivity activity;

    SaveClickListener(EditResumeItemSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignore rapid repeated clicks
        if (!NoDoubleClickUtils.isDoubleClick()) {
            activity.save();
        }
    }
}
