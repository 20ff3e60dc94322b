/*
 * Schedules and runs periodic currency rate updates. The static helpers register or cancel a
 * repeating AlarmManager alarm whose PendingIntent starts this service. When the alarm fires,
 * onHandleIntent fetches rates through the shared CurrencyApi, parses them into storage and
 * broadcasts "update_data" so listeners can refresh.
 */
package com.cyvotro.currencyconverter.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvotro.currencyconverter.Config;
import com.cyvotro.currencyconverter.api.CurrencyApi;
import com.tallerex.currencyconverter.R;

import java.io.IOException;

import org.json.JSONException;

public class UpdateIntentService extends IntentService {

	public static final int UPDATE_INTENT_SERVICE = 1;

	/**
	 * Builds a PendingIntent with the same request code and target as startAlarm, so AlarmManager
	 * matches it and removes the scheduled alarm.
	 */
	public static void cancelAlarm(Context context) {
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, UpdateIntentService.class);
		PendingIntent alarmIntent = PendingIntent.getService(context,
				UPDATE_INTENT_SERVICE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmMgr.cancel(alarmIntent);
	}

	public static void startAlarm(Context context, long time) {
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, UpdateIntentService.class);
		PendingIntent alarmIntent = PendingIntent.getService(context,
				UPDATE_INTENT_SERVICE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Clearing the previous alarm first means a new interval replaces the old schedule instead
		// of running beside it.
		alarmMgr.cancel(alarmIntent);
		// The first trigger is now, so an update runs at once and then every time milliseconds,
		// waking the device if it is asleep.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), time, alarmIntent);
	}

	public static void startAlarm(Context context) {
		final int times[] = context.getResources().getIntArray(
				R.array.frequency_value);
		final int pos = Config.getFrequencyTimeType(context);
		// A value of -1 in the frequency array means no automatic updates, so the alarm is removed
		// rather than scheduled.
		if (times[pos] == -1) {
			cancelAlarm(context);
		} else {
			startAlarm(context, times[pos]);
		}

	}

	public UpdateIntentService() {
		super("UpdateIntentService");
	}

	public UpdateIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		CurrencyApi api = CurrencyApi.getInstance();
		try {
			String response = api.postToTakeData();
			api.parseResult(this,response);
			Log.e("UpdateIntentService", "OnHandleIntent --- update");
			// Reached only when both the fetch and the parse succeed; either exception skips the
			// broadcast.
			sendBroadcast(new Intent("update_data"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
