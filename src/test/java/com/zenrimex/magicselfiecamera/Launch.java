/*
 * HostDevice.declare runs before any activity is built, so OpenGL ES 2.0 and both cameras exist
 * when each launcher activity sets up. The activities come from the package manager rather than a
 * fixed list, so a new launcher entry in the manifest is captured without changes here.
 */
package com.zenrimex.magicselfiecamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenrimex.magicselfiecamera.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -B test -Dtest=Launch` declares the device, opens each launcher activity of the
 * manifest and draws its window into target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		HostDevice.declare();
		Context context = RuntimeEnvironment.getApplication();
		// The package filter keeps other packages' launchers out of the query.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		File screens = new File("target/screens");
		screens.mkdirs();
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
			// A manifest name that is not an Activity subclass throws ClassCastException here.
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			View window = Robolectric.buildActivity(type).setup().get().getWindow().getDecorView();
			// The window has its laid-out size after setup. A zero width or height would make
			// createBitmap throw IllegalArgumentException.
			Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			// Native graphics mode makes this draw real pixels into the bitmap.
			window.draw(new Canvas(screen));
			// Files are named by simple class name, so two launcher activities sharing one would
			// overwrite each other's PNG.
			File png = new File(screens, type.getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(type.getName() + " -> " + png.getAbsolutePath());
		}
	}
}
