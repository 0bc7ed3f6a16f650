/*
 * Hosts the app's single WebView screen around a set of configured pages, with a title bar, a
 * bottom tab bar, an optional side drawer and a dropdown menu. Links, uploads, shares and QR
 * results are all routed through the WebView. onCreate starts two server checks, reads the URLs
 * and finds the views, and only then loads the first page, because loadUrl needs URL1 and the
 * error view. The integer switches on PushApplication.data choose which controls appear and what
 * the refresh button does. loadUrl opens a loading dialog that the chrome client closes at
 * progress 100, and isSuccess carries error state from onReceivedError to onPageFinished.
 */
package com.evtatec.project.app453;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtatec.project.http.AjaxCallBack;
import com.evtatec.project.http.ApiAsyncTask;
import com.evtatec.project.http.Result;
import com.evtatec.project.push.PushApplication;
import com.evtatec.project.view.DrawerView;
import com.evtatec.project.view.ProgressWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private ImageButton leftMenu;
	protected SlidingMenu side_drawer;
	/**
	 * Static, so it is shared by every instance of this activity and stays set after one is
	 * destroyed.
	 */
	public static ProgressWebView webView;
	private ImageButton refresh;
	private TextView titleText;
	private CustomLoading loading;
	private RadioGroup barLayout;
	private TextView shouYe;
	private TextView product;
	private TextView guangbo;
	private TextView gouwuche;
	private TextView mytaobao;
	private ShakeListenerUtils shakeUtils;
	private SensorManager mSensorManager;
	private RelativeLayout titleLayout;
	private Dialog dialogMessage;
	private View dialogMessageView;
	private RelativeLayout dialogTitle;
	private LinearLayout refreshItem;
	private LinearLayout shareItem;
	private LinearLayout scanItem;
	private LinearLayout showView;
	/**
	 * Tab URLs read from string resources in initValue; an empty URL5 turns the fifth tab into a
	 * share button.
	 */
	private static String URL1;
	private static String URL2;
	private static String URL3;
	private static String URL4;
	private static String URL5;
	/**
	 * Time in milliseconds of the last back step taken by exitApp, used to detect a second back
	 * press within 500 ms.
	 */
	private long exitTime = 0;
	/**
	 * Set false by onReceivedError so that onPageFinished shows the error view; set back to true
	 * when a new load or reload starts.
	 */
	private boolean isSuccess = true;
	/**
	 * Pending upload callback from the file chooser, delivered and cleared in onActivityResult for
	 * request code 1.
	 */
	public ValueCallback<Uri> mUploadMessage;
	/**
	 * Holds what the share actions send: the last loaded URL and, in share mode 1, the latest
	 * navigated URL and page title.
	 */
	private String shareUrl;
	private String shareContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingpane_content_layout);
		// The verification and update checks run asynchronously; the page load below does not wait
		// for them.
		getCheck();
		// Must run before loadUrl(URL1), which would otherwise receive a null URL.
		initValue();
		checkUpdate();
		shakeUtils = new ShakeListenerUtils(this);
		webView = (ProgressWebView) findViewById(R.id.webview);
		refresh = (ImageButton) findViewById(R.id.refresh);
		titleText = (TextView) findViewById(R.id.title_text);
		showView = (LinearLayout) findViewById(R.id.erroe_show);
		barLayout = (RadioGroup) findViewById(R.id.menu_layout);
		leftMenu = (ImageButton) findViewById(R.id.left_menu);
		titleLayout = (RelativeLayout) findViewById(R.id.merchant_title);
		dialogTitle = (RelativeLayout) findViewById(R.id.right_dialog);
		scanItem = (LinearLayout) findViewById(R.id.title_item_sao);
		refreshItem = (LinearLayout) findViewById(R.id.title_item_refresh);
		shareItem = (LinearLayout) findViewById(R.id.title_item_share);
		// Runs after showView is found, because loadUrl reads its visibility.
		loadUrl(URL1);
		shareContent = getResources().getString(R.string.share_content);
		shareUrl = URL1;
		// The side drawer is built only when the left switch equals 1.
		if (PushApplication.data.getLeft() == 1) {
			initSlidingMenu();
		}

		initView();
		initGroup();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Appends the token "tyunapp" to the platform's default user agent string for every
		// request of this WebView.
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + " " + "tyunapp");
		webView.setWebViewClient(new HelloWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in the app; the file URL is handed to whatever
				// activity handles ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// Adapter mode 1 enables pinch and built-in zoom. Both modes use a wide viewport with
		// overview mode, so pages start fitted to the screen width.
		if (PushApplication.data.getAdapter() == 1) {
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
		} else {
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
		}

		// On screens at most 480 pixels wide, an initial scale of 1 percent is requested instead
		// of the default.
		if (getWindowManager().getDefaultDisplay().getWidth() <= 480) {
			webView.setInitialScale(1);
		}
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The trefresh switch picks the button's action: 1 shares the current page, 2
				// reloads, 3 loads the refresh_url resource and 4 toggles the dropdown menu. Value
				// 5 hides the button in initView, and any other value does nothing.
				if (PushApplication.data.getTrefresh() == 1) {
					new ShareUtil(MainActivity.this).showShare(shareUrl,
							shareContent);
				} else if (PushApplication.data.getTrefresh() == 2) {// 刷新
					webView.reload();
				} else if (PushApplication.data.getTrefresh() == 3) {// 返回首页
					loadUrl(getResources().getString(R.string.refresh_url));
				} else if (PushApplication.data.getTrefresh() == 4) {

					if (dialogTitle.getVisibility() == View.VISIBLE) {
						dialogTitle.setVisibility(View.GONE);
					} else {
						dialogTitle.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		leftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same back logic as the hardware back key, except that the dropdown menu is not
				// closed first: step back through history, or ask to exit when there is none.
				if (webView.canGoBack()) {
					exitApp();
				} else if (!webView.canGoBack()) {
					initDialog();
				}
			}
		});

		dialogTitle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Any touch reaching the menu container hides it; returning false leaves the event
				// unconsumed.
				if (dialogTitle.getVisibility() == View.VISIBLE) {
					dialogTitle.setVisibility(View.GONE);
				}
				return false;
			}
		});

		scanItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, CaptureActivity.class);
				// Uses request code 0; onActivityResult recognises the scan result by result code
				// 30000, not by this request code.
				startActivityForResult(intent, 0);
				dialogTitle.setVisibility(View.GONE);
			}
		});

		refreshItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the error view and flag before the reload completes, so a successful
				// reload is not shown as failed; a new error sets the flag again.
				webView.reload();
				dialogTitle.setVisibility(View.GONE);
				if (showView.getVisibility() == View.VISIBLE) {
					showView.setVisibility(View.GONE);
				}
				isSuccess = true;
			}
		});

		shareItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ShareUtil(MainActivity.this).showShare(shareUrl,
						shareContent);
				dialogTitle.setVisibility(View.GONE);
			}
		});
	}

	protected void initSlidingMenu() {
		DrawerView views = new DrawerView(this);
		side_drawer = views.initSlidingMenu();
	}

	private void initValue() {
		URL1 = getResources().getString(R.string.str_url1);
		URL2 = getResources().getString(R.string.str_url2);
		URL3 = getResources().getString(R.string.str_url3);
		URL4 = getResources().getString(R.string.str_url4);
		URL5 = getResources().getString(R.string.str_url5);
	}
	/**
	 * Every navigation from the app's own controls goes through here. It records the URL for
	 * sharing, clears any error state, replaces the loading overlay and starts the load; a null
	 * webView makes it a no-op.
	 */
	public void loadUrl(String s) {
		if (webView != null) {
			shareUrl = s;
			if (showView.getVisibility() == View.VISIBLE) {
				showView.setVisibility(View.GONE);
				isSuccess = true;
			}
			Log.e("", "loadurl is -------======" + s);
			// Closing the previous overlay first keeps at most one loading dialog on screen when
			// loads start in quick succession.
			if (loading != null) {
				loading.closeDialog();
			}
			loading = new CustomLoading(this, "加载中...");
			loading.showDialog();
			webView.loadUrl(s);
		}
	}

	private void initView() {
		// A switch value of 0 hides the tab bar or the title bar. trefresh 5 makes the refresh
		// button INVISIBLE, which keeps its layout space.
		if (PushApplication.data.getBar() == 0) {
			barLayout.setVisibility(View.GONE);
		}
		if (PushApplication.data.getTitle() == 0) {
			titleLayout.setVisibility(View.GONE);
		}
		if (PushApplication.data.getTrefresh() == 5) {
			refresh.setVisibility(View.INVISIBLE);
		}
	}

	private void initGroup() {
		shouYe = (RadioButton) findViewById(R.id.sy);
		product = (RadioButton) findViewById(R.id.product);
		guangbo = (RadioButton) findViewById(R.id.guangbo);
		gouwuche = (RadioButton) findViewById(R.id.gouwuche);
		mytaobao = (RadioButton) findViewById(R.id.mytaobao);
		shouYe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadUrl(URL1);
			}
		});
		product.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadUrl(URL2);
			}
		});
		guangbo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadUrl(URL3);
			}
		});
		gouwuche.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadUrl(URL4);
			}
		});
		mytaobao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty URL5 means no fifth page is configured, so the tab shares the current
				// page instead.
				if (URL5.equals("")) {
					new ShareUtil(MainActivity.this).showShare(shareUrl,
							shareContent);
				} else {
					loadUrl(URL5);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back closes the dropdown menu if it is open. Otherwise it steps back through page
		// history via exitApp, or shows the exit dialog when there is no history; the key is
		// always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialogTitle.getVisibility() == View.VISIBLE) {
				dialogTitle.setVisibility(View.GONE);
			} else if (webView.canGoBack()) {
				exitApp();
			} else if (!webView.canGoBack()) {
				initDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Called only when the WebView has history, so the entry before the current index exists. Two
	 * calls within 500 ms show the exit dialog. With exitTime 1000, a call at 1300 gives 300, not
	 * over 500, so the dialog appears; a call at 1600 goes back and sets exitTime to 1600.
	 */
	public void exitApp() {
		if (System.currentTimeMillis() - exitTime > 500) {
			@SuppressWarnings("deprecation")
			WebBackForwardList mWebBackForwardList = webView
					.copyBackForwardList();
			String lastUrl = mWebBackForwardList.getItemAtIndex(
					mWebBackForwardList.getCurrentIndex() - 1).getUrl();
			Log.e("", "current url is ========" + lastUrl);
			// When the previous entry's URL contains this host, a fixed page is loaded instead of
			// stepping back to it.
			if (lastUrl.contains("wpa.qq.com")) {
				webView.loadUrl("http://wap.shop.example/company.asp");
			} else {
				webView.goBack();
			}
			exitTime = System.currentTimeMillis();
		} else {
			initDialog();
		}
	}

	/**
	 * Builds a fresh dialog on each call; the exit button ends the whole process with System.exit
	 * rather than finishing the activity.
	 */
	private void initDialog() {
		dialogMessage = new Dialog(this, R.style.CustomDialogStyle);
		dialogMessageView = View.inflate(this, R.layout.dialog_send, null);
		TextView cancle = (TextView) dialogMessageView.findViewById(R.id.cancle);
		TextView exit = (TextView) dialogMessageView.findViewById(R.id.exit);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogMessage.dismiss();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.exit(0);
			}
		});
		dialogMessage.setContentView(dialogMessageView);
		dialogMessage.show();
	}

	/**
	 * Receives accelerometer readings only between onResume and onPause.
	 */
	public class ShakeListenerUtils implements SensorEventListener {
		private Activity context;

		public ShakeListenerUtils(Activity context) {

			this.context = context;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				if ((Math.abs(values[0]) > 14) || Math.abs(values[1]) > 14
						|| Math.abs(values[2]) > 14) {
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result code 30000 marks a scan result from CaptureActivity and is checked before the
		// request code. Its Code extra is loaded only if it starts with http, so plain-text scans
		// are ignored.
		if (resultCode == 30000) {
			String code = intent.getStringExtra("Code");
			Log.e("", "code is ------------" + code);
			if (code.startsWith("http")) {
				loadUrl(code);
			}
		} else if (requestCode == 1) {
			// Request 1 is the file chooser. A cancelled pick or a missing intent delivers null,
			// which still completes the WebView's pending request, and clearing the callback means
			// it is used only once.
			if (null == mUploadMessage)
				return;
			Uri uri = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A url extra, from the launching intent or from onNewIntent, is URL-decoded as UTF-8 and
		// then HTML-unescaped: "a%26amp%3Bb" becomes "a&amp;b" and then "a&b". Removing the extra
		// stops later resumes from loading it again.
		if (getIntent().getStringExtra("url") != null
				&& !getIntent().getStringExtra("url").equals("")) {
			Log.e("", "url is ........" + getIntent().getStringExtra("url"));
			try {
				loadUrl(StringEscapeUtils.unescapeHtml4(URLDecoder.decode(
						getIntent().getStringExtra("url"), "utf-8")));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			getIntent().removeExtra("url");
		}
		webView.requestFocus();
		webView.requestFocusFromTouch();
		// The accelerometer listener is registered here and unregistered in onPause, so readings
		// arrive only while the activity is in the foreground.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorManager.registerListener(
				shakeUtils,
				mSensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(shakeUtils);
		super.onPause();
	}
	/**
	 * Sends the merchant id and version to the version endpoint. Any status other than "0" is
	 * treated as an available update, with data.version shown as the message and data.url passed
	 * on. Missing keys or bad JSON are caught and ignored, so no dialog appears.
	 */
	private void checkUpdate() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bus_id", PushApplication.MERCHANTID);
		params.put("version", PushApplication.versionCode);
		ApiAsyncTask.getObject(this, "", false,
				"http://push.service.example/Api/Version/index_android", params,
				new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							String resultString = result.getObj().toString();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(resultString);
								if (!jsonObject.getString("status").equals("0")) {// 有升级
									showDownloadDialog(jsonObject
											.getJSONObject("data").getString(
													"version"), jsonObject
											.getJSONObject("data").getString(
													"url"));

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	/**
	 * The positive button passes the download URL to UpdateActivity under the UpdateActivity.URL
	 * key; the negative button only dismisses.
	 */
	private void showDownloadDialog(String msg, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提醒");
		builder.setMessage(msg);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra(UpdateActivity.URL, url);
				intent.setClass(MainActivity.this, UpdateActivity.class);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume see the url extra of an intent delivered to a
		// running instance.
		setIntent(intent);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("", "url is ------------" + url);
			if (PushApplication.data.getShare() == 1) {
				shareUrl = url;
			}
			if (url.startsWith("http") || url.startsWith("https")) {
				if (showView.getVisibility() == View.VISIBLE) {
					showView.setVisibility(View.GONE);
					isSuccess = true;
				}
				view.loadUrl(url);
			} else if (url.startsWith("tyun")) {
				// the part after "//" is a Base64-encoded JSON action
				String newString = new String(Base64.decode(
						url.split("//")[1].getBytes(), Base64.DEFAULT));
				// The Base64 text is the segment between the first and second "//"; its decoded
				// bytes become a String in the platform default charset before doWebShare parses
				// it.
				doWebShare(newString);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (isSuccess) {
				if (showView.getVisibility() == View.VISIBLE) {
					showView.setVisibility(View.GONE);
				}
			} else {
				showView.setVisibility(View.VISIBLE);
			}
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			isSuccess = false;
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onShowFileChooser(WebView view,
				final ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri uri) {
					filePathCallback.onReceiveValue(uri == null ? null
							: new Uri[] { uri });
				}
			});
			return true;
		}

		/**
		 * All three overloads do the same thing: keep the callback in mUploadMessage and open an
		 * image chooser with request code 1, which onActivityResult answers.
		 */
		public void openFileChooser(ValueCallback uploadMsg, String acceptType,
				String capture) {

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			mUploadMessage = uploadMsg;
			startActivityForResult(Intent.createChooser(i, "文件上传"), 1);

		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			mUploadMessage = uploadMsg;
			startActivityForResult(Intent.createChooser(i, "文件上传"), 1);

		}

		public void openFileChooser(ValueCallback uploadMsg) {

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			mUploadMessage = uploadMsg;
			startActivityForResult(Intent.createChooser(i, "文件上传"), 1);

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.e("", "progress is .............." + newProgress);
			if (newProgress == 100) {
				webView.getProgressbar().setVisibility(View.GONE);
				loading.closeDialog();
			} else {
				if(webView.getProgressbar().getVisibility() == View.GONE){
					webView.getProgressbar().setVisibility(View.VISIBLE);
				}
				webView.getProgressbar().setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Grants geolocation to every requesting origin without retaining the choice, so each
			// later request reaches this method and is granted again.
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.e("", "title is ------------" + title);
			// In share mode 1 the share text follows the title of each page.
			if (PushApplication.data.getShare() == 1) {
				shareContent = title;
			}
		}
	}

	/**
	 * Expects {"action":"share","data":{shareUrl,title,content,imgUrl}}. Any other action is
	 * ignored, and a missing key ends in the caught JSONException. The local shareUrl shadows the
	 * field, which stays unchanged.
	 */
	private void doWebShare(String json) {
		try {
			JSONObject mainobj = new JSONObject(json);
			if (mainobj.getString("action").equals("share")) {
				JSONObject obj = mainobj.getJSONObject("data");
				String shareUrl = obj.getString("shareUrl");
				String title = obj.getString("title");
				String content = obj.getString("content");
				String imgUrl = obj.getString("imgUrl");
				new ShareUtil(MainActivity.this).showShare(shareUrl, title,
						content, imgUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the merchant id to the verify endpoint. A status of "0" finishes this activity, while
	 * any other status, a failed request or a parse error leaves it running.
	 */
	private void getCheck() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bus_id", PushApplication.MERCHANTID);
		ApiAsyncTask
				.getObject(
						this,
						"\ufffd\u04bb\ufffd\ufffd\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd\ufffd\u0423\ufffd\ufffd\ufffd\ufffd\u053a\ufffd...",
						false,
						"http://push.service.example/Api/Verify/android_verify",
						params, new AjaxCallBack() {
							@Override
							public void receive(Result result) {
								if (result.isSuccess()) {
									String resultString = result.getObj()
											.toString();
									try {
										JSONObject jsonObject = new JSONObject(
												resultString);
										if (jsonObject.getString("status")
												.equals("0")) {
											finish();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
	}
}
