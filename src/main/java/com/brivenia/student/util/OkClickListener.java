/*
 * Runs the confirm button of DialogUtil's dialog: it closes the dialog and then calls DialogUtil's
 * okClickListener when that is not null. Each click becomes an AspectJ join point handed to
 * onClickAdvice, which skips the click when NoDoubleClickUtils sees another one within the last
 * 300 ms.
 */
package com.brivenia.student.util;

import android.app.AlertDialog;
import android.view.View;

import com.brivenia.student.AspectTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OkClickListener implements View.OnClickListener {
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
        final Factory factory = new Factory("DialogUtil.java", OkClickListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivenia.student.util.DialogUtil$2", "android.view.View", "view", "", "void"), 62);
    }

    // Ignores a click that follows the previous one too quickly
    private static final void onClickAdvice(OkClickListener self, View view, JoinPoint thisJoinPoint,
            AspectTest aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            onClickBody(self, view, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(OkClickListener self, View view, JoinPoint point) {
        // The OK button is never hidden by createDialog, so this also runs when only the
        // one-button showDialog was used.
        self.dialog.cancel();
        // A null listener is allowed; the button then only closes the dialog.
        if (self.outer.okClickListener != null) {
            self.outer.okClickListener.onClick(view);
        }
    }
    
    OkClickListener(final DialogUtil outer, final AlertDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }
}
