/*
 * Lets the user place stickers, emoji and styled text over a captured photo, then save or share a
 * snapshot of the result. onCreate wires the toolbar, starts banner, interstitial and Unity ads,
 * and fills two picker strips of 45 thumbnails each. onResume shows the drawable that
 * ActivityCamera holds in a static field as the background of the image area. Each picked item,
 * and each finished text, becomes a bitmap added to one TurboImageView, where it can be moved or
 * deleted. Save and share both deselect the objects, draw the main layout into a JPEG under the
 * public Pictures folder, and then read contentUri, a shared field that saveBitmap sets on success
 * and clears on failure.
 */
package com.zenrimex.magicselfiecamera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.munon.turboimageview.MultiTouchObject;
import com.munon.turboimageview.TurboImageView;
import com.munon.turboimageview.TurboImageViewListener;
import com.zenrimex.magicselfiecamera.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.misc.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Acts as the click listener for every toolbar button and as the TurboImageView listener, so
 * onClick tells the buttons apart by comparing view references.
 */
public class ActivityPictureEditor extends Activity
		implements View.OnClickListener, TurboImageViewListener {

	/**
	 * The seven toolbar buttons. SelectBG clears the background of all seven and highlights one of
	 * them.
	 */
	private ImageView image_save, image_share, image_delete, image_emoji,
			image_qoutes, image_text, image_stickers;
	private RelativeLayout ll_mainImage;
	/**
	 * ll_stickers and ll_emoji are the two picker strips, and onClick keeps at most one of them
	 * visible. image_Srow and image_Erow only hold the row most recently inflated by the picker
	 * loops.
	 */
	private LinearLayout image_Srow, image_Erow, ll_stickers, ll_emoji;
	/**
	 * The scroll view that a tapped thumbnail is centred in, through smoothScrollTo.
	 */
	private HorizontalScrollView filter_hsv;
	private ProgressDialog progress_dialog;
	private AdView adView;
	private InterstitialAd interstitial;
	private TurboImageView turboImageView_stickers;
	/**
	 * URI of the JPEG written by the latest saveBitmap call, or null when that write failed. It is
	 * null until the first save. Both AsyncTasks read it after onPreExecute has taken the
	 * snapshot.
	 */
	private Uri contentUri;
	/**
	 * Folder name under the public Pictures directory, also used as the log tag in saveBitmap.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "MCameraSelfie";
	private Tracker traker;
	/**
	 * Width taken from Display.getWidth. It is used only to centre a tapped thumbnail in
	 * filter_hsv.
	 */
	private int screenwidth;
	/**
	 * Width in pixels from DisplayMetrics. get_bitmap uses it both as the StaticLayout wrap width
	 * and as the width of the text bitmap.
	 */
	private int width;
	/**
	 * Set by UnityAdsListener once one of its three known placements reports ready, and null
	 * before that. The save task passes it to UnityAds.isReady and UnityAds.show.
	 */
	private String incentivizedPlacementId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		Display display = getWindowManager().getDefaultDisplay();
		screenwidth = display.getWidth();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		ll_stickers = (LinearLayout) findViewById(R.id.main_stickers);
		ll_emoji = (LinearLayout) findViewById(R.id.main_emoji);
		// The emoji strip starts hidden, so the sticker strip is the one shown. This matches the
		// SelectBG(image_stickers) call below.
		ll_emoji.setVisibility(View.GONE);
		// Google Analytics
		MainApplication application = (MainApplication) getApplication();
		// Read by sendScreenImageName on every onStart.
		traker = application.getTracker(MainApplication.TrackerName.APP_TRACKER);
		// Related to TurboImageView
		turboImageView_stickers = (TurboImageView) findViewById(R.id.turboImageView_Stickers);
		// Registering this activity routes canvas taps to onCanvasTouched.
		turboImageView_stickers.setListener(this);
		ll_mainImage = (RelativeLayout) findViewById(R.id.image_layout);
		image_save = (ImageView) findViewById(R.id.btn_save);
		image_save.setOnClickListener(this);
		image_share = (ImageView) findViewById(R.id.btn_share);
		image_share.setOnClickListener(this);
		image_emoji = (ImageView) findViewById(R.id.btn_emoji);
		image_emoji.setOnClickListener(this);
		image_qoutes = (ImageView) findViewById(R.id.btn_qoutes);
		image_qoutes.setOnClickListener(this);
		image_text = (ImageView) findViewById(R.id.btn_text);
		image_text.setOnClickListener(this);
		image_stickers = (ImageView) findViewById(R.id.btn_stickers);
		image_stickers.setOnClickListener(this);
		image_delete = (ImageView) findViewById(R.id.btn_del);
		image_delete.setOnClickListener(this);
		filter_hsv = (HorizontalScrollView) findViewById(R.id.hsv);
		// Ads are set up before the pickers. The two picker methods only post their work to the UI
		// thread, so the strips are filled after onCreate returns.
		adZ();
		StickersButtons();
		EmojiButtons();
		// Highlights the sticker tab so that it matches the strip that is visible.
		SelectBG(image_stickers);
		// Loading Progress Dialog
		progress_dialog = new ProgressDialog(this);
		progress_dialog.setMessage("Please wait...");
		progress_dialog.setCancelable(false);
	}

	/**
	 * Required by TurboImageViewListener. A selection needs no extra handling here.
	 */
	@Override
	public void onImageObjectSelected(MultiTouchObject Obj) {
	}

	/**
	 * Required by TurboImageViewListener, and left empty.
	 */
	@Override
	public void onImageObjectDropped() {
	}

	@Override
	public void onCanvasTouched() {
		// A tap on empty canvas clears the selection. The save and share tasks make the same call
		// before taking the snapshot.
		turboImageView_stickers.deselectAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads ActivityCamera's static drawable on every resume, so the background always shows
		// whatever that field holds at that moment.
		ll_mainImage.setBackgroundDrawable(ActivityCamera.capture_image);
	}

	// Onclick and other related
	@Override
	public void onClick(View v) {
		// Save and share start a new AsyncTask on each tap. The quotes button only moves the
		// highlight, and delete leaves the highlight where it was.
		if (v == image_save) {
			SelectBG(v);
			saves ws = new saves();
			// The string passed to execute is ignored, because doInBackground never reads its
			// arguments.
			ws.execute("");
		} else if (v == image_share) {
			SelectBG(v);
			shares ws = new shares();
			ws.execute("");
		} else if (v == image_emoji) {
			SelectBG(v);
			ll_stickers.setVisibility(View.GONE);
			ll_emoji.setVisibility(View.VISIBLE);
		} else if (v == image_qoutes) {
			SelectBG(v);
		} else if (v == image_delete) {
			// Removes the selected object from the canvas. SelectBG is not called here, so the
			// previous tab stays highlighted.
			turboImageView_stickers.removeSelectedObject();
		} else if (v == image_stickers) {
			ll_stickers.setVisibility(View.VISIBLE);
			ll_emoji.setVisibility(View.GONE);
			SelectBG(v);
		} else if (v == image_text) {
			SelectBG(v);
			ll_stickers.setVisibility(View.GONE);
			ll_emoji.setVisibility(View.GONE);
			// Both strips are hidden while the text dialog is open, and they stay hidden after it
			// closes until the stickers or emoji tab is tapped.
			dialog_Text();
		}
	}

	/**
	 * Resets all seven buttons to no background with resource 0, then highlights v. The highlight
	 * is exclusive only when v is one of those seven.
	 */
	private void SelectBG(View v) {
		image_save.setBackgroundResource(0);
		image_share.setBackgroundResource(0);
		image_emoji.setBackgroundResource(0);
		image_qoutes.setBackgroundResource(0);
		image_delete.setBackgroundResource(0);
		image_stickers.setBackgroundResource(0);
		image_text.setBackgroundResource(0);
		v.setBackgroundResource(R.drawable.tselect);
	}

	/**
	 * Initialises Unity Ads with the listener below, loads the banner, and creates the
	 * interstitial and requests its first ad. The close listener requests the next ad, so an
	 * interstitial is being loaded again after each one is shown.
	 */
	private void adZ() {
		IUnityAdsListener unityAdsListener = new UnityAdsListener();
		UnityAds.initialize(this, getResources()
				.getString(R.string.ad_unity_id), unityAdsListener);
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitial = new InterstitialAd(ActivityPictureEditor.this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_full));
		requestNewInterstitial();
		// Add Interstitial Listener
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				// Once the shown ad is closed, a fresh one is requested for the next save.
				requestNewInterstitial();
			}
		});
	}

	/**
	 * Shows the interstitial only when one has finished loading. Otherwise nothing is shown and no
	 * retry is made here.
	 */
	private void load_ads() {
		// If ad loaded then show
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so each return to this screen sends a new screen hit and a new
		// Flurry event and session. onStop ends that session.
		sendScreenImageName();
		Flurry();
	}

	private void sendScreenImageName() {
		String name = "CaptureEditor";
		// The screen name sent is the prefix joined to the name, that is "Screen Name:
		// CaptureEditor".
		traker.setScreenName("Screen Name: " + name);
		traker.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Logs the screen event and then starts a session. The session is ended in onStop.
	 */
	private void Flurry()
	{
		// Android Flurry
		HashMap<String, String> articleParams = new HashMap<String, String>();
		// Event parameters that tag the event with the app and with this screen.
		articleParams.put("Author", "MSC");
		articleParams.put("User_Status", "CaptureEditor");
		FlurryAgent.logEvent("Article_Read", articleParams);
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		// Closes this screen without calling super.onBackPressed.
		finish();
	}

	/**
	 * Only the ready callback changes state here, by storing the placement id that the save task
	 * later shows.
	 */
	private class UnityAdsListener implements IUnityAdsListener {

		@Override
		public void onUnityAdsReady(final String zoneId) {
			// The field is written on the UI thread, which is the thread where onPostExecute reads
			// it.
			Utilities.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only these three placement ids are stored. Any other id leaves
					// incentivizedPlacementId at its previous value.
					switch (zoneId) {
					case "rewardedVideo":
						incentivizedPlacementId = zoneId;
						break;

					case "incentivizedZone":
						incentivizedPlacementId = zoneId;
						break;

					case "rewardedVideoZone":
						incentivizedPlacementId = zoneId;
						break;

					}
				}
			});
		}

		@Override
		public void onUnityAdsStart(String arg0) {

		}

		@Override
		public void onUnityAdsFinish(String arg0, UnityAds.FinishState arg1) {
			Utilities.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityAds.FinishState state = UnityAds.FinishState.COMPLETED;
				}
			});
		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError arg0, String arg1) {

		}
	}

	// Sticker picker
	private void StickersButtons() {
		// Create a Handler Object
		final Handler handler = new Handler();
		// Create new Runnable
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// Post code back to the UI thread
					handler.post(new Runnable() {
						public void run() {
							if (ll_stickers != null) {
								// Clears the strip first, so building it again does not duplicate
								// the rows.
								ll_stickers.removeAllViews();
							}
							// One row per sticker from 1 to 45. The thumbnail drawable is named
							// "s_<i>s", while AddSticker loads "s_<i>" for the full-size image.
							for (int i = 1; i <= 45; i++) {
								image_Srow = (LinearLayout) getLayoutInflater()
										.inflate(R.layout.image_view, null);
								ImageView gallery_image = (ImageView) image_Srow
										.findViewById(R.id.image_gallery);
								int resId = getResources().getIdentifier(
										"s_" + i + "s", "drawable",
										getPackageName());
								gallery_image.setImageResource(resId);
								// Rows get ids 2 to 46, which is i+1. The click handler finds
								// every row again through this same mapping in order to clear the
								// highlights.
								image_Srow.setId(i + 1);
								// Copied into a final variable so the click listener adds the
								// sticker that belongs to this row.
								final int index = i;
								image_Srow.setOnClickListener(new View.OnClickListener() {
									public void onClick(final View v) {
										// Clears the highlight on all 45 rows, looking each one up
										// by its id inside ll_stickers, before it highlights the
										// row that was tapped.
										for (int i = 1; i <= 45; i++) {
											ll_stickers.findViewById(i + 1).setBackgroundResource(0);
										}
										v.setBackgroundResource(R.drawable.selected_image_mini);
										int Left_pos = v.getLeft();
										// The scroll offset that puts the row's centre at the
										// screen's centre. For example, a row at left 600 and 120
										// wide on a 1080 screen gives 600 - 540 + 60 = 120.
										final int int_scroll = Left_pos
												- (screenwidth / 2)
												+ v.getWidth() / 2;
										// The scroll is posted so that it runs after the current
										// click has been handled.
										filter_hsv.post(new Runnable() {
											public void run() {
												filter_hsv.smoothScrollTo(int_scroll, 0);
											}
										});
										// Every tap adds a new object, so tapping the same sticker
										// twice puts two copies on the canvas.
										AddSticker(index);
									}
								});
								ll_stickers.addView(image_Srow);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Start the thread
		new Thread(runnable).start();
	}

	/**
	 * Decodes the full-size drawable "s_<n>" and adds it to the canvas as a movable bitmap object.
	 */
	private void AddSticker(int sticker_name) {
		int resId = getResources().getIdentifier("s_" + sticker_name,
				"drawable", getPackageName());
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		turboImageView_stickers.addObject(ActivityPictureEditor.this, bitmap);
	}

	// Emoji picker
	private void EmojiButtons() {
		// Create a Handler Object
		final Handler handler = new Handler();
		// Create new Runnable
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// Post code back to the UI thread
					handler.post(new Runnable() {
						public void run() {
							if (ll_emoji != null) {
								ll_emoji.removeAllViews();
							}
							// One row per emoji from 1 to 45. The thumbnail is "e_<i>s" and the
							// full-size image is "e_<i>".
							for (int i = 1; i <= 45; i++) {
								image_Erow = (LinearLayout) getLayoutInflater()
										.inflate(R.layout.image_view, null);
								ImageView gallery_image = (ImageView) image_Erow
										.findViewById(R.id.image_gallery);
								int resId = getResources().getIdentifier(
										"e_" + i + "s", "drawable",
										getPackageName());
								gallery_image.setImageResource(resId);
								image_Erow.setId(i + 1);
								final int index = i;
								image_Erow.setOnClickListener(new View.OnClickListener() {
									public void onClick(final View v) {
										for (int i = 1; i <= 45; i++) {
											// Searches only inside ll_emoji, so rows in the
											// sticker strip that share these ids are not affected.
											ll_emoji.findViewById(i + 1).setBackgroundResource(0);
										}
										v.setBackgroundResource(R.drawable.selected_image_mini);
										// Uses the same centring formula as the sticker strip and
										// scrolls the same scroll view.
										int Left_pos = v.getLeft();
										final int int_scroll = Left_pos
												- (screenwidth / 2)
												+ v.getWidth() / 2;
										filter_hsv.post(new Runnable() {
											public void run() {
												filter_hsv.smoothScrollTo(int_scroll, 0);
											}
										});
										AddEmoji(index);
									}
								});
								ll_emoji.addView(image_Erow);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Start the thread
		new Thread(runnable).start();
	}

	/**
	 * Decodes the full-size drawable "e_<n>" and adds it to the shared TurboImageView, the same
	 * canvas that stickers and text go to.
	 */
	private void AddEmoji(int emoji_name) {
		int resId = getResources().getIdentifier("e_" + emoji_name, "drawable",
				getPackageName());
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		turboImageView_stickers.addObject(ActivityPictureEditor.this, bitmap);
	}

	/**
	 * Saves the snapshot and then shows an ad. The result tells whether the file was written, and
	 * the message says so.
	 */
	private class saves extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// The dialog is shown before the snapshot is taken. Deselecting all objects first
			// keeps any selection state of TurboImageView out of the saved picture.
			progress_dialog.show();
			turboImageView_stickers.deselectAll();
			// The views are drawn into the snapshot here, on the UI thread that owns them.
			getScreenSnapShot();
		}

		protected Boolean doInBackground(String... args) {
			// No work runs off the UI thread here. The method only reports whether the snapshot in
			// onPreExecute left contentUri set.
			return contentUri != null;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Dismisses the dialog only if it is still showing.
			if (progress_dialog.isShowing()) {
				progress_dialog.dismiss();
			}
			// A Unity video is shown when its stored placement is ready. Otherwise the AdMob
			// interstitial is shown, but only if one has loaded.
			if (UnityAds
					.isReady(ActivityPictureEditor.this.incentivizedPlacementId)) {
				UnityAds.show(ActivityPictureEditor.this,
						ActivityPictureEditor.this.incentivizedPlacementId);
			} else {
				load_ads();
			}
			// The message follows the result of doInBackground, which is success exactly when
			// contentUri is non-null.
			Toast.makeText(getApplicationContext(),
					success ? "Your image has been saved successfully"
							: "Your image could not be saved", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Takes the same snapshot as the save task, then opens a share chooser for the JPEG in place
	 * of showing ads and a toast.
	 */
	private class shares extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progress_dialog.show();
			turboImageView_stickers.deselectAll();
			getScreenSnapShot();
		}

		protected Boolean doInBackground(String... args) {
			return contentUri != null;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			progress_dialog.dismiss();
			// saveBitmap leaves contentUri null when the write failed, and then nothing is shared.
			if (contentUri != null) {
				// Shares the file URI set by saveBitmap, with the JPEG MIME type that matches the
				// compress format.
				Uri imageUri = Uri.parse(contentUri.toString());
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				startActivity(Intent.createChooser(shareIntent, "Share"));
			}
		}
	}

	/**
	 * Renders mainLayout through its drawing cache. The cache bitmap is saved while the cache is
	 * still enabled, because destroyDrawingCache afterwards releases that bitmap.
	 */
	void getScreenSnapShot() {
		// Getting the whole View Area
		View content = findViewById(R.id.mainLayout);
		// Cache's the bitmap
		content.setDrawingCacheEnabled(true);
		// Build the cache
		content.buildDrawingCache(true);
		// Gets the bitmap from cache.
		Bitmap myBitmap = content.getDrawingCache();
		// Passing the bitmap
		saveBitmap(myBitmap);
		// Finally disabling the Cache
		content.setDrawingCacheEnabled(false);
		content.destroyDrawingCache();
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to Pictures/MCameraSelfie/IMG_<yyyyMMdd_HHmmss>.jpg,
	 * then asks the media scanner to index it. Two saves within the same second get the same name,
	 * and the second write replaces the first file.
	 */
	public void saveBitmap(Bitmap bitmap) {
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// A failure to create the folder is only logged. Opening the file in it then throws,
			// which sends control to the catch block below.
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME,
						"Oops! Failed create " + IMAGE_DIRECTORY_NAME
								+ " directory");
			}
		}
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		String filepath = mediaStorageDir.getPath() + File.separator + "IMG_"
				+ timeStamp + ".jpg";
		File imagePath = new File(filepath);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagePath);
			// The inner finally closes the stream even when compress or flush throws.
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			// A failed write clears contentUri and returns before the broadcast, so neither task
			// treats the file as written.
			contentUri = null;
			return;
		}
		// The broadcast lets the media scanner add the new file, so it shows up in apps that
		// browse the device's pictures.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(filepath);
		contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * State of the text tool, kept across openings of the dialog. int_blod, int_italic and
	 * int_underline are flags that hold 0 or 1.
	 */
	private int int_blod = 0;
	private int int_italic = 0;
	private int int_underline = 0;
	/**
	 * Text colour, white by default. Only the colour picker's OK button changes it.
	 */
	private int int_color = Color.WHITE;
	/**
	 * The text entered last. It is null until the done button is first pressed, and dialog_Text
	 * restores the field only when it is non-null.
	 */
	private String text;
	private Drawable selected_d;
	/**
	 * The font chosen last, or null if no font button has been pressed. get_bitmap falls back to a
	 * default family when it is null.
	 */
	private Typeface s_typeface = null;

	/**
	 * Opens a full-screen translucent dialog for writing text. It offers 20 font buttons, colour,
	 * bold, italic and underline, and restores the previous text and style. The done button
	 * renders the text into a bitmap and adds it to the canvas.
	 */
	private void dialog_Text() {
		final Dialog builder = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.black_smi_trans)));
		builder.setContentView(R.layout.text_layout);

		ImageView btn_color, btn_bold, btn_italic, btn_underline, btn_done;
		Button btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9, btn_10;
		Button btn_11, btn_12, btn_13, btn_14, btn_15, btn_16, btn_17, btn_18, btn_19, btn_20;

		btn_1 = (Button) builder.findViewById(R.id.style_btn1);
		btn_2 = (Button) builder.findViewById(R.id.style_btn2);
		btn_3 = (Button) builder.findViewById(R.id.style_btn3);
		btn_4 = (Button) builder.findViewById(R.id.style_btn4);
		btn_5 = (Button) builder.findViewById(R.id.style_btn5);
		btn_6 = (Button) builder.findViewById(R.id.style_btn6);
		btn_7 = (Button) builder.findViewById(R.id.style_btn7);
		btn_8 = (Button) builder.findViewById(R.id.style_btn8);
		btn_9 = (Button) builder.findViewById(R.id.style_btn9);
		btn_10 = (Button) builder.findViewById(R.id.style_btn10);
		btn_11 = (Button) builder.findViewById(R.id.style_btn11);
		btn_12 = (Button) builder.findViewById(R.id.style_btn12);
		btn_13 = (Button) builder.findViewById(R.id.style_btn13);
		btn_14 = (Button) builder.findViewById(R.id.style_btn14);
		btn_15 = (Button) builder.findViewById(R.id.style_btn15);
		btn_16 = (Button) builder.findViewById(R.id.style_btn16);
		btn_17 = (Button) builder.findViewById(R.id.style_btn17);
		btn_18 = (Button) builder.findViewById(R.id.style_btn18);
		btn_19 = (Button) builder.findViewById(R.id.style_btn19);
		btn_20 = (Button) builder.findViewById(R.id.style_btn20);

		// All 20 fonts are read from assets each time the dialog opens. Each button shows the
		// sample in its own font.
		final Typeface font1 = Typeface.createFromAsset(getAssets(),
				"fonts/f1.ttf");
		final Typeface font2 = Typeface.createFromAsset(getAssets(),
				"fonts/f2.otf");
		final Typeface font3 = Typeface.createFromAsset(getAssets(),
				"fonts/f3.ttf");
		final Typeface font4 = Typeface.createFromAsset(getAssets(),
				"fonts/f4.ttf");
		final Typeface font5 = Typeface.createFromAsset(getAssets(),
				"fonts/f5.otf");
		final Typeface font6 = Typeface.createFromAsset(getAssets(),
				"fonts/f6.ttf");
		final Typeface font7 = Typeface.createFromAsset(getAssets(),
				"fonts/f7.ttf");
		final Typeface font8 = Typeface.createFromAsset(getAssets(),
				"fonts/f8.ttf");
		final Typeface font9 = Typeface.createFromAsset(getAssets(),
				"fonts/f9.ttf");
		final Typeface font10 = Typeface.createFromAsset(getAssets(),
				"fonts/f10.otf");
		final Typeface font11 = Typeface.createFromAsset(getAssets(),
				"fonts/f11.otf");
		final Typeface font12 = Typeface.createFromAsset(getAssets(),
				"fonts/f12.otf");
		final Typeface font13 = Typeface.createFromAsset(getAssets(),
				"fonts/f13.ttf");
		final Typeface font14 = Typeface.createFromAsset(getAssets(),
				"fonts/f14.otf");
		final Typeface font15 = Typeface.createFromAsset(getAssets(),
				"fonts/f15.otf");
		final Typeface font16 = Typeface.createFromAsset(getAssets(),
				"fonts/f16.ttf");
		final Typeface font17 = Typeface.createFromAsset(getAssets(),
				"fonts/f17.ttf");
		final Typeface font18 = Typeface.createFromAsset(getAssets(),
				"fonts/f18.ttf");
		final Typeface font19 = Typeface.createFromAsset(getAssets(),
				"fonts/f19.otf");
		final Typeface font20 = Typeface.createFromAsset(getAssets(),
				"fonts/f20.otf");

		btn_1.setTypeface(font1);
		btn_2.setTypeface(font2);
		btn_3.setTypeface(font3);
		btn_4.setTypeface(font4);
		btn_5.setTypeface(font5);
		btn_6.setTypeface(font6);
		btn_7.setTypeface(font7);
		btn_8.setTypeface(font8);
		btn_9.setTypeface(font9);
		btn_10.setTypeface(font10);
		btn_11.setTypeface(font11);
		btn_12.setTypeface(font12);
		btn_13.setTypeface(font13);
		btn_14.setTypeface(font14);
		btn_15.setTypeface(font15);
		btn_16.setTypeface(font16);
		btn_17.setTypeface(font17);
		btn_18.setTypeface(font18);
		btn_19.setTypeface(font19);
		btn_20.setTypeface(font20);

		btn_color = (ImageView) builder.findViewById(R.id.btn_color);
		btn_bold = (ImageView) builder.findViewById(R.id.btn_bold);
		btn_italic = (ImageView) builder.findViewById(R.id.btn_italic);
		btn_underline = (ImageView) builder.findViewById(R.id.btn_underline);
		btn_done = (ImageView) builder.findViewById(R.id.btn_done);

		// text
		final EditText ed_text_main = (EditText) builder
				.findViewById(R.id.et_field);
		ed_text_main.setBackgroundColor(Color.TRANSPARENT);

		// Restores the text, colour, font and style flags from the last time the dialog was used.
		if (text != null) {
			ed_text_main.setText(text);
			ed_text_main.setTextColor(int_color);
			// The two flags select one of four styles: bold only, italic only, both, or plain.
			if (int_blod == 1 && int_italic != 1) {
				ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
			} else if (int_italic == 1 && int_blod != 1) {
				ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);
			} else if (int_blod == 1 && int_italic == 1) {
				ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);

			} else {
				ed_text_main.setTypeface(s_typeface);
			}
			if (int_underline == 1) {
				ed_text_main.setPaintFlags(ed_text_main.getPaintFlags()
						| Paint.UNDERLINE_TEXT_FLAG);
			}
		} else {
			// On the first opening the field is shown in font1, but s_typeface stays null until a
			// font button is pressed.
			ed_text_main.setTypeface(font1);
		}
		// The back key and outside taps do not close the dialog, so only btn_done dismisses it.
		builder.setCancelable(false);
		builder.show();

		btn_color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker's OK button stores the colour in int_color and applies it to this
				// field.
				colorpicker(ed_text_main);
			}
		});

		// Flips int_blod, then applies the matching style while keeping the italic flag. The
		// chosen font is used, or the null default family if none has been chosen.
		btn_bold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 0) {
					int_blod = 1;
					if (s_typeface != null) {
						if (int_italic == 1) {
							ed_text_main.setTypeface(s_typeface,
									Typeface.BOLD_ITALIC);
						} else {
							ed_text_main
									.setTypeface(s_typeface, Typeface.BOLD);
						}
					} else {
						if (int_italic == 1) {
							ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
						} else {
							ed_text_main.setTypeface(null, Typeface.BOLD);
						}
					}
				} else if (int_blod == 1) {
					int_blod = 0;
					if (s_typeface != null) {
						if (int_italic == 1) {
							ed_text_main.setTypeface(s_typeface,
									Typeface.ITALIC);
						} else {
							ed_text_main.setTypeface(s_typeface,
									Typeface.NORMAL);
						}
					} else {
						if (int_italic == 1) {
							ed_text_main.setTypeface(null, Typeface.ITALIC);
						} else {
							ed_text_main.setTypeface(null, Typeface.NORMAL);
						}
					}
				}
			}
		});
		// Flips int_italic and keeps the bold flag. When italic is turned off and no font has been
		// chosen, the field falls back to font1, not to the null family.
		btn_italic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_italic == 0) {
					int_italic = 1;
					if (s_typeface != null) {
						if (int_blod == 1) {
							ed_text_main.setTypeface(s_typeface,
									Typeface.BOLD_ITALIC);
						} else {
							ed_text_main
									.setTypeface(s_typeface, Typeface.ITALIC);
						}
					} else {
						if (int_blod == 1) {
							ed_text_main.setTypeface(null, Typeface.BOLD_ITALIC);
						} else {
							ed_text_main.setTypeface(null, Typeface.ITALIC);
						}
					}
				} else if (int_italic == 1) {
					int_italic = 0;
					if (s_typeface != null) {
						if (int_blod == 1) {
							ed_text_main.setTypeface(s_typeface, Typeface.BOLD);
						} else {
							ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);
						}
					} else {
						if (int_blod == 1) {
							ed_text_main.setTypeface(font1, Typeface.BOLD);
						} else {
							ed_text_main.setTypeface(font1, Typeface.NORMAL);
						}
					}
				}
			}
		});

		// Sets or clears only the underline bit, using OR and AND-NOT, so the other paint flags of
		// the field are kept.
		btn_underline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_underline == 0) {
					int_underline = 1;
					ed_text_main.setPaintFlags(ed_text_main.getPaintFlags()
							| Paint.UNDERLINE_TEXT_FLAG);
				} else if (int_underline == 1) {
					int_underline = 0;
					ed_text_main.setPaintFlags(ed_text_main.getPaintFlags()
							& ~Paint.UNDERLINE_TEXT_FLAG);
				}
			}
		});

		// Applies this button's font while keeping the current bold and italic flags, and records
		// the font in s_typeface for get_bitmap. btn_2 to btn_20 below repeat this with their own
		// fonts.
		btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font1, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font1, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font1, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font1);
				}
				s_typeface = font1;
			}
		});

		btn_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font2, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font2, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font2, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font2);
				}
				s_typeface = font2;
			}
		});

		btn_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font3, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font3, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font3, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font3);
				}
				s_typeface = font3;
			}
		});

		btn_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font4, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font4, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font4, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font4);
				}
				s_typeface = font4;
			}
		});

		btn_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font5, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font5, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font5, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font5);
				}
				s_typeface = font5;
			}
		});

		btn_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font6, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font6, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font6, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font6);
				}
				s_typeface = font6;
			}
		});

		btn_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font7, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font7, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font7, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font7);
				}
				s_typeface = font7;
			}
		});

		btn_8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font8, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font8, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font8, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font8);
				}
				s_typeface = font8;
			}
		});

		btn_9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font9, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font9, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font9, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font9);
				}
				s_typeface = font9;
			}
		});

		btn_10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font10, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font10, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font10, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font10);
				}
				s_typeface = font10;
			}
		});

		btn_11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font11, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font11, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font11, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font11);
				}
				s_typeface = font11;
			}
		});

		btn_12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font12, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font12, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font12, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font12);
				}
				s_typeface = font12;
			}
		});

		btn_13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font13, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font13, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font13, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font13);
				}
				s_typeface = font13;
			}
		});

		btn_14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font14, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font14, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font14, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font14);
				}
				s_typeface = font14;
			}
		});

		btn_15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font15, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font15, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font15, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font15);
				}
				s_typeface = font15;
			}
		});

		btn_16.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font16, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font16, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font16, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font16);
				}
				s_typeface = font16;
			}
		});

		btn_17.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font17, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font17, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font17, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font17);
				}
				s_typeface = font17;
			}
		});

		btn_18.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font18, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font18, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font18, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font18);
				}
				s_typeface = font18;
			}
		});

		btn_19.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font19, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font19, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font19, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font19);
				}
				s_typeface = font19;
			}
		});

		btn_20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (int_blod == 1 && int_italic != 1) {
					ed_text_main.setTypeface(font20, Typeface.BOLD);
				} else if (int_italic == 1 && int_blod != 1) {
					ed_text_main.setTypeface(font20, Typeface.ITALIC);
				} else if (int_blod == 1 && int_italic == 1) {
					ed_text_main.setTypeface(font20, Typeface.BOLD_ITALIC);
				} else {
					ed_text_main.setTypeface(font20);
				}
				s_typeface = font20;
			}
		});

		// The dialog closes first. The text is stored even when it is empty, but an object is
		// added to the canvas only when the text has at least one character.
		btn_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				text = ed_text_main.getText().toString();
				if (text.length() != 0) {
					// Renders the text with the current style into a bitmap, and adds that bitmap
					// to the canvas as a new object.
					selected_d = new BitmapDrawable(get_bitmap(text));
					turboImageView_stickers.addObject(
							ActivityPictureEditor.this, selected_d);
				}
			}
		});
	}

	/**
	 * Builds a TextPaint from the stored colour, font and flags, and lays the text out centred at
	 * size 100 within the screen width. It then draws the text into a transparent ARGB bitmap 100
	 * px taller than the layout.
	 */
	public Bitmap get_bitmap(String text) {
		TextPaint textPaint = new TextPaint();
		// Color.TRANSPARENT is replaced by white, so the text stays visible.
		if (int_color != Color.TRANSPARENT) {
			textPaint.setColor(int_color);
		} else {
			textPaint.setColor(Color.WHITE);
		}
		if (s_typeface != null) {
			// Bold alone also turns on fake bold, and italic alone adds a -0.25 skew. The third
			// branch runs only when both flags are set, because the first two cover each flag on
			// its own.
			if (int_blod == 1 && int_italic != 1) {
				textPaint.setTypeface(Typeface.create(s_typeface, Typeface.BOLD));
				textPaint.setFakeBoldText(true);
			} else if (int_italic == 1 && int_blod != 1) {
				textPaint.setTypeface(Typeface.create(s_typeface, Typeface.ITALIC));
				textPaint.setTextSkewX(-0.25f);
			} else if (int_italic == 1 || int_blod == 1) {
				textPaint.setTypeface(Typeface.create(s_typeface, Typeface.BOLD_ITALIC));
				textPaint.setTextSkewX(-0.25f);
			} else {
				textPaint.setTypeface(Typeface.create(s_typeface, Typeface.NORMAL));
			}
		} else {
			// With no chosen font the same four cases apply, but the styles are built on a family
			// created by name.
			if (int_blod == 1 && int_italic != 1) {
				textPaint.setTypeface(Typeface.create("", Typeface.BOLD));
				textPaint.setFakeBoldText(true);
			} else if (int_italic == 1 && int_blod != 1) {
				textPaint.setTypeface(Typeface.create("", Typeface.ITALIC));
				textPaint.setTextSkewX(-0.25f);
			} else if (int_italic == 1 || int_blod == 1) {
				textPaint.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
				textPaint.setTextSkewX(-0.25f);
			} else {
				textPaint.setTypeface(Typeface.create("", Typeface.NORMAL));
			}
		}
		if (int_underline == 1) {
			textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			// Without underline all flags are reset to 0. Anti-aliasing is turned on afterwards so
			// that this reset does not clear it.
			textPaint.setFlags(0);
		}
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(100);
		// Lines wrap at width, so long text grows taller rather than wider.
		StaticLayout sl = new StaticLayout(text, textPaint, width,
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		// Example: a layout 240 px tall gives a 340 px bitmap. Drawn from y=40, the text leaves 60
		// px free below it.
		Bitmap b = Bitmap.createBitmap(width, sl.getHeight() + 100,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawBitmap(b, 0, 0, null);
		int line = 6;
		int text_start = 40;
		// Shifts the drawing 6 px right and 40 px down, so the text does not start at the bitmap's
		// top-left edge.
		c.translate(line, text_start);
		sl.draw(c);
		return b;
	}

	/**
	 * The picker always opens on blue, whatever int_color holds. Cancel leaves the current colour
	 * as it is.
	 */
	public void colorpicker(final EditText ed) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {

					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						int_color = color;
						ed.setTextColor(int_color);
					}

					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
					}
				});
		dialog.show();
	}
}
