/* Replacement for the TurboImageView library's listener: what a touch on the canvas reports. */
package com.munon.turboimageview;

public interface TurboImageViewListener {

	void onImageObjectSelected(MultiTouchObject multiTouchObject);

	void onImageObjectDropped();

	void onCanvasTouched();
}
