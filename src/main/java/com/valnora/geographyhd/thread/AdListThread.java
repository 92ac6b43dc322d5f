/*
 * Fetches the ad list on its own thread and reports to the handler exactly once. Each element of
 * the "picture" array becomes an Advert with its id, image URL, web URL, the shared fetch time and
 * a show count of zero. The whole list goes into the message Bundle under "list". Any exception
 * empties the list, so a partly parsed response is reported as ADLIST_NO, just like a non-200
 * status, a "null" body or an empty array.
 */
package com.valnora.geographyhd.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnora.geographyhd.util.Config;
import com.valnora.geographyhd.util.MyHttpClient;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取广告列表的线程：成功发送 ADLIST_YES，"list" 中是广告列表；否则发送 ADLIST_NO
 */
public class AdListThread extends Thread {
	private static final int ADLIST_YES = 5;
	private static final int ADLIST_NO = 6;
	private Handler handler;

	public AdListThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		ArrayList<Advert> list = new ArrayList<Advert>();
		try {
			HttpClient httpClient = MyHttpClient.getHttpClient(5000, 5000);
			HttpResponse response = httpClient.execute(new HttpGet(Config.AD_LIST_URL));
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				String receive = EntityUtils.toString(response.getEntity(), "UTF-8");
				// A body of exactly "null" means there is no ad.
				if (!"null".equals(receive)) {
					// 去掉开头的BOM(U+FEFF)
					if (receive.length() > 1 && receive.charAt(0) == '\ufeff') {
						receive = receive.substring(1);
					}
					// A missing "picture" key, or a missing field in any element, makes getString
					// or getJSONArray throw, which discards the whole list.
					JSONArray jsonArray = new JSONObject(receive).getJSONArray("picture");
					// Every ad is stamped with the time it was fetched and has not been shown yet.
					String time = String.valueOf(System.currentTimeMillis());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject elemtObj = jsonArray.getJSONObject(i);
						Advert advert = new Advert();
						advert.setAdvert_id(elemtObj.getString("id"));
						advert.setAdvert_imgurl(elemtObj.getString("url"));
						advert.setAdvert_url(elemtObj.getString("weburl"));
						advert.setAdvert_time(time);
						advert.setAdvert_shownum(0);
						list.add(advert);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list.clear();
		}
		Message msg;
		if (list.size() > 0) {
			msg = handler.obtainMessage(ADLIST_YES);
			Bundle data = new Bundle();
			// putSerializable needs both ArrayList and Advert to be Serializable.
			data.putSerializable("list", list);
			msg.setData(data);
		} else {
			msg = handler.obtainMessage(ADLIST_NO);
		}
		msg.sendToTarget();
	}
}
