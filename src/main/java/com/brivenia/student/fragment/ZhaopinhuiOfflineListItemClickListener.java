/*
 * Handles taps on the offline event list by opening the detail screen for the tapped entry.
 * onItemClick builds an AspectJ join point from the static clickPoint and the call's arguments. It
 * then hands that join point to onItemClickAdvice, which runs onItemClickBody only when
 * NoDoubleClickUtils reports no recent click. The listener reads its fragment's mListData at tap
 * time, so it sees the rows as they are at that moment.
 */
package com.brivenia.student.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.brivenia.student.AspectTest;
import com.brivenia.student.activity.zhaopinhui.ZhaopinhuiOfflineDetailActivity;
import com.brivenia.student.util.NoDoubleClickUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class ZhaopinhuiOfflineListItemClickListener implements AdapterView.OnItemClickListener {
	final ZhaopinhuiOfflineListFragment outer;

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // position and id are boxed with Conversions because the join point takes its arguments as
        // an Object array.
        final JoinPoint point = Factory.makeJP(clickPoint, this, this,
                new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
        onItemClickAdvice(this, parent, view, position, id, point, AspectTest.aspectOf(), (ProceedingJoinPoint) point);
    }
    
    static {
        // Sets clickPoint once when the class loads, before any click can pass it to makeJP.
        initJoinPoints();
    }
    
    
    private static JoinPoint.StaticPart clickPoint;
    
    private static void initJoinPoints() {
        final Factory factory = new Factory("ZhaopinhuiOfflineListFragment.java", ZhaopinhuiOfflineListItemClickListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.brivenia.student.fragment.ZhaopinhuiOfflineListFragment$1", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 62);
    }

    // Ignores a click that follows the previous one too quickly
    private static final void onItemClickAdvice(ZhaopinhuiOfflineListItemClickListener self, AdapterView<?> parent,
            View view, int position, long id, JoinPoint thisJoinPoint, AspectTest aspectInstance,
            ProceedingJoinPoint proceedingJoinPoint) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            onItemClickBody(self, parent, view, position, id, proceedingJoinPoint);
        }
    }

    private static final void onItemClickBody(ZhaopinhuiOfflineListItemClickListener self, AdapterView<?> parent,
            View view, int position, long id, JoinPoint point) {
        // list positions start after the pull-to-refresh header
        if (position <= self.outer.mListData.size()) {
            ZhaopinhuiOfflineDetailActivity.openActivity(self.outer.getActivity(), self.outer.mListData.get(position - 1));
        }
    }
    
    ZhaopinhuiOfflineListItemClickListener(final ZhaopinhuiOfflineListFragment outer) {
        this.outer = outer;
    }
}
