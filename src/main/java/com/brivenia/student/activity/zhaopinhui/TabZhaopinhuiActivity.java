/*
 * Hosts two list fragments in a FragmentTabHost and switches between them with a pair of custom
 * buttons. initView builds the two tabs and wires each button through a double-tap guard to
 * clickTabLeft or clickTabRight. Both of those restyle the two buttons and then select a tab. The
 * activity subscribes to the default EventBus between onCreate and onDestroy, and any MessageEvent
 * moves the view to the second tab after a short delay.
 */
package com.brivenia.student.activity.zhaopinhui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.brivenia.student.BaseActivity;
import com.brivenia.student.R;
import com.brivenia.student.event.MessageEvent;
import com.brivenia.student.fragment.ZhaopinhuiListFragment;
import com.brivenia.student.fragment.ZhaopinhuiOfflineListFragment;
import com.brivenia.student.util.NoDoubleClickUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabZhaopinhuiActivity extends BaseActivity {

    private FragmentTabHost mTabHost;
    private Button mBtnLeft;
    private Button mBtnRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_zhaopinhui);
        initView();
        // EventBus rejects registering the same subscriber twice, so the check guards against a
        // repeated register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so Activity's default onKeyDown
        // handling, including for the back key, does not run here.
        return false;
    }

    private void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab index 0 holds the online list and index 1 the offline list. clickTabLeft and
        // clickTabRight select by these indices.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // The tag strings only need to be unique within this host; the list fragments are created
        // with no arguments.
        TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec("1").setIndicator("1");
        mTabHost.addTab(tabSpec1, ZhaopinhuiListFragment.class, null);
        TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec("2").setIndicator("2");
        mTabHost.addTab(tabSpec2, ZhaopinhuiOfflineListFragment.class, null);
        mTabHost.setCurrentTab(0);
        mBtnLeft = (Button) findViewById(R.id.tab_btn_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore rapid repeated taps
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    clickTabLeft();
                }
            }
        });
        mBtnRight = (Button) findViewById(R.id.tab_btn_right);
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore rapid repeated taps
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    clickTabRight();
                }
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread. The event's contents are not read:
     * any MessageEvent triggers the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Handler handler = new Handler(getMainLooper());
        // The switch to the second tab runs 500 ms after the event arrives, on the main looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickTabRight();
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from failing if registration never took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Restyles both buttons and then switches the tab, keeping the button look matched to the
     * current tab. clickTabRight mirrors this.
     */
    final void clickTabLeft() {
        mBtnLeft.setTextColor(getResources().getColor(R.color.white));
        mBtnLeft.setBackgroundResource(R.drawable.tab_btn_left_select);
        mBtnRight.setTextColor(getResources().getColor(R.color.blue_main));
        mBtnRight.setBackgroundResource(R.drawable.tab_btn_right_normal);
        mTabHost.setCurrentTab(0);
    }

    /**
     * Mirror of clickTabLeft: the right button gets the selected style, the left gets the normal
     * style, and tab index 1 is shown.
     */
    final void clickTabRight() {
        mBtnRight.setTextColor(getResources().getColor(R.color.white));
        mBtnRight.setBackgroundResource(R.drawable.tab_btn_right_select);
        mBtnLeft.setTextColor(getResources().getColor(R.color.blue_main));
        mBtnLeft.setBackgroundResource(R.drawable.tab_btn_left_normal);
        mTabHost.setCurrentTab(1);
    }
}
