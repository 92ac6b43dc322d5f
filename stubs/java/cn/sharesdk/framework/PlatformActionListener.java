// Stand-in for ShareSDK's PlatformActionListener: the result of a Platform.share call.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	/** The share was handed to an app on the device. */
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	/** Nothing on the device could take the share. */
	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
