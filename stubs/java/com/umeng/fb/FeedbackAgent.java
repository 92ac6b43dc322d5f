// Stand-in for Umeng's feedback service (com.umeng.fb.FeedbackAgent): there is no feedback server,
// so sync() only logs.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** Would fetch the replies to the user's feedback; there are none to fetch. */
	public void sync() {
		Log.i("FeedbackAgent", "No feedback service; nothing to sync for " + context.getPackageName());
	}
}
