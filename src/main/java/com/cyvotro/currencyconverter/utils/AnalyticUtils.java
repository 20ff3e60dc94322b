/*
 * Sends Google Analytics hits through a tracker built from the global_tracker configuration. An
 * instance keeps one tracker: send(Activity) reports a screen view named after the activity's
 * class, and send(category, action) sends an event. The static start builds a new tracker on every
 * call and sends a single screen view.
 */
package com.cyvotro.currencyconverter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tallerex.currencyconverter.R;

public class AnalyticUtils extends ContextWrapper{
 
	 Tracker mTracker;

	public AnalyticUtils(Context base) {
		super(base);
		mTracker = GoogleAnalytics.getInstance(base).newTracker(R.xml.global_tracker);
	}
	public void send(Activity act){
		send(act.getClass().getName());
	}
	public void send(String screenName){
		// The name is set on the tracker before the hit because the AppViewBuilder hit carries no
		// name of its own.
		mTracker.setScreenName(screenName);
		sendSimpleParam();
		
	}
	public void send(String category,String actionName){
		sendEventDetail(category,actionName);
	}
	
	
	private void sendSimpleParam() {
		mTracker.send(new HitBuilders.AppViewBuilder().build());
   	}
       
	private void sendEventDetail(String category,String actionName) {
   		
   		mTracker.send(new HitBuilders.EventBuilder()
   			    .setCategory(category)
   			    .setAction(actionName)
   			    .build());
   	}
	
	
	/**
	 * Needs no instance, but creates a separate tracker each time it is called.
	 */
	public static void start(Activity act) {
   		Tracker tracker = GoogleAnalytics.getInstance(act).newTracker(R.xml.global_tracker);
		tracker.setScreenName(act.getClass().getName());
		tracker.send(new HitBuilders.AppViewBuilder().build());

   	}
   	
}
