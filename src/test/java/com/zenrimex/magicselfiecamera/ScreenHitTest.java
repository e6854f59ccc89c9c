/*
 * Starts the camera, capture editor and gallery screens in turn and collects the Tracker log. The
 * Tracker stub logs each hit as its screen name, a space and the hit map. Each start must log
 * exactly one screen-view hit, in start order.
 */
package com.zenrimex.magicselfiecamera;

import static org.junit.Assert.assertEquals;

import com.zenrimex.magicselfiecamera.activity.ActivityCamera;
import com.zenrimex.magicselfiecamera.activity.ActivityGallery;
import com.zenrimex.magicselfiecamera.activity.ActivityPictureEditor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class ScreenHitTest extends AppTest {

	@Test
	public void eachScreenStartSendsAHitNamedAfterIt() {
		Robolectric.buildActivity(ActivityCamera.class).setup();
		Robolectric.buildActivity(ActivityPictureEditor.class).setup();
		Robolectric.buildActivity(ActivityGallery.class).setup();
		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			hits.add(item.msg);
		}
		// Three hits for three starts means no screen sends a second hit during setup.
		assertEquals(3, hits.size());
		// The text before the map is the screen name the activity set. "{&t=screenview}" is the
		// map from AppViewBuilder.
		assertEquals("Screen Name: AcitvityCamera {&t=screenview}", hits.get(0));
		assertEquals("Screen Name: CaptureEditor {&t=screenview}", hits.get(1));
		assertEquals("Screen Name: AcitvityGallery {&t=screenview}", hits.get(2));
	}
}
