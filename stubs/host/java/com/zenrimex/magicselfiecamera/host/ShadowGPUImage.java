/*
 * Host stand-in for the GPU under Robolectric, which has none: GPUImage hands back the picture it
 * is given, unfiltered, so its own save task writes, scans and calls back as on a phone.
 */
package com.zenrimex.magicselfiecamera.host;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(GPUImage.class)
public class ShadowGPUImage {

	@Implementation
	protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		return bitmap;
	}
}
