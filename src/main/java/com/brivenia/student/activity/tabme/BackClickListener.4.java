package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

/**
 * Leaves the screen without saving, so unsaved edits are discarded.
 */
class BackClickListener implements View.OnClickListener {
    final EditStudentInfoActivity activity;

    BackClickListener(EditStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            activity.finish();
        }
    }
}
