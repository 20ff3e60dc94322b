// Stand-in for Google Mobile Ads' AdRequest: what an AdView is asked to load; carries nothing here.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
