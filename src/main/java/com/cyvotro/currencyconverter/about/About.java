/*
 * Builds the about screen and sends its button taps to other screens or to web pages. In onCreate
 * it reads the app's version name and icon from the package manager, then hides some buttons and
 * registers itself as the click listener on others. onClick chooses the action by view id. It
 * either starts the Feedback sheet, opens a URL from a string resource through Intents, or shows
 * an InfoDialog. The static show method is how other code opens this screen.
 */
package com.cyvotro.currencyconverter.about;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotro.currencyconverter.ui.BackMenuActivity;
import com.tallerex.currencyconverter.R;

public class About extends BackMenuActivity implements View.OnClickListener {
	private static final String EXTRA_WITH_AD = "ex_ad";
	

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets any Context start this screen, including a non-Activity one.
	 * Without the flag, starting an activity from such a context throws.
	 */
	public static void show(Context context, boolean withAd) {
		Intent intent = new Intent(context, About.class);
		intent.putExtra(EXTRA_WITH_AD, withAd);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	
	private String mStrLicense;
	private String mStrTranslator;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about2);
		getIntent().getBooleanExtra(EXTRA_WITH_AD, false);

		// getPackageInfo throws NameNotFoundException, and the version text and logo are filled in
		// only inside this try. If the call fails, both keep whatever the layout gives them.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			TextView version = (TextView) findViewById(R.id.text_version);

			// The version_ resource is a format string with one argument, so a versionName of
			// "1.2" is inserted into that pattern.
			version.setText(getString(R.string.version_, pInfo.versionName));
			
			
			ImageView logo = ((ImageView) findViewById(R.id.image_logo));
			int logoid = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				logoid = pInfo.applicationInfo.icon;
			}
			if (logoid == 0) {
				logoid = pInfo.applicationInfo.icon;
			}
			
			// An icon resource id of 0 means the application has no icon, so the logo keeps its
			// layout image.
			if (logoid != 0)
				logo.setImageResource(logoid);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mStrLicense= getString(R.string.licenses_url);
		mStrTranslator = getString(R.string.translator_url);

		// The credit and beta buttons are hidden. The feedback button and the three social buttons
		// get this activity as their listener.
		findViewById(R.id.btn_credit).setVisibility(View.GONE);
		findViewById(R.id.btn_beta).setVisibility(View.GONE);

		findViewById(R.id.btn_feedback).setOnClickListener(this);

		findViewById(R.id.btn_apps).setOnClickListener(this);
		findViewById(R.id.btn_apps).setVisibility(View.GONE);

		findViewById(R.id.btn_social_gplus).setOnClickListener(this);
		findViewById(R.id.btn_social_facebook).setOnClickListener(this);
		findViewById(R.id.btn_social_twitter).setOnClickListener(this);
		Log.e("About", "onCreate license: " + this.mStrLicense);
	}

	
	/**
	 * Gives the base class the string resource id to use as this screen's title.
	 */
	@Override
	public int getTitleText() {
		return R.string.about;
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Dispatches by view id. An id that matches no branch is ignored. The URL branches call
	 * Intents.openUrl, which catches and logs any failure to start a viewer, so a tap on a device
	 * with no browser does nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		

		if (id == R.id.btn_social_gplus) {
			Intents.openUrl(About.this, R.string.googleplus_url);
		} else if (id == R.id.btn_social_twitter) {
			Intents.openUrl(About.this, R.string.twitter_url);
		} else if (id == R.id.btn_social_facebook) {
			Intents.openUrl(About.this, R.string.facebook_url);
		} else if (id == R.id.btn_beta) {
			Intents.openUrl(About.this, R.string.community_url);
		} 
		else if (id == R.id.btn_feedback) {
			// Feedback.start needs an Activity rather than a Context, because it also sets the
			// slide-up transition on the caller.
			Feedback.start(this);
		}
		else if (id == R.id.btn_credit) {
			InfoDialog.show(this, getString(R.string.translator_url));
		}
		
		else if (id == R.id.btn_apps) {
			Intents.openAntTekStore(About.this);
		}

	}

	

	
}
