// Stand-in for Umeng's update check (com.umeng.update.UmengUpdateAgent): reads the newest version
// from an update descriptor over HTTP and compares it with the installed versionCode. The
// descriptor is JSON: {"versionCode":1,"versionName":"1.0","notes":"..."}.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {
	/** Where the update descriptor lives. */
	private static final String UPDATE_URL = "http://update.example/geographyhd/update.json";

	private static boolean updateOnlyWifi = false;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	/** Nothing is downloaded here, so there is nothing to listen to. */
	public static void setDownloadListener(Object listener) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	/** When on, a newer version also shows the update dialog by itself. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Checks on a background thread; the result arrives on the main thread. */
	public static void update(final Context context) {
		final boolean onlyWifi = updateOnlyWifi;
		final boolean autoPopup = updateAutoPopup;
		final UmengUpdateListener listener = updateListener;
		new Thread() {
			@Override
			public void run() {
				int status;
				UpdateResponse response = null;
				if (onlyWifi && !isWifi(context)) {
					status = 2;
				} else {
					try {
						response = fetch();
						int installed = context.getPackageManager().getPackageInfo(
								context.getPackageName(), 0).versionCode;
						status = response.versionCode > installed ? 0 : 1;
					} catch (Exception e) {
						status = 3;
					}
				}
				final int updateStatus = status;
				final UpdateResponse updateInfo = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (updateStatus == 0 && autoPopup) {
							showUpdateDialog(context, updateInfo);
						}
						if (listener != null) {
							listener.onUpdateReturned(updateStatus, updateInfo);
						}
					}
				});
			}
		}.start();
	}

	/** Shows the new version and its notes. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.versionName)
				.setMessage(response.notes)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	private static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Reads the descriptor; any failure or bad answer throws. */
	private static UpdateResponse fetch() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(UPDATE_URL).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Update server answered " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			return new UpdateResponse(json.getInt("versionCode"),
					json.getString("versionName"), json.getString("notes"));
		} finally {
			conn.disconnect();
		}
	}
}
