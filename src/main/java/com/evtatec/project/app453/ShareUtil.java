/*
 * Builds and shows a one-key share panel through ShareSDK. It fills the title, text, link and
 * image fields from app resources or from caller arguments. Both overloads initialise the SDK on
 * every call before showing the panel. Both also register a callback that replaces the title with
 * the share text when the chosen platform is WechatMoments.
 */
package com.evtatec.project.app453;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUtil {

	/**
	 * Used for SDK setup, resource lookups and as the host of the share panel.
	 */
	private Context context;

	public ShareUtil(Context context) {
		this.context = context;
	}

	/**
	 * The title and site name come from app_name, and the link fills the title URL, URL and site
	 * URL fields alike.
	 */
	public void showShare(String shareUrl, final String shareContent) {

		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 设置分享的通知栏标题
		oks.setNotification(R.drawable.icon_notify,
				context.getString(R.string.app_name));
		// title标题
		oks.setTitle(context.getString(R.string.app_name));
		// TitleUrl是标题的网络链接
		oks.setTitleUrl(shareUrl);
		// text是分享文本
		oks.setText(shareContent);
		// imageUrl是图片的网络路径，未配置时不设置
		if (!context.getResources().getString(R.string.share_image_url)
				.equals("")) {
			oks.setImageUrl(context.getResources().getString(
					R.string.share_image_url));
		}
		// url是分享的链接
		oks.setUrl(shareUrl);
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));

		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareUrl);
		// 朋友圈使用分享文本作为标题
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				// The callback runs for the chosen platform, and other platforms keep the title
				// set above.
				if (platform.getName().equals(WechatMoments.NAME)) {
					paramsToShare.setTitle(shareContent);
				}
			}
		});
		// 启动分享GUI
		oks.show(context);

	}
	
	/**
	 * Same flow as the two-argument overload, but the caller supplies the title and image URL, and
	 * the image is set with no empty check.
	 */
	public void showShare(String shareUrl, final String shareTitle,
			final String shareContent, String shareImageUrl) {

		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 设置分享的通知栏标题
		oks.setNotification(R.drawable.icon_notify,
				context.getString(R.string.app_name));
		// title标题
		oks.setTitle(shareTitle);
		// TitleUrl是标题的网络链接
		oks.setTitleUrl(shareUrl);
		// text是分享文本
		oks.setText(shareContent);
		// imageUrl是图片的网络路径
		oks.setImageUrl(shareImageUrl);
		// url是分享的链接
		oks.setUrl(shareUrl);
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));

		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareUrl);

		// 朋友圈使用分享文本作为标题
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				if (platform.getName().equals(WechatMoments.NAME)) {
					paramsToShare.setTitle(shareContent);
				}
			}
		});
		// 启动分享GUI
		oks.show(context);

	}


}
