/*
 * Turns each of the three outcomes of a share action into an empty message on the given handler,
 * so the result is handled on that handler's thread. The platform, action and result data are
 * dropped.
 */
package com.valnora.geographyhd;

import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 分享结果回调：完成、失败、取消分别发送 SUCCESS、FAIL、CANCEL 给分享界面
 */
public class OneKeyShareCallback implements PlatformActionListener {
	/**
	 * The receiving handler must switch on these same three codes.
	 */
	private static final int SUCCESS = 101;
	private static final int FAIL = 102;
	private static final int CANCEL = 103;
	private Handler handler;

	public OneKeyShareCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		handler.sendEmptyMessage(SUCCESS);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		handler.sendEmptyMessage(FAIL);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		handler.sendEmptyMessage(CANCEL);
	}
}
