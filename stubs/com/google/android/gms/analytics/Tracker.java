// Stand-in for Google Analytics' Tracker: stamps each hit with the current screen name ("&cd") and records it on its GoogleAnalytics.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final GoogleAnalytics mAnalytics;
	private String mScreenName;

	Tracker(GoogleAnalytics analytics) {
		mAnalytics = analytics;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	/** Records a copy of hit, with "&cd" = the screen name set last (if any and if the hit has none). */
	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(hit);
		if (mScreenName != null && !sent.containsKey("&cd")) {
			sent.put("&cd", mScreenName);
		}
		mAnalytics.record(sent);
	}
}
