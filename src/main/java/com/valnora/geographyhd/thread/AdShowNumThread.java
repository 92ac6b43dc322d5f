/*
 * Fetches, on its own thread, the maximum number of times an ad may be shown, and sends the
 * handler one message. That message is either ADSHOWNUM_YES carrying the int under "adshownum", or
 * ADSHOWNUM_NO.
 */
package com.valnora.geographyhd.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnora.geographyhd.util.Config;
import com.valnora.geographyhd.util.MyHttpClient;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 获取广告最大展示次数的线程：次数是该图集页面的 counttotal，成功发送 ADSHOWNUM_YES，否则发送 ADSHOWNUM_NO
 */
public class AdShowNumThread extends Thread {
	private static final int ADSHOWNUM_YES = 7;
	private static final int ADSHOWNUM_NO = 8;
	private Handler handler;

	public AdShowNumThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// Prepared as ADSHOWNUM_NO up front, so every failure path still sends it: a non-200
		// status, a "null" body or any exception.
		Message msg = handler.obtainMessage(ADSHOWNUM_NO);
		try {
			HttpClient httpClient = MyHttpClient.getHttpClient(5000, 5000);
			HttpResponse response = httpClient.execute(new HttpGet(Config.AD_SHOWNUM_URL));
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String receive = EntityUtils.toString(response.getEntity(), "UTF-8");
				if (!"null".equals(receive)) {
					// 去掉开头的BOM(U+FEFF)
					if (receive.length() > 1 && receive.charAt(0) == '\ufeff') {
						receive = receive.substring(1);
					}
					// counttotal is read as a string and then parsed, so "12" gives 12. A
					// non-numeric value throws, and the NO message is sent instead.
					int adshownum = Integer.parseInt(new JSONObject(receive).getString("counttotal"));
					msg = handler.obtainMessage(ADSHOWNUM_YES);
					Bundle data = new Bundle();
					data.putInt("adshownum", adshownum);
					msg.setData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		msg.sendToTarget();
	}
}
