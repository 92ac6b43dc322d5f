/*
 * Shows the launch screen while a background thread fetches the splash ad, then moves on to the
 * main screen. The thread posts either AD_YES with the parsed ad or AD_NO to the handler. AD_YES
 * shows the ad image and schedules moveOn after the ad's timeout, while AD_NO schedules it so that
 * at least DEFAULT_DELAY has passed since onCreate. Tapping the ad opens it in WebViewActivity
 * instead. isMoved lets only one of these exits run, and onDestroy drops pending messages and
 * callbacks.
 */
package com.valnora.geographyhd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.valnora.geographyhd.bean.SplashAD;
import com.valnora.geographyhd.util.Config;
import com.valnora.geographyhd.util.MyHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * @todo 启动界面：显示启动图，有开屏广告时显示广告，然后进入主界面（第一次启动时还有引导页）
 */
public class SplashActivity extends Activity {
	private ImageView splash_ad_img;
	private SplashAD splashAD;
	private static final int AD_YES = 1;
	private static final int AD_NO = 2;
	/** 没有广告时，从启动算起的等待时间（毫秒） */
	private static final long DEFAULT_DELAY = 2000;
	/** 广告的timeout为空或不是数字时的显示时间（秒） */
	private static final int DEFAULT_TIMEOUT = 3;
	/**
	 * Uptime at onCreate, so that the time spent fetching is subtracted from DEFAULT_DELAY.
	 */
	private long startTime;
	/** 已经离开启动页（点击广告或者时间到），防止重复跳转 */
	boolean isMoved = false;
	SharedPreferences sharedPreferences;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		startTime = SystemClock.uptimeMillis();
		// The first-start flag IsOneStart is kept in this preference file, which is separate from
		// the settings file.
		sharedPreferences = getSharedPreferences("guidancetext", 0);
		splash_ad_img = (ImageView) findViewById(R.id.splash_ad_img);
		splash_ad_img.setOnClickListener(new ButtonOnclickListener());
		getSplashAD();
	}

	/**
	 * 在线程中获取开屏广告，结果通过handler返回：AD_YES（带SplashAD）或AD_NO
	 */
	private void getSplashAD() {
		new Thread() {
			@Override
			public void run() {
				SplashAD ad = null;
				try {
					// Connect and socket timeouts are 5000 ms each. A timeout throws and so ends
					// in AD_NO.
					HttpClient httpClient = MyHttpClient.getHttpClient(5000, 5000);
					HttpGet httpGet = new HttpGet(Config.SPLASH_AD_URL);
					HttpResponse response = httpClient.execute(httpGet);
					int code = response.getStatusLine().getStatusCode();
					if (code == HttpURLConnection.HTTP_OK) {
						String receive = EntityUtils.toString(
								response.getEntity(), "UTF-8");
						// "null" 表示没有广告
						if (!"null".equals(receive)) {
							// 去掉开头的BOM（U+FEFF）
							if (receive.length() > 1 && receive.charAt(0) == 65279) {
								receive = receive.substring(1);
							}
							JSONObject json = new JSONObject(receive);
							ad = new SplashAD();
							// optString returns "" for a missing key, so an absent field becomes
							// an empty string rather than null.
							ad.setId(json.optString("id"));
							ad.setAdtitle(json.optString("adtitle"));
							ad.setAdimg(json.optString("adimg"));
							ad.setAdimg2(json.optString("adimg2"));
							ad.setAdimg3(json.optString("adimg3"));
							ad.setAdimg4(json.optString("adimg4"));
							ad.setAdurl(json.optString("adurl"));
							ad.setTimeout(json.optString("timeout"));
							ad.setAdintroduce(json.optString("adintroduce"));
							ad.setPublish(json.optString("publish"));
							ad.setDatetime(json.optString("datetime"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, malformed JSON included, throws away a partly filled ad.
					ad = null;
				} finally {
					// 广告图片为空也当作没有广告
					if (ad != null && !"".equals(ad.getAdimg())) {
						// Sending from finally gives the handler exactly one message per fetch,
						// whichever path ran.
						handler.obtainMessage(AD_YES, ad).sendToTarget();
					} else {
						handler.sendEmptyMessage(AD_NO);
					}
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 已经跳转或者界面已关闭，不再处理
			if (isMoved || isFinishing()) {
				return;
			}
			switch (msg.what) {
			case AD_YES:
				splashAD = (SplashAD) msg.obj;
				splash_ad_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(splashAD.getAdimg(), splash_ad_img);
				// For example, timeout "5" posts moveOn after 5000 ms, while "" or "abc" falls
				// back to 3 seconds.
				handler.postDelayed(moveOn, getTimeout(splashAD.getTimeout()) * 1000L);
				break;
			case AD_NO:
				// For example, if the fetch took 700 ms the delay is 1300 ms. A fetch slower than
				// 2000 ms gives a negative value, which is clamped to 0 so moveOn runs at once.
				long delay = DEFAULT_DELAY - (SystemClock.uptimeMillis() - startTime);
				handler.postDelayed(moveOn, delay > 0 ? delay : 0);
				break;
			}
		}
	};

	private Runnable moveOn = new Runnable() {
		@Override
		public void run() {
			toMain();
		}
	};

	/**
	 * 广告显示的秒数，为空或不是数字时用默认值
	 */
	private int getTimeout(String timeout) {
		try {
			// trim lets " 5 " parse. A null or non-numeric value throws and is caught the same
			// way.
			return Integer.parseInt(timeout.trim());
		} catch (Exception e) {
			return DEFAULT_TIMEOUT;
		}
	}

	/**
	 * 进入主界面，第一次启动时同时打开引导页
	 */
	private void toMain() {
		if (isMoved) {
			return;
		}
		// Set before any activity starts, so that a later moveOn or ad tap returns early.
		isMoved = true;
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		// Anything other than "YES", a missing key included, counts as the first start.
		// GuidanceActivity starts after MainActivity so that it sits on top of it.
		if (!"YES".equals(sharedPreferences.getString("IsOneStart", null))) {
			Intent intent2 = new Intent(SplashActivity.this, GuidanceActivity.class);
			startActivity(intent2);
			sharedPreferences.edit().putString("IsOneStart", "YES").commit();
		}
		finish();
	}

	class ButtonOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.splash_ad_img:
				// 点击广告：打开浏览器（type 1，返回时由WebViewActivity进入主界面）
				if (isMoved || splashAD == null) {
					return;
				}
				isMoved = true;
				// Removing moveOn stops the pending timer from also opening the main screen.
				handler.removeCallbacks(moveOn);
				Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("adurl", splashAD.getAdurl());
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clearing everything keeps moveOn from firing after the activity is gone. A late message
		// from the fetch thread is still ignored by the isFinishing check.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
