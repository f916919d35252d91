package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.AspectTest;
import com.brivenia.student.util.NoDoubleClickUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Back-button listener for the More screen. It keeps the activity so an accepted click can finish
 * it.
 */
class MeMoreActivity$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickPoint;

    final MeMoreActivity activity;

    @Override
    public void onClick(View view) {
        // clickPoint is set by the static initializer at class load, so it is non-null before any
        // click arrives.
        JoinPoint jp = Factory.makeJP(clickPoint, this, this, view);
        MeMoreActivity$1.onClickAdvice(this, view, jp, AspectTest.aspectOf(), (ProceedingJoinPoint) jp);
    }

    private static final void onClickAdvice(MeMoreActivity$1 listener, View view, JoinPoint joinPoint, AspectTest aspectTest, ProceedingJoinPoint proceedingJoinPoint) {
        // A click that isDoubleClick flags is dropped, so finish runs only for accepted clicks.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            MeMoreActivity$1.onClickBody(listener, view, proceedingJoinPoint);
        }
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MeMoreActivity.java", MeMoreActivity$1.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivenia.student.activity.tabme.MeMoreActivity$1",
                        "android.view.View", "v", "", "void"), 42);
    }

    MeMoreActivity$1(MeMoreActivity activity) {
        this.activity = activity;
    }

    private static final void onClickBody(MeMoreActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }
}
