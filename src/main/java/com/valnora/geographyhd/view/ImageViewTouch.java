package com.valnora.geographyhd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片控件。显示矩阵 = 基础矩阵（图片按比例适应控件并居中）再叠加缩放平移矩阵
 */
public class ImageViewTouch extends ImageView {

	/** 缩放动画时长(毫秒) */
	private static final float ZOOM_DURATION = 250f;

	/** 图片适应控件大小的矩阵 */
	private Matrix mBaseMatrix = new Matrix();
	/** 用户缩放、拖动的矩阵，作用在控件坐标上 */
	private Matrix mSuppMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];

	/** 当前显示的图片，没有图片时为空 */
	public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();
	public float mMinZoom = 1f;
	public float mMaxZoom = 3f;
	/** 基础矩阵的缩放比例，图片比控件大时小于1 */
	public float mBaseZoom = 1f;

	public ImageViewTouch(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/** 显示的图片 */
	public static class DisplayedBitmap {

		private Bitmap mBitmap;

		public Bitmap getBitmap() {
			return mBitmap;
		}

		/** 回收图片并忘掉它 */
		public void recycle() {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setBaseMatrix();
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Shows the bitmap fitted into the view. resetSupp drops the user's zoom and pan.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmapDisplayed.mBitmap = bitmap;
		setImageBitmap(bitmap);
		setBaseMatrix();
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	/** 从控件上去掉图片，不回收 */
	public void clear() {
		setImageBitmap(null);
		mBitmapDisplayed.mBitmap = null;
	}

	/**
	 * The fit scale is the smaller of the two axis ratios, so the whole picture shows: a
	 * 2000x1000 picture in a 1000x800 view gets 0.5 and is drawn 1000x500, 150px from the top.
	 * Before the first layout the view has no size, and onSizeChanged computes it later.
	 */
	private void setBaseMatrix() {
		mBaseMatrix.reset();
		Bitmap bitmap = mBitmapDisplayed.mBitmap;
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		if (bitmap == null || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		mBaseZoom = Math.min(viewWidth / width, viewHeight / height);
		mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
		mBaseMatrix.postTranslate((viewWidth - width * mBaseZoom) / 2f,
				(viewHeight - height * mBaseZoom) / 2f);
	}

	/** 实际绘制用的矩阵：先基础矩阵，再缩放平移矩阵 */
	public Matrix getImageViewMatrix() {
		Matrix matrix = new Matrix(mBaseMatrix);
		matrix.postConcat(mSuppMatrix);
		return matrix;
	}

	/** 用户缩放比例，1为适应控件 */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** 以控件中心缩放，再居中 */
	public void zoomTo(float scale) {
		zoomToNoCenter(scale, getWidth() / 2f, getHeight() / 2f);
		center(true, true);
	}

	/** 缩放，并把点(x, y)移到控件中心 */
	public void zoomToPoint(float scale, float x, float y) {
		panBy(getWidth() / 2f - x, getHeight() / 2f - y);
		zoomTo(scale);
	}

	/** 以点(centerX, centerY)为中心缩放，不居中 */
	public void zoomToNoCenter(float scale, float centerX, float centerY) {
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Sets the final scale at once, after zoomToNoCenterWithAni has been started: the animation
	 * then plays its ratio on top of this scale.
	 */
	public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
		zoomToNoCenter(scale, centerX, centerY);
	}

	/**
	 * Animates the shown size from "from" to "to" times the scale, about the point, in steps
	 * posted over ZOOM_DURATION. The steps run after the caller has set the final scale, so from
	 * 1.5 to 1 at a final scale of 3 shows 4.5 shrinking back to 3.
	 */
	public void zoomToNoCenterWithAni(final float from, final float to,
			final float centerX, final float centerY) {
		final long startTime = SystemClock.uptimeMillis();
		postDelayed(new Runnable() {

			/** 已经乘上的比例 */
			float applied = 1f;

			@Override
			public void run() {
				float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime)
						/ ZOOM_DURATION);
				float ratio = from + (to - from) * t;
				mSuppMatrix.postScale(ratio / applied, ratio / applied,
						centerX, centerY);
				applied = ratio;
				setImageMatrix(getImageViewMatrix());
				if (t < 1f) {
					postDelayed(this, 16);
				}
			}
		}, 16);
	}

	/**
	 * Keeps the picture on screen: along each asked axis it is centred when smaller than the
	 * view, else moved so that no gap shows at an edge.
	 */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.mBitmap;
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = horizontal ? centerDelta(rect.left, rect.right,
				getWidth()) : 0;
		float deltaY = vertical ? centerDelta(rect.top, rect.bottom,
				getHeight()) : 0;
		panBy(deltaX, deltaY);
	}

	/** 一个方向上需要的平移 */
	private static float centerDelta(float start, float end, int viewSize) {
		if (end - start < viewSize) {
			return (viewSize - (end - start)) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}
}
