package com.cyvotro.currencyconverter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;

import com.android.vending.billing.BillingHelper;
import com.android.vending.billing.StoreBillingService;

import org.robolectric.Robolectric;

/**
 * The host's part, picked by Robolectric for CurrencyApplication: installs the store's billing
 * stand-in before the app binds it, and keeps the app's crash handler from ending the test JVM.
 */
public class TestCurrencyApplication extends CurrencyApplication {

	public static final ComponentName STORE = new ComponentName("com.android.vending",
			StoreBillingService.class.getName());

	@Override
	public void onCreate() {
		shadowOf(getPackageManager()).addServiceIfNotPresent(STORE);
		shadowOf(getPackageManager()).addIntentFilterForService(STORE,
				new IntentFilter(BillingHelper.BINDING_ACTION));
		shadowOf(this).setComponentNameAndServiceForBindService(STORE,
				Robolectric.setupService(StoreBillingService.class).onBind(null));
		Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
	}
}
