/*
 * Checks getCameraDisplayOrientation against an expected table for four display rotations and
 * three cameras, the third a front camera mounted at 90 that this test adds as id 2. Every value
 * in the table must match.
 */
package com.zenrimex.magicselfiecamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import com.zenrimex.magicselfiecamera.host.HostDevice;
import com.zenrimex.magicselfiecamera.utils.CameraHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CameraHelperTest extends AppTest {

	@Test
	public void previewTurnsByMountingLessDisplayRotationAndUndoesTheFrontMirror() {
		// Camera 2 exercises both modulo steps of the front-camera formula: at display 90 it gives
		// (360 − (90 + 90) % 360) % 360 = 180, and at display 270 it gives (360 − 0) % 360 = 0.
		HostDevice.addCamera(2, Camera.CameraInfo.CAMERA_FACING_FRONT, 90);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CameraHelper helper = new CameraHelper(activity);
		int[] rotations = { Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270 };
		// Rows: back camera 0 at 90, front camera 1 at 270, front camera 2 at 90.
		int[][] expected = { { 90, 0, 270, 180 }, { 90, 0, 270, 180 }, { 270, 180, 90, 0 } };
		for (int r = 0; r < rotations.length; r++) {
			shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotations[r]);
			for (int id = 0; id < 3; id++) {
				assertEquals("camera " + id + ", rotation " + r, expected[id][r],
						helper.getCameraDisplayOrientation(activity, id));
			}
		}
	}
}
