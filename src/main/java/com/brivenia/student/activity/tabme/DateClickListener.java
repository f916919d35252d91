/*
 * Click handler for the date field of the certificate editor: after the double-click filter it
 * opens a year-month-day picker and writes the picked value into the activity's date field.
 */
package com.brivenia.student.activity.tabme;

import android.view.View;

import cn.qqtheme.framework.picker.OptionPicker;

import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.util.PickerTool;

class DateClickListener implements View.OnClickListener {
    final EditResumeItemCertificateActivity activity;

    DateClickListener(EditResumeItemCertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ignore rapid repeated clicks
        if (!NoDoubleClickUtils.isDoubleClick()) {
            PickerTool.showYearMonthDayPicker(activity, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    // Setting the text fires the activity's text watcher, so the save button is
                    // re-evaluated against the new date.
                    activity.editTime.setText(item);
                }
            });
        }
    }
}
