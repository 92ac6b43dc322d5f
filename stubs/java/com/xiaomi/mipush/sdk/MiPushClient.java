// Stand-in for Xiaomi's push client (com.xiaomi.mipush.sdk.MiPushClient): there is no push
// service, so subscribe() only logs the topic.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {

	public static void subscribe(Context context, String topic, String category) {
		Log.i("MiPushClient", "Subscribed to push topic " + topic + " (no push service)");
	}
}
