// Stand-in for AndroidPicker's OptionPicker: one wheel of strings; confirm reports the selected
// index and string.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;

import cn.qqtheme.framework.widget.WheelView;

import java.util.Arrays;

public class OptionPicker extends WheelPicker {
    private final String[] items;
    private int selectedIndex;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    /** Ignored when the index is outside the items. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.length) {
            selectedIndex = index;
        }
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        WheelView wheelView = createWheelView();
        wheelView.setItems(Arrays.asList(items), selectedIndex);
        wheelView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedIndex = index;
            }
        });
        return wheelView;
    }

    @Override
    protected void onSubmit() {
        if (onOptionPickListener != null) {
            onOptionPickListener.onOptionPicked(selectedIndex, items[selectedIndex]);
        }
    }

    public abstract static class OnOptionPickListener {
        public abstract void onOptionPicked(int index, String item);
    }
}
