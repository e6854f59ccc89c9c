/*
 * Host stand-in for the camera's frames under Robolectric, whose camera gives empty pictures and
 * never finishes focusing: takePicture hands the JPEG callback a real JPEG of what the lens sees
 * (the image file named by the system property camera.frame, else a plain frame of the picture
 * size), and autoFocus reports success on the main thread, as a camera does once it has focused.
 * As on a phone, a camera the device does not list cannot be opened, a released one cannot start
 * its preview, and after a picture the camera takes no other until its preview is started again.
 */
package com.zenrimex.magicselfiecamera.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowFrameCamera extends ShadowCamera {

	@RealObject
	private Camera camera;

	private boolean previewStopped;

	@Implementation
	protected static Camera open(int cameraId) {
		if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		return ShadowCamera.open(cameraId);
	}

	@Implementation
	protected void startPreview() {
		if (isReleased()) {
			throw new RuntimeException("Method called after release()");
		}
		super.startPreview();
		previewStopped = false;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (previewStopped) {
			throw new RuntimeException("takePicture failed");
		}
		previewStopped = true;
		String file = System.getProperty("camera.frame");
		Bitmap frame;
		if (file != null) {
			frame = BitmapFactory.decodeFile(file);
		} else {
			Camera.Size size = camera.getParameters().getPictureSize();
			frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.rgb(40, 120, 200));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		if (jpeg != null) {
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	@Implementation
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		super.autoFocus(callback);
		new Handler(Looper.getMainLooper()).post(() -> invokeAutoFocusCallback(true, camera));
	}
}
