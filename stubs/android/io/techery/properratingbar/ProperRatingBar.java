// Stand-in for ProperRatingBar: a row of five star ticks, the first `rating` of them lit.
package io.techery.properratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProperRatingBar extends LinearLayout {
    /**
     * Always five ticks here; the library reads its tick count from layout attributes.
     */
    private static final int TICKS = 5;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < TICKS; i++) {
            TextView tick = new TextView(context);
            tick.setText("★");
            tick.setTextSize(18);
            addView(tick);
        }
        setRating(0);
    }

    public void setRating(int rating) {
        for (int i = 0; i < TICKS; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? 0xFFFFA000 : 0xFFCCCCCC);
        }
    }
}
