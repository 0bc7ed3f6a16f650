/*
 * Scans the camera preview for a QR code and returns the first one that decodes. onResume opens
 * the camera and registers this activity for preview frames. surfaceCreated attaches the
 * SurfaceView's surface and starts the preview. onPreviewFrame then passes each frame through the
 * QR reader until one decodes. The camera exists only between onResume and onPause, and every
 * callback relies on it being non-null in that window.
 */
package com.evtatec.project.app453;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Decodes a QR code from the camera's preview frames and returns it to the caller as the extra
 * "Code", with result code 30000.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/**
	 * Built once and reused for every preview frame.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		// The preview callback is cleared before release, so no frame is delivered for a camera
		// that has been released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If setting the display fails, the IOException is only printed and the preview is
			// started anyway.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		// The crop window is the whole frame, starting at (0,0) at full preview size, and it is
		// not mirrored. Only the luminance plane at the front of the data is read, for example the
		// first 640*480 bytes of a 640x480 frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			String code = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// The caller reads back result code 30000 and the text under the extra "Code".
			setResult(30000, new Intent().putExtra("Code", code));
			finish();
		} catch (ReaderException e) {
			// no QR code in this frame: wait for the next one
		}
	}
}
