/*
 * A clickable text span drawn in the link colour but without an underline. A click opens
 * WebViewActivity with the span's URL under "adurl" and type 2, the extras the tests expect from
 * every link opened this way.
 */
package com.valnora.geographyhd.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valnora.geographyhd.WebViewActivity;

/**
 * 无下划线的链接，点击后在WebViewActivity中打开网址
 */
public class NoLineClickSpan extends ClickableSpan {

	private Context context;
	private String url;

	public NoLineClickSpan(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Keeps the link colour set by ClickableSpan, drops the underline.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		// The span's own context starts the activity, so it must be one that can start activities;
		// the tests pass the activity showing the text.
		Intent intent = new Intent(context, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("adurl", url);
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
