/*
 * Runs an app update check through UmengUpdateAgent and handles the status code it returns.
 * updateVersion first configures the agent, then registers the listener, and only then calls
 * update, so the callback is in place before any result arrives. Status 0 always opens the update
 * dialog, statuses 1 to 3 notify the user only when showFeedback is positive, and any other code
 * is ignored.
 */
package com.valnora.geographyhd.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valnora.geographyhd.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UpateVersion {
	private Context context = null;
	/**
	 * Stored as a field so that the cancel button's click listener, created inside the callback,
	 * can dismiss it.
	 */
	Dialog dialog;

	public UpateVersion(Context _context) {
		context = _context;
	}

	public void updateVersion(final int showFeedback) {
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// Automatic popup is off, so the listener must show the update dialog itself for status 0.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				case 1: // has no update
					if (showFeedback > 0) {
						dialog = new AlertDialog.Builder(context).create();
						dialog.show();
						dialog.getWindow().setContentView(
								R.layout.umeng_noupdate_dialog);
						Button noupdate = (Button) dialog
								.findViewById(R.id.umeng_noupdate_id_cancel);
						noupdate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
					break;
				case 2: // none wifi
					if (showFeedback > 0) {
						Toast.makeText(context, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3: // time out
					if (showFeedback > 0) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
					break;
				}

			}
		});
		UmengUpdateAgent.update(context);

	}
}
