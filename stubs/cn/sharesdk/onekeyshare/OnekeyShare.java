package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for ShareSDK's OnekeyShare panel (not served by any registry): a small working
 * replacement that hands the share on to Android's share sheet (an ACTION_SEND chooser) with the
 * title, the text, the URL and the image URL when one is set. The share sheet has no place for
 * the notification, the title and site links or per-platform changes, so those setters keep
 * nothing.
 */
public class OnekeyShare {
	private String title;
	private String text;
	private String url;
	private String imageUrl;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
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
	}

	public void setSiteUrl(String siteUrl) {
	}

	/**
	 * The callback is kept nowhere and never called, whereas OnekeyShare calls it for each
	 * platform before sharing.
	 */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		StringBuilder body = new StringBuilder(String.valueOf(text)).append('\n').append(url);
		if (imageUrl != null && !imageUrl.equals("")) {
			body.append('\n').append(imageUrl);
		}
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
