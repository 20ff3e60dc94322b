/*
 * Tests of the chart screen, reached from the first row's quick action on the main screen. The
 * rates come from a local server that AppHost starts with USD and GBP. Each test reads the chart
 * URL held by ChartApi's static sInstance through reflection, then checks the drawn image, the
 * selected range, swapping, recreation and the error state. The server must be started before
 * launch so the main screen loads its rates. tearDown stops the server after each test.
 */
package com.cyvotro.currencyconverter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotro.currencyconverter.AppHost;
import com.cyvotro.currencyconverter.api.ChartApi;
import com.tallerex.currencyconverter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {

	/**
	 * The controller is kept so a test can recreate the same activity.
	 */
	private ActivityController<ChartActivity> mController;

	private ChartActivity mChart;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		Map<String, Double> rates = new HashMap<>();
		// USD at 1.0 and GBP at 0.8 are the only rates the server serves.
		rates.put("USD", 1.0);
		rates.put("GBP", 0.8);
		AppHost.startServer(rates);
		MainActivity main = AppHost.launch().get();
		// the GBP row's quick action, then its chart button
		ListView list = (ListView) main.findViewById(R.id.listview);
		// getView with a null convertView builds a fresh row for position 0, so its button can be
		// clicked without scrolling the list.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btn_more).performClick();
		// The quick action opens a popup window; the chart button is found in the content of the
		// latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_chart).performClick();
		Intent chart = shadowOf(main).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
		mController = Robolectric.buildActivity(ChartActivity.class, chart).setup();
		mChart = mController.get();
		// settle lets the first chart request finish, so each test starts with the 5d chart
		// loaded.
		AppHost.settle();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	private String asked() {
		// Reads the URL from the instance held in ChartApi's static sInstance field, which these
		// tests treat as the latest chart request.
		return ReflectionHelpers.<ChartApi>getStaticField(ChartApi.class, "sInstance").getUrl();
	}

	private boolean shown() {
		ImageView image = (ImageView) mChart.findViewById(R.id.img);
		// True only when the image is visible and holds a BitmapDrawable with a bitmap; any other
		// drawable counts as not shown.
		return image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
	}

	@Test
	public void chartOfThePairAtFiveDays() {
		// The pair is sent as USDGBP%3dX, with the "=" percent-encoded, and the range as t=5d. The
		// URL is also the assert message, so a failure prints it.
		assertTrue(asked(), asked().contains("/z?s=USDGBP%3dX&t=5d"));
		assertTrue(shown());
		assertEquals("USD", ((TextView) mChart.findViewById(R.id.txt_left)).getText().toString());
		assertEquals("GBP", ((TextView) mChart.findViewById(R.id.txt_right)).getText().toString());
		assertTrue(mChart.findViewById(R.id.btn_5d).isSelected());
		assertEquals(View.GONE, mChart.findViewById(R.id.txt_error).getVisibility());
		// a later caller gets the chart it asks for
		String other = ChartApi.buildUrl("EUR", "JPY", "1y");
		// Asking getInstance for a new URL must return an instance holding that URL, not the one
		// made for this screen.
		assertEquals(other, ChartApi.getInstance(other).getUrl());
	}

	@Test
	public void eachRangeAsksForItsRangeAndIsSelected() {
		// 5d is left out because it is already selected when the screen opens; the last assertion
		// in the loop checks it is deselected.
		int[] buttons = { R.id.btn_1d, R.id.btn_3m, R.id.btn_1y, R.id.btn_3y };
		String[] ranges = { "1d", "3m", "1y", "3y" };
		for (int i = 0; i < buttons.length; i++) {
			mChart.findViewById(buttons[i]).performClick();
			AppHost.settle();
			// The "&" after the range makes the check exact, so "1y" cannot pass as the prefix of
			// a longer value.
			assertTrue(asked(), asked().contains("&t=" + ranges[i] + "&"));
			assertTrue(mChart.findViewById(buttons[i]).isSelected());
			assertFalse(mChart.findViewById(R.id.btn_5d).isSelected());
			assertTrue(shown());
		}
	}

	@Test
	public void swappedPairStaysAfterRecreation() {
		mChart.findViewById(R.id.btn_swap).performClick();
		// One second of idle time lets the swap's animation run before the new request settles.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppHost.settle();
		// recreate replaces the activity, so mChart is pointed at the new instance before anything
		// is read.
		mChart = mController.recreate().get();
		AppHost.settle();

		assertEquals("GBP", ((TextView) mChart.findViewById(R.id.txt_left)).getText().toString());
		assertEquals("USD", ((TextView) mChart.findViewById(R.id.txt_right)).getText().toString());
		assertTrue(asked(), asked().contains("/z?s=GBPUSD%3dX&t=5d"));
		assertTrue(shown());
	}

	@Test
	public void swapAsksForTheReversedPair() {
		mChart.findViewById(R.id.btn_swap).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppHost.settle();

		assertTrue(asked(), asked().contains("/z?s=GBPUSD%3dX&t=5d"));
		assertEquals("GBP", ((TextView) mChart.findViewById(R.id.txt_left)).getText().toString());
		assertTrue(shown());
	}

	@Test
	public void serverFailureShowsTheErrorText() {
		// With the server stopped, the 1y request fails. Both the image and the progress circle
		// must then be gone, leaving only the error text.
		AppHost.stopServer();
		mChart.findViewById(R.id.btn_1y).performClick();
		AppHost.settle();

		assertEquals(View.VISIBLE, mChart.findViewById(R.id.txt_error).getVisibility());
		assertEquals(View.GONE, mChart.findViewById(R.id.img).getVisibility());
		assertEquals(View.GONE, mChart.findViewById(R.id.img_progress_circle).getVisibility());
	}
}
