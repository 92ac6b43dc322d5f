package com.valnora.geographyhd.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shared part of the header and the footer: it inflates their layout, keeps the state and hands
 * each change of state to onStateChanged.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
	/** The part of the layout whose height getContentSize gives */
	private View mContent;
	private State mCurState = State.NONE;

	public LoadingLayout(Context context, int layoutId, int contentId) {
		super(context);
		LayoutInflater.from(context).inflate(layoutId, this);
		mContent = findViewById(contentId);
	}

	/**
	 * Nothing in these layouts follows the pull distance; the states alone change them.
	 */
	@Override
	public void onPull(float scale) {
	}

	@Override
	public State getState() {
		return mCurState;
	}

	/**
	 * Setting the state it already has changes nothing, so an animation in progress is not
	 * started again.
	 */
	@Override
	public void setState(State state) {
		if (mCurState != state) {
			State oldState = mCurState;
			mCurState = state;
			onStateChanged(state, oldState);
		}
	}

	/**
	 * The measured height, so it is known once the layout has been measured, before any layout
	 * pass.
	 */
	@Override
	public int getContentSize() {
		return mContent.getMeasuredHeight();
	}

	protected abstract void onStateChanged(State curState, State oldState);
}
