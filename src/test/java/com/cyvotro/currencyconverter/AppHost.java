package com.cyvotro.currencyconverter;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StoreBillingService;
import com.cyvotro.currencyconverter.api.ChartApi;
import com.cyvotro.currencyconverter.database.Dbhelper;
import com.cyvotro.currencyconverter.ui.MainActivity;
import com.cyvotro.currencyconverter.utils.NumberUtils;
import com.yahoo.finance.QuoteServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The host's part in tests and in the start command: what Android itself would run for the app. */
public final class AppHost {

	private static QuoteServer sServer;

	private static final List<Runnable> sBackground = new ArrayList<>();

	/** A fresh install: the app's statics forgotten, the store unpaid, no rate service listening. */
	public static void reset() {
		ReflectionHelpers.setStaticField(Dbhelper.class, "mDbHelper", null);
		ReflectionHelpers.setStaticField(ChartApi.class, "sInstance", null);
		NumberUtils.sLocale = null;
		NumberUtils.sDecimalPattern = null;
		StoreBillingService.reset();
		stopServer();
		System.setProperty("currency.server", "http://127.0.0.1:9");
		// background tasks wait for settle(), which runs them after the services started before them
		sBackground.clear();
		ShadowPausedAsyncTask.overrideExecutor(sBackground::add);
	}

	/** Starts the rate and chart stand-in with these rates and points the app at it. */
	public static void startServer(Map<String, Double> rates) throws Exception {
		stopServer();
		sServer = QuoteServer.start(0, rates);
		System.setProperty("currency.server", "http://127.0.0.1:" + sServer.getPort());
	}

	public static void stopServer() {
		if (sServer != null) {
			sServer.stop();
			sServer = null;
		}
	}

	/** Starts the app from its launcher intent, as the home screen does, and lets it settle. */
	public static ActivityController<MainActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		settle();
		return controller;
	}

	/**
	 * Runs what Android would run until nothing is left: the main thread's messages, each service the
	 * app started, then the background tasks, whose results arrive on the main thread.
	 */
	@SuppressWarnings("unchecked")
	public static void settle() {
		boolean busy = true;
		while (busy) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = false;
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				Class<?> service;
				try {
					service = Class.forName(intent.getComponent().getClassName());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				// bound services (the store's) are recorded here too; the app's own are IntentServices
				if (IntentService.class.isAssignableFrom(service)) {
					Robolectric.buildIntentService((Class<? extends IntentService>) service, intent).create()
							.handleIntent().destroy();
					busy = true;
				}
			}
			List<Runnable> tasks = new ArrayList<>(sBackground);
			sBackground.clear();
			for (Runnable task : tasks) {
				task.run();
				busy = true;
			}
		}
	}

	/** Fires the next scheduled alarm as AlarmManager would, then runs what it started. */
	public static void fireAlarm() throws Exception {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		settle();
	}
}
