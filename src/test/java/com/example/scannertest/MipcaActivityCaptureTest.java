/*
 * Runs the QR flow end to end under Robolectric. QtFullscreenActivity.CALL_QR launches
 * MipcaActivityCapture for a result. The test builds that activity from the captured intent, fakes
 * surface creation so the preview starts, then feeds synthetic NV21 frames. A frame with a QR code
 * must finish the activity with the text; a blank one must keep it open until back cancels it.
 */
package com.example.scannertest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import pw.qt.phone.QtFullscreenActivity;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

	private QtFullscreenActivity main;
	private Intent started;
	private ActivityController<MipcaActivityCapture> capture;
	private Camera camera;

	private void openCapture() {
		main = Robolectric.buildActivity(QtFullscreenActivity.class).setup().get();
		QtFullscreenActivity.CALL_QR();
		// The launch is read from main's shadow, so CALL_QR must start it for a result from the
		// activity built just above.
		started = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), started.getComponent().getClassName());
		capture = Robolectric.buildActivity(MipcaActivityCapture.class, started).setup();
		SurfaceView view = (SurfaceView) ((ViewGroup) capture.get()
				.findViewById(android.R.id.content)).getChildAt(0);
		// The fake holder does not report creation by itself. Without these calls m_holder stays
		// null and the preview never starts.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// m_camera is private. Reflection fetches the camera that onResume opened.
		camera = ReflectionHelpers.getField(capture.get(), "m_camera");
		assertTrue(shadowOf(camera).isPreviewing());
	}

	private byte[] frame(String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width*height luminance bytes plus half as many chroma bytes. For example,
		// 640x480 gives 307200 + 153600 = 460800. The chroma bytes stay zero because decoding
		// reads only luminance.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		if (text == null) {
			return frame;
		}
		// The matrix is encoded at the preview size, so its (x, y) maps one to one onto the
		// luminance plane.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width,
				size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become luminance 0 and light ones 255, giving full contrast for the
				// binarizer.
				frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	@Test
	public void decodedTextGoesBackToCpp() throws Exception {
		for (String text : new String[] { "PW-0001", "https://example.com/device?id=42" }) {
			// A fresh capture is opened on each pass, since the previous one finished.
			openCapture();
			shadowOf(camera).invokePreviewCallback(frame(text));
			ShadowActivity result = shadowOf(capture.get());
			assertTrue(capture.get().isFinishing());
			assertEquals(Activity.RESULT_OK, result.getResultCode());
			assertEquals(text, result.getResultIntent().getStringExtra("result"));
			// onActivityResult hands it to the native cppCallback(10000, text)
			shadowOf(main).receiveResult(started, result.getResultCode(), result.getResultIntent());
		}
	}

	@Test
	public void frameWithoutCodeWaitsForBack() throws Exception {
		openCapture();
		// Null gives an all-zero frame with no code, so decoding fails and the activity keeps
		// waiting.
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse(capture.get().isFinishing());

		capture.get().onBackPressed();
		assertTrue(capture.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture.get()).getResultCode());
		// Back only marks the activity finishing. The camera is released when onPause runs.
		capture.pause();
		assertTrue(shadowOf(camera).isReleased());
		shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
	}
}
