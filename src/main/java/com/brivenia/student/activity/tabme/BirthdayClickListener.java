/*
 * Click handler for the birthday field. Unless NoDoubleClickUtils reports a repeated click, it
 * opens PickerTool's year-month-day picker.
 */
package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.util.PickerTool;

import cn.qqtheme.framework.picker.OptionPicker;

class BirthdayClickListener implements View.OnClickListener {
    final EditStudentInfoActivity activity;

    BirthdayClickListener(EditStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            PickerTool.showYearMonthDayPicker(activity, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    // The picked item string is written as-is into the activity's field. save()
                    // later reads it from there and sends it without any format check.
                    activity.editBirthday.setText(item);
                }
            });
        }
    }
}
