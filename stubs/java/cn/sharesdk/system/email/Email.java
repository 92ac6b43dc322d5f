// Stand-in for ShareSDK's Email platform: shares through the device's mail app.
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {
	public static final String NAME = "Email";

	public Email(Context context) {
		super(context, NAME, null);
	}
}
