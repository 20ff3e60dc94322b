/*
 * Builds the settings screen, which shows the stored haptic, language, theme and update-frequency
 * values and sends each row tap to a handler in onClick. Ads load only when BillingHelper reports
 * no purchase, and the same check gates the ad's resume, pause and destroy calls. Theme and
 * upgrade screens are started for a result. A chosen theme is forwarded to this activity's own
 * caller before finishing, and a completed upgrade hides the ad view. Picking a language also
 * finishes with RESULT_OK after refreshing the language text and the decimal separator.
 */
package com.cyvotro.currencyconverter.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.vending.billing.BillingHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyvotro.currencyconverter.Config;
import com.cyvotro.currencyconverter.about.About;
import com.cyvotro.currencyconverter.about.Intents;
import com.cyvotro.currencyconverter.service.UpdateIntentService;
import com.cyvotro.currencyconverter.ui.view.MyDialog;
import com.cyvotro.currencyconverter.utils.LocaleUtil;
import com.cyvotro.currencyconverter.utils.NumberUtils;
import com.cyvotro.currencyconverter.utils.ToastAdListener;
import com.tallerex.currencyconverter.R;

/**
 * The request codes passed to startActivityForResult are matched again in onActivityResult.
 */
public class SettingActivity extends BackMenuActivity implements View.OnClickListener {
	private AdView mAdView;
	CheckBox mHapticFb;
	TextView mTxtLang;
	TextView mTxtUpdateTime;

	public static final int THEME_ACTIVITY = 1;
	public static final int UPGRADE_ACTIVITY = 2;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// The locale is applied before super.onCreate and before any layout or string below is
		// loaded.
		LocaleUtil.setLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle(getString(R.string.app_settings));

		findViewById(R.id.haptic_fb).setOnClickListener(this);
		findViewById(R.id.remove_ads).setOnClickListener(this);
		findViewById(R.id.btn_change_langs).setOnClickListener(this);
		findViewById(R.id.btn_change_theme).setOnClickListener(this);
		findViewById(R.id.btn_about).setOnClickListener(this);
		findViewById(R.id.btn_fb_sharing).setOnClickListener(this);
		findViewById(R.id.btn_translate).setOnClickListener(this);
		findViewById(R.id.btn_decimal).setOnClickListener(this);
		findViewById(R.id.btn_update).setOnClickListener(this);

		mTxtLang = (TextView) findViewById(R.id.txt_lang);
		mTxtUpdateTime = (TextView) findViewById(R.id.txt_update_time);
		TextView txtTheme = (TextView) findViewById(R.id.txt_theme);
		mHapticFb = (CheckBox) findViewById(R.id.cb_haptic_fb);
		// The checkbox starts from the stored preference; taps on the haptic_fb row keep it in
		// step in onClick.
		mHapticFb.setChecked(Config.isHapticFeedbackEnable(this));

		initTextTheme(this, txtTheme);
		initFacebook(savedInstanceState);
		initFrequencyTime();
		initLanguageText();

