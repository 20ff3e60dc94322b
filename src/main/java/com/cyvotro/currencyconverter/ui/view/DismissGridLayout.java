package com.cyvotro.currencyconverter.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tallerex.currencyconverter.R;

/** Root of the main screen; shows and hides the keypad it holds. */
public class DismissGridLayout extends LinearLayout {

	public DismissGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showGrid() {
		findViewById(R.id.gridview).setVisibility(VISIBLE);
	}

	public void hideGrid() {
		findViewById(R.id.gridview).setVisibility(GONE);
	}
}
