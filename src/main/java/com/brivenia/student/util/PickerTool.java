/*
 * Shows picker dialogs over an Activity and reports the user's choice through a listener. The
 * address picker needs server data first. It fetches the top-level regions, then the regions under
 * the first of them, and builds a MyAddressPicker with both lists only once both replies have
 * arrived. Later city lists are fetched by that picker itself. The two date pickers reuse the
 * option listener, handing it the picked date as one hyphen-joined string with index 0.
 */
package com.brivenia.student.util;

import android.app.Activity;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.student.MyApplication;
import com.brivenia.student.view.MyAddressPicker;

import info.sep.modules.app.user.entity.UserApp;

import java.util.ArrayList;
import java.util.Calendar;

public class PickerTool {
    /**
     * 弹出省市选择框
     *
     * @param activity
     */
    public static void showAddressPicker(final Activity activity, final MyAddressPicker.OnAddressPickListener pickListener) {
        // The third argument is the parent region whose children come back: 1 here yields the
        // province column, and below, a province id yields its cities.
        UserAppService.getInstance().getRegion(activity, MyApplication.getmToken(), 1, new SocketCallBack<UserApp.RegionList>() {
            @Override
            public void callBack(UserApp.RegionList result) {
                final ArrayList<Province> provinces = new ArrayList<>();
                for (int i = 0; i < result.getRegionListCount(); i++) {
                    UserApp.RegionInfo regionInfo = result.getRegionList(i);
                    Province province = new Province();
                    // Ids are kept as strings in the picker entities and parsed back to int
                    // whenever a child list has to be requested.
                    province.setAreaId("" + regionInfo.getId());
                    province.setAreaName(regionInfo.getName());
                    provinces.add(province);
                }
                // The picker opens on the first province, so only that province's cities are
                // loaded up front; other provinces' cities are fetched as the wheel moves.
                int pid = Integer.parseInt(provinces.get(0).getAreaId());
                UserAppService.getInstance().getRegion(activity, MyApplication.getmToken(), pid, new SocketCallBack<UserApp.RegionList>() {
                    @Override
                    public void callBack(UserApp.RegionList result) {
                        final ArrayList<City> cities = new ArrayList<>();
                        for (int i = 0; i < result.getRegionListCount(); i++) {
                            UserApp.RegionInfo regionInfo = result.getRegionList(i);
                            City city = new City();
                            city.setAreaId("" + regionInfo.getId());
                            city.setAreaName(regionInfo.getName());
                            cities.add(city);
                        }
                        // Both lists are handed over as built, and the picker keeps the province
                        // list for its whole life.
                        MyAddressPicker picker = new MyAddressPicker(activity, provinces, cities);
                        picker.setTitleText("选择省市");
                        picker.setCanceledOnTouchOutside(false);
                        picker.setOnAddressPickListener(pickListener);
                        picker.show();
                    }

                    @Override
                    public void callBackError(String msg) {

                    }

                    @Override
                    public void callSystem(String msg) {

                    }
                });
            }

            // If either fetch fails, the error callbacks do nothing, so no picker is shown and the
            // pick listener is never called.
            @Override
            public void callBackError(String msg) {

            }

            @Override
            public void callSystem(String msg) {

            }
        });
    }


    public static void showPicker(Activity act, String[] lists, OptionPicker.OnOptionPickListener pickListener) {
        OptionPicker picker = new OptionPicker(act, lists);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0.0F);
        // Preselects the second entry of the array (index 1), not the first.
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setTextSize(18);
        picker.setOnOptionPickListener(pickListener);
        picker.show();
    }

    /**
     * 弹出年月日选择
     *
     * @param act
     */
    public static void showYearMonthDayPicker(Activity act, final OptionPicker.OnOptionPickListener pickListener) {
        DatePicker picker = new DatePicker(act);
        picker.setCanceledOnTouchOutside(false);
        picker.setRangeStart(1900, 1, 1);//年-月-日
        picker.setRangeEnd(2111, 1, 1);//年-月-日
        Calendar calendar = Calendar.getInstance();
        // Calendar months run from 0 to 11 while the picker expects 1 to 12, so 1 is added: in
        // March, MONTH is 2 and the wheel is set to 3. Today's date is preselected.
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                if(pickListener!=null){
                    // The date reaches the option listener as a single string, year, month and day
                    // joined by hyphens, with index always 0; a null listener discards the pick.
                    pickListener.onOptionPicked(0,year+"-"+month+"-"+day);
                }
            }
        });
        picker.show();
    }

    public static void showYearMonthPicker(Activity act, final OptionPicker.OnOptionPickListener pickListener) {
        DatePicker picker = new DatePicker(act, 1);//年-月模式
        picker.setCanceledOnTouchOutside(false);
        picker.setRangeStart(1900, 1, 1);//年-月-日
        picker.setRangeEnd(2111, 1, 1);//年-月-日
        Calendar calendar = Calendar.getInstance();
        // In this mode only year and month are preselected, with the same 1 added to the
        // zero-based month.
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                if (pickListener != null) {
                    // Same contract as the year-month-day picker, with no day part in the string.
                    pickListener.onOptionPicked(0, year + "-" + month);
                }
            }
        });
        picker.show();
    }

}
