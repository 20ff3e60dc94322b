/*
 * Saves the chosen UI language as a code and a display text in preferences, and applies the code
 * as the default Locale and the resource configuration. setLocale(context) reapplies the saved
 * code when there is one. locale() makes the translate preference open a localization URL.
 */
package com.cyvotro.currencyconverter.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.Log;

import com.tallerex.currencyconverter.R;

import java.util.Locale;

public class LocaleUtil {
	private static String TRANSLATE = "translate";
	public static String LANGUAGE = "language";

	public static String getLangCode(Context context) {
		return PrefUtils.getStringPreference(context, "PREF_LANG", null);
	}

	public static void setLangCode(Context context, String langCode) {
		PrefUtils.setStringPreference(context, "PREF_LANG", langCode);
	}
	public static String getLangText(Context context) {
		// Falls back to R.string.default_text when no language text has been saved.
		return PrefUtils.getStringPreference(context, "PREF_LANG_TEXT", context.getString(R.string.default_text));
	}

	public static void setLangText(Context context, String langText) {
		PrefUtils.setStringPreference(context, "PREF_LANG_TEXT", langText);
	}
	/**
	 * Empty or null codes are ignored and nothing is saved. A code longer than two characters is
	 * split on "_": "pt_BR" gives Locale("pt", "BR"). A code with any other number of parts, like
	 * "zh_Hant_TW", is used whole as the language, and "en" becomes Locale("en"). The code is
	 * saved only after it is applied.
	 */
	public static void setLocale(Context context, String lang) {
		if (!TextUtils.isEmpty(lang)) {
			Locale locale;
			if (lang.length() > 2) {
				String[] parts = lang.split("_");
				if (parts.length == 2) {
					locale = new Locale(parts[0], parts[1]);
				} else {
					locale = new Locale(lang);
				}
			} else {
				locale = new Locale(lang);
			}
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// Changes the resources reached through this context; views that are already showing
			// keep their old text until they are rebuilt.
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
			setLangCode(context, lang);
		}
	}

	public static void setLocale(Context context) {
		String lang = getLangCode(context);
		// A null code means no language was ever chosen, so the system locale stays.
		if (lang != null) {
			Log.e("LocaleUtil", "lang " + lang);
			setLocale(context, lang);
		}
	}

	public static void locale(final PreferenceActivity pref) {
		Preference prefItem = pref.findPreference(TRANSLATE);
		if (prefItem != null) {

			prefItem.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pref.getString(R.string.get_localization_url)));
					pref.startActivity(intent);
					// Returning false reports the click as unhandled, so default preference
					// handling still runs.
					return false;
				}
			});
		}
	}
}
