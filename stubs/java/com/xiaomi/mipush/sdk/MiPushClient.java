// Stand-in for Xiaomi's push client (com.xiaomi.mipush.sdk.MiPushClient): there is no push
// service, so subscribe() only keeps and logs the topic.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class MiPushClient {
	private static final Set<String> topics = new LinkedHashSet<String>();

	public static void subscribe(Context context, String topic, String category) {
		synchronized (topics) {
			topics.add(topic);
		}
		Log.i("MiPushClient", "Subscribed to push topic " + topic + " (no push service)");
	}
}
