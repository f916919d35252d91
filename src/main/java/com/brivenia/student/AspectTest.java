/*
 * AspectJ around-advice for OnClickListener.onClick and
 * AdapterView.OnItemClickListener.onItemClick executions. The original handler runs only when
 * NoDoubleClickUtils.isDoubleClick() returns false; otherwise the call is swallowed and the
 * handler body never runs.
 */
package com.brivenia.student;

import com.brivenia.student.util.NoDoubleClickUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AspectTest {

    final String TAG = AspectTest.class.getSimpleName();

    /**
     * Created eagerly, so aspectOf never returns null.
     */
    private static final AspectTest sInstance = new AspectTest();

    /**
     * The single instance the hand-woven click listeners pass their join points to.
     */
    public static AspectTest aspectOf() {
        return sInstance;
    }

    @Around("execution(* android.view.View.OnClickListener.onClick(..))")
    public void onClickListener(ProceedingJoinPoint joinPoint) throws Throwable {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            joinPoint.proceed();
        }
    }

    @Around("execution(* android.widget.AdapterView.OnItemClickListener.onItemClick(..))")
    public void onItemClick(ProceedingJoinPoint joinPoint) throws Throwable {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            joinPoint.proceed();
        }
    }

}
