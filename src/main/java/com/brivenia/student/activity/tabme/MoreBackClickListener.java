/*
 * Finishes MeMoreActivity when its back header is clicked. A click goes from onClick, which builds
 * a join point from the static clickPoint, to onClickAdvice. onClickAdvice calls onClickBody only
 * when NoDoubleClickUtils does not report a double click. The activity to close is passed to the
 * constructor and kept in a final field.
 */
package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.AspectTest;
import com.brivenia.student.util.NoDoubleClickUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MoreBackClickListener implements View.OnClickListener {
    /**
     * Set by the static initializer at class load, before any instance handles a click.
     */
    private static JoinPoint.StaticPart clickPoint;

    final MeMoreActivity activity;

    @Override
    public void onClick(View view) {
        JoinPoint jp = Factory.makeJP(clickPoint, this, this, view);
        MoreBackClickListener.onClickAdvice(this, view, jp, AspectTest.aspectOf(), (ProceedingJoinPoint) jp);
    }

    private static final void onClickAdvice(MoreBackClickListener listener, View view, JoinPoint joinPoint, AspectTest aspectTest, ProceedingJoinPoint proceedingJoinPoint) {
        // Clicks judged to be doubles are dropped here and never reach onClickBody.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            MoreBackClickListener.onClickBody(listener, view, proceedingJoinPoint);
        }
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MeMoreActivity.java", MoreBackClickListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivenia.student.activity.tabme.MeMoreActivity$1",
                        "android.view.View", "v", "", "void"), 42);
    }

    MoreBackClickListener(MeMoreActivity activity) {
        this.activity = activity;
    }

    private static final void onClickBody(MoreBackClickListener listener, View view, JoinPoint joinPoint) {
        // This closes the settings screen that created this listener.
        listener.activity.finish();
    }
}
