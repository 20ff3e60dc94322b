/*
 * Uncaught-exception handler that logs the crash and opens the report screen. When built with exit
 * true, it also kills the process.
 */
package com.cyvotro.exception;

import android.content.Context;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	Context mContext = null;
	boolean shouldKill = false;

	public ExceptionHandler(Context context,boolean exit) {
		mContext = context;
		shouldKill = exit;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		
		// A failure to launch the report screen is only logged, so the kill below still runs.
		try {
			ExceptionActivity.startActivity(mContext, ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (shouldKill) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
}
