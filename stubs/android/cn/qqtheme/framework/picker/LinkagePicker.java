// Stand-in for AndroidPicker's LinkagePicker: keeps the selected index and item of each linked
// column for a subclass that builds the wheels; confirm reports the first two selected items.
package cn.qqtheme.framework.picker;

import android.app.Activity;

public abstract class LinkagePicker<F, S, T> extends WheelPicker {
    protected F selectedFirstItem;
    protected S selectedSecondItem;
    protected int selectedFirstIndex, selectedSecondIndex;
    protected float firstColumnWeight = 1, secondColumnWeight = 1;
    private OnLinkageListener onLinkageListener;

    public LinkagePicker(Activity activity) {
        super(activity);
    }

    public void setSelectedItem(F first, S second) {
        selectedFirstItem = first;
        selectedSecondItem = second;
    }

    public void setOnLinkageListener(OnLinkageListener onLinkageListener) {
        this.onLinkageListener = onLinkageListener;
    }

    @Override
    protected void onSubmit() {
        if (onLinkageListener != null) {
            onLinkageListener.onPicked(selectedFirstItem, selectedSecondItem, null);
        }
    }

    public interface OnLinkageListener {
        void onPicked(Object first, Object second, Object third);
    }
}
