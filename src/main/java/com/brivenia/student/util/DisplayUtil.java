/*
 * Converts dp values to pixels using the screen density.
 */
package com.brivenia.student.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp to pixels, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        // 3dp at density 1.5: 4.5 + 0.5 = 5.0, cast to 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
