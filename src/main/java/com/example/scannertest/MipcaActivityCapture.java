package com.example.scannertest;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Shows the camera's preview, built in code, and decodes each preview frame until a QR code is
 * found; its text is returned as extra "result" with RESULT_OK. Back leaves with RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private final QRCodeReader m_reader = new QRCodeReader();
	private SurfaceHolder m_holder;
	private Camera m_camera;
	private Camera.Size m_size;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_camera = Camera.open();
		m_size = m_camera.getParameters().getPreviewSize();
		m_camera.setPreviewCallback(this);
		if (m_holder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_camera.setPreviewCallback(null);
		m_camera.stopPreview();
		m_camera.release();
		m_camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		m_holder = holder;
		if (m_camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_holder = null;
	}

	private void startPreview() {
		try {
			m_camera.setPreviewDisplay(m_holder);
			m_camera.startPreview();
		} catch (IOException e) {
			Log.e("PW_LOG", "camera preview failed", e);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// A preview frame (NV21) begins with its luminance plane, which is all that decoding reads.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, m_size.width,
				m_size.height, 0, 0, m_size.width, m_size.height, false);
		try {
			String text = m_reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		} catch (ReaderException e) {
			// No code in this frame: wait for the next one.
		}
	}
}
