package com.valnora.geographyhd.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图集翻页控件：支持包的ViewPager，页面切换时同时告知离开的那一页
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	/** 上一次选中的页 */
	private int mLastPosition;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * onPageSelected also names the page being left, so that its zoom can be reset.
	 */
	public interface OnPageChangeListener {

		void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);

		void onPageSelected(int position, int prePostion);

		void onPageScrollStateChanged(int state);
	}

	/**
	 * Hands the listener on to the support pager. The page being left starts as the current item
	 * and follows each selection.
	 */
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		mLastPosition = getCurrentItem();
		setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				int prePostion = mLastPosition;
				mLastPosition = position;
				listener.onPageSelected(position, prePostion);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}
}
