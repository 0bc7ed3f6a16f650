/*
 * Sends a form-encoded POST and delivers the outcome as a Result. getObject can show a
 * CustomLoading dialog before running the task. doInBackground builds the body from params, posts
 * it and reads the reply. onPostExecute closes the dialog before calling the callback on the main
 * thread. Every failure, whether an HTTP status or an exception, becomes an unsuccessful Result
 * rather than a thrown exception.
 */
package com.evtatec.project.http;

import android.content.Context;
import android.os.AsyncTask;

import com.evtatec.project.app453.CustomLoading;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to a server off the main thread and hands the answer to an AjaxCallBack on it.
 */
public class ApiAsyncTask extends AsyncTask<Void, Void, Result> {
	private final String url;
	private final Map<String, String> params;
	private final AjaxCallBack callBack;
	/**
	 * Null when getObject was asked for no dialog; onPostExecute checks for that.
	 */
	private final CustomLoading loading;

	private ApiAsyncTask(CustomLoading loading, String url, Map<String, String> params, AjaxCallBack callBack) {
		this.loading = loading;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
	}

	public static void getObject(Context context, String message, boolean showLoading, String url,
			Map<String, String> params, AjaxCallBack callBack) {
		CustomLoading loading = null;
		if (showLoading) {
			loading = new CustomLoading(context, message);
			loading.showDialog();
		}
		new ApiAsyncTask(loading, url, params, callBack).execute();
	}

	@Override
	protected Result doInBackground(Void... unused) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Keys and values are URL-encoded as UTF-8 and joined with = and &, in the map's
				// iteration order. For example {a=1, b=x y} gives a=1&b=x+y. A null value is sent
				// as the text null.
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Enabling output makes HttpURLConnection send the body as a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 yields a failed Result whose obj is, for example, "HTTP
			// 500".
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return new Result(false, "HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// On success obj is the whole body decoded as UTF-8 text. On failure obj is the
			// exception's toString.
			return new Result(true, body.toString("UTF-8"));
		} catch (Exception e) {
			return new Result(false, e.toString());
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (loading != null) {
			loading.closeDialog();
		}
		callBack.receive(result);
	}
}
