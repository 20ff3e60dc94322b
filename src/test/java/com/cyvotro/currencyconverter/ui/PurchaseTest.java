/*
 * Tests of ad removal and analytics. Purchases go through StoreBillingService, where each test
 * sets whether purchases are approved and which items are owned. Purchase state is read with
 * BillingHelper.isPurcharsed, banners are checked on the settings and chart screens, and the
 * screen-view hits are read from GoogleAnalytics. setUp launches the main screen and discards the
 * tutorial intent, so openSettings reads the settings intent as the next started-for-result one.
 */
package com.cyvotro.currencyconverter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.BillingHelper;
import com.android.vending.billing.StoreBillingService;
import com.cyvotro.currencyconverter.AppHost;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.tallerex.currencyconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private MainActivity mMain;

	@Before
	public void setUp() {
		AppHost.reset();
		mMain = AppHost.launch().get();
		shadowOf(mMain).getNextStartedActivityForResult(); // the tutorial
	}

	@Test
	public void unpaidShowsRemoveAdsAndBannersOnSettingAndChart() {
		assertFalse(BillingHelper.isPurcharsed(mMain));
		SettingActivity setting = openSettings();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.remove_ads).getVisibility());
		assertBanner(setting);

		ListView list = (ListView) mMain.findViewById(R.id.listview);
		// The first laid-out row's quick action leads to the chart, which must also show a banner
		// while the app is unpaid.
		list.getChildAt(0).findViewById(R.id.btn_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_chart).performClick();
		Intent chart = shadowOf(mMain).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
		assertBanner(Robolectric.buildActivity(ChartActivity.class, chart).setup().get());
	}

	@Test
	public void upgradeRefusedStaysUnpaidApprovedIsSavedAndHidesBanner() {
		SettingActivity setting = openSettings();
		setting.findViewById(R.id.remove_ads).performClick();
		Intent upgradeIntent = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(UpgradeActivity.class.getName(), upgradeIntent.getComponent().getClassName());
		UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, upgradeIntent).setup().get();
		AppHost.settle(); // the store connects

		// Before purchases are approved, the click starts no purchase intent sender, and the
		// upgrade screen stays open and unpaid.
		upgrade.findViewById(R.id.btn_upgrade).performClick();
		assertNull(shadowOf(upgrade).getLastIntentSenderRequest());
		assertFalse(BillingHelper.isPurcharsed(upgrade));
		assertFalse(upgrade.isFinishing());

		StoreBillingService.setApprovePurchases(true);
		upgrade.findViewById(R.id.btn_upgrade).performClick();
		ShadowActivity.IntentSenderRequest buy = shadowOf(upgrade).getLastIntentSenderRequest();
		// The request code must equal BillingHelper.REQUEST_KEY for the result to reach the
		// purchase handling.
		assertEquals(BillingHelper.REQUEST_KEY, buy.requestCode);
		buy.send(); // the store's purchase screen, which returns its intent
		// The intent the purchase screen started is passed back as the activity result, as the
		// store would return it.
		Intent purchased = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(upgrade).callOnActivityResult(buy.requestCode, Activity.RESULT_OK, purchased);
		// The purchase is read through the main activity, so it must be stored beyond the upgrade
		// screen.
		assertTrue(BillingHelper.isPurcharsed(mMain));
		assertTrue(upgrade.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());

		// Settings receives the upgrade screen's RESULT_OK and hides its banner.
		shadowOf(setting).receiveResult(upgradeIntent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, setting.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void recheckAtStartTakesOwnedItemsFromStore() {
		StoreBillingService.setOwnedSkus(BillingHelper.getPurchaseSKU(mMain));
		// Calling the application's onCreate again reruns the start-up check against the store,
		// and settle lets that check finish.
		RuntimeEnvironment.getApplication().onCreate();
		AppHost.settle();
		assertTrue(BillingHelper.isPurcharsed(mMain));
		assertEquals(View.GONE, openSettings().findViewById(R.id.remove_ads).getVisibility());

		StoreBillingService.setOwnedSkus(); // refunded: the store owns nothing any more
		// A second check against a store that owns nothing clears the stored purchase.
		RuntimeEnvironment.getApplication().onCreate();
		AppHost.settle();
		assertFalse(BillingHelper.isPurcharsed(mMain));
	}

	@Test
	public void eachActivityStartSendsScreenHitWithItsClassName() {
		openSettings();
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(mMain).getHits();
		// Exactly two screen hits are sent, main first and then settings. "&cd" holds each
		// activity's full class name, and "&t" holds the hit type.
		assertEquals(2, hits.size());
		assertEquals(MainActivity.class.getName(), hits.get(0).get("&cd"));
		assertEquals(SettingActivity.class.getName(), hits.get(1).get("&cd"));
		assertEquals("screenview", hits.get(1).get("&t"));
	}

	private static void assertBanner(Activity activity) {
		AdView ad = (AdView) activity.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// A visible banner must also have been given an ad request.
		assertNotNull(ad.getAdRequest());
	}

	private SettingActivity openSettings() {
		// The settings menu item starts settings for result, so the intent is read from the
		// started-for-result queue.
		shadowOf(mMain).clickMenuItem(R.id.action_setting);
		Intent intent = shadowOf(mMain).getNextStartedActivityForResult().intent;
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}
}
