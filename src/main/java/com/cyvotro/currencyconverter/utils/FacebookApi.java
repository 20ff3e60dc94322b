/*
 * Wraps an Activity as a Context and offers lifecycle hooks named after activity callbacks. Every
 * hook body is empty, so calling them has no effect. The login mode field starts as
 * MODE_HAS_LOGIN_BEFORE.
 */
package com.cyvotro.currencyconverter.utils;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

public class FacebookApi extends ContextWrapper {

	/**
	 * Mode for Login to Facebook
	 */
	public static final int MODE_LOGIN_FIRST_TIME = 0x001;
	public static final int MODE_HAS_LOGIN_BEFORE = 0x002;

	private int mMode = MODE_HAS_LOGIN_BEFORE;

	public FacebookApi(Activity base) {
		super(base);
	}

	public void onCreate(Bundle savedInstanceState) {

	}

	public void onResume() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void onDestroy() {
	}

	public void onSavedInstance(Bundle outSavedInstance) {

	}

	public void onPause() {

	}
}
