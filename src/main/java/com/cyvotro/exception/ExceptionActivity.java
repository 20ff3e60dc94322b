/*
 * Crash screen that turns a Throwable into a bug report sent by email. startActivity stores the
 * exception's simple class name and its full stack trace as string extras, and onCreate reads them
 * back. The report button builds a subject from the app name, version and exception name and a
 * body of device, app and stack details. It hands these to an email app and then closes the
 * screen.
 */
package com.cyvotro.exception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.cyvotro.currencyconverter.utils.LocaleUtil;
import com.tallerex.currencyconverter.R;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionActivity extends Activity implements View.OnClickListener
{
	public static final String EXCEPTION = "EXCEPTION";
	public static final String STACKTRACE = "STACKTRACE";
	
	private String mExceptionName;
	private String mStackTrace;
	
	public static void startActivity(Context caller,Throwable ex)
	{
		startActivity(caller, ex, false);
	}
	
	public static void startActivity(Context caller,Throwable ex,boolean launcherDoubt)
	{
		StringWriter stackTrace = new StringWriter();
		// The trace is rendered as text here, so the activity receives a plain string that
		// includes any nested causes printStackTrace prints.
		ex.printStackTrace(new PrintWriter(stackTrace));
		Intent intent = new Intent(caller, ExceptionActivity.class);
		// The caller may be a non-activity Context, and starting an activity from one requires
		// this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		intent.putExtra(EXCEPTION, ex.getClass().getSimpleName());
		intent.putExtra(STACKTRACE, stackTrace.toString());
		caller.startActivity(intent);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception);
		
		
		
		mExceptionName = getIntent().getStringExtra(EXCEPTION);
		mStackTrace = getIntent().getStringExtra(STACKTRACE);
		
		findViewById(R.id.btn_report).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_report:
			startEmailIntent(this, getString(R.string.feedback_email), 
					buildTitle(mExceptionName), buildReport(mStackTrace));
			// finish runs right after the hand-off, so the crash screen is gone when the email app
			// returns.
			finish();
			break;

		default:
			break;
		}
	}
	

	private String buildReport(String stackTrace)
	{
		// The body is an INFORMATION header, the device lines, the app lines and then the stack
		// trace under EXCEPTION DETAILS.
		return String.format("INFORMATION:\n%s\n%s\n\n\nEXCEPTION DETAILS:\n%s", getDeviceInfo(),getAppInfo(this),stackTrace);
	}
	
	private String buildTitle(String title)
	{
		String app = getString(R.string.app_name);
		String version = getAppVersionName(getPackageName(), this);
		// With app name A, version name V and a NullPointerException, the result is "[A V] Report
		// - NullPointerException".
		return String.format("[%s %s] Report - %s", app,version,title);
	}
	
	private String getDeviceInfo()
	{
		StringBuilder b = new StringBuilder();
		b.append("Manufactor: " + Build.MANUFACTURER).append("\n");
		b.append("Model: " + Build.MODEL).append("\n");
		b.append("Android version: " + Build.VERSION.RELEASE).append("\n");
		b.append("Langcode: " + LocaleUtil.getLangCode(getApplicationContext())).append("\n");
		return b.toString();
	}
	
	private String getAppInfo(Context context)
	{
		String app = "Application: " + context.getString(R.string.app_name);
		app += " " + getAppVersionName(context.getPackageName(), context) + "\n";
		app += "Package: " + context.getPackageName();
		return app;
	}
	
	public static String getAppVersionName(String pkg, Context context) {
		String s = "";
		try {
			// Looks up the context's own package. If the lookup throws, it returns an empty
			// string, so a title still forms without a version.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			s = pInfo.versionName;
		} catch (Exception ex) {
		}
		return s;
	}
	
	
	
	public static void startEmailIntent(Context context,String emailAddr,String subject,String content)
	{
		try
		{
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[]{emailAddr});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(emailIntent);
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
}
