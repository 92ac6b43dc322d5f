/*
 * Contract for a pull-to-refresh loading view that reports its state, its content size and how far
 * it has been pulled.
 */
package com.valnora.geographyhd.view;

public interface ILoadingLayout {

	void onPull(float scale);

	static enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA
	}

	public State getState();

	public void setState(State state);

	public int getContentSize();

}
