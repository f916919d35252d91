/*
 * Two-column province and city dialog built on the library's three-level linkage picker, with the
 * county level left out. The province list is fixed at construction. The city list is replaced
 * over the network each time the province wheel moves, using the selected province's id as the
 * parent region. Selection state lives in the inherited index and item fields: the wheel listeners
 * write them and the getters read them back against the current lists. On confirm, onSubmit passes
 * province and city to the registered address listener, with null for county.
 */
package com.brivenia.student.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.LinkagePicker;
import cn.qqtheme.framework.util.LogUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.brivenia.common.net.SocketCallBack;
import com.brivenia.common.net.UserAppService;
import com.brivenia.student.MyApplication;

import info.sep.modules.app.user.entity.UserApp;

import java.util.ArrayList;

/**
 * <p>Dialog with address picker.</p>
 */
public class MyAddressPicker extends LinkagePicker<Province, City, County> {

    /**
     * Optional; notified on every wheel move, before any city reload starts for a province move.
     */
    private MyAddressPicker.OnWheelListener onWheelListener;
    private ArrayList<Province> provinces = new ArrayList<>();
    /**
     * Replaced by a new list after each city fetch, while provinces stays as set by the
     * constructor.
     */
    private ArrayList<City> cities = new ArrayList<>();

    /**
     * @param activity activity
     */
    public MyAddressPicker(Activity activity, ArrayList<Province> provinces, final ArrayList<City> cities) {
        // The lists are stored as given, so the wheels show the caller's own list objects.
        super(activity);
        this.provinces = provinces;
        this.cities = cities;
    }

    @Override
    public void setSelectedItem(Province province, City city) {
        super.setSelectedItem(province, city);
    }

    /**
     * Set default selected item.
     *
     * @param province 省
     * @param city     市
     */
    public void setSelectedItem(String province, String city) {
        // Wraps the two names in new entities and delegates to the entity overload.
        setSelectedItem(new Province(province), new City(city));
    }

    @NonNull
    public Province getSelectedProvince() {
        // Reads the inherited index against the local province list, so the index must lie within
        // that list.
        return provinces.get(selectedFirstIndex);
    }

    @Nullable
    public City getSelectedCity() {
        // An empty city list, from an empty reply or a failed fetch, yields null instead of an
        // index lookup.
        if (cities.size() == 0) {
            return null;
        }
        return cities.get(selectedSecondIndex);
    }

    public void setOnWheelListener(MyAddressPicker.OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    private OnAddressPickListener onAddressPickListener;

    /**
     * Register callback function.
     */
    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.onAddressPickListener = listener;
    }

    @Override
    @Deprecated
    public final void setOnLinkageListener(OnLinkageListener onLinkageListener) {
        // Registration goes through setOnAddressPickListener; this path always throws.
        throw new UnsupportedOperationException("Please use setOnAddressPickListener instead.");
    }

    @NonNull
    @Override
    protected View makeCenterView() {
        // Column weights come from the inherited settings; no third weight is read, since there is
        // no county wheel.
        float firstWeight = firstColumnWeight;
        float secondWeight = secondColumnWeight;

        dividerConfig.setRatio(0);//not show divider
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        final WheelView firstView = createWheelView();
        firstView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, firstWeight));
        layout.addView(firstView);

        final WheelView cityView = createWheelView();
        cityView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, secondWeight));
        layout.addView(cityView);

        // Same wheel as cityView; the province listener refills the city column through this name.
        final WheelView secondView = cityView;
        firstView.setItems(provinces, selectedFirstIndex);
        firstView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // Index and item are updated first, so the wheel listener and the city fetch below
                // both see the new province.
                selectedFirstIndex = index;
                selectedFirstItem = getSelectedProvince();
                if (onWheelListener != null) {
                    onWheelListener.onProvinceWheeled(selectedFirstIndex, selectedFirstItem);
                }

                LogUtils.verbose(this, "change cities after province wheeled: index=" + index);
                // Reset before the fetch so the index stays valid for a shorter city list. Until
                // the response arrives, the wheel and cities still hold the previous province's
                // entries; a failed fetch empties them.
                selectedSecondIndex = 0;
                // The province's string id is parsed into the int parent id that the region
                // request takes.
                int pid = Integer.parseInt(getSelectedProvince().getAreaId());
                UserAppService.getInstance().getRegion(activity, MyApplication.getmToken(), pid, new SocketCallBack<UserApp.RegionList>() {
                    @Override
                    public void callBack(UserApp.RegionList result) {
                        // A late reply for a province no longer selected is dropped.
                        if (index != selectedFirstIndex) {
                            return;
                        }
                        cities = new ArrayList<>();
                        cities.clear();
                        for (int i = 0; i < result.getRegionListCount(); i++) {
                            UserApp.RegionInfo regionInfo = result.getRegionList(i);
                            City city = new City();
                            city.setAreaId("" + regionInfo.getId());
                            city.setAreaName(regionInfo.getName());
                            cities.add(city);
                        }
                        if (cities.size() > 0) {
                            // The index is normally 0 from the reset before the fetch, so the
                            // first city of the new list becomes selected.
                            selectedSecondItem = cities.get(selectedSecondIndex);
                            secondView.setItems(cities, selectedSecondIndex);
                        } else {
                            selectedSecondItem = null;
                            // Leaves the city wheel empty with no selected city, and
                            // getSelectedCity then returns null.
                            secondView.setItems(new ArrayList());
                        }
                    }

                    @Override
                    public void callBackError(String msg) {
                        // A failed fetch leaves no cities, as an empty reply does, so the previous
                        // province's cities are not submitted with this one.
                        if (index == selectedFirstIndex) {
                            cities = new ArrayList<>();
                            selectedSecondItem = null;
                            secondView.setItems(cities);
                        }
                    }

                    @Override
                    public void callSystem(String msg) {
                        // Handled the same way as callBackError, with the same check that the
                        // province is still selected.
                        if (index == selectedFirstIndex) {
                            cities = new ArrayList<>();
                            selectedSecondItem = null;
                            secondView.setItems(cities);
                        }
                    }
                });
            }
        });
        secondView.setItems(cities, selectedSecondIndex);
        secondView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // The index is stored first, because getSelectedCity reads it back against the
                // current city list.
                selectedSecondIndex = index;
                selectedSecondItem = getSelectedCity();
                if (onWheelListener != null) {
                    onWheelListener.onCityWheeled(selectedSecondIndex, selectedSecondItem);
                }

                LogUtils.verbose(this, "change counties after city wheeled: index=" + index);


            }
        });
        return layout;
    }

    @Override
    public void onSubmit() {
        if (onAddressPickListener != null) {
            Province selectedProvince = getSelectedProvince();
            City selectedCity = getSelectedCity();
            // County is always null, since this picker has only two columns, and city may be null
            // when the current list is empty.
            onAddressPickListener.onAddressPicked(selectedProvince, selectedCity, null);
        }
    }


    /**
     * Fired as each wheel moves, before the user confirms.
     */
    public interface OnWheelListener {

        void onProvinceWheeled(int index, Province item);

        void onCityWheeled(int index, City item);

    }

    /**
     * Delivered once per confirm, from onSubmit, with the selection as it stands at that moment.
     */
    public interface OnAddressPickListener {

        void onAddressPicked(Province province, City city, County county);
    }

}
