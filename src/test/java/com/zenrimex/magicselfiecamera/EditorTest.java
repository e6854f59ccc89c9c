/*
 * Drives ActivityPictureEditor over a 320×400 picture of a single colour: adding stickers and
 * emoji, the text dialog and what it remembers, selecting, dragging and deleting canvas objects by
 * touch, and saving and sharing. start puts the picture into ActivityCamera.capture_image before
 * the activity is built, then waits until both thumbnail strips hold 45 items. The static helpers
 * take any Activity that has the same views, and read canvas objects by reflection through the
 * field names objects, drawable, selected and centerX.
 */
package com.zenrimex.magicselfiecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenrimex.magicselfiecamera.activity.ActivityCamera;
import com.zenrimex.magicselfiecamera.activity.ActivityPictureEditor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The editor of a captured picture, with ActivityCamera.capture_image set as the camera leaves it. */
public class EditorTest extends AppTest {

	/**
	 * The colour expected at pixel (4, 4) of a saved picture, away from any sticker.
	 */
	static final int PHOTO = Color.rgb(46, 125, 50);

	private ActivityPictureEditor start() throws InterruptedException {
		Bitmap photo = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		// Set before the activity is built, because the editor takes its picture from this static.
		ActivityCamera.capture_image = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), photo);
		final ActivityPictureEditor editor = Robolectric.buildActivity(ActivityPictureEditor.class).setup().get();
		waitFor(() -> ((LinearLayout) editor.findViewById(R.id.main_stickers)).getChildCount() == 45
				&& ((LinearLayout) editor.findViewById(R.id.main_emoji)).getChildCount() == 45);
		return editor;
	}

	static Bitmap bitmapOf(Object object) {
		return ((BitmapDrawable) field(object, "drawable")).getBitmap();
	}

	static void addSticker(Activity activity, int row) {
		((LinearLayout) activity.findViewById(R.id.main_stickers)).getChildAt(row).performClick();
	}

	@Test
	public void eachTapOnAThumbnailAddsThatItem() throws Exception {
		ActivityPictureEditor editor = start();
		// Row 2 is added twice to check that a repeat tap adds a second object rather than being
		// ignored.
		addSticker(editor, 2);
		addSticker(editor, 2);
		editor.findViewById(R.id.btn_emoji).performClick();
		((LinearLayout) editor.findViewById(R.id.main_emoji)).getChildAt(6).performClick();
		List<?> objects = objects(editor);
		assertEquals(3, objects.size());
		// Thumbnail rows count from 0 and drawables from 1: row 2 is s_3 and emoji row 6 is e_7.
		// Objects stay in the order they were added.
		assertTrue(bitmapOf(objects.get(1)).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.s_3)));
		assertTrue(bitmapOf(objects.get(2)).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.e_7)));
	}

	/** Opens the text dialog; with text, enters it and taps Done. */
	static Dialog textDialog(Activity activity, String text) {
		activity.findViewById(R.id.btn_text).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With null the dialog is only opened. An empty string is still entered and Done is
		// tapped, which at the end of the text test adds nothing.
		if (text != null) {
			((EditText) dialog.findViewById(R.id.et_field)).setText(text);
			dialog.findViewById(R.id.btn_done).performClick();
		}
		return dialog;
	}

	@Test
	public void textDoneAddsTheStyledTextAndTheDialogRestoresIt() throws Exception {
		ActivityPictureEditor editor = start();
		Dialog dialog = textDialog(editor, null);
		EditText field = dialog.findViewById(R.id.et_field);
		dialog.findViewById(R.id.btn_color).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper before the field's colour is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.BLUE, field.getCurrentTextColor());
		dialog.findViewById(R.id.btn_bold).performClick();
		dialog.findViewById(R.id.btn_italic).performClick();
		dialog.findViewById(R.id.style_btn2).performClick();
		assertEquals(Typeface.BOLD_ITALIC, field.getTypeface().getStyle());
		field.setText("Hi");
		dialog.findViewById(R.id.btn_done).performClick();

		List<?> objects = objects(editor);
		assertEquals(1, objects.size());
		Bitmap boldItalic = bitmapOf(objects.get(0));
		// The text's bitmap is as wide as the display.
		assertEquals(editor.getResources().getDisplayMetrics().widthPixels, boldItalic.getWidth());
		boolean blue = false;
		// Looks for at least one pixel exactly blue, which shows the chosen colour reached the
		// bitmap.
		for (int x = 0; x < boldItalic.getWidth() && !blue; x++) {
			for (int y = 0; y < boldItalic.getHeight() && !blue; y++) {
				blue = boldItalic.getPixel(x, y) == Color.BLUE;
			}
		}
		assertTrue(blue);

		dialog = textDialog(editor, null);
		field = dialog.findViewById(R.id.et_field);
		// Reopening restores the last text, style and colour.
		assertEquals("Hi", field.getText().toString());
		assertEquals(Typeface.BOLD_ITALIC, field.getTypeface().getStyle());
		assertEquals(Color.BLUE, field.getCurrentTextColor());
		dialog.findViewById(R.id.btn_italic).performClick();
		dialog.findViewById(R.id.btn_done).performClick();
		assertEquals(2, objects.size());
		// With italic toggled off, the new bitmap must differ from the bold italic one.
		assertFalse(boldItalic.sameAs(bitmapOf(objects.get(1))));

		textDialog(editor, "");
		assertEquals(2, objects.size());
	}

	@Test
	public void deleteRemovesOnlyTheSelectedObject() throws Exception {
		ActivityPictureEditor editor = start();
		View canvas = editor.findViewById(R.id.turboImageView_Stickers);
		View delete = editor.findViewById(R.id.btn_del);
		addSticker(editor, 0);
		addSticker(editor, 1);
		List<?> objects = objects(editor);
		float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;

		// With nothing selected, delete removes nothing.
		delete.performClick();
		assertEquals(2, objects.size());

		touch(canvas, MotionEvent.ACTION_DOWN, x, y);
		// Both stickers sit at the centre, and the one added last is the one a touch there
		// selects.
		assertTrue(field(canvas, "selected") == objects.get(1));
		touch(canvas, MotionEvent.ACTION_MOVE, x + 50, y);
		touch(canvas, MotionEvent.ACTION_UP, x + 50, y);
		assertEquals(x + 50, (float) field(objects.get(1), "centerX"), 0.5f);
		// A touch away from every object clears the selection, so the following delete does
		// nothing.
		touch(canvas, MotionEvent.ACTION_DOWN, 1, 1);
		assertNull(field(canvas, "selected"));
		delete.performClick();
		assertEquals(2, objects.size());

		// The dragged sticker is now centred at x + 50, so x + 60 selects it and delete leaves
		// only the s_1 sticker.
		touch(canvas, MotionEvent.ACTION_DOWN, x + 60, y);
		delete.performClick();
		assertEquals(1, objects.size());
		assertTrue(bitmapOf(objects.get(0)).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.s_1)));
	}

	/** The IMG_<time>.jpg files in Pictures/MCameraSelfie, oldest first. */
	static File[] savedPictures() {
		// The pattern skips any other files in the folder.
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MCameraSelfie").listFiles((dir, name) -> name.matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		// File sorts by path, and the yyyyMMdd_HHmmss names sort by time.
		Arrays.sort(saved);
		return saved;
	}

	/** Save and share: the picture with a sticker in its middle, the scan, the toast and the chooser. */
	static void savesAndShares(Activity activity, int photo) throws InterruptedException {
		addSticker(activity, 0);
		activity.findViewById(R.id.btn_save).performClick();
		// Waits for the success toast before reading the folder.
		waitFor(() -> "Your image has been saved successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, savedPictures().length);
		File saved = savedPictures()[0];
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		View layout = activity.findViewById(R.id.mainLayout);
		// The saved picture is as wide as mainLayout.
		assertEquals(layout.getWidth(), picture.getWidth());
		assertColor(photo, picture.getPixel(4, 4));
		// A point 80 px left of the layout's centre is expected to match the sticker's own pixel
		// at (4, 4).
		assertColor(BitmapFactory.decodeResource(activity.getResources(), R.drawable.s_1).getPixel(4, 4),
				picture.getPixel(layout.getWidth() / 2 - 80, layout.getHeight() / 2));
		boolean scanned = false;
		// Passes only if some broadcast asked the media scanner to scan exactly the saved file.
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
					&& Uri.fromFile(saved).equals(broadcast.getData());
		}
		assertTrue(scanned);

		activity.findViewById(R.id.btn_share).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
				&& Intent.ACTION_CHOOSER.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File[] shared = savedPictures();
		// The shared stream must be the newest saved picture, which sorts last.
		assertEquals(Uri.fromFile(shared[shared.length - 1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	static void assertColor(int expected, int actual) {
		// A tolerance of 12 per channel allows for loss in the saved picture.
		assertEquals(Color.red(expected), Color.red(actual), 12);
		assertEquals(Color.green(expected), Color.green(actual), 12);
		assertEquals(Color.blue(expected), Color.blue(actual), 12);
	}

	@Test
	public void saveWritesThePictureWithItsObjectsAndShareOffersIt() throws Exception {
		savesAndShares(start(), PHOTO);
	}

	@Test
	public void aSaveThatCannotBeWrittenSaysSoAndShareOffersNothing() throws Exception {
		ActivityPictureEditor editor = start();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// A file stands where the pictures' folder would be made.
		assertTrue(pictures.mkdirs() | pictures.isDirectory());
		assertTrue(new File(pictures, "MCameraSelfie").createNewFile());
		editor.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "Your image could not be saved".equals(ShadowToast.getTextOfLatestToast()));

		editor.findViewById(R.id.btn_share).performClick();
		// Waits until the progress dialog is hidden, then checks that no chooser was started.
		waitFor(() -> !((Dialog) field(editor, "progress_dialog")).isShowing());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}
}
