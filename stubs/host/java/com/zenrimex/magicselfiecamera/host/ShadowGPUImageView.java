/*
 * Host stand-in for the GPU under Robolectric, which has none: GPUImageView's capture returns the
 * picture last set on the view's GPUImage, unfiltered, instead of reading the GL surface back.
 */
package com.zenrimex.magicselfiecamera.host;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {

	@RealObject
	private GPUImageView view;

	@Implementation
	protected Bitmap capture() {
		return ReflectionHelpers.getField(view.getGPUImage(), "mCurrentBitmap");
	}

	@Implementation
	protected Bitmap capture(int width, int height) {
		return capture();
	}
}
