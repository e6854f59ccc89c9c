/* Replacement for the TurboImageView library's object: one picture on the canvas, by its centre. */
package com.munon.turboimageview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Only moves, at the picture's intrinsic size; the library's objects can also be scaled and
 * rotated.
 */
public class MultiTouchObject {

	private final Drawable drawable;
	private float centerX, centerY;

	MultiTouchObject(Drawable drawable, float centerX, float centerY) {
		this.drawable = drawable;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	Rect bounds() {
		int halfWidth = drawable.getIntrinsicWidth() / 2, halfHeight = drawable.getIntrinsicHeight() / 2;
		return new Rect((int) centerX - halfWidth, (int) centerY - halfHeight,
				(int) centerX + halfWidth, (int) centerY + halfHeight);
	}

	boolean contains(float x, float y) {
		return bounds().contains((int) x, (int) y);
	}

	void moveBy(float dx, float dy) {
		centerX += dx;
		centerY += dy;
	}

	void draw(Canvas canvas) {
		drawable.setBounds(bounds());
		drawable.draw(canvas);
	}
}
