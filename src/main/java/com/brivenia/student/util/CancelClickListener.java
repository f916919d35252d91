/*
 * Runs the cancel button of the dialog that DialogUtil builds: it closes that dialog and then
 * calls the caller's cancel callback, if one is set. Each click passes through an AspectJ join
 * point to onClickAdvice, which drops the click when NoDoubleClickUtils reports another one within
 * the last 300 ms.
 */
package com.brivenia.student.util;

import android.app.AlertDialog;
import android.view.View;

import com.brivenia.student.AspectTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CancelClickListener implements View.OnClickListener {
	final DialogUtil outer;
	final AlertDialog dialog;

    @Override
    public void onClick(final View view) {
        final JoinPoint point = Factory.makeJP(clickPoint, this, this, view);
        onClickAdvice(this, view, point, AspectTest.aspectOf(), (ProceedingJoinPoint) point);
    }
    
    static {
        initJoinPoints();
    }
    
    
    private static JoinPoint.StaticPart clickPoint;
    
    private static void initJoinPoints() {
        // clickPoint is built once per class load and reused for every click.
        final Factory factory = new Factory("DialogUtil.java", CancelClickListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivenia.student.util.DialogUtil$1", "android.view.View", "view", "", "void"), 51);
    }

    // Ignores a click that follows the previous one too quickly
    private static final void onClickAdvice(CancelClickListener self, View view, JoinPoint thisJoinPoint,
            AspectTest aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            onClickBody(self, view, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(CancelClickListener self, View view, JoinPoint point) {
        // The dialog closes first, so the callback runs with it already dismissed.
        self.dialog.cancel();
        // This field is read from DialogUtil at click time, not at construction, so it reflects
        // the listener set by that instance's latest showDialog call.
        if (self.outer.cancelClickListener != null) {
            self.outer.cancelClickListener.onClick(view);
        }
    }
    
    CancelClickListener(final DialogUtil outer, final AlertDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }
}
