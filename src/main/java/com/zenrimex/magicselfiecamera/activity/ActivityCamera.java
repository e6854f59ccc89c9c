/*
 * Shows a live camera preview through GPUImage, lets the user pick one of many filters from a
 * scrolling row of icons and tune it with a seek bar, and takes a picture that is saved with that
 * filter and passed to the picture editor. onCreate wires the views, builds the GPUImage renderer
 * and the inner CameraLoader, loads ads and fills the filter row; onResume and onPause open and
 * release the camera through CameraLoader. A capture tap sets the capturing flag, focuses if
 * needed, writes the raw JPEG to a temporary file, decodes it and has GPUImage save a filtered
 * copy under IMAGE_DIRECTORY_NAME. The save callback restarts the preview, clears the flag and
 * calls CapturePicture, which reads the saved copy into the static capture_image before starting
 * the editor. An icon tap goes through ApplyFilter to switchFilterTo, which swaps the renderer's
 * filter and builds the adjuster that the seek bar listener feeds.
 */
package com.zenrimex.magicselfiecamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zenrimex.magicselfiecamera.GPUImageFilterTools;
import com.zenrimex.magicselfiecamera.R;
import com.zenrimex.magicselfiecamera.utils.CameraHelper;
import com.zenrimex.magicselfiecamera.utils.SeekBarCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ActivityCamera extends Activity implements View.OnClickListener {
	/**
	 * 0 while the filter row and seek bar panel are hidden, 1 while shown; each tap on the filters
	 * button flips it between the two.
	 */
	private int int_hide = 0;
	private ImageView btn_capture, btn_filters, cameraSwitchView;
	private HorizontalScrollView filter_hsv;
	private LinearLayout image_row, ll_buttons, ll_seekBar;
	private SeekBarCompat seekBar;
	/**
	 * Display width in pixels, read once in onCreate and used to centre a tapped filter icon in
	 * the scroll view.
	 */
	private int screenwidth;
	/**
	 * Folder under the public Pictures directory; GPUImage saves the filtered picture there, and
	 * CapturePicture builds the same path to read it back.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "MCameraSelfie";
	private Tracker traker;
	private AdView adView;
	private InterstitialAd interstitial;
	/**
	 * Set by CapturePicture to the saved picture's path. It is public and static, so it outlives
	 * this activity instance and other classes can reach it.
	 */
	public static File image_path;
	/**
	 * Decoded saved picture, set just before ActivityPictureEditor is started.
	 */
	public static BitmapDrawable capture_image;
	/**
	 * Name of the filtered file, set in takePicture and read later in CapturePicture; the
	 * capturing flag keeps a second capture from changing it in between.
	 */
	private String fileName;
	private GPUImage mGPUImage;
	private CameraHelper mCameraHelper;
	/**
	 * Wraps the open camera and its index; the outer class reads its fields mCameraInstance and
	 * mCurrentCameraId directly.
	 */
	private CameraLoader mCamera;
	/**
	 * Null until the first filter is chosen, so seek bar moves before then change nothing.
	 */
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	/**
	 * Filter currently set on mGPUImage; switchFilterTo compares a new filter's class against it.
	 */
	private GPUImageFilter mFilter;
	/**
	 * Type codes accepted by getOutputMediaFile; any other value makes it return null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	// True from a tap on capture until the camera's preview runs again, so one picture is taken at
	// a time.
	private boolean capturing = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		ll_buttons = (LinearLayout) findViewById(R.id.main_buttons);
		ll_seekBar = (LinearLayout) findViewById(R.id.ll_seekBar);

		Display display = getWindowManager().getDefaultDisplay();
		screenwidth = display.getWidth();

		seekBar = (SeekBarCompat) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(filterChanger);

		traker = ((MainApplication) getApplication())
				.getTracker(MainApplication.TrackerName.APP_TRACKER);

		btn_capture = (ImageView) findViewById(R.id.btn_capture);
		btn_capture.setOnClickListener(this);

		btn_filters = (ImageView) findViewById(R.id.btn_filters);
		btn_filters.setOnClickListener(this);

		filter_hsv = (HorizontalScrollView) findViewById(R.id.hsv);

		// GPUImage draws camera frames into this GLSurfaceView; CameraLoader hands it the camera
		// later, in onResume.
		mGPUImage = new GPUImage(this);
		mGPUImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));

		mCameraHelper = new CameraHelper(this);
		// Must come after mCameraHelper is built, because CameraLoader's field initializer calls
		// mCameraHelper.getNumberOfCameras(); swapping the two lines would dereference a null
		// helper.
		mCamera = new CameraLoader();

		cameraSwitchView = (ImageView) findViewById(R.id.img_switch_camera);
		cameraSwitchView.setOnClickListener(this);
		
		// The switch button stays only when the device reports both a front and a back camera.
		if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
			cameraSwitchView.setVisibility(View.GONE);
		}
		
		// The panel starts hidden, which matches int_hide starting at 0.
		filter_hsv.setVisibility(View.GONE);
		ll_seekBar.setVisibility(View.GONE);
		adZ();
		FilterButtons();

	}
	/**
	 * Loads the banner and the first interstitial. The listener asks for a fresh interstitial each
	 * time one is closed, so a later filters tap can show another.
	 */
	private void adZ() {

		// load banner ad
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.admob_full));
		requestNewInterstitial();
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
	}
	/**
	 * Shows the interstitial only if one has finished loading; otherwise the call does nothing and
	 * does not wait.
	 */
	private void load_ads() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}

	}
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		interstitial.loadAd(adRequest);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened again on every resume, because onPause releases it.
		mCamera.onResume();

	}
	@Override
	protected void onPause() {
		// The camera is released before super.onPause, on every pause, so it is not held while the
		// screen is away.
		mCamera.onPause();
		super.onPause();
	}
	@Override
	public void onClick(View v) {

		// Without a camera, or while a picture is being taken, a tap on capture does nothing.
		if (v == btn_capture && mCamera.mCameraInstance != null && !capturing) {
			capturing = true;

			// In continuous-picture focus mode the camera keeps itself focused, so the picture is
			// taken at once. Otherwise one autofocus pass runs first, and the picture is taken in
			// its callback whether focusing succeeded or not.
			if (mCamera.mCameraInstance.getParameters().getFocusMode()
					.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				takePicture();
			} else {
				mCamera.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						takePicture();
					}
				});
			}

		} else if (v == cameraSwitchView) {
			// Works only while the switch button is visible, which onCreate allows only with both
			// a front and a back camera.
			mCamera.switchCamera();
		} else if (v == btn_filters) {
			// An interstitial may appear on every tap of the filters button, when the panel opens
			// and when it closes.
			load_ads();
			if (int_hide == 0) {
				int_hide = 1;
				filter_hsv.setVisibility(View.VISIBLE);
				ll_seekBar.setVisibility(View.VISIBLE);
			} else if (int_hide == 1) {
				int_hide = 0;
				filter_hsv.setVisibility(View.GONE);
				ll_seekBar.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Expects mCamera.mCameraInstance to be non-null; onClick checks that before capturing is set
	 * and this is reached.
	 */
	private void takePicture() {
		// set the picture rotation and take the picture
		Camera.Parameters params = mCamera.mCameraInstance.getParameters();
		// The JPEG is turned by the mounting angle of the camera in use, which stands it upright
		// on the portrait screen: 90 degrees for a usual back camera, 270 for a front one.
		CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
		// The helper fills cameraInfo for the camera in use, and its orientation becomes the
		// rotation applied to the JPEG.
		mCameraHelper.getCameraInfo(mCamera.mCurrentCameraId, cameraInfo);
		params.setRotation(cameraInfo.orientation);
		mCamera.mCameraInstance.setParameters(params);

		// Only a JPEG callback is given. The preview stops after a capture, so every way out of
		// the callback below starts it again and clears capturing.
		mCamera.mCameraInstance.takePicture(null, null, new Camera.PictureCallback() {

	        @Override
	        public void onPictureTaken(byte[] data, Camera camera) {
	            // A timestamped temporary file in a separate folder of the public Pictures
	            // directory, or null when that folder cannot be created.
	            File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
	            if (pictureFile == null){
	                Log.d("ASDF",
	                        "Error creating media file, check storage permissions");
	                camera.startPreview();
	                capturing = false;
	                return;
	            } 

	            // Write errors are only logged; the decode check below then catches a file that is
	            // missing or unreadable.
	            try {
	                FileOutputStream fos = new FileOutputStream(pictureFile);
	                try {
	                    fos.write(data);
	                } finally {
	                    fos.close();
	                }
	            } catch (FileNotFoundException e) {
	                Log.d("ASDF", "File not found: " + e.getMessage());
	            } catch (IOException e) {
	                Log.d("ASDF", "Error accessing file: " + e.getMessage());
	            }  

	            // A picture that could not be written or read back is dropped, and the preview
	            // started again for the next one.
	            Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
	            if (bitmap == null) {
	                camera.startPreview();
	                capturing = false;
	                return;
	            }
				final GLSurfaceView view = (GLSurfaceView)findViewById(R.id.surfaceView);
				// Continuous drawing stops while the filtered picture is being saved.
				view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	            // Millisecond time as the name, so two saves at different times do not collide in
	            // IMAGE_DIRECTORY_NAME.
	            fileName = System.currentTimeMillis() + ".jpg";
	            // GPUImage applies its current filter to the decoded bitmap and writes the result
	            // under IMAGE_DIRECTORY_NAME with fileName; the listener runs once that save
	            // completes.
	            mGPUImage.saveToPictures(bitmap, IMAGE_DIRECTORY_NAME, fileName,
	                    new GPUImage.OnPictureSavedListener() {
	                        @Override
	                        public void onPictureSaved(Uri uri) {
	                            // The unfiltered temporary JPEG is removed once the filtered copy
	                            // exists.
	                            pictureFile.delete();
	                            // A screen left during the save has released this camera, and
	                            // onResume starts the preview of a new one.
	                            if (camera == mCamera.mCameraInstance) {
	                                camera.startPreview();
	                            }
	                            capturing = false;
	                            // Live preview drawing resumes after the save.
	                            view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	                            // Runs after capturing is cleared and the preview is back, and
	                            // moves on to the editor if the saved file is found.
	                            CapturePicture();
	                        }
	                    });
	        }
	    });

	}
	/**
	 * Rebuilds the path GPUImage saved to from the public Pictures directory, IMAGE_DIRECTORY_NAME
	 * and fileName. If the file is found it is decoded into capture_image, the editor is started
	 * and the file is deleted, so afterwards the picture lives only in capture_image. If it is not
	 * found, nothing happens and the camera screen stays.
	 */
	private void CapturePicture() {

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);
		image_path = new File(mediaStorageDir.getAbsolutePath() + "/" + fileName);
		if (mediaStorageDir.exists() && image_path.exists()) {
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeFile(image_path.getAbsolutePath(), bmOptions);
			capture_image = new BitmapDrawable(bitmap);
			Intent i = new Intent(ActivityCamera.this, ActivityPictureEditor.class);
			startActivity(i);
			// The file is deleted right after startActivity returns; the decoded bitmap in
			// capture_image is what remains.
			image_path.delete();

		}

	}
	/** Create a File for saving an image or video */
	 private static File getOutputMediaFile(int type){
	     // To be safe, you should check that the SDCard is mounted
	     // using Environment.getExternalStorageState() before doing this.
	 File mediaFile = null;
	     // The folder is created on first use, and null is returned when mkdirs fails, which
	     // takePicture treats as a failed capture.
	     File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	                     Environment.DIRECTORY_PICTURES), "MyCameraApp");

	     // This location works best if you want the created images to be shared
	     // between applications and persist after your app has been uninstalled.

	     // Create the storage directory if it does not exist
	     if (! mediaStorageDir.exists()){
	         if (! mediaStorageDir.mkdirs()){
	             Log.d("MyCameraApp", "failed to create directory");
	             return null;
	         }
	     
	     }

	     // Create a media file name
	     String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	     // Names carry the time to the second, such as IMG_ followed by the date and time pattern
	     // and .jpg, so two captures within the same second get the same path and the later one
	     // overwrites the earlier.
	     if (type == MEDIA_TYPE_IMAGE){
	         mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	         "IMG_"+ timeStamp + ".jpg");
	     				    
	     } else if(type == MEDIA_TYPE_VIDEO) {
	         mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	         "VID_"+ timeStamp + ".mp4");
	     
	     
	     } else {
	         	     return null;
	     }
		return mediaFile;
	 

}
	// seekBar 
	SeekBar.OnSeekBarChangeListener filterChanger = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// Every change is forwarded, whether the user drags the bar or ApplyFilter calls
		// setProgress; the adjuster turns the progress into the current filter's own parameter.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (mFilterAdjuster != null) {
				mFilterAdjuster.adjust(progress);
			}
		}
	};

	// filters onto image
	private void switchFilterTo(final GPUImageFilter filter) {
		// The filter is replaced when none is set yet, or when the new one is non-null and of a
		// different class. Choosing a filter of the same class keeps the existing filter object
		// and adjuster, and the setProgress that follows in ApplyFilter still moves that adjuster.
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(
						filter.getClass()))) {
			mFilter = filter;
			mGPUImage.setFilter(mFilter);
			// A new adjuster is built for each new filter, so seek bar changes always go to the
			// filter now on screen.
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
			// Hides only the bar itself for filters with nothing to adjust; the surrounding
			// ll_seekBar panel is shown or hidden by the filters button.
			seekBar.setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE
					: View.GONE);
		}
	}
	/**
	 * Owns the one open Camera and its index. Each opening is preceded by a release, either in
	 * switchCamera or by onPause before onResume, so no two camera handles are held at once.
	 */
	private class CameraLoader {
		/**
		 * Starts at camera index 1, so the first preview opens the second camera the helper
		 * reports, or the only one on a device with one. switchCamera moves on from here.
		 */
		private int mCurrentCameraId = Math.min(1, mCameraHelper.getNumberOfCameras() - 1);
		/**
		 * Null before the first resume, after a release and when opening fails; onClick checks it
		 * before any capture.
		 */
		private Camera mCameraInstance;

		public void onResume() {
			setUpCamera(mCurrentCameraId);
		}

		public void onPause() {
			releaseCamera();
		}

		/**
		 * Releases the current camera before opening the next one. The index moves round the
		 * cameras the helper reports: with 2 cameras 1 becomes (1+1)%2 = 0 and then 1 again; with
		 * 3 it goes 1, 2, 0.
		 */
		public void switchCamera() {
			releaseCamera();
			mCurrentCameraId = (mCurrentCameraId + 1)
					% mCameraHelper.getNumberOfCameras();
			Log.d("CropActivity", "--------- CameraId: "
					+ mCameraHelper.getNumberOfCameras());
			Log.d("CropActivity", "--------- CameraId: " + mCurrentCameraId);
			setUpCamera(mCurrentCameraId);
		}
		// set camera to continually auto-focus
		private void setUpCamera(final int id) {
			// getCameraInstance returns null when the camera cannot be opened; then there is no
			// preview, and no picture until a camera opens.
			capturing = false;
			mCameraInstance = getCameraInstance(id);
			if (mCameraInstance == null) {
				return;
			}
			// Continuous-picture focus is set only where the camera lists it, and onClick reads
			// this mode to decide whether to autofocus before a capture.
			Camera.Parameters parameters = mCameraInstance.getParameters();
			if (parameters.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			mCameraInstance.setParameters(parameters);

			// The display orientation comes from the helper for this activity and camera, and a
			// front camera's image is flipped horizontally so the preview looks like a mirror.
			int orientation = mCameraHelper.getCameraDisplayOrientation(
					ActivityCamera.this, mCurrentCameraId);
			CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
			mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
			boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			// From here GPUImage takes the camera's preview frames and draws them through the
			// current filter.
			mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal,
					false);
		}

		/** A safe way to get an instance of the Camera object. */
		private Camera getCameraInstance(final int id) {
			// Any exception from opening is caught and printed, and null is returned, which
			// setUpCamera treats as no camera.
			Camera c = null;
			try {
				c = mCameraHelper.openCamera(id);
			} catch (Exception e) {
				// Camera is not available (in use or does not exist)
				e.printStackTrace();
			}
			return c;
		}

		/**
		 * Does nothing when no camera is open. The preview callback is cleared before release, and
		 * the field is set to null so repeated calls do nothing and onClick sees no camera.
		 */
		private void releaseCamera() {
			if (mCameraInstance == null) {
				return;
			}
			mCameraInstance.setPreviewCallback(null);
			mCameraInstance.release();
			mCameraInstance = null;
		}
	}

	
	// load filters icons
	private void FilterButtons() {
		// The Handler is created on the main thread in onCreate, so the posted block runs there.
		// The new thread only posts it, which means all view building happens on the UI thread,
		// and the catch covers only the post itself.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					handler.post(new Runnable() {
						public void run() {

							if (ll_buttons != null) {
								ll_buttons.removeAllViews();
							}
							// Icons come from drawables named t_1 to t_71, looked up by name; a
							// name with no drawable gives resource id 0.
							int i = 1;
							while (i <= 71) {
								// Add a image_row element in scroll
								// add a elements in {@link image_row}
								image_row = (LinearLayout) getLayoutInflater()
										.inflate(R.layout.image_view, null);
								ImageView gallery_image = (ImageView) image_row
										.findViewById(R.id.image_gallery);

								// Set images to {@link gallery_image}
								int resID = getResources().getIdentifier(
										"t_" + i, "drawable", getPackageName());
								gallery_image.setImageResource(resID);
								// Row i gets view id i+1, so the rows hold ids 2 to 72; the click
								// handler looks them up with the same j+1, so icon 5 is found
								// under id 6.
								image_row.setId(i + 1);
								// Final copy of the loop counter, so each listener keeps its own
								// icon number.
								final int code = i;
								image_row.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// clear the highlight of every filter icon
										int j = 1;
										while (j <= 71) {
											// Clears the highlight on all 71 rows before the
											// tapped row gets the selection background, so at most
											// one icon is highlighted.
											ll_buttons.findViewById(j + 1).setBackgroundResource(0);
											j++;
										}
										v.setBackgroundResource(R.drawable.selected_image_mini);

										// center the selected icon in the scroll view
										final int int_scroll = v.getLeft()
												- screenwidth / 2
												+ v.getWidth() / 2;
										// The scroll is posted to the scroll view's queue instead
										// of being run inside the click handler.
										filter_hsv.post(new Runnable() {
											public void run() {
												filter_hsv.smoothScrollTo(
														int_scroll, 0);
											}
										});

										// Icon numbers 1 to 71 map straight onto the cases of
										// ApplyFilter.
										ApplyFilter(code);
									}
								});
								// Add the whole {@link image_row} in
								// {@link ll_buttons}
								ll_buttons.addView(image_row);

								i++;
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
	/**
	 * Each case builds a fresh filter of one type through GPUImageFilterTools, passes it to
	 * switchFilterTo and asks for a redraw. Cases with a setProgress give the adjuster a starting
	 * value through the seek bar listener; cases without one leave the bar where it was. A number
	 * that matches no case does nothing.
	 */
	private void ApplyFilter(final int i) {
		// Apply filter if available
		switch (i) {
		case 1:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.CONTRAST));
			mGPUImage.requestRender();
			// Comes after switchFilterTo, so the listener passes this value to the new filter's
			// adjuster rather than to the previous filter's.
			seekBar.setProgress(100);
			break;
		case 2:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.GAMMA));
			mGPUImage.requestRender();
			seekBar.setProgress(30);
			break;
		case 3:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.INVERT));
			mGPUImage.requestRender();
			
			break;
		case 4:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.PIXELATION));
			mGPUImage.requestRender();
			seekBar.setProgress(50);
			break;
		case 5:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.HUE));
			mGPUImage.requestRender();
			seekBar.setProgress(50);
			break;
		case 6:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BRIGHTNESS));
			mGPUImage.requestRender();
			seekBar.setProgress(60);
			break;
		case 7:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.GRAYSCALE));
			mGPUImage.requestRender();
			
			break;
		case 8:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.SEPIA));
			mGPUImage.requestRender();
			seekBar.setProgress(50);
			break;
		case 9:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.SHARPEN));
			mGPUImage.requestRender();
			seekBar.setProgress(100);
			break;
		case 10:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION));
			mGPUImage.requestRender();
			seekBar.setProgress(50);
			break;
		case 11:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.THREE_X_THREE_CONVOLUTION));
			mGPUImage.requestRender();
			seekBar.setProgress(50);
			break;
		case 12:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.EMBOSS));
			mGPUImage.requestRender();
			seekBar.setProgress(50);
			break;

		case 13:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.POSTERIZE));
			mGPUImage.requestRender();
			seekBar.setProgress(10);
			break;
		case 14:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.FILTER_GROUP));
			mGPUImage.requestRender();
			
			break;
		case 15:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.SATURATION));
			mGPUImage.requestRender();
			seekBar.setProgress(20);
			break;
		case 16:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.EXPOSURE));
			mGPUImage.requestRender();
			seekBar.setProgress(60);
			break;
		case 17:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.HIGHLIGHT_SHADOW));
			mGPUImage.requestRender();
			seekBar.setProgress(60);
			break;
		case 18:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.MONOCHROME));
			mGPUImage.requestRender();
			seekBar.setProgress(30);
			break;

		case 19:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.OPACITY));
			mGPUImage.requestRender();
			
			break;
		case 20:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(), GPUImageFilterTools.FilterType.RGB));
			mGPUImage.requestRender();
			seekBar.setProgress(10);
			break;

		case 21:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.WHITE_BALANCE));
			mGPUImage.requestRender();
			seekBar.setProgress(10);
			break;
		case 22:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.VIGNETTE));
			mGPUImage.requestRender();
			seekBar.setProgress(10);
			break;
		case 23:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.TONE_CURVE));
			mGPUImage.requestRender();
			
			break;

		case 24:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_DIFFERENCE));
			mGPUImage.requestRender();
			
			break;

		case 25:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_SOURCE_OVER));
			mGPUImage.requestRender();
			
			break;

		case 26:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_COLOR_BURN));
			mGPUImage.requestRender();
			
			break;

		case 27:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_COLOR_DODGE));
			mGPUImage.requestRender();
			
			break;

		case 28:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_DARKEN));
			mGPUImage.requestRender();
			
			break;
		case 29:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_DISSOLVE));
			mGPUImage.requestRender();
			seekBar.setProgress(50);
			break;

		case 30:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_EXCLUSION));
			mGPUImage.requestRender();
			
			break;

		case 31:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_HARD_LIGHT));
			mGPUImage.requestRender();
			
			break;

		case 32:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_LIGHTEN));
			mGPUImage.requestRender();
			
			break;

		case 33:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_ADD));
			mGPUImage.requestRender();
			
			break;

		case 34:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_DIVIDE));
			mGPUImage.requestRender();
			
			break;

		case 35:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_MULTIPLY));
			mGPUImage.requestRender();
			
			break;

		case 36:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_OVERLAY));
			mGPUImage.requestRender();
			
			break;

		case 37:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_SCREEN));
			mGPUImage.requestRender();
			
			break;

		case 38:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_ALPHA));
			mGPUImage.requestRender();
			
			break;

		case 39:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_COLOR));
			mGPUImage.requestRender();
			
			break;

		case 40:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_HUE));
			mGPUImage.requestRender();
			
			break;

		case 41:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_SATURATION));
			mGPUImage.requestRender();
			
			break;

		case 42:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_LUMINOSITY));
			mGPUImage.requestRender();
			
			break;

		case 43:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_LINEAR_BURN));
			mGPUImage.requestRender();
			
			break;

		case 44:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_SOFT_LIGHT));
			mGPUImage.requestRender();
			
			break;

		case 45:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_SUBTRACT));
			mGPUImage.requestRender();
			
			break;

		case 46:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_CHROMA_KEY));
			mGPUImage.requestRender();
			
			break;

		case 47:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BLEND_NORMAL));
			mGPUImage.requestRender();
			
			break;

		case 48:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.LOOKUP_AMATORKA));
			mGPUImage.requestRender();
			
			break;

		case 49:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.GAUSSIAN_BLUR));
			mGPUImage.requestRender();
			seekBar.setProgress(100);
			break;

		case 50:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.CROSSHATCH));
			mGPUImage.requestRender();
			seekBar.setProgress(50);
			break;

		case 51:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BOX_BLUR));
			mGPUImage.requestRender();
			
			break;

		case 52:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.CGA_COLORSPACE));
			mGPUImage.requestRender();
			
			break;

		case 53:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.DILATION));
			mGPUImage.requestRender();
			
			break;

		case 54:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.KUWAHARA));
			mGPUImage.requestRender();
			
			break;

		case 55:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.RGB_DILATION));
			mGPUImage.requestRender();
			
			break;

		case 56:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.SKETCH));
			mGPUImage.requestRender();
			
			break;

		case 57:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.TOON));
			mGPUImage.requestRender();
			seekBar.setProgress(15);
			break;

		case 58:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.SMOOTH_TOON));
			mGPUImage.requestRender();
			
			break;

		case 59:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BULGE_DISTORTION));
			mGPUImage.requestRender();
			seekBar.setProgress(60);
			break;

		case 60:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.GLASS_SPHERE));
			mGPUImage.requestRender();
			seekBar.setProgress(50);
			break;

		case 61:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.HAZE));
			mGPUImage.requestRender();
			seekBar.setProgress(0);
			break;

		case 62:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.LAPLACIAN));
			mGPUImage.requestRender();
			seekBar.setProgress(60);
			break;

		case 63:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.NON_MAXIMUM_SUPPRESSION));
			mGPUImage.requestRender();
			seekBar.setProgress(70);
			break;

		case 64:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.SPHERE_REFRACTION));
			mGPUImage.requestRender();
			seekBar.setProgress(50);
			break;

		case 65:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.SWIRL));
			mGPUImage.requestRender();
			seekBar.setProgress(30);
			break;

		case 66:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.WEAK_PIXEL_INCLUSION));
			mGPUImage.requestRender();
			seekBar.setProgress(30);
			break;

		case 67:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.FALSE_COLOR));
			mGPUImage.requestRender();
			
			break;

		case 68:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.COLOR_BALANCE));
			mGPUImage.requestRender();
			seekBar.setProgress(50);
			break;

		case 69:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.LEVELS_FILTER_MIN));
			mGPUImage.requestRender();
			seekBar.setProgress(30);
			break;

		case 70:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.HALFTONE));
			mGPUImage.requestRender();
			
			break;

		case 71:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.BILATERAL_BLUR));
			mGPUImage.requestRender();
			seekBar.setProgress(0);
			break;

		case 72:
			switchFilterTo(GPUImageFilterTools.createFilterForType(
					getApplicationContext(),
					GPUImageFilterTools.FilterType.TRANSFORM2D));
			mGPUImage.requestRender();
			seekBar.setProgress(0);
			break;

		}

	
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics run each time the screen becomes visible, not once per activity instance.
		sendScreenImageName();
		Flurry();
	}
	/**
	 * Sends a screen view hit with a fixed screen name to the tracker taken from MainApplication
	 * in onCreate.
	 */
	private void sendScreenImageName() {
		String name = "AcitvityCamera";
		traker.setScreenName("Screen Name: " + name);
		traker.send(new HitBuilders.AppViewBuilder().build());

	}

	private void Flurry() {
		// Logs one event with fixed parameters on each onStart before the session opens.
		HashMap<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Author", "MSC");
		articleParams.put("User_Status", "AcitvityCamera");
		FlurryAgent.logEvent("Article_Read", articleParams);

		// The analytics session opens on every onStart and closes on every onStop.
		FlurryAgent.onStartSession(this);

	}
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the analytics session opened in onStart, keeping starts and ends paired.
		FlurryAgent.onEndSession(this);

	}

}
