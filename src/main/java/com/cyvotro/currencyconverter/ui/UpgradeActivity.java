/*
 * Shows the premium upgrade screen and runs a purchase through BillingHelper. The helper connects
 * in onStart and is released in onStop. The upgrade button starts a purchase only if none is
 * recorded. A successful purchase result finishes the screen with RESULT_OK, which the settings
 * screen uses to hide its ads.
 */
package com.cyvotro.currencyconverter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.BillingHelper;
import com.cyvotro.currencyconverter.utils.LocaleUtil;
import com.tallerex.currencyconverter.R;

public class UpgradeActivity extends BackMenuActivity implements
		View.OnClickListener {

	BillingHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleUtil.setLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		findViewById(R.id.btn_upgrade).setOnClickListener(this);
		mHelper = new BillingHelper(this);


	}

	@Override
	public int getTitleText() {
		return R.string.upgrade_premium_desc;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Release pairs with the connect in onStart, so the helper is reconnected each time the
		// screen returns to the foreground.
		mHelper.release();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_upgrade) {
			if(!BillingHelper.isPurcharsed(getApplicationContext())){
				mHelper.buy(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored without passing them to the helper.
		if (resultCode != Activity.RESULT_OK)
			return;

		if (requestCode == BillingHelper.REQUEST_KEY) {
			mHelper.processPurchaseResult(data);
			// The screen closes only once the processed result has recorded a purchase; otherwise
			// it stays open.
			if (BillingHelper.isPurcharsed(this)) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}
}
