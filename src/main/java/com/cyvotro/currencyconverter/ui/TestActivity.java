/*
 * Shows the activity_main_plus layout and has no further behaviour.
 */
package com.cyvotro.currencyconverter.ui;

import android.app.Activity;
import android.os.Bundle;

import com.tallerex.currencyconverter.R;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_plus);
		
	}
}
