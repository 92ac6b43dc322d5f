/*
 * Sets up the shared ImageLoader once per process with default settings. It also holds one
 * Handler, which a screen registers and SetActivity reads.
 */
package com.valnora.geographyhd;

import android.app.Application;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序：初始化图片加载器，并保存主界面交给设置界面的Handler
 */
public class UILApplication extends Application {
	/** MainActivity的Handler，SetActivity用它通知图文显示的开关 */
	private Handler handler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// This has to run before any displayImage call, such as the splash ad's.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
