// Stand-in for Umeng's update listener (com.umeng.update): the result of UmengUpdateAgent.update.
package com.umeng.update;

public interface UmengUpdateListener {
	/**
	 * Called on the main thread: 0 a newer version (response), 1 none, 2 not on wifi while only
	 * wifi is allowed, 3 the update server could not be reached or answered badly.
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
