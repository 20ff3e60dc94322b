/*
 * Static helpers that build and launch intents. They open URLs and market pages, compose emails
 * and shares, show app settings, start activities, and check whether an intent can be handled.
 * Most wrap startActivity in a catch of Throwable that only prints the stack trace, so callers
 * never see an exception when no app handles the intent. Several add FLAG_ACTIVITY_NEW_TASK so
 * they also work from non-Activity contexts.
 */
package com.cyvotro.currencyconverter.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.tallerex.currencyconverter.R;

import java.util.List;

public class Intents {

	/**
	 * Picks a store base URL by mask, appends this app's package name as the query string, and
	 * opens the result through openUrl.
	 */
	public static void openAntTekStore(Context context) {
		int mask = 0;
		String url;
		switch (mask) {
		case 1:
			url = "http://m.apps-store.example/amazon?" + context.getPackageName();
			break;

		case 2:
			url = "http://m.apps-store.example/samsung?" + context.getPackageName();
			break;
		

		default:
			url = "http://m.apps-store.example/play?" + context.getPackageName();
			break;
		}		

		openUrl(context, url);
	}
	
	/**
	 * Returns true only if startActivity returns normally. Any throwable, such as an
	 * ActivityNotFoundException for an undeclared class, is logged and gives false.
	 */
	public static boolean startActivity(Context context, Class<?> cls) {
		boolean result = false;
		try {
			Intent intent = new Intent(context, cls);			
			context.startActivity(intent);
			result = true;
		} catch (Throwable e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Starts the activity for a result; always returns true.
	 */
	public static boolean startActivity(Activity context, Class<?> cls,
			int requestCode) {
		boolean result = true;
		try {
			Intent intent = new Intent(context, cls);
			// A requestCode of 0 or more is needed for the result to reach onActivityResult.
			context.startActivityForResult(intent, requestCode);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void startEmailIntent(Context context, String to, String subj,
			String body) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			// EXTRA_EMAIL expects a String array of addresses, so the single recipient is wrapped
			// in a one-element array.
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subj);
			sendIntent.putExtra(Intent.EXTRA_TEXT, body);
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sendIntent);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public static void startShareAppActivity(Context context) {
		try {			
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.about));
			// The body is a formatted sentence with the app name, followed by this app's market
			// link built from common_market_app_pattern.
			String body = String.format(
					"Using %s to remove bloatware - ",
					context.getString(R.string.app_name));
			body += context.getString(R.string.common_market_app_pattern, context.getPackageName());
			i.putExtra(Intent.EXTRA_TEXT, body);
			// Wrapping the intent in a chooser makes the user pick the target app each time,
			// titled with share_application.
			context.startActivity(Intent.createChooser(i,
					context.getString(R.string.share_application)));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	@SuppressLint("InlinedApi")
	public static void startMarketAppActivity(Context context, String appId) {
		try {
			String url = context.getString(R.string.common_market_app_pattern, appId);
			
			// The appended parameter begins with "&", so the formatted pattern is expected to
			// already contain a query string.
			url += "&referrer=utm_source%3DKidsCorner%26utm_campaign%3DDevStudio";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// CLEAR_TASK together with NEW_TASK clears the target task before the market page
			// opens. CLEAR_TASK dates from API 11, which is why the InlinedApi warning is
			// suppressed.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
        }
	}
	
	public static void openUrl(Context context, String url) {
		try {
			// Uri.parse does no validation. A malformed URL or a missing handler shows up only as
			// an exception from startActivity, and that is caught and logged.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public static void openUrl(Context context, int url) {
		try {
			// The int is a string resource id. A bad id throws Resources.NotFoundException inside
			// the try, so it is logged like any launch failure.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(url)));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public static void startMarketDevActivity(Context context, String name) {
		try {
			// The developer page URL comes from common_market_dev_pattern formatted with name.
			// Failures are ignored without logging.
			Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(context.getString(
							R.string.common_market_dev_pattern, name)));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable t) {
		}
	}
	
	/**
	 * Only builds an explicit launcher intent for the given package and class. It does not check
	 * that they exist or start anything.
	 */
	public static Intent getLaunchIntent(String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, className));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	public static void startMarketAppActivityForResult(Activity context, String appId, int requestCode) {
		try {
			// No NEW_TASK flag is added, because a result is delivered only to an activity in the
			// same task. The result arrives in the caller's onActivityResult.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.common_market_app_pattern, appId)));
			context.startActivityForResult(i, requestCode);
		} catch (Throwable t) {
			t.printStackTrace();
        }
	}
	
	

	
	public static void showPackageDetail(Context activity, final String packageName) {
		boolean ok = false;
		try {
			// Tries the app-details settings action first, with a "package:" URI for the given
			// package name.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + packageName));
			activity.startActivity(intent);
			ok = true;
		} catch (Throwable e) {
			ok = false;
			e.printStackTrace();
		}
		
		// Fall back to the legacy settings screen
		if (ok == false) {
			try{
				 Intent intent = new Intent();
				 intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				 intent.putExtra("pkg", packageName);
				 activity.startActivity(intent);
			} catch(Throwable e){
				e.printStackTrace(); 				
			}
		}
	}
	
	/**
	 * Builds an intent with the given action and optional data, then asks the package manager for
	 * matching activities. Scheme and MIME type together set both, a scheme alone sets only data,
	 * a MIME type alone sets only the type, and if both are empty only the action is used. For
	 * example, scheme "mailto" with an empty type matches on action and a mailto URI.
	 */
	public static boolean isIntentAvailable(Context context, String action, String mimeType, String scheme) {
		final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(mimeType)) {           
            Uri uri = Uri.parse(scheme + "://hyper/faker");  
            // setDataAndType is needed here because setData clears the type and setType clears the
            // data.
            intent.setDataAndType(uri, mimeType);
        } else if (!TextUtils.isEmpty(scheme)) {            
            Uri uri = Uri.parse(scheme + "://hyper/faker");
            intent.setData(uri);
        } else if (!TextUtils.isEmpty(mimeType)) {
            intent.setType(mimeType);
        }
        
        // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can reach. The result is true if at least one matches.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
	}

	
	
}
