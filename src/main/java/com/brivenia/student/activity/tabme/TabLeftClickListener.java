/*
 * Routes a click on the left tab button of MeMianshiRecordActivity to clickTabLeft, which restyles
 * both buttons and shows tab 0. onClick wraps the click in a join point built from the static
 * clickPoint, and onClickAdvice passes it on to onClickBody unless NoDoubleClickUtils reports a
 * double click. The activity is fixed at construction in a final field.
 */
package com.brivenia.student.activity.tabme;

import android.view.View;

import com.brivenia.student.AspectTest;
import com.brivenia.student.util.NoDoubleClickUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TabLeftClickListener implements View.OnClickListener {
    /**
     * Set once by the static block at class load and shared by all instances.
     */
    private static JoinPoint.StaticPart clickPoint;

    final MeMianshiRecordActivity activity;

    @Override
    public void onClick(View view) {
        JoinPoint jp = Factory.makeJP(clickPoint, this, this, view);
        TabLeftClickListener.onClickAdvice(this, view, jp, AspectTest.aspectOf(), (ProceedingJoinPoint) jp);
    }

    private static final void onClickAdvice(TabLeftClickListener listener, View view, JoinPoint joinPoint, AspectTest aspectTest, ProceedingJoinPoint proceedingJoinPoint) {
        // A repeat click is dropped, so the tab restyling and the switch run at most once per
        // accepted click.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            TabLeftClickListener.onClickBody(listener, view, proceedingJoinPoint);
        }
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MeMianshiRecordActivity.java", TabLeftClickListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivenia.student.activity.tabme.MeMianshiRecordActivity$2",
                        "android.view.View", "v", "", "void"), 57);
    }

    TabLeftClickListener(MeMianshiRecordActivity activity) {
        this.activity = activity;
    }

    private static final void onClickBody(TabLeftClickListener listener, View view, JoinPoint joinPoint) {
        // This calls the activity's package-private clickTabLeft, which selects tab index 0.
        listener.activity.clickTabLeft();
    }
}
