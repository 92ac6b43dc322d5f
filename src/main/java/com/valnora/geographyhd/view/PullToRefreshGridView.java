/*
 * A pull-to-refresh grid. The base class calls isReadyForPullDown to decide whether a downward
 * drag may move the header. The grid's scroll listener, registered in the constructor, starts a
 * footer load when scrolling goes idle or flings with the last item in view, but only once scroll
 * loading has been turned on.
 */
package com.valnora.geographyhd.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.GridView;

/**
 * 可下拉刷新的GridView. With scroll loading on, stopping or flinging with the last item in view
 * loads more.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements OnScrollListener {
	private boolean mScrollLoadEnabled = false;

	public PullToRefreshGridView(Context context) {
		super(context);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		return new GridView(context);
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	/**
	 * An empty grid, or the first item in view with its top at the grid's top.
	 */
	@Override
	protected boolean isReadyForPullDown() {
		GridView gridView = getRefreshableView();
		Adapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Child 0 is the first cell on screen. A top at or below the grid's top padding means the
		// grid is not scrolled past its first row. Null means no cells have been laid out yet.
		View firstChild = gridView.getChildAt(0);
		return gridView.getFirstVisiblePosition() == 0
				&& (firstChild == null || firstChild.getTop() >= gridView.getPaddingTop());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollLoadEnabled
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)) {
			Adapter adapter = view.getAdapter();
			// For example, with 8 items the last visible position must be 7. startLoading refuses
			// while a refresh or a load is running or there is no more data, so repeated idle
			// states start only one load.
			if (adapter != null && !adapter.isEmpty()
					&& view.getLastVisiblePosition() == adapter.getCount() - 1) {
				startLoading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
