/*
 * Downloads a file from the address in the intent extra keyed by URL, saves it as update.apk in
 * app-specific external storage and opens it with the package installer. onCreate finds the
 * progress views and starts DownloadTask. The task's background step streams the body to disk and
 * publishes percentages, which onProgressUpdate shows on the main thread. onPostExecute either
 * shows the failure text or launches the install intent and finishes.
 */
package com.evtatec.project.app453;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK from the URL in the extra UpdateActivity.URL, showing the progress, then
 * hands it to the package installer.
 */
public class UpdateActivity extends Activity {
	/**
	 * The key of the intent extra that holds the download address, not the address itself.
	 */
	public static String URL = "update_url";
	private ProgressBar progressBar;
	private TextView progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		progressText = (TextView) findViewById(R.id.update_text);
		new DownloadTask().execute(getIntent().getStringExtra(URL));
	}

	private class DownloadTask extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... urls) {
			File apk = new File(getExternalFilesDir(null), "update.apk");
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
				// This is -1 when the server sends no length, and then no progress is ever
				// published.
				int length = connection.getContentLength();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(apk);
				byte[] buffer = new byte[8192];
				int done = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					if (length > 0) {
						// Whole percent received, using integer division: with length 8192 and
						// done 4096 this gives 50.
						publishProgress(done * 100 / length);
					}
				}
				out.close();
				in.close();
				return apk;
			} catch (Exception e) {
				// Any failure, such as a malformed URL or an I/O error, returns null, and
				// onPostExecute shows the failure text for it.
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			progressText.setText(values[0] + "%");
		}

		@Override
		protected void onPostExecute(File apk) {
			if (apk == null) {
				progressText.setText("下载失败");
				return;
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			// The package-archive MIME type routes the file to the installer.
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
			finish();
		}
	}
}
