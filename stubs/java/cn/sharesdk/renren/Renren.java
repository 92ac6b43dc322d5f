// Stand-in for ShareSDK's Renren platform: shares through its client app (com.renren.mobile.android).
package cn.sharesdk.renren;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {
	public static final String NAME = "Renren";

	public Renren(Context context) {
		super(context, NAME, "com.renren.mobile.android");
	}
}
