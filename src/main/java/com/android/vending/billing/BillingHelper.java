/*
 * Talks to the Play in-app billing service (API version 3) and caches each SKU's purchase state as
 * an int preference keyed by the SKU string. Static methods read that cache and refresh it by
 * binding briefly, listing owned items and unbinding. An instance holds a long-lived binding for
 * buying: call connect() first, call buy() once isConnected() is true, pass the purchase result to
 * processPurchaseResult(), and call release() when done. Both paths write the cache through
 * updateCachePurchasePreference, and isPurcharsed reads it.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.cyvotro.currencyconverter.Config;
import com.cyvotro.currencyconverter.utils.PrefUtils;
import com.tallerex.currencyconverter.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BillingHelper class to work with in app billing process service. It also provide the some static function to check state of purchased items 
 * Also Acts as a wrapper.
 */
public class BillingHelper extends ContextWrapper
{
	/**
	 * Set and cleared only by the mServiceConn callbacks. It is null until the bind completes, so
	 * buy() does nothing before then.
	 */
	private IInAppBillingService mService;
	public static String BINDING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private boolean mIsConnected = false;
	/**
	 * Request code that buy(Activity) passes to startIntentSenderForResult; the caller's
	 * onActivityResult gets it back.
	 */
	public static int REQUEST_KEY = 10;
	/**
	 * These values are stored per SKU as preferences; this class never writes STATE_UNKNOWN.
	 */
	public static int STATE_UNKNOWN = 0;
	public static int STATE_NON_PURCHASED = 1;
	public static int STATE_PURCHASED = 2;
	private static final String INAPP = "inapp";
	
	private final ServiceConnection mServiceConn = new ServiceConnection() {
		  @Override
		  public void onServiceDisconnected(ComponentName name) {
		        mService = null;
		        mIsConnected = false;
		  }

		  @Override
		  public void onServiceConnected(ComponentName name, 
		                                 IBinder service) {
		        mService = IInAppBillingService.Stub.asInterface(service);
		        mIsConnected = true;
		  }
		};
	
	
	public static String getPurchaseSKU(Context context)
	{
		// The SKU that buy(Activity) sells, and the only entry that recheckPurchase clears before
		// rebuilding.
		return context.getString(R.string.sku);
	}
	
	
	/**
	 * True when the cached state of the app's SKU is STATE_PURCHASED, or when the app-the-day flag
	 * in Config is on; either one counts as purchased.
	 */
	public static boolean isPurcharsed(Context context)
	{
		return  getPurchaseState(context, context.getString(R.string.sku)) == STATE_PURCHASED ||
				Config.isEnableAppTheDay(context);
	}
	
	
	public static int getPurchaseState(Context context, String sku)
	{
		// A SKU with no stored value reads as STATE_NON_PURCHASED.
		return PrefUtils.getIntPreference(context, sku, STATE_NON_PURCHASED);
	}
	
	public static void recheckPurchase(Context context)
	{
		recheckPurchase(context,null);
	}
	
	/**
	 * Binds a one-shot connection that rebuilds the cache from the service's owned-item list and
	 * then unbinds itself. When a callback is given, it also runs right after the bind request,
	 * before the service answers.
	 */
	public static void recheckPurchase(final Context context, final Runnable callback)
	{
		ServiceConnection serviceConn = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {

				IInAppBillingService billing = IInAppBillingService.Stub.asInterface(service);

				Bundle ownedItems = null;
				Log.e("BillingHelper", "Onservice connected");
				try {
					// Uses API version 3 and in-app items, with a null continuation token, so only
					// the first page of owned items is read.
					ownedItems = billing.getPurchases(3, context.getPackageName(), INAPP, null);
				} catch (RemoteException e) {
					e.printStackTrace();
					return;
				}
				int response = ownedItems.getInt("RESPONSE_CODE");
				// 0 is the billing API's OK code; on any other code the cache is left as it was.
				if (response == 0)
				{
					// Clears the app's own SKU first, so a purchase that is no longer owned falls
					// back to STATE_NON_PURCHASED; other SKUs keep their cached values.
					PrefUtils.clearPref(context, getPurchaseSKU(context));
					ArrayList<String> ownedSkus =
						ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

					for (int i = 0; i < ownedSkus.size(); ++i) {
						updateCachePurchasePreference(context, ownedSkus.get(i), STATE_PURCHASED);
					}
				}
				if (callback!= null)
				{
					callback.run();
				}
				// Unbinding from inside the callback makes this connection single-use.
				context.unbindService(this);
			}
		};
		
