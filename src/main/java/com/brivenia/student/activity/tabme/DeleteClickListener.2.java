package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

/**
 * Attached only when editing an existing skill. delete() still asks for confirmation before
 * removing it.
 */
class DeleteClickListener implements View.OnClickListener {

    final EditResumeItemSkillActivity activity;

    DeleteClickListener(EditResumeItemSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignore rapid repeated clicks
        if (!NoDoubleClickUtils.isDoubleClick()) {
            activity.delete();
        }
    }
}
