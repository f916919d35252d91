/*
 * Opens the detail screen for a tapped job fair, but only when NoDoubleClickUtils reports that the
 * tap is not a double click. A static join-point description is built once when the class loads.
 * Each onItemClick builds a JoinPoint from that description and the click arguments, then hands it
 * to onItemClickAdvice, which decides whether onItemClickBody runs.
 */
package com.brivenia.student.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.brivenia.student.AspectTest;
import com.brivenia.student.activity.zhaopinhui.ZhaopinhuiDetailActivity;
import com.brivenia.student.util.NoDoubleClickUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

// Item click listener woven with AspectTest's around advice, which drops double clicks.
class ZhaopinhuiListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Set by preClinit in the static initializer, before any click can read it.
     */
    private static JoinPoint.StaticPart joinPoint = null;
    /**
     * Gives the static body access to the fragment's activity and rows.
     */
    final  ZhaopinhuiListFragment fragment;

    static {
        preClinit();
    }

    private static final void onItemClickAdvice(final ZhaopinhuiListItemClickListener listener, AdapterView parent, View view, int position, long id, JoinPoint thisJoinPoint, AspectTest aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        if(!NoDoubleClickUtils.isDoubleClick()){
            onItemClickBody(listener,parent,view,position,id,proceedingJoinPoint);
        }
    }

    private static void preClinit() {
        Factory factory = new Factory("ZhaopinhuiListFragment.java", ZhaopinhuiListItemClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.brivenia.student.fragment.ZhaopinhuiListFragment$1", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 63);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position and id are boxed into the argument array that the JoinPoint carries.
        JoinPoint joinPoint = Factory.makeJP(ZhaopinhuiListItemClickListener.joinPoint, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});

        onItemClickAdvice(this, parent, view, position, id, joinPoint, AspectTest.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onItemClickBody(ZhaopinhuiListItemClickListener listener, AdapterView parent, View view, int position, long id, JoinPoint joinPoint) {
        // The list position is offset by one, so position 1 opens mListData index 0.
        ZhaopinhuiDetailActivity.openActivity(listener.fragment.getActivity(), listener.fragment.mListData.get(position - 1));
    }

    ZhaopinhuiListItemClickListener(ZhaopinhuiListFragment fragment) {
        this.fragment = fragment;
    }
}
