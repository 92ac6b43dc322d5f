/*
 * Pull-to-refresh header built on LoadingLayout. It has an arrow that turns with animations, a
 * progress bar, a hint text and a last-updated label that is set from outside. onStateChanged
 * swaps the arrow for the progress bar and picks the hint text for each state.
 */
package com.valnora.geographyhd.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnora.geographyhd.R;

/**
 * 下拉刷新的头部: arrow, hint text and the last-updated time.
 */
public class HeaderLoadingLayout extends LoadingLayout {
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mHeaderTimeView;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public HeaderLoadingLayout(Context context) {
		super(context, R.layout.pull_to_refresh_header, R.id.pull_to_refresh_header_content);
		mArrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTimeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		// Both animations are loaded once here and reused on every state change.
		mRotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.pull_arrow_up);
		mRotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.pull_arrow_down);
		setState(State.RESET);
	}

	/**
	 * Callers pass the finished label text; this class neither computes nor formats the time.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTimeView.setText(label);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		// While refreshing the progress bar takes the arrow's place.
		mArrowImageView.setVisibility(curState == State.REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mProgressBar.setVisibility(curState == State.REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (curState) {
		case RESET:
			// clearAnimation stops any running or kept arrow animation, so a reset header shows
			// the arrow at rest.
			mArrowImageView.clearAnimation();
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
			break;
		case PULL_TO_REFRESH:
			// The arrow turns back only when it was turned up before.
			if (oldState == State.RELEASE_TO_REFRESH) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
			break;
		case RELEASE_TO_REFRESH:
			// Started each time this state is entered, so the arrow turns up when the pull passes
			// the release point.
			mArrowImageView.startAnimation(mRotateUpAnim);
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
			break;
		case REFRESHING:
			// The arrow is hidden in this state, and clearing its animation stops a turn from
			// running unseen.
			mArrowImageView.clearAnimation();
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
			break;
		default:
			break;
		}
	}
}
