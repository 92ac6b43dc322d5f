// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): hands out the platforms
// of this folder by name. There is no account or app key to set up.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/** Nothing to set up: the platforms share through the apps on the device. */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** The platform whose NAME is name, or null for an unknown name. */
	public static Platform getPlatform(Context context, String name) {
		Platform[] platforms = { new Wechat(context), new WechatMoments(context),
				new QQ(context), new QZone(context), new Email(context),
				new SinaWeibo(context), new TencentWeibo(context), new Renren(context) };
		for (Platform platform : platforms) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}
}
