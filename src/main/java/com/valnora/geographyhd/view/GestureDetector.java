/*
 * Wraps the platform gesture detector, which sends scroll, tap and double-tap callbacks to one
 * listener. It adds an onUp callback when the last finger lifts.
 */
package com.valnora.geographyhd.view;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 拖动、单击、双击手势识别：交给系统的GestureDetector，并在最后一个手指抬起时回调onUp
 */
public class GestureDetector {

	private android.view.GestureDetector mDetector;
	private SimpleOnGestureListener mListener;

	public GestureDetector(Context context, SimpleOnGestureListener listener) {
		mListener = listener;
		mDetector = new android.view.GestureDetector(context, listener);
		mDetector.setOnDoubleTapListener(listener);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mDetector.onTouchEvent(event);
		// ACTION_UP comes only when the last finger lifts; a lifted second finger is
		// ACTION_POINTER_UP.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// The platform detector sees the event first, and the event counts as handled if
			// either it or onUp says so.
			handled = mListener.onUp(event) || handled;
		}
		return handled;
	}

	/** 系统的手势监听，加上手指抬起回调 */
	public static class SimpleOnGestureListener extends
			android.view.GestureDetector.SimpleOnGestureListener {

		public boolean onUp(MotionEvent e) {
			return false;
		}
	}
}
