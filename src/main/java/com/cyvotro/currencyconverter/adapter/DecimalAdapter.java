package com.cyvotro.currencyconverter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.tallerex.currencyconverter.R;

/** Choices with the current one checked. */
public class DecimalAdapter extends ArrayAdapter<String> {
	private int mCheckedPosition;

	public DecimalAdapter(Context context, int resource, String[] items, int checkedPosition) {
		super(context, R.layout.item_choice, items);
		mCheckedPosition = checkedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
		view.setChecked(position == mCheckedPosition);
		return view;
	}
}
