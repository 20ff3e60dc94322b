/*
 * Robolectric tests that go from the main screen through settings to the About screen and its
 * feedback screen, checking the intents each button starts. They also page through the tutorial
 * and check the notice dialog on later launches. setUp resets AppHost and then launches a main
 * activity whose first started-for-result intent is the tutorial, so each test either discards
 * that intent or opens it. open checks which class an intent targets before building that
 * activity, so every navigation step asserts the routing and also yields the next live screen.
 * Native graphics mode lets the tutorial indicator be drawn into a bitmap whose pixels are read.
 */
package com.cyvotro.currencyconverter.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cyvotro.currencyconverter.AppHost;
import com.cyvotro.currencyconverter.about.About;
import com.cyvotro.currencyconverter.about.Feedback;
import com.tallerex.currencyconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTutorialTest {

	/**
	 * The main activity's controller; the tutorial test replaces it on each relaunch, so it always
	 * refers to the live instance.
	 */
	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp() {
		// Reset runs before launch, so the new activity starts from the state reset leaves rather
		// than from the previous test's.
		AppHost.reset();
		mMain = AppHost.launch();
	}

	/**
	 * Fails the test if the intent targets another class; otherwise it builds that activity from
	 * the intent and runs it through setup, ready for clicks.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Each call clicks the feedback button again and opens a new Feedback activity, so every
	 * choice below starts from that screen's first state.
	 */
	private static Feedback feedback(About about) {
		about.findViewById(R.id.btn_feedback).performClick();
		return open(Feedback.class, shadowOf(about).getNextStartedActivity());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsVersionOpensSocialPagesAndFeedbackSendsItsIntents() {
		shadowOf(mMain.get()).getNextStartedActivityForResult(); // the tutorial
		// With the tutorial's intent consumed, the next started-for-result intent read below is
		// the one for settings.
		shadowOf(mMain.get()).clickMenuItem(R.id.action_setting);
		SettingActivity settings = open(SettingActivity.class,
				shadowOf(mMain.get()).getNextStartedActivityForResult().intent);
		settings.findViewById(R.id.btn_about).performClick();
		About about = open(About.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("Version 1.0", text(about, R.id.text_version));
		// Parallel arrays: the click on buttons[i] must open the page whose URL is pages[i], so
		// both arrays must stay in the same order.
		int[] buttons = { R.id.btn_social_facebook, R.id.btn_social_twitter, R.id.btn_social_gplus };
		int[] pages = { R.string.facebook_url, R.string.twitter_url, R.string.googleplus_url };
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass reads the intent
			// started by its own click.
			Intent page = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(about.getString(pages[i]), page.getDataString());
		}

		// Picking choices[i] must hide the feeling layout, show panels[i] and put messages[i] in
		// the text, so the three arrays line up by index.
		int[] choices = { R.id.btn_fb_happy, R.id.btn_fb_confuse, R.id.btn_fb_unhappy };
		int[] panels = { R.id.layout_fb_happy, R.id.layout_fb_confuse, R.id.layout_fb_unhappy };
		int[] messages = { R.string.feedback_happy_msg, R.string.feedback_confuse_msg, R.string.feedback_unhappy_msg };
		for (int i = 0; i < choices.length; i++) {
			Feedback feedback = feedback(about);
			feedback.findViewById(choices[i]).performClick();
			assertEquals(View.GONE, feedback.findViewById(R.id.layout_fb_feeling).getVisibility());
			assertEquals(View.VISIBLE, feedback.findViewById(panels[i]).getVisibility());
			assertEquals(about.getString(messages[i]), text(feedback, R.id.text_fb_boring_text));
		}

		Feedback feedback = feedback(about);
		feedback.findViewById(R.id.btn_fb_rate).performClick();
		assertEquals("market://details?id=com.tallerex.currencyconverter",
				shadowOf(feedback).getNextStartedActivity().getDataString());
		// Rating both opens the store link and finishes the feedback screen.
		assertTrue(feedback.isFinishing());
		feedback = feedback(about);
		feedback.findViewById(R.id.btn_fb_tell_friend).performClick();
		Intent share = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Check out this currency converter: market://details?id=com.tallerex.currencyconverter",
				share.getStringExtra(Intent.EXTRA_TEXT));
		// A fresh Feedback screen is opened for each button, because the previous one may already
		// be finishing.
		feedback = feedback(about);
		feedback.findViewById(R.id.btn_fb_ask_question_unhappy).performClick();
		Intent email = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "feedback@currencyconverter.example" },
				email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Currency Converter - Ask question", email.getStringExtra(Intent.EXTRA_SUBJECT));

		// the translators' dialog (its row is hidden; About's handler shows it) outlives a rotation
		ActivityController<About> rotated = Robolectric.buildActivity(About.class, about.getIntent()).setup();
		rotated.get().onClick(rotated.get().findViewById(R.id.btn_credit));
		// Idling the main looper lets the dialog fragment's transaction run, so the dialog exists
		// before the activity is recreated.
		shadowOf(Looper.getMainLooper()).idle();
		// recreate destroys the activity and builds a new one as a rotation would; the second idle
		// lets the restored fragment show its dialog again.
		rotated.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) rotated.get().getFragmentManager().findFragmentByTag("dialog");
		assertTrue(dialog.getDialog().isShowing());
	}

	/** The pixel at the centre of each dot of the indicator, as drawn. */
	private static int[] dots(View indicator, int count) {
		// Draws the indicator into a new bitmap of its own size. The dot radius is 4dp in pixels,
		// and centres lie 3 radii apart in a row centred horizontally, so the first centre is
		// (width - (count-1)*3r)/2. For example, at density 1, width 100 and count 4, r is 4 and
		// the spacing 12, which gives centres at 32, 44, 56 and 68. Each pixel is read on the
		// middle row.
		Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(bitmap));
		float radius = 4 * indicator.getResources().getDisplayMetrics().density;
		float first = (indicator.getWidth() - (count - 1) * 3 * radius) / 2;
		int[] pixels = new int[count];
		for (int i = 0; i < count; i++) {
			pixels[i] = bitmap.getPixel((int) (first + i * 3 * radius), indicator.getHeight() / 2);
		}
		return pixels;
	}

	@Test
	public void tutorialPagesMoveIndicatorAndTitles_secondLaunchShowsTranslateNoticeOnce() {
		// The tutorial is opened from the first started-for-result intent of the launch made in
		// setUp.
		HelpActivity help = open(HelpActivity.class, shadowOf(mMain.get()).getNextStartedActivityForResult().intent);
		ViewPager pager = help.findViewById(R.id.main_content);
		View indicator = help.findViewById(R.id.indicator);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("Currency Converter", text(help, R.id.big_title));
		int[] dots = dots(indicator, 4);
		// On the first page the first dot is drawn, while the third reads as 0, a fully
		// transparent pixel.
		assertNotEquals(0, dots[0]);
		assertEquals(0, dots[2]);

		pager.setCurrentItem(2);
		// settle lets the page change and its drawing finish before the dots are read again.
		AppHost.settle();
		int[] moved = dots(indicator, 4);
		assertEquals(0, moved[0]);
		// The colour the first dot had before now sits at the third dot, matching current item 2.
		assertEquals(dots[0], moved[2]);
		assertEquals(help.getString(R.string.gesture), text(help, R.id.big_title));
		assertEquals(help.getString(R.string.support_gesture_desc), text(help, R.id.small_title));
		// Alpha 1 means the title has fully faded in on the new page.
		assertEquals(1f, help.findViewById(R.id.big_title).getAlpha(), 0.01f);
		help.findViewById(R.id.btn_finish).performClick();
		assertTrue(help.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());

		// The first launch shows no dialog; only the launch after the tutorial has finished shows
		// one.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		mMain.pause().stop().destroy();
		mMain = AppHost.launch();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Pressing the dialog's cancel button opens the translation page in a browser intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		Intent page = shadowOf(mMain.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://translations.example/project", page.getDataString());
		mMain.pause().stop().destroy();
		mMain = AppHost.launch();
		// The shown-dialog list still holds the earlier dialog, so a size of 1 means the third
		// launch showed no new one.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
