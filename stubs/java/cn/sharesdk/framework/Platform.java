// Stand-in for ShareSDK's Platform: instead of signing in to the outside network, share() hands
// the title, text, link and picture link to the platform's client app on the device as an
// intent (a mail for Email), and reports to the listener whether an app took it.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	/** The action reported to the listener. */
	private static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	/** The client app's package, or null when the platform needs none (Email). */
	private final String clientPackage;
	private PlatformActionListener listener;

	protected Platform(Context context, String name, String clientPackage) {
		this.context = context;
		this.name = name;
		this.clientPackage = clientPackage;
	}

	public String getName() {
		return name;
	}

	/** True when the platform's client app is installed, or it needs none. */
	public boolean isClientValid() {
		if (clientPackage == null) {
			return true;
		}
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams sp) {
		String url = sp.url != null ? sp.url : sp.titleUrl != null ? sp.titleUrl : sp.siteUrl;
		StringBuilder body = new StringBuilder();
		for (String part : new String[] { sp.text, url, sp.imageUrl }) {
			if (part != null) {
				body.append(body.length() > 0 ? "\n" : "").append(part);
			}
		}
		Intent intent;
		if (clientPackage == null) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.setPackage(clientPackage);
		}
		if (sp.title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, sp.title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, body.toString());
		Throwable error;
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			error = new IllegalStateException("No app takes a share to " + name);
		} else {
			try {
				context.startActivity(intent);
				if (listener != null) {
					listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
				}
				return;
			} catch (RuntimeException e) {
				error = e;
			}
		}
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, error);
		}
	}

	/** What is shared; fields left unset are left out. */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private String imageUrl;
		private String url;
		private String siteUrl;

		public void setShareType(int shareType) {
			// Every share goes out as text with its links.
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSite(String site) {
			// The receiving app shows its own sender.
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setComment(String comment) {
			// Only the networks' own clients take a separate comment.
		}
	}
}
