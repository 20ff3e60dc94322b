// Stand-in for the Play Store's billing service: answers "not purchased" and refuses purchases unless a test's own call says otherwise.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;

public class StoreBillingService extends Service {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;

	private static final ArrayList<String> sOwnedSkus = new ArrayList<String>();
	private static boolean sApprovePurchases;

	/** (test hook) Makes getPurchases report exactly these skus as owned. */
	public static void setOwnedSkus(String... skus) {
		sOwnedSkus.clear();
		sOwnedSkus.addAll(Arrays.asList(skus));
	}

	/** (test hook) Whether getBuyIntent approves a purchase (true) or refuses it as cancelled by the user (false, the default). */
	public static void setApprovePurchases(boolean approve) {
		sApprovePurchases = approve;
	}

	/** (test hook) Back to the default: nothing owned, purchases refused. */
	public static void reset() {
		sOwnedSkus.clear();
		sApprovePurchases = false;
	}

	private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", RESULT_OK);
			// Only the sku list is returned, and every argument is ignored. The Play Store also
			// returns purchase data and signature lists.
			result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(sOwnedSkus));
			return result;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle result = new Bundle();
			if (!sApprovePurchases) {
				result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
				return result;
			}
			sOwnedSkus.add(sku);
			// the result the store's purchase screen returns
			Intent purchased = new Intent("com.android.vending.billing.PURCHASE")
					.putExtra("RESPONSE_CODE", RESULT_OK)
					.putExtra("INAPP_PURCHASE_DATA", "{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
							+ "\",\"purchaseState\":0,\"developerPayload\":\"" + developerPayload + "\"}")
					.putExtra("INAPP_DATA_SIGNATURE", "");
			result.putInt("RESPONSE_CODE", RESULT_OK);
			result.putParcelable("BUY_INTENT", PendingIntent.getActivity(StoreBillingService.this, 0, purchased,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			return result;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