		initAdMob();
		initRemoveAdsBtn();
	}

	private void initRemoveAdsBtn() {
		findViewById(R.id.remove_ads).setOnClickListener(this);
		// A purchase hides both the button and its divider, so no orphan separator is left.
		if (BillingHelper.isPurcharsed(this)) {
			findViewById(R.id.remove_ads).setVisibility(View.GONE);
			findViewById(R.id.remove_ads_divider).setVisibility(View.GONE);
		}
	}

	@Override
	public int getTitleText() {
		return R.string.app_settings;
	}

	private void initAdMob() {
		mAdView = (AdView) findViewById(R.id.adView);
		// When purchased, no ad is requested at all, which is why the lifecycle methods skip the
		// AdView under the same check.
		if (BillingHelper.isPurcharsed(this)) {
			mAdView.setVisibility(View.GONE);
		} else {
			mAdView.setAdListener(new ToastAdListener(this));
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	private void initLanguageText() {
		mTxtLang.setText(LocaleUtil.getLangText(SettingActivity.this));

	}

	private void initFacebook(Bundle savedInstanceState) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume is only paired with an ad that initAdMob actually loaded.
		if (!BillingHelper.isPurcharsed(this)) {
			mAdView.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(View v) {
		MyDialog dialog = new MyDialog(this);
		if (v.getId() == R.id.haptic_fb) {
			// Writes the negation of the stored flag, then re-reads it, so the checkbox shows what
			// was persisted rather than its own toggled state.
			Config.toggleHapticFb(this, !Config.isHapticFeedbackEnable(this));
			mHapticFb.setChecked(Config.isHapticFeedbackEnable(this));
		} else if (v.getId() == R.id.remove_ads) {
			Intent intent = new Intent(this, UpgradeActivity.class);
			startActivityForResult(intent, UPGRADE_ACTIVITY);
		} else if (v.getId() == R.id.btn_change_langs) {
			showLanguageList();
		} else if (v.getId() == R.id.btn_change_theme) {
			Intent intent = new Intent(this,
					ThemeActivity.class);
			startActivityForResult(intent, THEME_ACTIVITY);
		} else if (v.getId() == R.id.btn_about) {
			About.show(this, false);
		} else if (v.getId() == R.id.btn_fb_sharing) {
			showFbDialog();
		} else if (v.getId() == R.id.btn_translate) {
			openTranslatePage();
		} else if (v.getId() == R.id.btn_decimal) {
			// The callback given to the dialog rebuilds the decimal pattern from the application
			// context.
			dialog.showDialogDecimal(new Runnable() {

				@Override
				public void run() {
					NumberUtils
							.updateDecimalPattern(getApplicationContext());
				}
			});
		} else if (v.getId() == R.id.btn_update) {
			// The callback refreshes the frequency label, then restarts the update alarm so the
			// new interval takes effect.
			dialog.showDialogTimeFrequency(this, new Runnable() {

				@Override
				public void run() {
					initFrequencyTime();
					UpdateIntentService.startAlarm(SettingActivity.this.getApplicationContext());
				}
			});
		}
	}

	private void initFrequencyTime() {
		// The stored frequency type is used directly as an index into frequency_time, so it must
		// lie within that array's length; for example, type 2 shows the third entry.
		String[] res = getResources().getStringArray(R.array.frequency_time);
		int pos = Config.getFrequencyTimeType(getApplicationContext());
		mTxtUpdateTime.setText(res[pos]);
	}

	private void showLanguageList() {
		final MyDialog dialog = new MyDialog(this);
		dialog.showDialogLanguage(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog's translate button opens the translation page; any other view counts
				// as a language pick.
				if (v.getId() == R.id.btn_translate) {
					openTranslatePage();
				} else {
					initLanguageText();
					// After a language pick, this activity finishes with RESULT_OK and a rebuilt
					// decimal separator, so its caller learns that the locale changed.
					setResult(Activity.RESULT_OK);
					NumberUtils
							.initDecimalSeparator(getApplicationContext());
					finish();
				}
			}
		});

	}

	private void openTranslatePage() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://translations.example/project"));
		startActivity(intent);
		Log.e("SettingActivity", "open translate page click");
	}

	private void initTextTheme(Context context, TextView tv) {
		int themeStyle = Config.getThemeStyle(context);
		// Only the four known theme constants set a label; any other stored value leaves the
		// view's layout text in place.
		if (themeStyle == THEME_CRYSTAL) {
			tv.setText(R.string.crystal);
		} else if (themeStyle == THEME_CYAN) {
			tv.setText(R.string.cyan);
		} else if (themeStyle == THEME_DARK) {
			tv.setText(R.string.dark);
		} else if (themeStyle == THEME_GREEN) {
			tv.setText(R.string.green);
		}

	}

	@Override
	protected void onPause() {
		if (!BillingHelper.isPurcharsed(this)) {
			mAdView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Destroy mirrors initAdMob: the AdView is torn down only when it was set up for ads.
		if (!BillingHelper.isPurcharsed(this)) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	public final void showFbDialog() {
		Intents.startShareAppActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// The theme constant chosen in ThemeActivity arrives under the extra key, with 0 as
			// the default, and is passed on unchanged to this activity's caller.
			if (requestCode == THEME_ACTIVITY && resultCode == RESULT_OK) {
				int result = data.getIntExtra(getString(R.string.extra), 0);
				setResult(Activity.RESULT_OK, new Intent().putExtra(
						getString(R.string.extra), result));
				finish();
			} else if (requestCode == UPGRADE_ACTIVITY
					&& resultCode == RESULT_OK) {
				// After a successful upgrade, only the ad view is hidden here; the remove-ads row
				// stays until the next onCreate.
				findViewById(R.id.adView).setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
