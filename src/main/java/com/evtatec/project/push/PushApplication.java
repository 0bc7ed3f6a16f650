/*
 * At process start, reads assets/settings.json in one piece, keeps it as AppData and copies
 * MERCHANTID and APPID out of it. It also records the installed versionCode as text and then
 * initialises the global ImageLoader. The fields are static and filled only here, so other code
 * sees them only after onCreate has run.
 */
package com.evtatec.project.push;

import android.app.Application;
import android.content.pm.PackageManager;

import com.evtatec.project.model.AppData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Application: reads the shipped settings (assets/settings.json) and initialises the
 * image loader when the app starts.
 */
public class PushApplication extends Application {
	public static AppData data;
	public static String MERCHANTID;
	public static String APPID;
	public static String versionCode;
	public static String TELPHONE;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			InputStream in = getAssets().open("settings.json");
			// The \A delimiter makes next() return the whole stream as a single token.
			JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			data = new AppData(settings);
			MERCHANTID = settings.getString("MERCHANTID");
			APPID = settings.getString("APPID");
			versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (java.io.IOException | JSONException | PackageManager.NameNotFoundException e) {
			// A missing or malformed settings file, a missing required key or an unknown package
			// name stops the app at start.
			throw new IllegalStateException("the shipped settings can't be read", e);
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
