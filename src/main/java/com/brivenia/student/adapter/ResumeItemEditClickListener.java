/*
 * Handles taps on a resume row's edit control by reporting the row's position to the adapter's
 * edit listener. Taps that NoDoubleClickUtils judges too close to the previous one are dropped.
 * onClick builds a join point from a static part created once in the class initializer and hands
 * it, with the AspectTest aspect instance, to onClickAdvice. That method filters repeats and then
 * calls handleClick.
 */
package com.brivenia.student.adapter;

import android.view.View;

import com.brivenia.student.AspectTest;
import com.brivenia.student.util.NoDoubleClickUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 简历项目适配器，点击监听器
 * 
 */
class ResumeItemEditClickListener implements View.OnClickListener {

	final ResumeItemAdapter adapter;
	final int position;

	ResumeItemEditClickListener(ResumeItemAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * Built once when the class loads, in the static block, and reused by every onClick.
	 */
	private static JoinPoint.StaticPart editClickPoint;

	private static void initJoinPoints() {
		Factory factory = new Factory("ResumeItemAdapter.java",
				ResumeItemEditClickListener.class);
		editClickPoint = factory.makeSJP(
				JoinPoint.METHOD_EXECUTION,
				factory.makeMethodSig("1", "onClick",
						"com.brivenia.student.adapter.ResumeItemAdapter$1",
						"android.view.View", "v", "", "void"), 93);
	}

	static {
		initJoinPoints();
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(editClickPoint, this, this, v);
		onClickAdvice(this, v, joinPoint, AspectTest.aspectOf(),
				(ProceedingJoinPoint) joinPoint);
	}

	// Ignores the click when it follows the previous one too quickly
	private static final void onClickAdvice(final ResumeItemEditClickListener listener,
			final View v, final JoinPoint joinPoint,
			AspectTest aspectInstance,
			ProceedingJoinPoint proceedingJoinPoint) {
		if (!NoDoubleClickUtils.isDoubleClick()) {
			handleClick(listener, v, proceedingJoinPoint);
		}
	}

	private static final void handleClick(final ResumeItemEditClickListener listener,
			final View v, final JoinPoint joinPoint) {

		// The adapter's listener is read at click time, so one set after the row was bound still
		// receives the tap; when none is set, the tap is ignored.
		if (listener.adapter.mItemEditClickListener != null) {
			listener.adapter.mItemEditClickListener.onClick(listener.position);
		}

	}
}
