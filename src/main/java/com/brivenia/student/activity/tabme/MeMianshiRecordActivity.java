/*
 * Shows a screen with a back header and two fragment tabs that are switched by two buttons, not by
 * the tab host's own indicators. initView wires the title, registers the delivery-list fragment as
 * tab index 0 and the apply-list fragment as index 1, then gives each button a listener that calls
 * back into clickTabLeft or clickTabRight. Those two methods use the button fields and the tab
 * host, so they only work after initView has run.
 */
package com.brivenia.student.activity.tabme;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivenia.student.BaseFragmentActivity;
import com.brivenia.student.R;
import com.brivenia.student.fragment.ApplyListFragment;
import com.brivenia.student.fragment.DeliveryListFragment;

public class MeMianshiRecordActivity extends BaseFragmentActivity{
    private FragmentTabHost mTabHost;
    private Button mBtnLeft, mBtnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById lookup there reads
        // views from this layout.
        setContentView(R.layout.activity_me_mianshi_record);

        initView();
    }

    private void initTitle() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.layout_back);
        btnBack.setOnClickListener(new MianshiRecordBackClickListener(this));
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.title_mianshi_record));
    }

    private void initView() {
        initTitle();
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup has to come before any addTab; the tab fragments are placed in the realtabcontent
        // container and managed by the support fragment manager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // The "1" and "2" tags and indicators only label the tabs; switching goes by index through
        // setCurrentTab, so the order of addTab calls fixes which fragment is 0 and which is 1.
        TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec("1").setIndicator("1");
        mTabHost.addTab(tabSpec1, DeliveryListFragment.class, null);
        TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec("2").setIndicator("2");
        mTabHost.addTab(tabSpec2, ApplyListFragment.class, null);

        mBtnLeft = (Button) findViewById(R.id.tab_btn_left);
        mBtnLeft.setOnClickListener(new TabLeftClickListener(this));

        mBtnRight = (Button) findViewById(R.id.tab_btn_right);
        mBtnRight.setOnClickListener(new TabRightClickListener(this));
    }

    /**
     * Highlights the left button, dims the right one and shows tab 0 (the delivery list); it is
     * package-private so TabLeftClickListener can call it.
     */
    final void clickTabLeft() {
        mBtnLeft.setTextColor(getResources().getColor(R.color.blue_main));
        mBtnLeft.setBackgroundResource(R.drawable.btn_bg_line);

        mBtnRight.setTextColor(getResources().getColor(R.color.text_3));
        mBtnRight.setBackgroundResource(R.color.transparent);

        mTabHost.setCurrentTab(0);
    }

    /**
     * Mirrors clickTabLeft: the right button gets the highlight and tab 1 (the apply list) is
     * shown.
     */
    final void clickTabRight() {
        mBtnRight.setTextColor(getResources().getColor(R.color.blue_main));
        mBtnRight.setBackgroundResource(R.drawable.btn_bg_line);

        mBtnLeft.setTextColor(getResources().getColor(R.color.text_3));
        mBtnLeft.setBackgroundResource(R.color.transparent);

        mTabHost.setCurrentTab(1);
    }

}
