/*
 * Lets the user pick one photo from the system picker and then edit it. Edits include GPU filters
 * chosen from a strip of 71 thumbnails, stickers and emoji placed as movable bitmaps on a
 * TurboImageView overlay, and styled text rendered into a bitmap and placed on the same overlay.
 * Saving and sharing happen in two stages. GPUImageView first writes the filtered image to the
 * public Pictures folder. onPictureSaved then loads that file back as the background of the layout
 * behind the overlay, deletes it, and starts a task that snapshots the whole screen layout into a
 * new JPEG on the UI thread as it begins. int_ss_type is set by whichever button started the
 * save, and it decides whether a toast and an ad or a share chooser follows. Text style (color,
 * bold, italic, underline, font and the last text) lives in fields shared by the text dialog and
 * get_bitmap, so reopening the dialog restores the previous choices.
 */
package com.zenrimex.magicselfiecamera.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.zenrimex.magicselfiecamera.GPUImageFilterTools;
import com.zenrimex.magicselfiecamera.R;
import com.zenrimex.magicselfiecamera.utils.SeekBarCompat;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAds.FinishState;
import com.unity3d.ads.UnityAds.UnityAdsError;
import com.unity3d.ads.misc.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageView.OnPictureSavedListener;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * The activity plays three roles: click handler for the bottom toolbar, listener for touches on
 * the sticker canvas, and save callback for GPUImageView. All three work through the fields below,
 * so this class alone owns the editing state.
 */
@SuppressWarnings("deprecation")
@SuppressLint({ "InflateParams", "InlinedApi" })
public class ActivityGallery extends Activity implements OnClickListener, TurboImageViewListener, OnPictureSavedListener {

	// Draws the picked image through mFilter on screen, and in saveImage also writes the filtered
	// picture to disk.
	private GPUImageView mGPUImageView;
	// Stays null until the first filter tap; switchFilterTo treats null as "always replace".
	private GPUImageFilter mFilter;
	// Wraps mFilter so that a seekbar position can be turned into a filter parameter. It is null
	// before any filter is chosen, which is why filterChanger checks it.
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	private AdView adView;
	// image_row and image_Erow are only scratch variables for the thumbnail-building loops; each
	// holds the most recently inflated row.
	private LinearLayout image_row, ll_buttons, ll_stickers, ll_emoji, ll_seekBar, ll_delete, image_Erow;
	private ImageView image_save, image_share, image_filters, image_delete, image_stickers, image_emoji, image_text;
	private TurboImageView turboImageView_stickers;
	// Folder name under the public Pictures directory, shared by saveToPictures and saveBitmap, so
	// onPictureSaved can rebuild the path of the file GPUImageView just wrote.
	private static final String IMAGE_DIRECTORY_NAME = "MCameraSelfie";
	// File URI of the most recent snapshot written by saveBitmap; the share task reads it once the
	// snapshot is done. It is null until the first snapshot.
	private Uri contentUri;
	// fileName links saveImage to onPictureSaved. incentivizedPlacementId stays null until
	// UnityAdsListener reports a matching placement as ready. text becomes non-null after the
	// first Done in the text dialog, and from then on dialog_Text restores the saved style.
	private String fileName, incentivizedPlacementId ,text;
	private ProgressDialog progress_dialog;
	// int_ss_type is 0 before any save, 1 for save and 2 for share. int_blod, int_italic and
	// int_underline are 0/1 toggles. width and screenwidth both hold the screen width in pixels
	// from two APIs: width sizes the text bitmap and screenwidth centres tapped thumbnails.
	private int int_ss_type = 0, int_blod = 0, int_italic = 0, int_underline = 0, int_color = Color.WHITE, width, screenwidth;
	private Tracker traker;
    private InterstitialAd interstitial;
  	private RelativeLayout ll_mainImage;
    // Shown or hidden by switchFilterTo depending on whether the current filter can be adjusted.
    private SeekBarCompat seekBar;
	// Holds the drawable of the most recent text object added to the canvas.
	private Drawable selected_d;
	// The font last chosen in the text dialog. Null means no font button has been tapped yet, and
	// the bold and italic handlers and get_bitmap then fall back to a default face.
	private Typeface s_typeface = null;
	// Request code that onActivityResult matches to recognise the picker's reply.
	private static final int REQUEST_PICK_IMAGE = 1;
	// Scroll view that all three thumbnail click handlers scroll to centre the tapped row.
	private HorizontalScrollView filter_hsv;
	
