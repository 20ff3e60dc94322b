/*
 * Runs on the IntentService worker thread: seeds the currency data through
 * CurrencyApi.insertDataFirstTime, then broadcasts "init_data". A JSONException only prints its
 * trace, so no broadcast is sent.
 */
package com.cyvotro.currencyconverter.service;

import android.app.IntentService;
import android.content.Intent;

import com.cyvotro.currencyconverter.api.CurrencyApi;

import org.json.JSONException;

public class CurrencyIntentService extends IntentService {

	public CurrencyIntentService() {
		super("CurrencyIntentService");
	}

	public CurrencyIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		CurrencyApi api = new CurrencyApi();
		try {
			api.insertDataFirstTime(this);
			sendBroadcast(new Intent("init_data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
