package com.cyvotro.currencyconverter.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Indeterminate loading circle. */
public class CircleLoading extends ProgressBar {

	public CircleLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** @param success whether the loading succeeded; the circle hides either way */
	public void hide(boolean success) {
		hide();
	}
}
