/*
 * Host stand-in for the media scanner under Robolectric, whose scanFile never answers: each path
 * is recorded as Robolectric does and then reported scanned, with its file Uri.
 */
package com.zenrimex.magicselfiecamera.host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowScanningMediaScanner extends ShadowMediaScannerConnection {

	@Implementation
	protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
			MediaScannerConnection.OnScanCompletedListener callback) {
		ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, null);
		for (String path : paths) {
			if (callback != null) {
				callback.onScanCompleted(path, Uri.fromFile(new File(path)));
			}
		}
	}
}
