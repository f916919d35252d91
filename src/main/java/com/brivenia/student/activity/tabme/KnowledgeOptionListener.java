/*
 * Writes the chosen picker label into the activity's level field, through the click listener that
 * created it. That setText fires the shared text watcher, which rechecks whether save can be
 * enabled.
 */
package com.brivenia.student.activity.tabme;

import cn.qqtheme.framework.picker.OptionPicker;

class KnowledgeOptionListener extends OptionPicker.OnOptionPickListener {

    final KnowledgeClickListener clickListener;

    KnowledgeOptionListener(KnowledgeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onOptionPicked(int index, String item) {
        clickListener.activity.editKnowledge.setText(item);
    }
}
