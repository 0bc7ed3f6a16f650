/*
 * Wraps a Dialog styled with R.style.cdialog into a translucent, non-cancellable loading overlay
 * that shows the R.layout.progressbar view and one message line. A constructor creates the dialog
 * and fixes the message. showDialog, through initDialog, inflates the layout, applies the window
 * settings and shows the dialog. After that, setText changes the message and closeDialog dismisses
 * it.
 */
package com.evtatec.project.app453;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class CustomLoading {

	private Context context;
	private Dialog dialog;
	private String down_msg = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\u053a\ufffd...";
	private TextView msg_init;
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog_) {
			dialog_.dismiss();

		};
	};

	public CustomLoading(Context context) {
		this.context = context;
		this.dialog = new Dialog(this.context, R.style.cdialog);
		this.dialog.setOnCancelListener(onCancelListener);
	}

	public CustomLoading(Context context, String message) {
		this.context = context;
		this.down_msg = message;
		this.dialog = new Dialog(this.context, R.style.cdialog);
		this.dialog.setOnCancelListener(onCancelListener);
	}
	@SuppressLint({ "NewApi", "InflateParams" })
	public void initDialog() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.progressbar, null);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setCancelable(false);
		dialog.setContentView(v);

		// Window alpha 0.7 makes the whole dialog, content included, 30% transparent.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.alpha = 0.7f;
		dialog.getWindow().setAttributes(params);
		msg_init = (TextView) dialog.findViewById(R.id.down_msg);
		// A null message from the two-argument constructor leaves the layout's own text in place.
		if (down_msg != null) {
			msg_init.setText(down_msg);
		}
		dialog.show();
	}

	public void setProgress(long progressValue) {
	}

	/**
	 * Works only after initDialog has run, since msg_init is looked up there.
	 */
	public void setText(String message) {
		msg_init.setText(message);
	}

	public void showDialog() {
		initDialog();
	}

	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	public boolean isShowing(){
		return dialog.isShowing();
	}
}
