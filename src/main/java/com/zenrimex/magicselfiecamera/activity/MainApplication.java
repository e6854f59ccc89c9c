package com.zenrimex.magicselfiecamera.activity;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application class the manifest names. Every screen asks it for the same tracker and sends
 * its screen hits through it.
 */
public class MainApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	// One tracker for each name, made on first use and kept for the life of the process.
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
		}
		return mTrackers.get(trackerId);
	}
}
