/*
 * Replacement for the TurboImageView library: the canvas that holds the stickers, emoji and text.
 * A press selects the topmost object under the finger and a drag moves it; the selected one is
 * drawn with a frame.
 */
package com.munon.turboimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles one finger only: a second finger's down and up fall to no case and a move drags by the
 * first finger, unlike the library, which pinches to scale and rotate.
 */
public class TurboImageView extends View {

	private final List<MultiTouchObject> objects = new ArrayList<MultiTouchObject>();
	private final Paint framePaint = new Paint();
	private MultiTouchObject selected;
	private TurboImageViewListener listener;
	private float lastX, lastY;

	public TurboImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
		framePaint.setColor(Color.WHITE);
	}

	public void setListener(TurboImageViewListener listener) {
		this.listener = listener;
	}

	public void addObject(Context context, Bitmap bitmap) {
		addObject(context, new BitmapDrawable(context.getResources(), bitmap));
	}

	/** Puts a new object in the middle of the canvas, above the others. */
	public void addObject(Context context, Drawable drawable) {
		objects.add(new MultiTouchObject(drawable, getWidth() / 2f, getHeight() / 2f));
		invalidate();
	}

	public void deselectAll() {
		selected = null;
		invalidate();
	}

	public void removeSelectedObject() {
		if (selected != null) {
			objects.remove(selected);
			deselectAll();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (MultiTouchObject object : objects) {
			object.draw(canvas);
		}
		if (selected != null) {
			canvas.drawRect(selected.bounds(), framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			selected = null;
			for (int i = objects.size() - 1; i >= 0 && selected == null; i--) {
				if (objects.get(i).contains(x, y)) {
					selected = objects.get(i);
				}
			}
			if (listener != null) {
				if (selected != null) {
					listener.onImageObjectSelected(selected);
				} else {
					listener.onCanvasTouched();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (selected != null) {
				selected.moveBy(x - lastX, y - lastY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (selected != null && listener != null) {
				listener.onImageObjectDropped();
			}
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
