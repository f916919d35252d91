package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;

/**
 * Rapid repeat taps are filtered out so one click cannot send duplicate save requests.
 */
class SaveClickListener implements View.OnClickListener {
    final EditStudentInfoActivity activity;

    SaveClickListener(EditStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // Validation and the request are both handled inside save().
            activity.save();
        }
    }
}
