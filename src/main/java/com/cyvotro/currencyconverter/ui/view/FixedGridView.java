package com.cyvotro.currencyconverter.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/** The keypad; its keys are declared in the layout. */
public class FixedGridView extends GridLayout {

	public FixedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
