package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.util.NoDoubleClickUtils;
import com.brivenia.student.util.PickerTool;
import com.brivenia.student.view.MyAddressPicker;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * Fills the native-place field from an address picker.
 */
class JiguanClickListener implements View.OnClickListener {
    final EditStudentInfoActivity activity;

    JiguanClickListener(EditStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored so the picker is not opened twice.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            PickerTool.showAddressPicker(activity, new MyAddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    // Province and city names are joined with no separator, and the county is
                    // dropped. For example, "A" + "B" gives "AB"; a province without cities (the
                    // picker then gives a null city) gives "A".
                    activity.editJiguan.setText(province.getName() + (city == null ? "" : city.getName()));
                }
            });
        }
    }
}
