/*
 * Base AsyncTask that passes its outcome to a TaskCallBack. Subclasses call fail() during their
 * work to mark failure. onPostExecute, on the UI thread, then calls onFail and onComplete(null),
 * or onSuccess and onComplete(result). The timeout helpers start a task and post a delayed check
 * on a Handler. If the task has not finished by then, the check cancels it and reports a "Timeout"
 * failure. Nested classes add a parallel-execution helper and two subclass shapes with no progress
 * type.
 */
package com.cyvotro.currencyconverter.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

public abstract class BaseTask<Params, Report, Result> extends AsyncTask<Params, Report, Result> {

	/**
	 * Used by fail(int) to resolve message resources.
	 */
	private Context mContext = null;

	/**
	 * Written by fail(), usually from doInBackground, and read in onPostExecute.
	 */
	private Throwable mError = null;
	private boolean mIsFailed = false;
	private boolean mIsDone = false;
	
	protected Context getContext() {
		return mContext;
	}

	/**
	 * May be null; onProgressUpdate and onPostExecute skip it when it is.
	 */
	protected TaskCallBack<Report, Result> mCallback;

	protected BaseTask(Context context) {
		mContext = context;
	}

	/**
	 * Returns this for chaining, for example new Task(ctx).setCallback(cb).myExcute(p).
	 */
	public final BaseTask<Params, Report, Result> setCallback( TaskCallBack<Report, Result> callback) {
		mCallback = callback;
		return this;
		
	}
	@Override
	protected void onProgressUpdate(Report... values) {
		if ((mCallback != null) ) {
			// Only the first value is passed on; calling publishProgress with no values would
			// throw ArrayIndexOutOfBoundsException.
			mCallback.onReport(values[0]);
		}
	}
	
	// Final so child classes report results through the callback instead of overriding this.
	@Override
	final protected void onPostExecute(Result result) {
		// Set before the callbacks so that a pending timeout check sees the task as finished.
		mIsDone = true;
		if((!this.isCancelled()) && mCallback != null) {
			if(mIsFailed) {
				mCallback.onFail(mError);
				mCallback.onComplete(null);
			}
			else {
				mCallback.onSuccess(result);
				mCallback.onComplete(result);
			}
		}
	}
	
	/**
	 * All fail overloads end in the Throwable version. They only record the error and do not stop
	 * doInBackground, which must still return.
	 */
	protected final void fail( int msgResId ) {
		fail(mContext.getString(msgResId));
	}
	

	protected final void fail( String message ) {
		fail(new Throwable( message ) );
	}
	
	protected final void fail( Throwable ex ) {
		mIsFailed = true;
		mError = ex;
	}
	
	public boolean isFailed() {
		return mIsFailed;
	}
	
	public boolean isDone() {
		return mIsDone;
	}
	
	/**
	 * A task that failed before finishing already reports itself as not running.
	 */
	public boolean isRunning() {
		return !isDone() && !isFailed();
	}
	
	@SuppressLint("NewApi")
	public void myExcute(Params... param)
	{
		 // From Honeycomb on, this uses the thread pool so tasks run in parallel instead of on the
		 // default serial executor.
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			 executeOnExecutor(THREAD_POOL_EXECUTOR, param);
		 else
			 execute(param);
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this needs a thread that has one.
	 * With timeOut 5000 and an 8-second task, at 5 s the task is cancelled and the callback gets
	 * onFail(Timeout) and then onComplete(null).
	 */
	public void excuteWithTimeout(final TaskCallBack<Report, Result> callback, long timeOut, Params... params)
	{
		mCallback = callback;
		myExcute(params);
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!isDone() && !isCancelled())
				{
					cancel(true);
					callback.onFail(new RuntimeException("Timeout"));
					callback.onComplete(null);
				}
			}
		}, timeOut);
	}
	
	
	/**
	 * Sets the callback with progress typed as Void and starts the task with plain execute(), not
	 * myExcute.
	 */
	public static <Params, Result> void excuteWithTimeout(final BaseTask<Params, ?, ?> task, final TaskCallBack.SimpleTaskCallback<Result> callback, long timeOut, Params... params)
	{
		((BaseTask<Params, Void, Result>) task).setCallback(callback);
		task.execute(params);
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!task.isDone() && !task.isCancelled())
				{
					task.cancel(true);
					callback.onFail(new RuntimeException("Timeout"));
					callback.onComplete(null);
				}
			}
		}, timeOut);
	}
	/**
	 * Starts the given task, but on timeout it reports through this object's mCallback, not the
	 * task's.
	 */
	public void excuteWithTimeout(final BaseTask<Params, ?, ?> task, long timeOut, Params... params)
	{
		
		task.execute(params);
		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!task.isDone() && !task.isCancelled())
				{
					task.cancel(true);
					mCallback.onFail(new RuntimeException("Timeout"));
					mCallback.onComplete(null);
				}
			}
		}, timeOut);
	}
	// ---------- STATIC CLASSES ----------
	public static class ExcutorHelper {
		
		/**
		 * Same version switch as myExcute, but for any AsyncTask.
		 */
		@SuppressLint("NewApi")
		public static <P> void executeParallel(AsyncTask<P, ?, ?> task, P... params) {
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR, params);
			} else {
				task.execute(params);
			}
		}
	}

	public static abstract class SimpleTask<Params, Result> extends BaseTask<Params, Void, Result> {
		protected SimpleTask(Context context) {
			super(context);
		}
	}
	
	
	/**
	 * Keeps a reference to the ImageView a subclass loads into.
	 */
	public static abstract class LoadImageTask<Params, Result> extends BaseTask<Params, Void, Result> {
		private ImageView mImageView;
	
		protected LoadImageTask(Context context, ImageView img) {
			super(context);
			setImageView(img);
		}
	
		public void setImageView(ImageView imageView) {
			mImageView = imageView;
		}
		
		public ImageView getImageView() {
			return mImageView;
		}
	}
}
