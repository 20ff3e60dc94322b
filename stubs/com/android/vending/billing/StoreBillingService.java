// Stand-in for the Play Store's billing service: answers "not purchased" and refuses purchases unless a test's own call says otherwise.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoreBillingService extends Service {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_ITEM_ALREADY_OWNED = 7;
	private static final String INAPP = "inapp";
	/** Action of the intent the buy PendingIntent wraps: the store's purchase screen, here only the result's carrier. */
	private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private static final class Purchase {
		final String mDeveloperPayload;
		final long mTime;

		Purchase(String developerPayload, long time) {
			mDeveloperPayload = developerPayload == null ? "" : developerPayload;
			mTime = time;
		}
	}

	/** Owned sku -> its purchase. */
	private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();
	private static boolean sApprovePurchases;

	/** Makes getPurchases report exactly these skus as owned (in-app items). */
	public static synchronized void setOwnedSkus(String... skus) {
		sOwned.clear();
		for (String sku : skus) {
			sOwned.put(sku, new Purchase("", System.currentTimeMillis()));
		}
	}

	/** Whether getBuyIntent approves a purchase (true) or refuses it as cancelled by the user (false, the default). */
	public static synchronized void setApprovePurchases(boolean approve) {
		sApprovePurchases = approve;
	}

	/** Back to the default: nothing owned, purchases refused. */
	public static synchronized void reset() {
		sOwned.clear();
		sApprovePurchases = false;
	}

	private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (StoreBillingService.class) {
				if (INAPP.equals(type)) {
					for (Map.Entry<String, Purchase> owned : sOwned.entrySet()) {
						skus.add(owned.getKey());
						data.add(purchaseData(packageName, owned.getKey(), owned.getValue()));
						signatures.add("");
					}
				}
			}
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", RESULT_OK);
			result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return result;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle result = new Bundle();
			Purchase bought;
			synchronized (StoreBillingService.class) {
				if (!sApprovePurchases) {
					result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
					return result;
				}
				if (sOwned.containsKey(sku)) {
					result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
					return result;
				}
				bought = new Purchase(developerPayload, System.currentTimeMillis());
				sOwned.put(sku, bought);
			}
			Intent purchased = new Intent(ACTION_PURCHASE);
			purchased.putExtra("RESPONSE_CODE", RESULT_OK);
			purchased.putExtra("INAPP_PURCHASE_DATA", purchaseData(packageName, sku, bought));
			purchased.putExtra("INAPP_DATA_SIGNATURE", "");
			PendingIntent buyIntent = PendingIntent.getActivity(StoreBillingService.this, 0, purchased,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			result.putInt("RESPONSE_CODE", RESULT_OK);
			result.putParcelable("BUY_INTENT", buyIntent);
			return result;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** The purchase data JSON the store reports for sku: packageName, productId, purchaseState 0 (purchased), developerPayload, purchaseTime. */
	private static String purchaseData(String packageName, String sku, Purchase purchase) {
		try {
			return new JSONObject()
					.put("packageName", packageName)
					.put("productId", sku)
					.put("purchaseState", 0)
					.put("developerPayload", purchase.mDeveloperPayload)
					.put("purchaseTime", purchase.mTime)
					.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
