package com.cyvotro.currencyconverter.utils;

import android.content.Context;
import android.os.Vibrator;

public class DeviceUtils {
	private static final long VIBRATE_DURATION = 40;

	/** A short vibration, the haptic feedback of a key. */
	public static void makeVibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_DURATION);
	}
}
