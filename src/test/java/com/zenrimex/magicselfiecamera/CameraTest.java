/*
 * Drives ActivityCamera on Robolectric's shadow cameras: which camera opens and how switching
 * releases it, the filter strip and bar, capture in both focus modes, and how a failed save or a
 * missing camera is handled. start idles the main looper until the strip holds 71 thumbnails, so
 * tests that use it begin with the strip complete. filterOf and cameraOf reach the activity's
 * private GPUImage filter and camera wrapper by reflection, so renaming those fields breaks these
 * tests. ActivityCamera.capture_image is static and keeps its value between tests, so each capture
 * test sets it to null before waiting for it to be set.
 */
package com.zenrimex.magicselfiecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zenrimex.magicselfiecamera.activity.ActivityCamera;
import com.zenrimex.magicselfiecamera.activity.ActivityPictureEditor;
import com.zenrimex.magicselfiecamera.host.HostDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class CameraTest extends AppTest {

	private ActivityCamera start() throws InterruptedException {
		final ActivityCamera camera = Robolectric.buildActivity(ActivityCamera.class).setup().get();
		// waitFor fails the test if the count is not reached within about 1000 rounds of idling
		// and 10 ms sleeps.
		waitFor(() -> ((LinearLayout) camera.findViewById(R.id.main_buttons)).getChildCount() == 71);
		return camera;
	}

	private static GPUImageFilter filterOf(ActivityCamera camera) {
		// These go through the field names mGPUImage and mFilter, which must match the activity
		// and GPUImage as they stand.
		return field(field(camera, "mGPUImage"), "mFilter");
	}

	private static Camera cameraOf(ActivityCamera camera) {
		return field(field(camera, "mCamera"), "mCameraInstance");
	}

	@Test
	public void opensOnCameraOneWithStripAndBarHiddenAndSwitchOnlyWithTwoCameras() throws Exception {
		ActivityCamera camera = start();
		// Id 1 is the first camera opened when the device has two.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.GONE, camera.findViewById(R.id.hsv).getVisibility());
		assertEquals(View.GONE, camera.findViewById(R.id.ll_seekBar).getVisibility());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.img_switch_camera).getVisibility());

		// After the clear only a back camera is added, so the device has exactly one camera.
		ShadowCamera.clearCameraInfo();
		HostDevice.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		// create() alone is enough here: the switch button's visibility is already settled before
		// the activity starts.
		ActivityCamera oneCamera = Robolectric.buildActivity(ActivityCamera.class).create().get();
		assertEquals(View.GONE, oneCamera.findViewById(R.id.img_switch_camera).getVisibility());
	}

	@Test
	public void switchingMovesToTheOtherCameraAndBack() throws Exception {
		ActivityCamera camera = start();
		// The camera is kept from before the switch so the test can check that it was released.
		Camera front = cameraOf(camera);
		camera.findViewById(R.id.img_switch_camera).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(front).isReleased());
		camera.findViewById(R.id.img_switch_camera).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void filtersButtonShowsAndHidesStripAndBar() throws Exception {
		ActivityCamera camera = start();
		camera.findViewById(R.id.btn_filters).performClick();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.hsv).getVisibility());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.ll_seekBar).getVisibility());
		camera.findViewById(R.id.btn_filters).performClick();
		assertEquals(View.GONE, camera.findViewById(R.id.hsv).getVisibility());
		assertEquals(View.GONE, camera.findViewById(R.id.ll_seekBar).getVisibility());
	}

	@Test
	public void thumbnailHighlightsItsRowSetsItsFilterAndShowsTheBarOnlyWhenAdjustable() throws Exception {
		ActivityCamera camera = start();
		LinearLayout strip = camera.findViewById(R.id.main_buttons);
		View seekBar = camera.findViewById(R.id.seekBar);

		strip.getChildAt(0).performClick();
		for (int i = 0; i < 71; i++) {
			// Only the tapped row has a background; every other row's background must be null.
			assertEquals(i == 0, strip.getChildAt(i).getBackground() != null);
		}
		assertEquals(R.drawable.selected_image_mini, shadowOf(strip.getChildAt(0).getBackground()).getCreatedFromResId());
		GPUImageContrastFilter contrast = (GPUImageContrastFilter) filterOf(camera);
		assertEquals(View.VISIBLE, seekBar.getVisibility());
		// 2.0 is what the adjuster gives contrast at 100.
		assertEquals(2.0f, (float) field(contrast, "mContrast"), 1e-6f);

		strip.getChildAt(2).performClick();
		assertNull(strip.getChildAt(0).getBackground());
		// Invert has no branch in FilterAdjuster.set, and the bar is expected to be gone for it.
		assertTrue(filterOf(camera) instanceof GPUImageColorInvertFilter);
		assertEquals(View.GONE, seekBar.getVisibility());
	}

	@Test
	public void movingTheBarChangesTheFiltersValue() throws Exception {
		ActivityCamera camera = start();
		((LinearLayout) camera.findViewById(R.id.main_buttons)).getChildAt(0).performClick();
		((SeekBar) camera.findViewById(R.id.seekBar)).setProgress(40);
		// A bar at 40 gives 2·40/100 = 0.8.
		assertEquals(0.8f, (float) field(filterOf(camera), "mContrast"), 1e-6f);
	}

	@Test
	public void captureSavesThePictureAndOpensTheEditorWithIt() throws Exception {
		// Runs the whole capture path once for each focus mode, making a new screen each time.
		for (boolean continuous : new boolean[] { true, false }) {
			ActivityCamera.capture_image = null;
			ActivityCamera camera = start();
			Camera lens = cameraOf(camera);
			Camera.Parameters parameters = lens.getParameters();
			parameters.setFocusMode(continuous ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
					: Camera.Parameters.FOCUS_MODE_AUTO);
			lens.setParameters(parameters);

			// A second tap before the picture comes takes no second picture.
			camera.findViewById(R.id.btn_capture).performClick();
			camera.findViewById(R.id.btn_capture).performClick();
			// Autofocus is expected to be requested only in auto mode, not with continuous focus.
			assertEquals(!continuous, shadowOf(lens).hasRequestedAutoFocus());
			waitFor(() -> ActivityCamera.capture_image != null);
			// The front camera is mounted at 270 degrees, and its JPEG is turned by as much.
			assertEquals("270", lens.getParameters().get("rotation"));

			Intent next = shadowOf(camera).getNextStartedActivity();
			assertEquals(ActivityPictureEditor.class.getName(), next.getComponent().getClassName());
			Bitmap picture = ActivityCamera.capture_image.getBitmap();
			Camera.Size size = parameters.getPictureSize();
			assertEquals(size.width, picture.getWidth());
			int pixel = picture.getPixel(size.width / 2, size.height / 2);
			// A tolerance of 8 per channel allows for loss in the saved picture.
			assertEquals(200, Color.blue(pixel), 8);
			assertEquals(120, Color.green(pixel), 8);
			// The file written during capture is expected to be gone once the picture is loaded,
			// leaving MyCameraApp empty but still present, since list() is read on it.
			assertFalse(ActivityCamera.image_path.exists());
			File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			assertEquals(0, new File(pictures, "MyCameraApp").list().length);

			ActivityPictureEditor editor = Robolectric.buildActivity(ActivityPictureEditor.class, next).setup().get();
			assertNotNull(editor.findViewById(R.id.image_layout).getBackground());
			// Identity, not equality: the editor must show the very drawable the camera left in
			// capture_image.
			assertTrue(editor.findViewById(R.id.image_layout).getBackground() == ActivityCamera.capture_image);
		}
	}

	@Test
	public void leavingTheScreenDuringTheSaveStillOpensTheEditor() throws Exception {
		ActivityCamera.capture_image = null;
		ActivityController<ActivityCamera> controller = Robolectric.buildActivity(ActivityCamera.class).setup();
		Camera lens = cameraOf(controller.get());
		Camera.Parameters parameters = lens.getParameters();
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		lens.setParameters(parameters);
		controller.get().findViewById(R.id.btn_capture).performClick();
		// Pausing right after the tap, before the picture arrives, checks that the editor still
		// opens.
		controller.pause();
		waitFor(() -> ActivityCamera.capture_image != null);
		assertEquals(ActivityPictureEditor.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPictureThatCannotBeWrittenIsDroppedAndTheNextIsTaken() throws Exception {
		ActivityCamera.capture_image = null;
		ActivityCamera camera = start();
		// Folders stand where the next seconds' pictures would be written.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
		List<File> blocked = new ArrayList<>();
		// Blocks every second from one before now to nine after, so a clock tick during capture
		// still lands on a blocked name. This works only while the names match the pattern the
		// screen writes.
		for (int second = -1; second < 10; second++) {
			Date time = new Date(new Date().getTime() + second * 1000L);
			blocked.add(new File(folder, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(time) + ".jpg"));
			// A directory at each file's exact path makes that write fail.
			assertTrue(blocked.get(blocked.size() - 1).mkdirs());
		}
		camera.findViewById(R.id.btn_capture).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the failed write, no editor opens.
		assertNull(shadowOf(camera).getNextStartedActivity());

		for (File file : blocked) {
			file.delete();
		}
		// With the paths freed, a second tap must succeed, which shows the failure left capture
		// usable.
		camera.findViewById(R.id.btn_capture).performClick();
		waitFor(() -> ActivityCamera.capture_image != null);
	}

	@Test
	public void withOneCameraThatOneOpensAndWithNoneTheScreenStillRuns() throws Exception {
		ShadowCamera.clearCameraInfo();
		HostDevice.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		// With only a back camera, id 0 is the one opened.
		assertNotNull(cameraOf(start()));
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		ShadowCamera.clearCameraInfo();
		// With no cameras at all, capture, pause and resume must run without throwing, and the
		// camera stays null.
		ActivityController<ActivityCamera> none = Robolectric.buildActivity(ActivityCamera.class).setup();
		none.get().findViewById(R.id.btn_capture).performClick();
		none.pause().resume();
		assertNull(cameraOf(none.get()));
	}
}
