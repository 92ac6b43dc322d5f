// Stand-in for ShareSDK's Tencent Weibo platform: shares through its client app (com.tencent.WBlog).
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context, NAME, "com.tencent.WBlog");
	}
}
