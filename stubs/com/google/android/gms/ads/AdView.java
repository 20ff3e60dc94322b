// Stand-in for Google Mobile Ads' AdView: an empty frame; with no ad server to ask, each load fails with a network error.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	/** The SDK's ERROR_CODE_NETWORK_ERROR. */
	private static final int ERROR_CODE_NETWORK_ERROR = 2;

	private AdListener mAdListener;
	private AdRequest mAdRequest;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	/** Keeps the request (see getAdRequest) and tells the listener the load failed: there is no ad server. */
	public void loadAd(AdRequest request) {
		mAdRequest = request;
		if (mAdListener != null) {
			// The real AdView reports later; here the failure comes within loadAd.
			mAdListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
		}
	}

	/** The request of the last loadAd call, or null when no load was asked. */
	public AdRequest getAdRequest() {
		return mAdRequest;
	}

	public void resume() {
		// no ad is shown, so nothing to resume
	}

	public void pause() {
		// no ad is shown, so nothing to pause
	}

	public void destroy() {
		mAdListener = null;
	}
}
