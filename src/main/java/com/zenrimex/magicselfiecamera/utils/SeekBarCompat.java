package com.zenrimex.magicselfiecamera.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The filter bar of the camera and gallery screens; its callers use SeekBar's own members. */
public class SeekBarCompat extends SeekBar {

	public SeekBarCompat(Context context) {
		super(context);
	}

	public SeekBarCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
