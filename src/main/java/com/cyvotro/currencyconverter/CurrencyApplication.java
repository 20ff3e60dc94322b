/*
 * Runs once per process: starts an asynchronous refresh of the cached purchase state, then
 * installs a default handler for uncaught exceptions.
 */
package com.cyvotro.currencyconverter;

import android.app.Application;

import com.android.vending.billing.BillingHelper;
import com.cyvotro.exception.ExceptionHandler;

public class CurrencyApplication extends Application {

	private ExceptionHandler  mHandler;
	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new ExceptionHandler(this, true) {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
			
				super.uncaughtException(thread, ex);
			}
		};
		// The refresh binds asynchronously, so isPurcharsed sees the service's list only after the
		// service answers.
		BillingHelper.recheckPurchase(this);
		Thread.setDefaultUncaughtExceptionHandler(mHandler);
	}
	
	
}
