// Stand-in for RollViewPager's RollPagerView: a ViewPager that moves to the next page every play
// delay while it is attached and has more than one page, with an optional dot hint at the bottom.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends FrameLayout {
    private final ViewPager viewPager;
    private ColorPointHintView hintView;
    private int playDelay;
    private boolean attached;
    private final Runnable play = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter().getCount();
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            postDelayed(this, playDelay);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        // Layout attributes are not read here; RollPagerView takes its play delay and hint
        // settings from them.
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        restartPlay();
    }

    /** Shows the dots for the current adapter; null removes them. */
    public void setHintView(ColorPointHintView hintView) {
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        if (hintView != null) {
            addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            updateHint();
        }
    }

    public void setAdapter(StaticPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        updateHint();
        restartPlay();
    }

    private void updateHint() {
        if (hintView != null && viewPager.getAdapter() != null) {
            hintView.initView(viewPager.getAdapter().getCount());
            hintView.setCurrent(viewPager.getCurrentItem());
        }
    }

    private void restartPlay() {
        removeCallbacks(play);
        if (attached && playDelay > 0 && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            postDelayed(play, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(play);
        super.onDetachedFromWindow();
    }
}
