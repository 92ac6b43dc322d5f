/*
 * Holds app-wide constants: server endpoints built on one host string, intent extra keys,
 * external-storage paths, and two resource arrays that getShareList pairs into Share items. The
 * two arrays are read by index, so entry i of logo goes with entry i of name, and they must keep
 * the same length and order.
 */
package com.valnora.geographyhd.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.valnora.geographyhd.R;
import com.valnora.geographyhd.bean.Share;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SdCardPath")
public class Config {

	/** 调试模式 */
	public static final boolean	 DEVELOPER_MODE = false;

	/** 域名 */
	public static final String HOST = "http://api.example";

	/**
	 * 广告列表
	 */
	public final static String AD_LIST_URL = HOST + "/jiekou/endpage/ad1.html";
	
	
	public static final String AD_SHOWNUM_URL = HOST + "/jiekou/albums/a755.html";
	/**
	 * 开屏广告
	 */
	public final static String SPLASH_AD_URL = HOST + "/jiekou/ad/ad.html";
	
	/**
	 * 软件推荐列表
	 */
	public final static String APP_LIST_URL = HOST + "/jiekou/recommend/ad1.html";

	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	/**
	 * Resolved once when the class loads, and ends with a slash because each storage path below is
	 * appended directly to it.
	 */
	static String path = Environment.getExternalStorageDirectory() + "/";
	// 开屏广告的路径。
	public static final String SDSplash = path
			+ "Android/data/com.valnora.geographyhd/";
	// 广告位的文件。
	public static final String SDApp = path
			+ "Android/data/com.valnora.geographyhd/";
	// 图片的存储地方。
	public static final String SDImageLoacal = path + "NGC/ngc_image/";

	/**
	 * getShareList loops over logo.length and reads name[i], so if this array is shorter than logo
	 * it throws ArrayIndexOutOfBoundsException, and any extra entries here are ignored.
	 */
	public static int[] name = { R.string.wechat, R.string.wechatmoments,
			R.string.sinaweibo, R.string.tencentweibo, R.string.qq,
			R.string.qzone, R.string.email };
	public static Integer[] logo = { R.drawable.logo_wechat,
			R.drawable.logo_wechatmoments, R.drawable.logo_sinaweibo,
			R.drawable.logo_tencentweibo, R.drawable.logo_qq,
			R.drawable.logo_qzone, R.drawable.logo_email };

	public static List<Share> getShareList() {
		List<Share> list = new ArrayList<Share>();
		for (int i = 0; i < logo.length; i++) {
			Share s = new Share();
			s.setIcon(logo[i]);
			s.setName(name[i]);
			list.add(s);
		}
		return list;
	}
}
