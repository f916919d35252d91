// Stand-in for AndroidPicker's WheelView: a scrolling list of items; a tap selects one, which is
// highlighted (with divider lines above and below it) and reported to the OnItemSelectListener.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class WheelView extends ScrollView {
    private static final int SELECTED_COLOR = 0xFF0288CE;
    private static final int NORMAL_COLOR = 0xFF999999;
    private final LinearLayout list;
    private final Paint paint = new Paint();
    private DividerConfig dividerConfig = new DividerConfig();
    private OnItemSelectListener onItemSelectListener;
    private float textSize = 16;
    private int selectedIndex;

    public WheelView(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
        paint.setColor(SELECTED_COLOR);
        paint.setStrokeWidth(2);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setDividerConfig(DividerConfig dividerConfig) {
        this.dividerConfig = dividerConfig;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public void setItems(List<?> items) {
        setItems(items, 0);
    }

    /** Shows the items with the one at index selected; the listener is not called. */
    public void setItems(List<?> items, int index) {
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(items.get(i)));
            item.setTextSize(textSize);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 16, 0, 16);
            final int position = i;
            // Only a tap selects an item here, and scrolling the list leaves the selection
            // unchanged; AndroidPicker's wheel selects whichever item stops under its centre.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onSelected(position);
                    }
                }
            });
            list.addView(item);
        }
        select(index);
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < list.getChildCount(); i++) {
            ((TextView) list.getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
        post(new Runnable() {
            @Override
            public void run() {
                View item = list.getChildAt(selectedIndex);
                if (item != null) {
                    smoothScrollTo(0, item.getTop() - (getHeight() - item.getHeight()) / 2);
                }
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // About five rows are visible at a time.
        int max = (int) (textSize * 10 * getResources().getDisplayMetrics().scaledDensity);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View item = list.getChildAt(selectedIndex);
        if (item != null && dividerConfig.ratio > 0) {
            float width = getWidth() * dividerConfig.ratio;
            float left = (getWidth() - width) / 2;
            canvas.drawLine(left, item.getTop(), left + width, item.getTop(), paint);
            canvas.drawLine(left, item.getBottom(), left + width, item.getBottom(), paint);
        }
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /** The divider lines' width as a fraction of the wheel's width; 0 draws none. */
    public static class DividerConfig {
        private float ratio = 0.1F;

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }
}
