/*
 * Finishes MeMianshiRecordActivity when its back header is clicked. onClick builds a join point
 * from the static clickPoint and hands it to onClickAdvice. onClickAdvice drops the click when
 * NoDoubleClickUtils reports a double click, and otherwise calls onClickBody. The target activity
 * is held in a final field that the constructor sets.
 */
package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.AspectTest;
import com.brivenia.student.util.NoDoubleClickUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MianshiRecordBackClickListener implements View.OnClickListener {
    /**
     * Set by the static block when the class loads, so it is ready before the first click; it
     * describes an onClick that takes a View.
     */
    private static JoinPoint.StaticPart clickPoint;

    final MeMianshiRecordActivity activity;

    @Override
    public void onClick(View view) {
        JoinPoint jp = Factory.makeJP(clickPoint, this, this, view);
        MianshiRecordBackClickListener.onClickAdvice(this, view, jp, AspectTest.aspectOf(), (ProceedingJoinPoint) jp);
    }

    private static final void onClickAdvice(MianshiRecordBackClickListener listener, View view, JoinPoint joinPoint, AspectTest aspectTest, ProceedingJoinPoint proceedingJoinPoint) {
        // A repeated click within the double-click window is dropped, so finish is not requested
        // twice.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            MianshiRecordBackClickListener.onClickBody(listener, view, proceedingJoinPoint);
        }
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MeMianshiRecordActivity.java", MianshiRecordBackClickListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivenia.student.activity.tabme.MeMianshiRecordActivity$1",
                        "android.view.View", "v", "", "void"), 35);
    }

    MianshiRecordBackClickListener(MeMianshiRecordActivity activity) {
        this.activity = activity;
    }

    private static final void onClickBody(MianshiRecordBackClickListener listener, View view, JoinPoint joinPoint) {
        // This closes the record screen through the activity reference the constructor stored.
        listener.activity.finish();
    }
}
