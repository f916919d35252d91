/*
 * Opens a picker of four fixed knowledge levels when the level field is tapped, ignoring repeated
 * taps. It hands the choice to KnowledgeOptionListener, which reaches the activity through this
 * listener's activity field.
 */
package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.util.PickerTool;

class KnowledgeClickListener implements View.OnClickListener {

    final EditResumeItemSkillActivity activity;

    KnowledgeClickListener(EditResumeItemSkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignore rapid repeated clicks
        if (!NoDoubleClickUtils.isDoubleClick()) {
            String[] items = new String[]{"了解", "入门", "熟练", "精通"};
            PickerTool.showPicker(activity, items, new KnowledgeOptionListener(this));
        }
    }
}
