package com.daldavel.module.hiveiap.google;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the Play Store's purchase screen for a result and turns its answer into a
 * PlayStoreResult and a Purchase. The developer payload is the game pid of the purchase.
 */
public class PlayStoreHelper {

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(PlayStoreResult result, Purchase purchase);
	}

	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	int mRequestCode;
	String mPayload;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
		this.mRequestCode = requestCode;
		this.mPayload = payload;
		this.mPurchaseListener = listener;

		Intent intent = new Intent(ACTION_PURCHASE);
		intent.setPackage("com.android.vending");
		intent.putExtra("ITEM_ID", sku);
		intent.putExtra("DEVELOPER_PAYLOAD", payload);
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * Claims only the result of the request code it launched. RESULT_OK with RESPONSE_CODE 0 and
	 * INAPP_PURCHASE_DATA is a purchase; RESULT_OK with another code is that store failure.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		if (resultCode == Activity.RESULT_OK && responseCode == 0) {
			try {
				listener.onIabPurchaseFinished(new PlayStoreResult(0, "Success"), new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), mPayload));
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new PlayStoreResult(-1002, "Failed to parse purchase data: " + e.toString()), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new PlayStoreResult(responseCode, "Problem purchasing item"), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new PlayStoreResult(-1005, "User canceled"), null);
		} else {
			listener.onIabPurchaseFinished(new PlayStoreResult(-1006, "Unknown purchase response: " + resultCode), null);
		}
		return true;
	}
}