		// API 19 and lower accept the implicit action intent; newer versions need an explicit
		// service intent for bindService, which getExplicitIapIntent resolves.
		if (Build.VERSION.SDK_INT <= 19)
        	context.bindService(new Intent(BINDING_ACTION), serviceConn, Context.BIND_AUTO_CREATE);
        else
        {
	        context.bindService(getExplicitIapIntent(context), serviceConn, Context.BIND_AUTO_CREATE);
        }
		if (callback!= null)
		{
			callback.run();
		}
	}
	
	/**
	 * Resolves the billing action to a component only when exactly one service matches; with no
	 * match or several matches it returns null.
	 */
	private static Intent getExplicitIapIntent(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
		Intent implicitIntent = new Intent(BINDING_ACTION);
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(implicitIntent, 0);
        Intent iapIntent = null;
        if (resolveInfos != null && resolveInfos.size() == 1) {
            ResolveInfo serviceInfo = resolveInfos.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            iapIntent = new Intent();
            iapIntent.setComponent(component);
        }

        return iapIntent;
    }
	private static void updateCachePurchasePreference(Context context, String sku, int state)
	{
		PrefUtils.setIntPreference(context, sku, state);
	}
	
	public BillingHelper(Context base) {
		super(base);

	}
	
	public boolean isConnected()
	{
		return mIsConnected;
	}

	
	/**
	 * Same resolution as the static variant, but using the application context's package manager.
	 */
	private Intent getExplicitIapIntent() {
        PackageManager pm = getApplicationContext().getPackageManager();
        Intent implicitIntent = new Intent(BINDING_ACTION);
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(implicitIntent, 0);
        Intent iapIntent = null;
        if (resolveInfos != null && resolveInfos.size() == 1) {
            ResolveInfo serviceInfo = resolveInfos.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            iapIntent = new Intent();
            iapIntent.setComponent(component);
        }

        return iapIntent;
    }
	public void connect()
	{
		
		if (Build.VERSION.SDK_INT <= 19)
        	bindService(new Intent(BINDING_ACTION), mServiceConn, Context.BIND_AUTO_CREATE);
        else
        {
	        Intent intent = getExplicitIapIntent();
	        bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
        }
	}
	
	public void release()
	{
		// Skips unbinding when the service never connected or has since disconnected.
		if (mIsConnected)
		{
			unbindService(mServiceConn);
		}
	}
	
	public void buy(Activity caller)
	{
		buy(caller.getString(R.string.sku), caller, REQUEST_KEY);
	}
	
	/**
	 * Asks for a buy intent for the SKU, with the SKU itself as the developer payload, and
	 * launches it so the result returns to the caller's onActivityResult with requestKey.
	 */
	public void buy(String sku, Activity caller, int requestKey)
	{
		if (mService == null)
		{
			return;
		}
		Bundle buyIntentBundle;
		try {
			buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
			sku, "inapp", sku);
		

		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		// When the bundle has no usable BUY_INTENT, the launch is skipped and no error is
		// reported.
		if (pendingIntent != null && pendingIntent.getIntentSender() != null)
			caller.startIntentSenderForResult(pendingIntent.getIntentSender(),
					   requestKey, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
					   Integer.valueOf(0));
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads productId from the INAPP_PURCHASE_DATA JSON and marks that SKU as purchased. For
	 * example, {"productId":"x"} stores 2 under key "x" and returns true; a JSONException returns
	 * false and leaves the cache unchanged.
	 */
	public boolean processPurchaseResult(Intent intent)
	{
		String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
		boolean result = true;
		try {
			JSONObject jo = new JSONObject(purchaseData);
			String sku = jo.getString("productId");
			updateCachePurchasePreference(this, sku, STATE_PURCHASED);
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
}
