/*
 * Common base for the app's screens. It applies the saved locale and one of the colour themes,
 * tints the status bar to match, sets the title from getTitleText, and starts analytics in each
 * onStart. Subclasses override getTitleText for their own title and call super.onCreate before
 * setContentView, so the theme is in place when their layout inflates.
 */
package com.cyvotro.currencyconverter.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyvotro.currencyconverter.Config;
import com.cyvotro.currencyconverter.utils.AnalyticUtils;
import com.cyvotro.currencyconverter.utils.LocaleUtil;
import com.tallerex.currencyconverter.R;

@SuppressLint("NewApi")
public class BaseActivity extends AppCompatActivity {

	public static final int THEME_DARK = 1;
	public static final int THEME_LIGHT = 2;
	public static final int THEME_CRYSTAL = 3;
	public static final int THEME_CYAN = 4;
	public static final int THEME_GREEN = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the locale is already in effect while the activity is
		// being created.
		LocaleUtil.setLocale(this);
		super.onCreate(savedInstanceState);
		int theme = Config.getThemeStyle(this);
		if (theme == THEME_DARK) {
			setTheme(R.style.MyThemeDark);
		} else if (theme == THEME_CRYSTAL) {
			setTheme(R.style.MyThemeCrystal);
		} else if (theme == THEME_CYAN) {
			setTheme(R.style.MyThemeCyan);
		} else {
			setTheme(R.style.MyThemeGreen);
		}
		tintStatusBar(theme);
		setTitle(getTitleText());
	}

	void tintStatusBar(int theme) {
		// Window.setStatusBarColor exists only from Lollipop onward, so older devices keep the
		// theme's default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (theme == THEME_DARK) {
				getWindow().setStatusBarColor(
						getResources().getColor(R.color.red_darker));
			} else if (theme == THEME_CRYSTAL) {
				getWindow().setStatusBarColor(
						getResources().getColor(R.color.crystal_darker));
			} else if (theme == THEME_CYAN) {
				getWindow().setStatusBarColor(
						getResources().getColor(R.color.cyan_darker));
			} else {
				getWindow().setStatusBarColor(
						getResources().getColor(R.color.green_darker));
			}
		}
	}

	public int getTitleText() {
		return R.string.app_name;
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticUtils.start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
