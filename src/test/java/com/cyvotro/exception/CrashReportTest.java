/*
 * Checks the crash screen end to end. ExceptionActivity.startActivity starts the screen from the
 * application with an exception, and the test builds it from the started intent. Its report button
 * must send an email to the feedback address with the app name and version, device model, package
 * and stack trace, and then close the screen.
 */
package com.cyvotro.exception;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.cyvotro.currencyconverter.AppHost;
import com.tallerex.currencyconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	@Test
	public void crashScreenReportsByEmailWithAppDeviceAndStackTrace() {
		Application app = RuntimeEnvironment.getApplication();
		// The exception is created in this test method, so its stack trace holds a frame for it.
		ExceptionActivity.startActivity(app, new IllegalStateException("boom"));
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(ExceptionActivity.class.getName(), shown.getComponent().getClassName());
		ExceptionActivity crash = Robolectric.buildActivity(ExceptionActivity.class, shown).setup().get();

		crash.findViewById(R.id.btn_report).performClick();
		Intent email = shadowOf(crash).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { app.getString(R.string.feedback_email) },
				email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject carries the app name, version 1.0 and the exception's simple class name.
		assertEquals("[" + app.getString(R.string.app_name) + " 1.0] Report - IllegalStateException",
				email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("Model: " + Build.MODEL));
		assertTrue(body, body.contains("Application: " + app.getString(R.string.app_name) + " 1.0\nPackage: "
				+ app.getPackageName()));
		assertTrue(body, body.contains("java.lang.IllegalStateException: boom"));
		// "crashScreen" is the start of this method's name, so the frame matches whatever follows
		// it.
		assertTrue(body, body.contains("at " + getClass().getName() + ".crashScreen"));
		assertTrue(crash.isFinishing());
	}
}