	// Sends seekbar progress to the current filter. ApplyFilter's setProgress calls also reach
	// this listener whenever the value actually changes, so the preset values in ApplyFilter are
	// applied to the newly chosen filter.
	SeekBar.OnSeekBarChangeListener filterChanger = new OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar arg0) {}
		public void onStartTrackingTouch(SeekBar arg0) {}
		// Reacts to user drags and programmatic changes alike; the fromUser flag is ignored.
		public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
			if (mFilterAdjuster != null) {
				mFilterAdjuster.adjust(progress);
			}
			// A redraw is requested even when there is no adjuster, so the view always repaints
			// after a progress change.
			mGPUImageView.requestRender();
		}
	};

	// Wires up the views, hides the delete row and the snapshot background layout, prepares the
	// progress dialog and ads, and then opens the image picker right away. Until onActivityResult
	// delivers an image, GPUImageView has nothing to show and the thumbnail strips are empty.
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		
		ll_buttons = (LinearLayout) findViewById(R.id.main_buttons);
		ll_seekBar = (LinearLayout) findViewById(R.id.ll_seekBar);
		ll_stickers = (LinearLayout) findViewById(R.id.main_stickers);
		ll_emoji = (LinearLayout) findViewById(R.id.main_emoji);
		ll_delete = (LinearLayout) findViewById(R.id.ll_del);
		// Hidden at start because the default mode is filters, where there is no overlay object to
		// delete.
		ll_delete.setVisibility(View.GONE);

		// Display.getWidth is deprecated but still gives the same pixel width as
		// DisplayMetrics.widthPixels below; the two values serve different callers.
		Display display = getWindowManager().getDefaultDisplay();
		screenwidth = display.getWidth();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		
		filter_hsv = (HorizontalScrollView) findViewById(R.id.hsv);
		
		image_save = (ImageView) findViewById(R.id.btn_save);
		image_save.setOnClickListener(this);
		
		image_share = (ImageView) findViewById(R.id.btn_share);
		image_share.setOnClickListener(this);
		
		image_filters = (ImageView) findViewById(R.id.btn_effects);
		image_filters.setOnClickListener(this);
		
		image_stickers = (ImageView) findViewById(R.id.btn_stickers);
		image_stickers.setOnClickListener(this);
		
		image_delete = (ImageView) findViewById(R.id.btn_del);
		image_delete.setOnClickListener(this);
		
		image_emoji = (ImageView) findViewById(R.id.btn_emoji);
		image_emoji.setOnClickListener(this);
		
		image_text = (ImageView) findViewById(R.id.btn_text);
		image_text.setOnClickListener(this);
		
		// The tracker is fetched here because onStart, which always runs after onCreate, sends a
		// screen hit through it.
		traker = ((MainApplication) getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);

		mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);

		seekBar = (SeekBarCompat) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(filterChanger);

		turboImageView_stickers = (TurboImageView) findViewById(R.id.turboImageView_Stickers);
		turboImageView_stickers.setListener(this);
		
		ll_mainImage = (RelativeLayout) findViewById(R.id.image_layout);
        // This layout only becomes visible while a snapshot is being taken, carrying the filtered
        // image as its background; it is hidden again in both tasks' onPostExecute.
        ll_mainImage.setVisibility(View.GONE);
        
		// The dialog cannot be cancelled, so the user cannot touch the screen while the layout is
		// being captured.
		progress_dialog = new ProgressDialog(this);
		progress_dialog.setMessage("Please wait...");
		progress_dialog.setCancelable(false);
		
		// Ads are set up before the picker opens, giving the interstitial time to load before the
		// first mode switch.
		adZ();
		
		// Marks filters as the active mode in the toolbar, matching the delete row hidden above.
		SelectBG(image_filters);
		
		// A new picker is launched every time the activity is created; cancelling it ends the
		// activity in onActivityResult.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);

	}

	// Starts Unity Ads with a listener that records a ready rewarded placement, loads the banner,
	// then creates the interstitial and preloads it. After each close the interstitial is
	// reloaded, so a later load_ads usually finds one ready.
	private void adZ() {

		// The listener is an inner class so it can write incentivizedPlacementId directly.
		UnityAdsListener unityAdsListener = new UnityAdsListener();
		UnityAds.initialize(this, getResources().getString(R.string.ad_unity_id), unityAdsListener);

		// The banner is loaded once and keeps whatever the ad view does after that.
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Ad unit ids come from string resources, so changing them needs no code change.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_full));
		requestNewInterstitial();
		// The listener is attached after the first loadAd. Only closing triggers a reload, and a
		// load failure is not retried here.
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
	}

	// Shows the interstitial only if it has already finished loading; otherwise nothing happens
	// and the caller continues without waiting.
	private void load_ads() {

		if (interstitial.isLoaded()) {

			interstitial.show();
		}

	}

	// Each call starts a fresh load into the single shared interstitial instance.
	private void requestNewInterstitial() {

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

	}
	
	// Only the picker's reply is handled here; all other request codes go to the superclass.
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
            	// Any result other than RESULT_OK, such as the user backing out of the picker,
            	// closes the activity, so the editor never stays open without an image.
            	if (resultCode == RESULT_OK) {
				    handleImage(data.getData());
				} else {
					finish();
				}
                break;
            default:
                // Replies to other request codes are passed on untouched.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    // Dispatches toolbar taps by comparing the view identity against each stored icon. Mode
    // buttons show exactly one thumbnail strip and set the delete row's visibility; save and share
    // begin the two-stage save.
    @Override
    public void onClick(final View v) {

		// Save and share first deselect all overlay objects so that no object is left selected
		// when the layout is captured.
		if (v == image_save) {

			turboImageView_stickers.deselectAll();
			
			// Must be set before saveImage, because it is read later in onPictureSaved, which
			// GPUImageView calls back asynchronously.
			int_ss_type = 1;
			
			// Only starts the file write; the snapshot and toast come later through onPictureSaved
			// and the saves task.
			saveImage();

			SelectBG(v);

		} else if (v == image_share) {
			
			turboImageView_stickers.deselectAll();
			
			int_ss_type = 2;
			
			saveImage();
			
			SelectBG(v);
			
		} else if (v == image_stickers) {
			
			// Each mode switch first shows the interstitial if one is loaded.
			load_ads();
			
			ll_buttons.setVisibility(View.GONE);
			ll_seekBar.setVisibility(View.GONE);
			ll_emoji.setVisibility(View.GONE);
			
			ll_stickers.setVisibility(View.VISIBLE);
			// The delete row is visible in stickers, emoji and text modes, the three modes that
			// add removable objects to the canvas.
			ll_delete.setVisibility(View.VISIBLE);
			
			SelectBG(v);

		} else if (v == image_filters) {

			load_ads();

			ll_buttons.setVisibility(View.VISIBLE);
			ll_seekBar.setVisibility(View.VISIBLE);
			ll_emoji.setVisibility(View.GONE);
			
			ll_stickers.setVisibility(View.GONE);
			ll_delete.setVisibility(View.GONE);
			
			SelectBG(v);

		} else if (v == image_emoji) {
			
			load_ads();
			
			ll_buttons.setVisibility(View.GONE);
			ll_seekBar.setVisibility(View.GONE);
			ll_emoji.setVisibility(View.VISIBLE);
			
			ll_stickers.setVisibility(View.GONE);
			ll_delete.setVisibility(View.VISIBLE);
			
			SelectBG(v);

		} else if (v == image_text) {
			
			load_ads();
			
			ll_buttons.setVisibility(View.GONE);
			ll_seekBar.setVisibility(View.GONE);
			ll_stickers.setVisibility(View.GONE);
			ll_delete.setVisibility(View.VISIBLE);
			
			ll_emoji.setVisibility(View.GONE);
			
			SelectBG(v);
			
			// Text mode shows no strip at all; the dialog opened here is the whole text editor.
			dialog_Text();

		} else if (v == image_delete) {
		
			// Removes whichever overlay object TurboImageView currently holds as selected.
			turboImageView_stickers.removeSelectedObject();
			
		}

	}

    // Clears the background of all seven toolbar icons and then highlights only v, so exactly one
    // icon is marked at a time.
    private void SelectBG(View v) {

		image_filters.setBackgroundResource(0);
		image_save.setBackgroundResource(0);
		image_share.setBackgroundResource(0);
		image_emoji.setBackgroundResource(0);
		image_delete.setBackgroundResource(0);
		image_stickers.setBackgroundResource(0);
		image_text.setBackgroundResource(0);

		// The highlight drawable is the only way the toolbar shows the current mode.
		v.setBackgroundResource(R.drawable.tselect);

	}
    
    // Called by GPUImageView once saveToPictures has finished. The path is rebuilt from the shared
    // folder name and fileName, and the Uri argument is not used. If the folder or file cannot be
    // found, nothing happens: no snapshot is taken and no task starts.
    @Override
    public void onPictureSaved(Uri uri){

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
		// Produces the same path GPUImageView wrote to, for example
		// Pictures/MCameraSelfie/<millis>.jpg.
		File image_path = new File(mediaStorageDir.getAbsolutePath() + "/" + fileName);

		// Both checks must pass before the file is decoded; a missing file ends the save silently.
		if (mediaStorageDir.exists() && image_path.exists()) {

			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeFile(image_path.getAbsolutePath(), bmOptions);

			BitmapDrawable background = new BitmapDrawable(bitmap);

			ll_mainImage.setBackgroundDrawable(background);
			ll_mainImage.setVisibility(View.VISIBLE);
			// The layout has been gone since onCreate and the snapshot is drawn at once, before the
			// next layout pass, so it is given the size of the area it covers now.
			View area = findViewById(R.id.mainLayout);
			ll_mainImage.layout(0, 0, area.getWidth(), area.getHeight());

			// The intermediate filtered file is deleted once it is shown as a background, so only
			// the snapshot written by saveBitmap stays in the folder.
			image_path.delete();

			// int_ss_type picks the follow-up task. Any other value, including the initial 0, only
			// leaves ll_mainImage visible.
			if (int_ss_type == 1) {

				saves ws = new saves();
				ws.execute("");

			} else if (int_ss_type == 2) {

				shares ws = new shares();
				ws.execute("");

			}

		}

	}

	// Save task: shows the blocking progress dialog, takes the snapshot in onPreExecute, on the UI
	// thread that owns the views, then hides the background layout, shows an ad and reports
	// whether the file was written.
	private class saves extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progress_dialog.show();
			getScreenSnapShot();
		}

		/**
		 * The result is true when the snapshot's file was written.
		 */
		@Override
		protected Boolean doInBackground(String... args) {
			return contentUri != null;
		}

		/**
		 * The dialog is dismissed only if it is still showing, so a second dismiss cannot happen.
		 */
		@Override
		protected void onPostExecute(Boolean success) {

			if (progress_dialog.isShowing()) {
				progress_dialog.dismiss();
			}
			
			ll_mainImage.setVisibility(View.GONE);
			
			// A rewarded Unity ad takes priority once a placement id has been recorded; otherwise
			// the interstitial is tried through load_ads.
			if (UnityAds.isReady(incentivizedPlacementId)) {
				
				UnityAds.show(ActivityGallery.this, incentivizedPlacementId);
			
			} else {

				load_ads();

			}
			
			Toast.makeText(getApplicationContext(), success ? "Your image has been saved successfully"
					: "Your image could not be saved", Toast.LENGTH_SHORT).show();
		}

	}

	// Share task: same snapshot sequence as saves, then hands the snapshot's URI to the system
	// share chooser instead of showing an ad.
	private class shares extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progress_dialog.show();
			getScreenSnapShot();

		}

		@Override
		protected Boolean doInBackground(String... args) {

			return contentUri != null;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Dismissed without the isShowing check that saves uses.
			progress_dialog.dismiss();
			
			ll_mainImage.setVisibility(View.GONE);

			// saveBitmap leaves contentUri null when the snapshot's file could not be written, and
			// then nothing is shared.
			if (contentUri != null) {

				Uri imageUri = Uri.parse(contentUri.toString());
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The stream is passed as EXTRA_STREAM, and the chooser lets the user pick the
				// target app.
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				startActivity(Intent.createChooser(intent, "Share"));
				
			}

		}

	}
	
	// Starts stage one of save and share: GPUImageView renders the current filter into a JPEG and
	// later calls onPictureSaved on this activity.
	@SuppressWarnings("deprecation")
	private void saveImage() {
		
		// A millisecond timestamp name such as <millis>.jpg; it is kept in the field so
		// onPictureSaved can find the same file.
		fileName = System.currentTimeMillis() + ".jpg";
		
		// Passing this activity as the listener is what routes completion to onPictureSaved.
		mGPUImageView.saveToPictures(IMAGE_DIRECTORY_NAME, fileName, ActivityGallery.this);

	}
    
	// Loads the picked image into the GPU view and then fills the three thumbnail strips. Each
	// builder clears its container first, so calling this again does not duplicate rows.
	private void handleImage(final Uri selectedImage) {

		// Any filter already set on the view keeps applying to the new image.
		mGPUImageView.setImage(selectedImage);

		// The three builders each post their work to the main thread, so the strips appear shortly
		// after this method returns.
		FilterButtons();

		StickersButtons();
		
		EmojiButtons();
		
	}

	// Replaces the active filter only when there is none yet, or when the new one is a different
	// class. Tapping the same filter type twice keeps the existing instance and its adjuster, and
	// ApplyFilter's setProgress then simply readjusts it.
	private void switchFilterTo(final GPUImageFilter filter) {

		// The check compares classes, not instances; a non-null mFilter is never replaced by a
		// null filter.
		if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {

			mFilter = filter;
			mGPUImageView.setFilter(mFilter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
			
			// The seekbar is hidden for filters without an adjustable parameter, so it cannot
			// offer a control that does nothing.
			seekBar.setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
		}

	}

	// Builds the filter strip. A new thread is started only to post the real work back through a
	// Handler created here on the main thread, so all inflation and view changes run on the UI
	// thread. The strip is cleared first, then 71 rows are inflated, each showing drawable t_<i>
	// and calling ApplyFilter(i) when tapped.
	private void FilterButtons() {

		// The Handler is created on the calling (main) thread, which is what makes handler.post
		// run the block there.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					// Only the post call sits inside the try; an exception thrown later inside the
					// posted block is not caught here.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							
							if (ll_buttons != null) {
								// Clearing first means a rebuild replaces the rows instead of
								// adding 71 more.
								ll_buttons.removeAllViews();
							}
							
							// Thumbnails are numbered from 1, matching ApplyFilter's case numbers;
							// for example row 5 shows t_5 and applies case 5.
							for (int i = 1; i <= 71; i++) {

								image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);
								final ImageView gallery_image = (ImageView) image_row.findViewById(R.id.image_gallery);

								// Resources are found by name at run time, so the drawables t_1 to
								// t_71 must exist under exactly these names.
								final int resId = getResources().getIdentifier("t_" + i , "drawable", getPackageName());
								gallery_image.setImageResource(resId);

								// Row ids run from 2 to 72. The click handler finds each row by
								// this id to clear its highlight, and the lookup is limited to
								// ll_buttons, so the same ids in the sticker and emoji strips do
								// not clash.
								image_row.setId((i + 1));
								final int index = i;
								image_row.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(final View v) {

										// Removes the highlight from all 71 rows before marking
										// the tapped one, so exactly one row stays highlighted.
										for (int k = 1; k <= 71; k++) {

											ll_buttons.findViewById(k + 1).setBackgroundResource(0);
										}

										v.setBackgroundResource(R.drawable.selected_image_mini);

										// Scroll offset that centres the tapped row on screen:
										// left edge minus half the screen plus half the row.
										// Example: screenwidth 1080, row left 2000 and width 200
										// give 2000 - 540 + 100 = 1560, which places the row
										// centre at 2100 - 1560 = 540, the middle of the screen.
										final int int_scroll = v.getLeft() - screenwidth / 2 + v.getWidth()/2;
										// The scroll is queued on the scroll view instead of
										// running inside the click handler.
										filter_hsv.post(new Runnable() {
											
											@Override
											public void run() {
												filter_hsv.smoothScrollTo(int_scroll, 0);
											}
										});
										
										// index is captured per row as a final copy; the loop
										// variable itself cannot be used inside the listener.
										ApplyFilter(index);
									}
								});

								ll_buttons.addView(image_row);

							}
							
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
	}
	
	// Builds the sticker strip in the same post-to-main-thread way as FilterButtons. It has 45
	// rows, each showing the thumbnail s_<i>s and adding the full-size s_<i> on tap. For example,
	// row 3 shows s_3s and adds s_3.
	private void StickersButtons() {

		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					handler.post(new Runnable() {
						
						@SuppressLint("InlinedApi")
						@Override
						public void run() {

							if (ll_stickers != null) {
								ll_stickers.removeAllViews();
							}
							
							for (int i = 1; i <= 45; i++) {

								image_row = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);
								final ImageView gallery_image = (ImageView) image_row.findViewById(R.id.image_gallery);

								// The thumbnail name ends in "s"; AddSticker loads the same name
								// without that suffix.
								final int resId = getResources().getIdentifier("s_" + i + "s", "drawable", getPackageName());
								gallery_image.setImageResource(resId);

								image_row.setId((i + 1));
								final int index = i;
								image_row.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(final View v) {

										// The clear loop covers ids 2 to 46, matching the 45 rows
										// created above.
										for (int k = 1; k <= 45; k++) {

											ll_stickers.findViewById(k + 1).setBackgroundResource(0);
										}

										v.setBackgroundResource(R.drawable.selected_image_mini);
										final int int_scroll = v.getLeft() - screenwidth / 2 + v.getWidth()/2;
										filter_hsv.post(new Runnable() {
											
											@Override
											public void run() {
												filter_hsv.smoothScrollTo(int_scroll, 0);
											}
										});
										
										// Every tap adds a new object, so tapping the same sticker
										// twice puts two copies on the canvas.
										AddSticker(index);
									}
								});

								ll_stickers.addView(image_row);

							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
	}
	
	// Decodes the full-size sticker drawable and adds it to TurboImageView as a new movable,
	// selectable object.
	private void AddSticker(int sticker_name) {
		
		// sticker_name is the 1-based row number, turned into a resource name such as s_12.
		int resId = getResources().getIdentifier("s_" + sticker_name, "drawable", getPackageName());
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

		// The activity is passed as the context for the new object.
		turboImageView_stickers.addObject(this, bitmap);
		
	}
	
	// Maps a 1-based filter row number to a GPUImageFilterTools type. Each case switches the
	// filter and requests a render. Cases with a setProgress call also preset the slider, which
	// reaches the adjuster through filterChanger. Cases without one leave the slider at its
	// previous position.
	@SuppressWarnings("unused")
	private void ApplyFilter(int type) {

		// Numbers outside the cases fall to default and change nothing.
		switch (type) {
		
		case 1: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.CONTRAST));
			mGPUImageView.requestRender();
			// The preset is set after switchFilterTo, so the adjuster it reaches is the one for
			// the new filter.
			seekBar.setProgress(100);
			break;
			
		case 2:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.GAMMA));
			mGPUImageView.requestRender();
			seekBar.setProgress(30);
			break;
			
		case 3:
			// No preset here; switchFilterTo has already decided whether the seekbar is shown for
			// this filter.
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.INVERT));
			mGPUImageView.requestRender();
			break;
			
		case 4: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.PIXELATION));
			mGPUImageView.requestRender();
			seekBar.setProgress(50);
			break;
			
		case 5: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.HUE));
			mGPUImageView.requestRender();
			seekBar.setProgress(50);
			break;
			
		case 6: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BRIGHTNESS));
			mGPUImageView.requestRender();
			seekBar.setProgress(60);
			break;
			
		case 7:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.GRAYSCALE));
			mGPUImageView.requestRender();
			break;
			
		case 8:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.SEPIA));
			mGPUImageView.requestRender();
			seekBar.setProgress(50);
			break;
			
		case 9: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.SHARPEN));
			mGPUImageView.requestRender();
			seekBar.setProgress(100);
			break;
			
		case 10: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION));
			mGPUImageView.requestRender();
			seekBar.setProgress(50);
			break;
			
		case 11: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.THREE_X_THREE_CONVOLUTION));
			mGPUImageView.requestRender();
			seekBar.setProgress(50);
			break;
			
		case 12: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.EMBOSS));
			mGPUImageView.requestRender();
			seekBar.setProgress(50);
			break;
			
		case 13: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.POSTERIZE));
			mGPUImageView.requestRender();
			seekBar.setProgress(10);
			break;
			
		case 14: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.FILTER_GROUP));
			mGPUImageView.requestRender();
			break;
			
		case 15: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.SATURATION));
			mGPUImageView.requestRender();
			seekBar.setProgress(20);
			break;
			
		case 16: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.EXPOSURE));
			mGPUImageView.requestRender();
			seekBar.setProgress(60);
			break;
			
		case 17: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.HIGHLIGHT_SHADOW));
			mGPUImageView.requestRender();
			seekBar.setProgress(60);
			break;
			
		case 18: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.MONOCHROME));
			mGPUImageView.requestRender();
			seekBar.setProgress(30);
			break;
			
		case 19: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.OPACITY));
			mGPUImageView.requestRender();
			break;
			
		case 20: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.RGB));
			mGPUImageView.requestRender();
			seekBar.setProgress(10);
			break;
			
		case 21: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.WHITE_BALANCE));
			mGPUImageView.requestRender();
			seekBar.setProgress(10);
			break;
			
		case 22: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.VIGNETTE));
			mGPUImageView.requestRender();
			seekBar.setProgress(10);
			break;
			
		case 23:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.TONE_CURVE));
			mGPUImageView.requestRender();
			break;
			
		case 24: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_DIFFERENCE));
			mGPUImageView.requestRender();
			break;
			
		case 25: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_SOURCE_OVER));
			mGPUImageView.requestRender();
			break;
			
		case 26:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_COLOR_BURN));
			mGPUImageView.requestRender();
			break;
			
		case 27: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_COLOR_DODGE));
			mGPUImageView.requestRender();
			break;
			
		case 28: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_DARKEN));
			mGPUImageView.requestRender();
			break;
			
		case 29: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_DISSOLVE));
			mGPUImageView.requestRender();
			seekBar.setProgress(50);
			break;
			
		case 30:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_EXCLUSION));
			mGPUImageView.requestRender();
			break;
			
		case 31: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_HARD_LIGHT));
			mGPUImageView.requestRender();
			break;
			
		case 32: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_LIGHTEN));
			mGPUImageView.requestRender();
			break;
			
		case 33: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_ADD));
			mGPUImageView.requestRender();
			break;
			
		case 34: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_DIVIDE));
			mGPUImageView.requestRender();
			break;
			
		case 35: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_MULTIPLY));
			mGPUImageView.requestRender();
			break;
			
		case 36:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_OVERLAY));
			mGPUImageView.requestRender();
			break;
			
		case 37: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_SCREEN));
			mGPUImageView.requestRender();
			break;
			
		case 38: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_ALPHA));
			mGPUImageView.requestRender();
			break;
			
		case 39: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_COLOR));
			mGPUImageView.requestRender();
			break;
			
		case 40:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_HUE));
			mGPUImageView.requestRender();
			break;
			
		case 41:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_SATURATION));
			mGPUImageView.requestRender();
			break;
			
		case 42: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_LUMINOSITY));
			mGPUImageView.requestRender();
			break;
			
		case 43: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_LINEAR_BURN));
			mGPUImageView.requestRender();
			break;

		case 44: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_SOFT_LIGHT));
			mGPUImageView.requestRender();
			break;

		case 45: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_SUBTRACT));
			mGPUImageView.requestRender();
			break;
			
		case 46: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_CHROMA_KEY));
			mGPUImageView.requestRender();
			break;
			
		case 47: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BLEND_NORMAL));
			mGPUImageView.requestRender();
			break;
			
		case 48: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.LOOKUP_AMATORKA));
			mGPUImageView.requestRender();
			break;
			
		case 49:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.GAUSSIAN_BLUR));
			mGPUImageView.requestRender();
			seekBar.setProgress(100);
			break;
			
		case 50:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.CROSSHATCH));
			mGPUImageView.requestRender();
			seekBar.setProgress(50);
			break;
			
		case 51: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BOX_BLUR));
			mGPUImageView.requestRender();
			break;
			
		case 52: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.CGA_COLORSPACE));
			mGPUImageView.requestRender();
			break;
			
		case 53: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.DILATION));
			mGPUImageView.requestRender();
			break;
			
		case 54: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.KUWAHARA));
			mGPUImageView.requestRender();
			break;
			
		case 55: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.RGB_DILATION));
			mGPUImageView.requestRender();
			break;
			
		case 56:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.SKETCH));
			mGPUImageView.requestRender();
			break;

		case 57: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.TOON));
			mGPUImageView.requestRender();
			seekBar.setProgress(15);
			break;

		case 58: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.SMOOTH_TOON));
			mGPUImageView.requestRender();
			break;

		case 59: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BULGE_DISTORTION));
			mGPUImageView.requestRender();
			seekBar.setProgress(60);
			break;
			
		case 60: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.GLASS_SPHERE));
			mGPUImageView.requestRender();
			seekBar.setProgress(50);
			break;
			
		case 61: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.HAZE));
			mGPUImageView.requestRender();
			seekBar.setProgress(0);
			break;
			
		case 62: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.LAPLACIAN));
			mGPUImageView.requestRender();
			seekBar.setProgress(60);
			break;
			
		case 63: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.NON_MAXIMUM_SUPPRESSION));
			mGPUImageView.requestRender();
			seekBar.setProgress(70);
			break;

		case 64:
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.SPHERE_REFRACTION));
			mGPUImageView.requestRender();
			seekBar.setProgress(50);
			break;
			
		case 65: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.SWIRL));
			mGPUImageView.requestRender();
			seekBar.setProgress(30);
			break;

		case 66: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.WEAK_PIXEL_INCLUSION));
			mGPUImageView.requestRender();
			seekBar.setProgress(30);
			break;

		case 67: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.FALSE_COLOR));
			mGPUImageView.requestRender();
			break;

		case 68: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.COLOR_BALANCE));
			mGPUImageView.requestRender();
			seekBar.setProgress(50);
			break;

		case 69: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.LEVELS_FILTER_MIN));
			mGPUImageView.requestRender();
			seekBar.setProgress(30);
			break;

		case 70: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.HALFTONE));
			mGPUImageView.requestRender();
			break;

		case 71: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.BILATERAL_BLUR));
			mGPUImageView.requestRender();
			seekBar.setProgress(0);
			break;
			
		case 72: 
			switchFilterTo(GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.FilterType.TRANSFORM2D));
			mGPUImageView.requestRender();
			seekBar.setProgress(0);
			break;

		default:
			break;
		}

	}

	// Receives Unity Ads callbacks. Only readiness has an effect: it records a ready rewarded
	// placement so the saves task can show it. The start, finish and error callbacks have no
	// effect.
	private class UnityAdsListener implements IUnityAdsListener {

		@Override
		public void onUnityAdsReady(final String zoneId) {
			// The field write is moved onto the UI thread, where the saves task reads it in
			// onPostExecute.
			Utilities.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// String switch cases compare with equals. An id not in the list is ignored,
					// so incentivizedPlacementId keeps its previous value, or null.
					switch (zoneId) {
					case "rewardedVideo":
					case "incentivizedZone":
					case "rewardedVideoZone":
						incentivizedPlacementId = zoneId;
						break;
					}
				}
			});
		}

		@Override
		public void onUnityAdsStart(final String zoneId) {

		}

		@Override
		public void onUnityAdsFinish(String zoneId, final FinishState result) {
			// Every finish state, completed or not, ends in the same empty branch, so watching an
			// ad changes no state here.
			Utilities.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					switch (result) {
					case COMPLETED:

						break;
					default:
					}
				}
			});
		}

		@Override
		public void onUnityAdsError(final UnityAdsError error, final String message) {

		}

	}

	// Runs on every start, including returns from the picker and the share chooser, so each one
	// sends a screen hit and opens a Flurry session.
	@Override
	protected void onStart() {
		super.onStart();
		// traker is set in onCreate, which always runs before the first onStart.
		sendScreenImageName();
		Flurry();
	}

	// Sends one analytics screen-view hit using the fixed screen name below.
	private void sendScreenImageName() {

		final String name = "AcitvityGallery";
		traker.setScreenName("Screen Name: " + name);
		traker.send(new HitBuilders.AppViewBuilder().build());

	}

	// Logs an event carrying two fixed parameters and then opens a Flurry session tied to this
	// activity; onStop ends it.
	private void Flurry() {

		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Author", "MSC");
		articleParams.put("User_Status", "AcitvityGallery");
		FlurryAgent.logEvent("Article_Read", articleParams);
		// The event is logged before the session call in this method.
		FlurryAgent.onStartSession(this);

	}

	// Ends the Flurry session opened in onStart.
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	// Required by TurboImageViewListener; selecting an object needs no extra handling here.
	@Override
	public void onImageObjectSelected(MultiTouchObject mtob) {

	}

	// Also required by the interface and left empty.
	@Override
	public void onImageObjectDropped() {

	}

	// A tap on empty canvas deselects every object, so the delete button cannot act on an object
	// the user has moved away from.
	@Override
	public void onCanvasTouched() {
		turboImageView_stickers.deselectAll();
	}

	// Captures R.id.mainLayout into a bitmap through its drawing cache and writes it out. The
	// filtered image appears in the capture through ll_mainImage's background, set in
	// onPictureSaved, and the overlay objects appear because they are part of the same layout.
	void getScreenSnapShot() {

		View content = findViewById(R.id.mainLayout);
		// The cache must be enabled before buildDrawingCache, or no bitmap is available to read.
		content.setDrawingCacheEnabled(true);
		content.buildDrawingCache(true);
		Bitmap myBitmap = content.getDrawingCache();
		// saveBitmap compresses synchronously, so the cache bitmap is fully written before the
		// cache is destroyed below.
		saveBitmap(myBitmap);
		// Disabling and destroying the cache frees the bitmap; the next capture builds a fresh
		// one.
		content.setDrawingCacheEnabled(false);
		content.destroyDrawingCache();

	}

	// Writes the bitmap as a JPEG into the shared Pictures subfolder, asks the media scanner to
	// index it, and stores its URI in contentUri for the share task.
	public void saveBitmap(Bitmap bitmap) {

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

		// The folder is created on first use; if mkdirs fails, the failure is only logged and the
		// write is still attempted.
		if (!mediaStorageDir.exists()) {

			if (!mediaStorageDir.mkdirs()) {

				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
			}
		}

		// The name has second resolution, so two snapshots taken within the same second get the
		// same name, and the second overwrites the first.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		// The result has the form <Pictures>/MCameraSelfie/IMG_<yyyyMMdd_HHmmss>.jpg.
		String filepath = (mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

		File imagePath = new File(filepath);

		FileOutputStream fos;
		try {
			// A failed write leaves contentUri null and sends no scan.
			fos = new FileOutputStream(imagePath);
			try {
				// 100 is the top of compress's 0–100 quality scale for JPEG.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			contentUri = null;
			return;
		}

		// The scan broadcast lets gallery apps see the new file without waiting for a full rescan.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		File f = new File(filepath);
		contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);

	}
	
	// Builds the emoji strip in the same way as StickersButtons, with 45 rows showing e_<i>s
	// thumbnails and adding the full-size e_<i> drawable on tap.
	private void EmojiButtons() {

		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					handler.post(new Runnable() {
						
						@SuppressLint("InlinedApi")
						@Override
						public void run() {

							if (ll_emoji != null) {
								ll_emoji.removeAllViews();
							}
							
							for (int i = 1; i <= 45; i++) {

								image_Erow = (LinearLayout) getLayoutInflater().inflate(R.layout.image_view, null);
								final ImageView gallery_image = (ImageView) image_Erow.findViewById(R.id.image_gallery);

								// For example, row 7 shows e_7s and, when tapped, adds e_7 through
								// AddEmoji.
								final int resId = getResources().getIdentifier("e_" + i + "s", "drawable", getPackageName());
								gallery_image.setImageResource(resId);

								// Ids 2 to 46 again; the lookups are limited to ll_emoji, so they
								// do not clash with the sticker strip's rows.
								image_Erow.setId((i + 1));
								final int index = i;
								image_Erow.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(final View v) {

										for (int k = 1; k <= 45; k++) {

											ll_emoji.findViewById(k + 1).setBackgroundResource(0);
										}

										v.setBackgroundResource(R.drawable.selected_image_mini);
										
										final int int_scroll = v.getLeft() - screenwidth / 2 + v.getWidth()/2;
										filter_hsv.post(new Runnable() {
											
											@Override
											public void run() {
												filter_hsv.smoothScrollTo(int_scroll, 0);
											}
										});
										
										// Emoji go onto the same TurboImageView as stickers, so
										// the delete button and selection apply to both.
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
		new Thread(runnable).start();
	}

	// Decodes the full-size emoji drawable e_<n> and adds it as a new movable overlay object.
	private void AddEmoji(int emoji_name) {
		
		// emoji_name is the 1-based row number from EmojiButtons.
		int resId = getResources().getIdentifier("e_" + emoji_name, "drawable", getPackageName());
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

		turboImageView_stickers.addObject(this, bitmap);
		
	}

	// Opens a full-screen text editor with twenty font buttons, bold, italic, underline and color
	// controls, and a Done button. When text is already set, the previous text and style are
	// restored. The dialog cannot be cancelled, so Done is the only way out; it renders the text
	// through get_bitmap and adds it to the canvas.
	private void dialog_Text() {

		// A translucent full-screen theme keeps the edited photo visible behind the editor.
		final Dialog builder = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_smi_trans)));
		builder.setContentView(R.layout.text_layout);

		// INITILIZE CONTROLS

		ImageView btn_color = (ImageView) builder.findViewById(R.id.btn_color);
		ImageView btn_bold = (ImageView) builder.findViewById(R.id.btn_bold);
		ImageView btn_italic = (ImageView) builder.findViewById(R.id.btn_italic);
		ImageView btn_underline = (ImageView) builder.findViewById(R.id.btn_underline);
		ImageView btn_done = (ImageView) builder.findViewById(R.id.btn_done);

		Button btn_1 = (Button) builder.findViewById(R.id.style_btn1);
		Button btn_2 = (Button) builder.findViewById(R.id.style_btn2);
		Button btn_3 = (Button) builder.findViewById(R.id.style_btn3);
		Button btn_4 = (Button) builder.findViewById(R.id.style_btn4);
		Button btn_5 = (Button) builder.findViewById(R.id.style_btn5);
		Button btn_6 = (Button) builder.findViewById(R.id.style_btn6);
		Button btn_7 = (Button) builder.findViewById(R.id.style_btn7);
		Button btn_8 = (Button) builder.findViewById(R.id.style_btn8);
		Button btn_9 = (Button) builder.findViewById(R.id.style_btn9);
		Button btn_10 = (Button) builder.findViewById(R.id.style_btn10);
		Button btn_11 = (Button) builder.findViewById(R.id.style_btn11);
		Button btn_12 = (Button) builder.findViewById(R.id.style_btn12);
		Button btn_13 = (Button) builder.findViewById(R.id.style_btn13);
		Button btn_14 = (Button) builder.findViewById(R.id.style_btn14);
		Button btn_15 = (Button) builder.findViewById(R.id.style_btn15);
		Button btn_16 = (Button) builder.findViewById(R.id.style_btn16);
		Button btn_17 = (Button) builder.findViewById(R.id.style_btn17);
		Button btn_18 = (Button) builder.findViewById(R.id.style_btn18);
		Button btn_19 = (Button) builder.findViewById(R.id.style_btn19);
		Button btn_20 = (Button) builder.findViewById(R.id.style_btn20);
		
		// All twenty faces are loaded from assets each time the dialog opens; button k previews
		// and selects font k.
		final Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/f1.ttf");
		final Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/f2.otf");
		final Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/f3.ttf");
		final Typeface font4 = Typeface.createFromAsset(getAssets(), "fonts/f4.ttf");
		final Typeface font5 = Typeface.createFromAsset(getAssets(), "fonts/f5.otf");
		final Typeface font6 = Typeface.createFromAsset(getAssets(), "fonts/f6.ttf");
		final Typeface font7 = Typeface.createFromAsset(getAssets(), "fonts/f7.ttf");
		final Typeface font8 = Typeface.createFromAsset(getAssets(), "fonts/f8.ttf");
		final Typeface font9 = Typeface.createFromAsset(getAssets(), "fonts/f9.ttf");
		final Typeface font10= Typeface.createFromAsset(getAssets(), "fonts/f10.otf");
		final Typeface font11= Typeface.createFromAsset(getAssets(), "fonts/f11.otf");
		final Typeface font12= Typeface.createFromAsset(getAssets(), "fonts/f12.otf");
		final Typeface font13= Typeface.createFromAsset(getAssets(), "fonts/f13.ttf");
		final Typeface font14= Typeface.createFromAsset(getAssets(), "fonts/f14.otf");
		final Typeface font15= Typeface.createFromAsset(getAssets(), "fonts/f15.otf");
		final Typeface font16= Typeface.createFromAsset(getAssets(), "fonts/f16.ttf");
		final Typeface font17= Typeface.createFromAsset(getAssets(), "fonts/f17.ttf");
		final Typeface font18= Typeface.createFromAsset(getAssets(), "fonts/f18.ttf");
		final Typeface font19= Typeface.createFromAsset(getAssets(), "fonts/f19.otf");
		final Typeface font20= Typeface.createFromAsset(getAssets(), "fonts/f20.otf");
		

		// Each style button is drawn in its own face, so it shows a preview of the font it
		// selects.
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

		// This EditText is only a preview; the final overlay is drawn separately by get_bitmap
		// from the shared fields.
		final EditText ed_text_main = (EditText) builder.findViewById(R.id.et_field);

		ed_text_main.setBackgroundColor(Color.TRANSPARENT);

		// text is null only before the first Done. After that, even an empty commit restores the
		// stored color and style here.
		if (text != null) {

			ed_text_main.setText(text);
			ed_text_main.setTextColor(int_color);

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
				ed_text_main.setPaintFlags(ed_text_main.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
			}

		}
		 else {

			// New text starts out previewed in font1.
			ed_text_main.setTypeface(font1);
		}

		// Back and outside taps cannot close the dialog, so the style fields only change through
		// the handlers below.
		builder.setCancelable(false);
		builder.show();

		// Opens the color picker; the chosen color goes into int_color, which get_bitmap also
		// reads.
		btn_color.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				colorpicker(ed_text_main);
			}
		});

		// Toggles int_blod and reapplies the preview face with the combined style, also taking
		// int_italic into account.
		btn_bold.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The toggle only recognises 0 and 1, the only values these handlers ever store.
				if (int_blod == 0) {

					int_blod = 1;

					// With a chosen font the style is applied to it; otherwise the default face
					// gets the style.
					if (s_typeface != null) {

						if (int_italic == 1) {

							ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);

						} else {

							ed_text_main.setTypeface(s_typeface, Typeface.BOLD);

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

							ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);

						} else {

							ed_text_main.setTypeface(s_typeface, Typeface.NORMAL);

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

		// Toggles int_italic and reapplies the preview face, also taking int_blod into account, in
		// the same way as the bold handler.
		btn_italic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (int_italic == 0) {

					int_italic = 1;

					if (s_typeface != null) {

						if (int_blod == 1) {

							ed_text_main.setTypeface(s_typeface, Typeface.BOLD_ITALIC);

						} else {

							ed_text_main.setTypeface(s_typeface, Typeface.ITALIC);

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

						// When italic is turned off before any font has been chosen, the preview
						// goes back to font1, the face shown when new text starts.
						if (int_blod == 1) {

							ed_text_main.setTypeface(font1, Typeface.BOLD);

						} else {

							ed_text_main.setTypeface(font1, Typeface.NORMAL);

						}

					}
				}
			}
		});

		// Toggles underline on the preview and in int_underline, which get_bitmap reads.
		btn_underline.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (int_underline == 0) {

					int_underline = 1;

					ed_text_main.setPaintFlags(ed_text_main.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
				} else if (int_underline == 1) {

					int_underline = 0;
					ed_text_main.setPaintFlags(ed_text_main.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				}

			}
		});

		// Applies font1 to the preview with the current style and stores it in s_typeface for the
		// bold and italic toggles and get_bitmap; buttons 2 to 20 follow the same pattern with
		// their own fonts.
		btn_1.setOnClickListener(new OnClickListener() {
			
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

				// s_typeface is stored after the preview is updated, so later toggles build on
				// this font.
				s_typeface = font1;

			}
		});

		// Same as btn_1, using font2.
		btn_2.setOnClickListener(new OnClickListener() {
			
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

		btn_3.setOnClickListener(new OnClickListener() {
			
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

		btn_4.setOnClickListener(new OnClickListener() {
			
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

		btn_5.setOnClickListener(new OnClickListener() {
			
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

		btn_6.setOnClickListener(new OnClickListener() {
			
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

		btn_7.setOnClickListener(new OnClickListener() {
			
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

		btn_8.setOnClickListener(new OnClickListener() {
			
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

		btn_9.setOnClickListener(new OnClickListener() {
			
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

		btn_10.setOnClickListener(new OnClickListener() {
			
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

		btn_11.setOnClickListener(new OnClickListener() {
			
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

		btn_12.setOnClickListener(new OnClickListener() {
			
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

		btn_13.setOnClickListener(new OnClickListener() {
			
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

		btn_14.setOnClickListener(new OnClickListener() {
			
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

		btn_15.setOnClickListener(new OnClickListener() {
			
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

		btn_16.setOnClickListener(new OnClickListener() {
			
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

		btn_17.setOnClickListener(new OnClickListener() {
			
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

		btn_18.setOnClickListener(new OnClickListener() {
			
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

		btn_19.setOnClickListener(new OnClickListener() {
			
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

		btn_20.setOnClickListener(new OnClickListener() {
			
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

		// Closes the dialog and commits the text. Non-empty text becomes a new overlay object, and
		// each Done adds another object while earlier text objects stay on the canvas.
		btn_done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The EditText can still be read after dismiss, so the order of these two steps
				// does not lose the input.
				builder.dismiss();

				// Stored even when empty, so the next opening of the dialog takes the restore
				// branch.
				text = ed_text_main.getText().toString();

				// Empty text adds no object, which avoids a blank bitmap on the canvas.
				if (text.length() != 0) {

					selected_d = new BitmapDrawable(get_bitmap(text));
					// The bitmap is wrapped as a drawable and added like a sticker, so it can be
					// moved, selected and deleted the same way.
					turboImageView_stickers.addObject(ActivityGallery.this, selected_d);
				}

			}
		});

	}

	// Renders text into a bitmap using the shared style fields. A TextPaint is set up with color,
	// face, style and underline, the text is wrapped and centred across width pixels at size 100,
	// and the result is drawn into a bitmap 100 px taller than the layout. For example, a layout
	// 240 px tall gives a width × 340 bitmap, with the text starting 40 px down and 6 px in.
	public Bitmap get_bitmap(String text) {

		TextPaint textPaint = new TextPaint();

		// Color.TRANSPARENT is treated as unset and replaced with white, so the text is never
		// invisible.
		if (int_color != Color.TRANSPARENT) {
			textPaint.setColor(int_color);
		} else {
			textPaint.setColor(Color.WHITE);
		}

		// The face comes from s_typeface when one was chosen, otherwise from a default family; the
		// style is picked the same way in both branches.
		if (s_typeface != null) {

			if (int_blod == 1 && int_italic != 1) {

				textPaint.setTypeface(Typeface.create(s_typeface, Typeface.BOLD));
				// Fake bold is added on top of the bold face, so the text is emboldened even when
				// the font file has no bold variant.
				textPaint.setFakeBoldText(true);

			} else if (int_italic == 1 && int_blod != 1) {

				textPaint.setTypeface(Typeface.create(s_typeface, Typeface.ITALIC));
				// A skew of -0.25 slants glyph tops to the right, giving a slant even when the
				// font has no italic variant.
				textPaint.setTextSkewX(-0.25f);

			} else if (int_italic != 1 && int_blod != 1) {

				textPaint.setTypeface(Typeface.create(s_typeface, Typeface.NORMAL));

			} else {

				textPaint.setTypeface(Typeface.create(s_typeface, Typeface.BOLD_ITALIC));
				textPaint.setTextSkewX(-0.25f);
			}

		} else {

			if (int_blod == 1 && int_italic != 1) {

				textPaint.setTypeface(Typeface.create("", Typeface.BOLD));
				textPaint.setFakeBoldText(true);

			} else if (int_italic == 1 && int_blod != 1) {

				textPaint.setTypeface(Typeface.create("", Typeface.ITALIC));
				textPaint.setTextSkewX(-0.25f);

			} else if (int_italic != 1 && int_blod != 1) {

				textPaint.setTypeface(Typeface.create("", Typeface.NORMAL));

			} else {

				textPaint.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));
				textPaint.setTextSkewX(-0.25f);
			}

		}

		// Underline is set through the flags, and a flags value of 0 also clears anything set
		// earlier.
		if (int_underline == 1) {
			textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			textPaint.setFlags(0);
		}

		// Antialiasing is set after setFlags, so the flags reset above does not turn it off.
		textPaint.setAntiAlias(true);
		// The size is in pixels, so the text's physical size depends on screen density.
		textPaint.setTextSize(100);

		// Lines wrap at the screen width and are centred, with spacing multiplier 1 and no extra
		// spacing.
		StaticLayout sl = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
		// ARGB_8888 keeps the area outside the glyphs transparent, so only the text shows over the
		// photo.
		Bitmap b = Bitmap.createBitmap(width, sl.getHeight() + 100, Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(b);
		c.drawBitmap(b, 0, 0, null);
		// The offset moves the text 6 px right and 40 px down; the extra 100 px of bitmap height
		// keeps the last line inside.
		c.translate(6, 40);

		// The layout draws at the translated origin, so the returned bitmap already contains the
		// text.
		sl.draw(c);
		return b;

	}

	// Opens the AmbilWarna color picker. OK stores the chosen color in int_color, shared with
	// get_bitmap, and tints the preview; cancel changes nothing.
	public void colorpicker(final EditText ed) {

		// The picker always opens on blue, not on the current int_color.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new OnAmbilWarnaListener() {
			
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				// Stored in the field first, so the color still applies the next time the dialog
				// is opened.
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
