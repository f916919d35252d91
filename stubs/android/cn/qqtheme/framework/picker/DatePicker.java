// Stand-in for AndroidPicker's DatePicker: year, month (and day in mode 0) wheels limited to the
// range; confirm reports the numbers as strings, month and day with two digits.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DatePicker extends WheelPicker {
    private final int mode;
    private int[] start = {1900, 1, 1};
    private int[] end = {2100, 12, 31};
    private int year, month, day;
    private int firstMonth, firstDay;
    private WheelView monthView, dayView;
    private OnDatePickListener onDatePickListener;

    public DatePicker(Activity activity) {
        this(activity, 0);
    }

    /** @param mode 0: year-month-day, 1: year-month */
    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    public void setRangeStart(int year, int month, int day) {
        start = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        end = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1);
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        onDatePickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        year = Math.max(start[0], Math.min(end[0], year));
        WheelView yearView = createWheelView();
        // The wheels carry no year, month or day labels here; AndroidPicker shows such labels
        // beside its wheels by default.
        yearView.setItems(numbers(start[0], end[0], "%d"), year - start[0]);
        yearView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                year = start[0] + index;
                fill();
            }
        });
        layout.addView(yearView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        monthView = createWheelView();
        monthView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                month = firstMonth + index;
                fill();
            }
        });
        layout.addView(monthView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Any mode other than 0 gives year and month wheels here; in AndroidPicker, mode 2 gives
        // month and day wheels instead.
        if (mode == 0) {
            dayView = createWheelView();
            dayView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    day = firstDay + index;
                }
            });
            layout.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fill();
        return layout;
    }

    /** Refills the month and day wheels for the selected year and month, clamping the selection. */
    private void fill() {
        firstMonth = year == start[0] ? start[1] : 1;
        int lastMonth = year == end[0] ? end[1] : 12;
        month = Math.max(firstMonth, Math.min(lastMonth, month));
        monthView.setItems(numbers(firstMonth, lastMonth, "%02d"), month - firstMonth);
        firstDay = year == start[0] && month == start[1] ? start[2] : 1;
        int lastDay = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == end[0] && month == end[1]) {
            lastDay = end[2];
        }
        day = Math.max(firstDay, Math.min(lastDay, day));
        if (dayView != null) {
            dayView.setItems(numbers(firstDay, lastDay, "%02d"), day - firstDay);
        }
    }

    private static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(format, i));
        }
        return list;
    }

    @Override
    protected void onSubmit() {
        String y = String.valueOf(year);
        String m = String.format("%02d", month);
        if (onDatePickListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(y, m, String.format("%02d", day));
        } else if (onDatePickListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) onDatePickListener).onDatePicked(y, m);
        }
    }

    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }
}
