/*
 * Static wrappers that read and write single typed values in the app's default SharedPreferences.
 * Each getter returns the given default when the context is null or the key is absent, and each
 * setter does nothing on a null context. Writes use commit(), which stores the value before
 * returning; its success result is discarded.
 */
package com.cyvotro.currencyconverter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

	public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
		if (context != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// getBoolean throws ClassCastException if the key was stored with another type, so
			// each key must keep a single type across these getters and setters.
			return sp.getBoolean(key, defaultValue);
		}

		return defaultValue;
	}

	public static void setBooleanPreference(Context context, String key, boolean newValue) {
		if (context != null) {
			SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(context).edit();
			// commit() writes synchronously on the calling thread, so a call from the main thread
			// waits for the store to finish.
			spe.putBoolean(key, newValue).commit();
		}
	}

	
	public static int getIntPreference(Context context,String key,int defaultValue)
	{
		if (context != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			return sp.getInt(key, defaultValue);
		}

		return defaultValue;
	}
	
	public static void setIntPreference(Context context,String key,int newValue)
	{
		if (context != null) {
			SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(context).edit();
			spe.putInt(key, newValue).commit();
		}
	}
	
	public static long getLongPreference(Context context,String key,long defaultValue)
	{
		if (context != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			return sp.getLong(key, defaultValue);
		}

		return defaultValue;
	}
	
	public static void setLongPreference(Context context,String key,long value)
	{
		if (context != null) {
			SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(context).edit();
			spe.putLong(key, value).commit();
		}
	}
	
	public static String getStringPreference(Context context, String key, String defaultValue) {
		if (context != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			return sp.getString(key, defaultValue);
		}

		return defaultValue;
	}

	public static void setStringPreference(Context context, String key, String newValue) {
		if (context != null) {
			SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(context).edit();
			spe.putString(key, newValue).commit();
		}
	}

	/**
	 * Unlike the other methods this one has no null check, so a null context throws instead of
	 * being ignored. Removing a key that is absent changes nothing.
	 */
	public static void clearPref(Context context, String key) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.remove(key)
				.commit();
	}
}
