/*
 * A bottom-sheet style activity for collecting feedback. It first asks how the user feels, then
 * replaces the feeling panel with a happy, confused or unhappy panel. Each panel has follow-up
 * actions: rate, share, read the user guide, visit the community or social pages, or send an
 * email. Picking a feeling keeps the sheet open. Every other action, a tap on the empty area, or
 * pressing back closes it. finish is overridden so every close plays the slide-down exit that
 * mirrors the slide-up entry set by start.
 */
package com.cyvotro.currencyconverter.about;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallerex.currencyconverter.R;

public class Feedback extends Activity implements View.OnClickListener {

	/**
	 * The transition is set right after startActivity so the new sheet slides up. An exit
	 * animation of 0 leaves the caller without an animation.
	 */
	public static void start(Activity caller) {
		Intent intent = new Intent(caller, Feedback.class);
		caller.startActivity(intent);
		caller.overridePendingTransition(R.anim.anim_show_slide_up, 0);
	}

	/**
	 * Holds the message shown above the chosen panel. It is assigned at the end of onCreate, so it
	 * is set before any click can arrive.
	 */
	TextView mBoringText;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		// The theme has to be set before super.onCreate and setContentView so that both the window
		// and the inflated layout use it.
		setTheme(R.style.lib_theme_feedback);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		findViewById(R.id.layout_hollow_space).setOnClickListener(this);

		findViewById(R.id.btn_fb_happy).setOnClickListener(this);
		findViewById(R.id.btn_fb_confuse).setOnClickListener(this);
		findViewById(R.id.btn_fb_unhappy).setOnClickListener(this);

		// The two user-guide buttons are wired up only when the user_guide_url resource is
		// non-empty. If it is empty they are removed from the layout with GONE.
		String userguideUrl = getString(R.string.user_guide_url);
		boolean hasUserGuide = true;
		if (TextUtils.isEmpty(userguideUrl)) {
			hasUserGuide = false;
		}

		findViewById(R.id.btn_fb_rate).setOnClickListener(this);
		findViewById(R.id.btn_fb_tell_friend).setOnClickListener(this);

		findViewById(R.id.btn_fb_gplus_happy).setOnClickListener(this);
		findViewById(R.id.btn_fb_facebook_happy).setOnClickListener(this);

		
		if (hasUserGuide) {
			findViewById(R.id.btn_fb_user_guide_confuse).setOnClickListener(
					this);
			findViewById(R.id.btn_fb_user_guide_unhappy).setOnClickListener(
					this);
		} else {
			findViewById(R.id.btn_fb_user_guide_confuse).setVisibility(View.GONE);
			findViewById(R.id.btn_fb_user_guide_unhappy).setVisibility(View.GONE);
		}

		findViewById(R.id.btn_fb_community_confuse)
				.setOnClickListener(this);

		findViewById(R.id.btn_fb_ask_question_confuse).setOnClickListener(this);
		findViewById(R.id.btn_fb_ask_question_unhappy).setOnClickListener(this);
		findViewById(R.id.btn_fb_suggestion).setOnClickListener(this);
		
		mBoringText = (TextView) findViewById(R.id.text_fb_boring_text);
	}
	
	/**
	 * The three feeling buttons swap panels without finishing: they hide layout_fb_feeling, show
	 * the matching panel and set its message. Every other branch, apart from the feeling buttons,
	 * calls finish.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.layout_hollow_space) {
			finish();
		}  else if (id == R.id.btn_fb_happy) {
			mBoringText.setText(R.string.feedback_happy_msg);
			findViewById(R.id.layout_fb_feeling).setVisibility(View.GONE);
			findViewById(R.id.layout_fb_happy).setVisibility(View.VISIBLE);
		} else if (id == R.id.btn_fb_confuse) {
			mBoringText.setText(R.string.feedback_confuse_msg);
			findViewById(R.id.layout_fb_feeling).setVisibility(View.GONE);
			findViewById(R.id.layout_fb_confuse).setVisibility(View.VISIBLE);
		} else if (id == R.id.btn_fb_unhappy) {
			mBoringText.setText(R.string.feedback_unhappy_msg);
			findViewById(R.id.layout_fb_feeling).setVisibility(View.GONE);
			findViewById(R.id.layout_fb_unhappy).setVisibility(View.VISIBLE);
		} else if (id == R.id.btn_fb_rate) {
			// Opens the market details page for this package. The sheet is finished first, so it
			// closes even if no app handles the market scheme. In that case startActivity throws,
			// and the exception is swallowed.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=" + getPackageName()));
			finish();
			try {
				startActivity(i);
			} catch (Throwable e) {
			}
		} else if (id == R.id.btn_fb_tell_friend) {
			// The shared text is the share message, a space, then common_market_app_pattern
			// formatted with this package name. For example, "msg" and pattern result "P" give
			// "msg P".
			String body = getString(R.string.share_app_msg);					
			body += " " + getString(R.string.common_market_app_pattern, getPackageName());						
						
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("text/plain");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(android.content.Intent.EXTRA_TEXT, body);
			finish();
			startActivity(i);
		}
		
		else if (id == R.id.btn_fb_user_guide_confuse
				|| id == R.id.btn_fb_user_guide_unhappy) {
			// The application context works here because openUrl adds FLAG_ACTIVITY_NEW_TASK.
			Intents.openUrl(getApplicationContext(), R.string.user_guide_url);
			finish();
		} else if (id == R.id.btn_fb_community_confuse
				|| id == R.id.btn_fb_suggestion) {
			Intents.openUrl(getApplicationContext(), R.string.community_url);
			finish();
		} else if (id == R.id.btn_fb_gplus_happy) {
			Intents.openUrl(getApplicationContext(), R.string.googleplus_url);
			finish();
		} else if (id == R.id.btn_fb_facebook_happy) {
			Intents.openUrl(getApplicationContext(), R.string.facebook_url);
			finish();
		} else if (id == R.id.btn_fb_ask_question_confuse
				|| id == R.id.btn_fb_ask_question_unhappy) {
			// Prepares an email to the feedback address. The subject is the app name followed by "
			// - Ask question", and the body is empty.
			Intents.startEmailIntent(this, getString(R.string.feedback_email),
					getString(R.string.app_name) + " - Ask question", "");
			finish();
		}

	}
	/**
	 * Goes through the overridden finish so that back also plays the slide-down exit.
	 */
	@Override
	
	public void onBackPressed() {
		finish();
	}

	/**
	 * overridePendingTransition must come right after super.finish to take effect. It passes 0 for
	 * the entering screen and the slide-down animation for this one.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.anim_hide_slide_down); 
	}

}
