/*
 * Handles the cancel button of the update dialog, whose behaviour depends on forceUpdate. With 0,
 * it closes the dialog and saves newVersionCode under CONFIG_APP_VERSION_CODE. With any other
 * value, it closes every activity tracked by ActivityManager and ends the process. As with the
 * other dialog buttons, each click goes through an AspectJ join point, and onClickAdvice drops it
 * when it follows another click within 300 ms.
 */
package com.brivenia.student.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.brivenia.common.util.ActivityManager;
import com.brivenia.common.util.Tools;
import com.brivenia.student.AspectTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UpdateCancelClickListener implements View.OnClickListener {
	final DialogUtil outer;
	final int forceUpdate;
	final AlertDialog dialog;
	final Context context;
	final int newVersionCode;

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
        final Factory factory = new Factory("DialogUtil.java", UpdateCancelClickListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivenia.student.util.DialogUtil$3", "android.view.View", "view", "", "void"), 118);
    }

    // Ignores a click that follows the previous one too quickly
    private static final void onClickAdvice(UpdateCancelClickListener self, View view, JoinPoint thisJoinPoint,
            AspectTest aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            onClickBody(self, view, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(UpdateCancelClickListener self, View view, JoinPoint point) {
        // Only exactly 0 takes this path; 1, 2 and -1 all take the exit path.
        if (self.forceUpdate == 0) {
            self.dialog.cancel();
            Tools.saveIntPreferences(self.context, "CONFIG_APP_VERSION_CODE", self.newVersionCode);
        } else {
            // Activities are finished through ActivityManager before System.exit(0) stops the
            // process; System.exit does not return.
            ActivityManager.getActivityManager().removeAllActivity();
            System.exit(0);
        }
    }
    
    /**
     * All values are captured when showUpdateDialog builds the dialog; none are read from
     * DialogUtil later.
     */
    UpdateCancelClickListener(final DialogUtil outer, final int forceUpdate, final AlertDialog dialog, final Context context, final int newVersionCode) {
        this.outer = outer;
        this.forceUpdate = forceUpdate;
        this.dialog = dialog;
        this.context = context;
        this.newVersionCode = newVersionCode;
    }
}
