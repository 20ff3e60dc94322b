/*
 * Callback contract for a task that reports progress, fails or succeeds, and completes. The nested
 * adapters fix the report type to Void and give empty bodies to every callback except those a
 * subclass must write.
 */
package com.cyvotro.currencyconverter.utils;

public interface TaskCallBack<Report,Result> {
	
	void onReport(Report report);

	void onFail(Throwable ex);

	void onSuccess(Result result);
	
	void onComplete(Result result);
	
	/**
	 * Only onSuccess is left to implement.
	 */
	abstract class SimplestTaskCallback<Result> implements TaskCallBack<Void, Result> {
		
		@Override
		public void onReport(Void report) {}
		
		@Override
		public void onFail(Throwable ex) {}
		
		@Override
		public void onComplete(Result result) {}		
	}

	
	/**
	 * Subclasses must implement both onFail and onSuccess.
	 */
	abstract class SimpleTaskCallback<Result> implements TaskCallBack<Void, Result> {
		
		@Override
		public void onReport(Void report) {}
		
		@Override
		public void onComplete(Result result) {}		
	}
	
	/**
	 * Only onComplete is left to implement.
	 */
	abstract class SimpleTaskCallbackWithoutKnowingState<Result> implements TaskCallBack<Void, Result> {
		
		@Override
		public void onReport(Void report) {}
		
		@Override
		public void onFail(Throwable ex) {}
		
		@Override
		public void onSuccess(Result result) {}		
	}
}
