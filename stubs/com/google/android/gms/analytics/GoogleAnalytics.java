// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers and keeps the hits they send (nothing leaves the process).
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;

	private final Context mAppContext;
	private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

	private GoogleAnalytics(Context appContext) {
		mAppContext = appContext;
	}

	/** One instance per application: a new application (e.g. the next test's) starts with no hits. */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mAppContext != appContext) {
			sInstance = new GoogleAnalytics(appContext);
		}
		return sInstance;
	}

	/** The tracker's configuration resource is not read: there is no property to send hits to. */
	public Tracker newTracker(int configResId) {
		return new Tracker(this);
	}

	/** The hits sent so far, oldest first: "&t" type ("screenview" or "event"), "&cd" screen name, "&ec"/"&ea" event category/action. */
	public synchronized List<Map<String, String>> getHits() {
		return Collections.unmodifiableList(new ArrayList<Map<String, String>>(mHits));
	}

	synchronized void record(Map<String, String> hit) {
		mHits.add(Collections.unmodifiableMap(hit));
	}
}
