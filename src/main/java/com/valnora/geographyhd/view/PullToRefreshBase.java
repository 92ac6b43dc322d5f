package com.valnora.geographyhd.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout holding the header, the refreshable view and the footer. The header
 * sits above the top edge (negative top padding) and comes into view by scrolling this layout
 * down; the footer sits under the refreshable view and shows itself while it loads.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface OnRefreshListener<V extends View> {

		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** The header moves half as far as the finger */
	private static final float OFFSET_RATIO = 2.0f;

	private HeaderLoadingLayout mHeaderLayout;
	private FooterLoadingLayout mFooterLayout;
	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private int mHeaderHeight;
	private int mTouchSlop;
	/** Pulling up by dragging is not built; the app turns it off */
	private boolean mPullLoadEnabled = false;
	private boolean mIsBeingDragged = false;
	/** Where the finger was at the down event, then where the pull began */
	private float mLastY;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		mFooterLayout = new FooterLoadingLayout(context);
		mRefreshableView = createRefreshableView(context);
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// The header is measured at once, so it is hidden from the start.
		mHeaderLayout.measure(0, 0);
		mHeaderHeight = mHeaderLayout.getContentSize();
		setPadding(0, -mHeaderHeight, 0, 0);
	}

	protected abstract T createRefreshableView(Context context);

	/**
	 * True when the refreshable view shows its top, so that a pull down moves the header.
	 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * Starts the pull-down refresh from code after delayMillis. The header moves at once, smooth
	 * or not.
	 */
	public void doPullRefreshing(boolean smooth, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			resetHeader();
		}
	}

	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	/**
	 * false shows the footer's no-more-data text and stops the loading; true allows it again.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		if (!hasMoreData) {
			mFooterLayout.setState(ILoadingLayout.State.NO_MORE_DATA);
		} else if (mFooterLayout.getState() == ILoadingLayout.State.NO_MORE_DATA) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	protected boolean isPullRefreshing() {
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	protected boolean isPullLoading() {
		return mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	/**
	 * Shows the footer as loading and calls onPullUpToRefresh, unless a refresh or a load is
	 * running or there is no more data.
	 */
	protected void startLoading() {
		if (isPullRefreshing() || mFooterLayout.getState() != ILoadingLayout.State.RESET) {
			return;
		}
		mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void startRefreshing() {
		if (isPullRefreshing() || isPullLoading()) {
			return;
		}
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		scrollTo(0, -mHeaderHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void resetHeader() {
		mHeaderLayout.setState(ILoadingLayout.State.RESET);
		scrollTo(0, 0);
	}

	/**
	 * Takes the touches only for a pull down from the top, so taps and other scrolls reach the
	 * refreshable view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && ev.getY() - mLastY > mTouchSlop && !isPullRefreshing()
					&& !isPullLoading() && isReadyForPullDown()) {
				mLastY = ev.getY();
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that no child takes can start the pull here too.
		if (!mIsBeingDragged && !onInterceptTouchEvent(ev)) {
			return ev.getAction() == MotionEvent.ACTION_DOWN;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int offset = Math.max(0, (int) ((ev.getY() - mLastY) / OFFSET_RATIO));
			scrollTo(0, -offset);
			mHeaderLayout.onPull(offset / (float) mHeaderHeight);
			mHeaderLayout.setState(offset > mHeaderHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// Released past the header's height it refreshes, else the header hides again.
			if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
				startRefreshing();
			} else {
				resetHeader();
			}
			break;
		}
		return true;
	}
}
