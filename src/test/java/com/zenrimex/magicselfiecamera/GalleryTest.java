/*
 * Drives ActivityGallery from its photo picker onward. pickPhoto starts the activity, writes a
 * solid-colour 200×300 PNG to its cache directory and returns that file's Uri as the picker's
 * result. It then waits until the filter, sticker and emoji strips are filled and the GPUImage
 * holds a bitmap. The tests then pick filters, switch modes and save. They check which containers
 * are shown, which filter the view holds and the shown pixels. Saving and sharing are checked
 * through EditorTest's helpers.
 */
package com.zenrimex.magicselfiecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrimex.magicselfiecamera.activity.ActivityGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** The gallery editor, after the picker returns a photo. */
public class GalleryTest extends AppTest {

	/**
	 * One colour fills the whole picked picture, so any pixel read back from the view can be
	 * compared with it.
	 */
	static final int PHOTO = Color.rgb(106, 27, 154);

	/**
	 * Returns the exact intent the activity started, which receiveResult needs to route the result
	 * to that request. It also asserts the intent is a pick.
	 */
	private static Intent picker(Activity gallery) {
		Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		return pick;
	}

	private ActivityGallery pickPhoto() throws Exception {
		// setup runs the activity through resume, and the picker must have been launched by then
		// for picker() to find it.
		final ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class).setup().get();
		Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		File file = new File(gallery.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG at quality 100 is lossless, so the decoded pixels keep PHOTO exactly.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(gallery).receiveResult(picker(gallery), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Loading finishes asynchronously, so this polls until there are 71 filter buttons, 45
		// stickers and 45 emoji and the view's GPUImage holds a current bitmap.
		waitFor(() -> ((LinearLayout) gallery.findViewById(R.id.main_buttons)).getChildCount() == 71
				&& ((LinearLayout) gallery.findViewById(R.id.main_stickers)).getChildCount() == 45
				&& ((LinearLayout) gallery.findViewById(R.id.main_emoji)).getChildCount() == 45
				&& field(((GPUImageView) gallery.findViewById(R.id.gpuimage)).getGPUImage(), "mCurrentBitmap") != null);
		return gallery;
	}

	@Test
	public void cancellingThePickerClosesTheScreen() {
		ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class).setup().get();
		// A cancelled pick with no data must end the screen rather than leave an empty editor.
		shadowOf(gallery).receiveResult(picker(gallery), Activity.RESULT_CANCELED, null);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void pickedPhotoIsShownAndFiltered() throws Exception {
		ActivityGallery gallery = pickPhoto();
		GPUImageView view = gallery.findViewById(R.id.gpuimage);
		Bitmap shown = field(view.getGPUImage(), "mCurrentBitmap");
		// (100, 150) is the centre of the 200×300 picture, so the decoded photo reached the view
		// with its colour unchanged.
		assertEquals(PHOTO, shown.getPixel(100, 150));

		LinearLayout filters = gallery.findViewById(R.id.main_buttons);
		// Contrast has a bar, so the seek bar shows. Colour invert, from the third button, has
		// none, so the bar is hidden.
		filters.getChildAt(0).performClick();
		assertTrue(view.getFilter() instanceof GPUImageContrastFilter);
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.seekBar).getVisibility());
		filters.getChildAt(2).performClick();
		assertTrue(view.getFilter() instanceof GPUImageColorInvertFilter);
		assertEquals(View.GONE, gallery.findViewById(R.id.seekBar).getVisibility());
	}

	/**
	 * Each of the five containers must be VISIBLE if it is among ids and GONE otherwise, so
	 * INVISIBLE also fails. For example, passing main_buttons and ll_seekBar requires the
	 * stickers, emoji and delete rows to be GONE.
	 */
	private static void assertShown(Activity gallery, int... ids) {
		int[] all = { R.id.main_buttons, R.id.ll_seekBar, R.id.main_stickers, R.id.main_emoji, R.id.ll_del };
		for (int id : all) {
			boolean shown = false;
			for (int visible : ids) {
				shown |= visible == id;
			}
			assertEquals(shown ? View.VISIBLE : View.GONE, gallery.findViewById(id).getVisibility());
		}
	}

	@Test
	public void modeButtonsShowOneStripAndDeleteOnlyForObjects() throws Exception {
		ActivityGallery gallery = pickPhoto();
		assertShown(gallery, R.id.main_buttons, R.id.ll_seekBar);
		gallery.findViewById(R.id.btn_stickers).performClick();
		assertShown(gallery, R.id.main_stickers, R.id.ll_del);
		gallery.findViewById(R.id.btn_emoji).performClick();
		assertShown(gallery, R.id.main_emoji, R.id.ll_del);
		gallery.findViewById(R.id.btn_effects).performClick();
		assertShown(gallery, R.id.main_buttons, R.id.ll_seekBar);
		// Text mode hides every strip, keeps the delete row and opens a dialog for the text.
		gallery.findViewById(R.id.btn_text).performClick();
		assertShown(gallery, R.id.ll_del);

		Dialog text = ShadowDialog.getLatestDialog();
		assertTrue(text.isShowing());
		// The text dialog's window background must be the black_smi_trans colour.
		assertEquals(gallery.getResources().getColor(R.color.black_smi_trans),
				((ColorDrawable) text.getWindow().getDecorView().getBackground()).getColor());
	}

	@Test
	public void saveWritesThePictureWithItsObjectsAndShareOffersIt() throws Exception {
		ActivityGallery gallery = pickPhoto();
		EditorTest.savesAndShares(gallery, PHOTO);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MCameraSelfie");
		// Every picture EditorTest.savedPictures reports must match a file in the public
		// Pictures/MCameraSelfie folder, counted one for one.
		assertEquals(EditorTest.savedPictures().length, folder.list().length);
		// After saving, the image layout must be hidden.
		assertEquals(View.GONE, gallery.findViewById(R.id.image_layout).getVisibility());
	}
}
