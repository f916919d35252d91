/*
 * Click handler for the editZhengzhimianmao field. Unless NoDoubleClickUtils reports a repeated
 * click, it shows an option picker over three fixed strings.
 */
package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.util.PickerTool;

import cn.qqtheme.framework.picker.OptionPicker;

class ZhengzhimianmaoClickListener implements View.OnClickListener {
    final EditStudentInfoActivity activity;

    ZhengzhimianmaoClickListener(EditStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            PickerTool.showPicker(activity, new String[]{"中共党员", "共青团员", "群众"}, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    // The index is ignored, and the option string itself becomes the field text
                    // that save() sends.
                    activity.editZhengzhimianmao.setText(item);
                }
            });
        }
    }
}
