/*
 * Footer for loading more rows, built on LoadingLayout with its own layout and content id.
 * onStateChanged shows the footer only in REFRESHING, with a progress bar and the loading text, or
 * in NO_MORE_DATA, with the no-more-data text. Every other state hides it.
 */
package com.valnora.geographyhd.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnora.geographyhd.R;

/**
 * 加载更多的底部: shown only while it loads or tells that there is no more data.
 */
public class FooterLoadingLayout extends LoadingLayout {
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public FooterLoadingLayout(Context context) {
		super(context, R.layout.pull_to_load_footer, R.id.pull_to_load_footer_content);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		setState(State.RESET);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		setVisibility(curState == State.REFRESHING || curState == State.NO_MORE_DATA ? View.VISIBLE
				: View.GONE);
		mProgressBar.setVisibility(curState == State.REFRESHING ? View.VISIBLE : View.GONE);
		// In other states the hint keeps its old text, but the whole footer is hidden then.
		if (curState == State.REFRESHING) {
			mHintView.setText(R.string.pull_to_refresh_refreshing_label);
		} else if (curState == State.NO_MORE_DATA) {
			mHintView.setText(R.string.pull_to_refresh_no_more_data);
		}
	}
}
