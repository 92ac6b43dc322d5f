/*
 * Wraps the platform scale detector and forwards its three callbacks to a
 * SimpleOnScaleGestureListener. It passes this wrapper instead of the platform detector, and
 * onScale also gets the gesture's focus point. Touch events must be fed in through onTouchEvent;
 * the scale factor and whether a gesture is in progress are read straight from the platform
 * detector.
 */
package com.valnora.geographyhd.view;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 缩放手势识别：交给系统的ScaleGestureDetector，onScale时带上两指的中心点
 */
public class ScaleGestureDetector {

	private android.view.ScaleGestureDetector mDetector;

	public ScaleGestureDetector(Context context,
			final SimpleOnScaleGestureListener listener) {
		mDetector = new android.view.ScaleGestureDetector(context,
				new android.view.ScaleGestureDetector.OnScaleGestureListener() {

					@Override
					public boolean onScale(
							android.view.ScaleGestureDetector detector) {
						// Returning true tells the platform detector that the step was used, so
						// the next factor is measured from this span. Returning false lets the
						// factor keep growing from the earlier span.
						return listener.onScale(ScaleGestureDetector.this,
								detector.getFocusX(), detector.getFocusY());
					}

					@Override
					public boolean onScaleBegin(
							android.view.ScaleGestureDetector detector) {
						// Returning false here makes the platform detector ignore the rest of the
						// gesture; the default listener returns true.
						return listener.onScaleBegin(ScaleGestureDetector.this);
					}

					@Override
					public void onScaleEnd(
							android.view.ScaleGestureDetector detector) {
						listener.onScaleEnd(ScaleGestureDetector.this);
					}
				});
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	/** 本次缩放步骤的比例，例如两指间距从100变到110时为1.1 */
	public float getScaleFactor() {
		return mDetector.getScaleFactor();
	}

	public boolean isInProgress() {
		return mDetector.isInProgress();
	}

	/** 缩放手势监听，默认不处理 */
	public static class SimpleOnScaleGestureListener {

		public boolean onScale(ScaleGestureDetector detector, float focusX,
				float focusY) {
			return false;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
