package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's Platform (not served by any registry): a share target and its
 * parameters.
 */
public abstract class Platform {
	public abstract String getName();

	public static class ShareParams {
		private String title;

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
