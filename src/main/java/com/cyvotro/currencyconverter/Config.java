/*
 * Stores the app's settings as shared preferences through PrefUtils, each under a fixed key, with
 * a default returned when the key is unset. getStickyCurrency also loads the database row for the
 * saved currency id through Dbhelper, and getServerUrl can redirect service URLs through a system
 * property. Each setting is read and written on its own, so no call order is needed.
 */
package com.cyvotro.currencyconverter;

import android.content.Context;

import com.cyvotro.currencyconverter.database.Dbhelper;
import com.cyvotro.currencyconverter.model.CurrencyInfo;
import com.cyvotro.currencyconverter.model.CurrencyJson;
import com.cyvotro.currencyconverter.model.StickyCurrency;
import com.cyvotro.currencyconverter.ui.BaseActivity;
import com.cyvotro.currencyconverter.utils.PrefUtils;

/**
 * Utility class to store infor about config such as positionLang, last time load data
 *
 */
public class Config 
{
	public final static int CLICK_TO_OPEN = 1;
	public final static int SWIPE_TO_OPEN = 2;
	public static boolean isFirstTimeLoad(Context context)
	{
		// Reads true until toggleFirstTimeLoad stores a value.
		return PrefUtils.getBooleanPreference(context,"PREF_FIRST_TIME_LOAD" , true);
	}
	public static void toggleFirstTimeLoad(Context context, boolean value)
	{
		 PrefUtils.setBooleanPreference(context, "PREF_FIRST_TIME_LOAD", value);
	}
	
	public static StickyCurrency getStickyCurrency(Context context)
	{
		// Returns null when no currency row has the stored id; otherwise the amount starts at 0.0.
		long id = getIdStickyCurrency(context);
		Dbhelper dbHelper = Dbhelper.getInstance(context);
		
		CurrencyInfo info = dbHelper.getCurrencyById(id); 
		if (info != null)
		{
		return	new StickyCurrency(info, 0.0);
		}
		return null;
	}
	public static long getIdStickyCurrency(Context context) {
		// 80 is the id returned when nothing has been saved.
		return PrefUtils.getLongPreference(context, "PREF_SAVE_CURRENCY", 80);
	}
	
	public static void setStickyCurrency(Context context, long id)
	{
		// Writes the same key as savedCurrencyInfo, so either setter changes the currency that
		// getStickyCurrency loads.
		PrefUtils.setLongPreference(context, "PREF_SAVE_CURRENCY", id);
	}
	public static void saveLastTimeUpdate(Context context,long time)
	{
		PrefUtils.setLongPreference(context, "PREF_LAST_TIME_UPDATE", time);
	}
	public static long getLastTimeUpdate(Context context)
	{
		// Falls back to CurrencyJson.DEFAULT_TIME when no update time has been saved.
		return PrefUtils.getLongPreference(context, "PREF_LAST_TIME_UPDATE", CurrencyJson.DEFAULT_TIME);
	}
	public static void savedCurrencyInfo(Context context,long id)
	{
		PrefUtils.setLongPreference(context, "PREF_SAVE_CURRENCY", id);
	}
	public static void saveThemeStyle(Context context,int type)
	{
		PrefUtils.setIntPreference(context, "PREF_THEME_STYLE", type);
	}
	public static int getThemeStyle(Context context)
	{
		// Falls back to BaseActivity.THEME_CYAN when no theme has been saved.
		return PrefUtils.getIntPreference(context, "PREF_THEME_STYLE", BaseActivity.THEME_CYAN);
	}
	public static boolean isHapticFeedbackEnable(Context context)
	{
		return PrefUtils.getBooleanPreference(context, "PREF_HAPTIC_FB", false);
	}
	public static void toggleHapticFb(Context context,boolean val)
	{
		PrefUtils.setBooleanPreference(context, "PREF_HAPTIC_FB", val);
	}
	
	public static void setSwipeOpenKey(Context context, boolean val)
	{
		PrefUtils.setBooleanPreference(context, "PREF_OPEN_KEY_TYPE", val);
	}
	public static boolean isSwipeOpenKeypad(Context context)
	{
		// Reads false when unset; true means the keypad opens by swipe.
		return PrefUtils.getBooleanPreference(context, "PREF_OPEN_KEY_TYPE", false);
	}
	
	public static void setNumberDecimalDigit(Context context,int val)
	{
		PrefUtils.setIntPreference(context, "PREF_DECIMAL_DIGIT", val);
	}
	
	public static int getNumberDecimalDigit(Context context)
	{
		// Defaults to 3 decimal digits.
		return PrefUtils.getIntPreference(context, "PREF_DECIMAL_DIGIT", 3);
	}
	public static int getFrequencyTimeType(Context context)
	{
		// Returns the stored type code, or 3 when none has been saved.
		return PrefUtils.getIntPreference(context, "PREF_FREQUENCY_UPDATE_TIME", 3);
	}
	public static void setFrequencyTime(Context context, int value)
	{
		PrefUtils.setIntPreference(context, "PREF_FREQUENCY_UPDATE_TIME", value);
	}
	
	public static void setPositionLangs(Context c, int pos)
	{
		PrefUtils.setIntPreference(c, "PREF_POSITION_LANG", pos);
	}
	
	public static int getPositionLangs(Context c)
	{
		// Defaults to index 0.
		return PrefUtils.getIntPreference(c,"PREF_POSITION_LANG", 0);
	}
	
	public static  boolean isShowAppTheDayDialog(Context c)
	{
		
		// Stays false until setAppTheDayDialogToTrue runs; nothing in this class sets it back.
		return PrefUtils.getBooleanPreference(c, "PREF_SHOW_APP_THE_DAY_DIALOG", false);
	}

	public static void setAppTheDayDialogToTrue(Context c)
	{
		PrefUtils.setBooleanPreference(c, "PREF_SHOW_APP_THE_DAY_DIALOG", true);
	}
	public static void enableAppTheDayUpgrade(Context c)
	{
		PrefUtils.setBooleanPreference(c, "PREF_APP_THE_DAY", true);
	}
	
	public static boolean isEnableAppTheDay(Context c)
	{
		// BillingHelper.isPurcharsed counts this flag as a purchase.
		return PrefUtils.getBooleanPreference(c, "PREF_APP_THE_DAY", false);
	}
	
	public static void toggleDialogTranslate(Context c, boolean val)
	{
		PrefUtils.setBooleanPreference(c,"PREF_SHOW_DIALOG_TRANSLATE", val);
	}
	public static boolean isDialogTranslateEnable(Context c)
	{
		return PrefUtils.getBooleanPreference(c, "PREF_SHOW_DIALOG_TRANSLATE", false);
	}

	/** The system property "currency.server" (scheme://host:port), when set, replaces the scheme, host and port of the rate and chart service. */
	public static String getServerUrl(String url)
	{
		String server = System.getProperty("currency.server");
		return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
	}
}
