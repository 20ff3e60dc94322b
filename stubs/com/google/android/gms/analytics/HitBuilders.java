// Stand-in for Google Analytics' HitBuilders: builds hits as measurement-protocol parameter maps ("&t", "&ec", "&ea").
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	/** A screen hit: {"&t": "screenview"}; the tracker adds the screen name when sending. */
	public static class AppViewBuilder {
		public AppViewBuilder() {
		}

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}

	/** An event hit: {"&t": "event", "&ec": category, "&ea": action}. */
	public static class EventBuilder {
		private String mCategory;
		private String mAction;

		public EventBuilder() {
		}

		public EventBuilder setCategory(String category) {
			mCategory = category;
			return this;
		}

		public EventBuilder setAction(String action) {
			mAction = action;
			return this;
		}

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "event");
			if (mCategory != null) {
				hit.put("&ec", mCategory);
			}
			if (mAction != null) {
				hit.put("&ea", mAction);
			}
			return hit;
		}
	}
}
