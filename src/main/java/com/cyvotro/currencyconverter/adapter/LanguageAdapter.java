package com.cyvotro.currencyconverter.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.tallerex.currencyconverter.R;

/** The languages to choose from. */
public class LanguageAdapter extends ArrayAdapter<String> {

	public LanguageAdapter(Context context, int resource, String[] items) {
		super(context, R.layout.item_choice, items);
	}
}
