/*
 * Shows one web page in a ProgressWebView. onCreate takes an http or https address from the "url"
 * extra when one is given, and otherwise uses the static default. It loads that address and shows
 * a progress dialog, which HelloWebViewClient closes when the page finishes. Later http links stay
 * inside the view, and links with other schemes go to an external activity. onActivityResult hands
 * a picked file's Uri, or null, to the callback stored by setUploadMessage under request code 1.
 */
package com.evtatec.project.app453;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtatec.project.view.ProgressWebView;

public class SecondActivity extends Activity {
	
	private ProgressWebView webView;
	/**
	 * Static, so an address accepted in onCreate stays the default for later instances in the same
	 * process.
	 */
	private static String URL="http://shop.store.example";
	/**
	 * Extra key under which callers pass the address to open.
	 */
	public static String TURNURL="url";

	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		String turnUrl = getIntent().getStringExtra(TURNURL);
		if(turnUrl!=null && !turnUrl.equals("") && isWebUrl(turnUrl)){
			URL=turnUrl;
		}
		webView = (ProgressWebView) findViewById(R.id.webview_second);
		loadUrl(URL);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new HelloWebViewClient());	
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	
	private static boolean isWebUrl(String url){
		String scheme = Uri.parse(url).getScheme();
		return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}
	
	ProgressDialog pd = null;
	 /**
	  * Used once: it is set to null after one result, so the same callback is not answered twice.
	  */
	 public ValueCallback mUploadMessage;
	public void setUploadMessage(ValueCallback valueCallback) {
		this.mUploadMessage = valueCallback;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == 1) {
			if(null != mUploadMessage) {
			// A cancelled pick or a missing intent reports null to the callback.
			Uri result = ((intent == null || resultCode != RESULT_OK) ? null : intent.getData());
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
			}
		}
	}
	
	public void loadUrl(String url){
		if(webView != null){
			webView.loadUrl(url);
			pd= ProgressDialog.show(SecondActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.load));
		}
	}
	private class HelloWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			Log.e("", "url is ------------"+url);
			// "https" also starts with "http", so the first test covers both schemes. Returning
			// true below means the WebView never navigates by itself: http links are loaded
			// through view.loadUrl, and those containing the excluded address are ignored.
			if(url.startsWith("http") || url.startsWith("https")){
				if(!url.contains("http://m.taobao.com/")){
					view.loadUrl(url);
				}
			}else{
				// Links with other schemes go to an external VIEW intent limited to browsable
				// handlers, and are dropped when there is none.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				try {
					SecondActivity.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		
			return true; //表示我已经处理过了
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Closes the dialog shown by the most recent loadUrl call.
			pd.dismiss();
		}
	}

}
