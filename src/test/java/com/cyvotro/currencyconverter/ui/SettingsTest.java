/*
 * Drives the settings screen through the real MainActivity under Robolectric: each test launches
 * main via AppHost, opens SettingActivity from main's menu, clicks its rows and dialogs, and
 * checks what is saved and what main does with it. Robolectric does not start activities by
 * itself, so the tests pop started intents from the shadows and build the activities by hand.
 * Results are handed back with receiveResult in the order the app would pass them. mMain is shared
 * by the helpers and is replaced when a test relaunches main, so later helper calls act on the new
 * activity.
 */
package com.cyvotro.currencyconverter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotro.currencyconverter.AppHost;
import com.cyvotro.currencyconverter.utils.LocaleUtil;
import com.tallerex.currencyconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp() {
		AppHost.reset();
		mMain = AppHost.launch();
		// Pops the first started-for-result intent so the queue is empty; otherwise openSettings
		// would read this intent instead of the settings one.
		shadowOf(mMain.get()).getNextStartedActivityForResult(); // the tutorial
	}

	/** Opens the settings from the main menu, as the user does. */
	private SettingActivity openSettings() {
		shadowOf(mMain.get()).clickMenuItem(R.id.action_setting);
		Intent intent = shadowOf(mMain.get()).getNextStartedActivityForResult().intent;
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		// Each call builds a new SettingActivity from the intent main started and runs it to
		// resumed with setup(). An earlier instance is not reused, which lets a test check that a
		// value was saved by opening settings again.
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	/** The latest dialog's list, its rows as shown. */
	private static ListView dialogList() {
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		// Without populateItems the ListView has no child rows under Robolectric, and getChildAt
		// returns null.
		shadowOf(list).populateItems();
		return list;
	}

	private static void tap(ListView list, int position) {
		// The position is passed as the row id too.
		list.performItemClick(list.getChildAt(position), position, position);
		AppHost.settle();
	}

	/**
	 * Returns the text of the first main-list row whose main label ends with symbol, or null if
	 * none does; for example "1 $ = 0.73 €" matches "€".
	 */
	private String rowText(String symbol) {
		ListView list = mMain.get().findViewById(R.id.listview);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			String text = ((TextView) list.getChildAt(i).findViewById(R.id.main)).getText().toString();
			if (text.endsWith(symbol)) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void hapticRowFollowsSavedValueAndKeypadVibrates() {
		Vibrator vibrator = (Vibrator) mMain.get().getSystemService(Context.VIBRATOR_SERVICE);
		SettingActivity settings = openSettings();
		CheckBox box = settings.findViewById(R.id.cb_haptic_fb);
		// Haptic feedback starts off, so a keypad press must not vibrate.
		assertFalse(box.isChecked());
		mMain.get().findViewById(R.id.btn_digit1).performClick();
		assertFalse(shadowOf(vibrator).isVibrating());

		// Clicks the row, not the checkbox itself; the row toggles the box, and a freshly opened
		// settings screen that shows it checked proves the value was saved.
		settings.findViewById(R.id.haptic_fb).performClick();
		assertTrue(box.isChecked());
		assertTrue(((CheckBox) openSettings().findViewById(R.id.cb_haptic_fb)).isChecked());
		mMain.get().findViewById(R.id.btn_digit2).performClick();
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void decimalsDialogMarksCurrentAndListFormatsWithChosenDecimals() {
		// Before any change, the list shows two decimals.
		assertEquals("1 $ = 0.73 €", rowText("€"));
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.btn_decimal).performClick();
		ListView list = dialogList();
		// Position 2 is marked while the list shows 0.73, and position 3 is not.
		assertTrue(((CheckedTextView) list.getChildAt(2)).isChecked());
		assertFalse(((CheckedTextView) list.getChildAt(3)).isChecked());
		tap(list, 3); // "4"
		// Picking a row closes the dialog by itself.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		settings.finish();
		// Main reformats only when settings returns, so the test finishes settings and hands main
		// a RESULT_CANCELED result for the SettingActivity request. Even that result makes main
		// redraw with the saved choice, here 0.7301 with four decimals.
		shadowOf(mMain.get()).receiveResult(new Intent(settings, SettingActivity.class), Activity.RESULT_CANCELED, null);
		AppHost.settle();
		assertEquals("1 $ = 0.7301 €", rowText("€"));
	}

	@Test
	public void updateFrequencyDialogSavesRowAndResetsAlarmOrCancelsForNever() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mMain.get().getSystemService(Context.ALARM_SERVICE));
		SettingActivity settings = openSettings();
		TextView row = settings.findViewById(R.id.txt_update_time);
		assertEquals("Every 6 hours", row.getText().toString());
		settings.findViewById(R.id.btn_update).performClick();
		ListView list = dialogList();
		// Position 3 is marked for the saved "Every 6 hours".
		assertTrue(((CheckedTextView) list.getChildAt(3)).isChecked());
		tap(list, 1);
		assertEquals("Every hour", row.getText().toString());
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// Choosing position 1 updates the row and leaves exactly one alarm, repeating every
		// 3600000 ms (60 × 60 × 1000, one hour).
		assertEquals(3600000L, scheduled.get(0).getIntervalMs());

		settings.findViewById(R.id.btn_update).performClick();
		// Position 6 is "Never": the row says so and no alarm remains scheduled.
		tap(dialogList(), 6);
		assertEquals("Never", row.getText().toString());
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void shareRowOffersTheAppsMarketLinkAsText() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.btn_fb_sharing).performClick();
		// The share row starts a chooser around an ACTION_SEND intent, so the test unwraps
		// EXTRA_INTENT to check the plain-text message, whose text must end with the store link
		// for this app's own package.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("market://details?id=" + settings.getPackageName()));
	}

	@Test
	public void languageChoiceSavesSetsLocaleAndReturnsOk_translateOpensPage() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.btn_translate).performClick();
		assertEquals("https://translations.example/project",
				shadowOf(settings).getNextStartedActivity().getDataString());
		settings.findViewById(R.id.btn_change_langs).performClick();
		// The translate button inside the language dialog opens the same page as the row on the
		// screen, and it leaves settings open.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_translate).performClick();
		assertEquals("https://translations.example/project",
				shadowOf(settings).getNextStartedActivity().getDataString());
		assertFalse(settings.isFinishing());

		TextView row = settings.findViewById(R.id.txt_lang);
		assertEquals("Default", row.getText().toString());
		settings.findViewById(R.id.btn_change_langs).performClick();
		// Position 1 is French: the choice is saved through LocaleUtil (code and name), applied to
		// the default locale and to the resources' configuration, and shown in the row, and
		// settings finishes with RESULT_OK.
		tap(dialogList(), 1);
		assertEquals("fr", LocaleUtil.getLangCode(settings));
		assertEquals("Français", LocaleUtil.getLangText(settings));
		assertEquals(Locale.FRENCH, Locale.getDefault());
		assertEquals("fr", settings.getResources().getConfiguration().locale.getLanguage());
		assertEquals("Français", row.getText().toString());
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
	}

	@Test
	public void pickedThemeReturnsToMainWhichSavesAndRelaunchesInIt() {
		SettingActivity settings = openSettings();
		// The theme starts as Cyan.
		assertEquals("Cyan", ((TextView) settings.findViewById(R.id.txt_theme)).getText().toString());
		settings.findViewById(R.id.btn_change_theme).performClick();
		Intent themeIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, themeIntent).setup().get();
		GridView grid = themes.findViewById(R.id.gridview);
		// The grid offers four themes; its rows are populated before the click for the same reason
		// as in dialogList.
		assertEquals(4, grid.getAdapter().getCount());
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(2), 2, 2); // green
		// Picking a theme finishes ThemeActivity at once.
		assertTrue(themes.isFinishing());

		// Results are passed on by hand, from theme to settings and from settings to main.
		// Settings finishes on receiving the theme, and main answers by starting a new
		// MainActivity.
		shadowOf(settings).receiveResult(themeIntent, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
		assertTrue(settings.isFinishing());
		shadowOf(mMain.get()).receiveResult(new Intent(settings, SettingActivity.class),
				shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		Intent relaunch = shadowOf(mMain.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());

		// The old main is destroyed and mMain is replaced by one built from the relaunch intent,
		// so the later openSettings clicks the new activity's menu.
		mMain.pause().stop().destroy();
		mMain = Robolectric.buildActivity(MainActivity.class, relaunch).setup();
		AppHost.settle();
		MainActivity main = mMain.get();
		int green = main.getResources().getColor(R.color.green_darker);
		// The status bar (green_darker) and the theme's colorPrimary (green) show that the theme
		// was applied on relaunch, and settings opened again reads Green, so the choice was saved.
		assertEquals(green, main.getWindow().getStatusBarColor());
		TypedValue primary = new TypedValue();
		main.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
		assertEquals(main.getResources().getColor(R.color.green), primary.data);
		assertEquals("Green", ((TextView) openSettings().findViewById(R.id.txt_theme)).getText().toString());
	}
}
