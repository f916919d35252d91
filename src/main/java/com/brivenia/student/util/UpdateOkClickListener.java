/*
 * Handles the confirm button of the update dialog by starting an ACTION_VIEW intent for url. The
 * dialog is neither cancelled nor referenced here, so it stays on screen. Each click runs through
 * an AspectJ join point, and onClickAdvice drops any click within 300 ms of the previous one.
 */
package com.brivenia.student.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivenia.student.AspectTest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UpdateOkClickListener implements View.OnClickListener {
	final DialogUtil outer;
	final String url;
	final Context context;

    @Override
    public void onClick(final View view) {
        final JoinPoint point = Factory.makeJP(clickPoint, this, this, view);
        onClickAdvice(this, view, point, AspectTest.aspectOf(), (ProceedingJoinPoint) point);
    }
    
    static {
        initJoinPoints();
    }
    
    
    
    private static void initJoinPoints() {
        final Factory factory = new Factory("DialogUtil.java", UpdateOkClickListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivenia.student.util.DialogUtil$4", "android.view.View", "view", "", "void"), 131);
    }

    // Ignores a click that follows the previous one too quickly
    private static final void onClickAdvice(UpdateOkClickListener self, View view, JoinPoint thisJoinPoint,
            AspectTest aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            onClickBody(self, view, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(UpdateOkClickListener self, View view, JoinPoint point) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // No flags are added, so context must be able to launch activities directly, as an
        // Activity can.
        intent.setData(Uri.parse(self.url));
        self.context.startActivity(intent);
    }
    
    UpdateOkClickListener(final DialogUtil outer, final String url, final Context context) {
        this.outer = outer;
        this.url = url;
        this.context = context;
    }
    /**
     * Declared with no initializer, so its position after the static block does not matter. An
     * explicit = null here would run after initJoinPoints and wipe the value set there.
     */
    private static JoinPoint.StaticPart clickPoint;
}
