package com.daldavel.module.hiveiap;

import android.content.Context;
import android.content.Intent;

import com.daldavel.module.hiveiap.HiveIAPInterface.OnMarketListener;

/**
 * Game settings of the purchase module, the market-select page and the Lebi charge page.
 */
public class HiveIAP {

	public static String gameWorld = null;
	public static String gameLanguage = null;

	private static HiveIAP instance = null;

	private final Context context;
	public OnMarketListener internalOnShowPaymentListener = null;

	private HiveIAP(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized HiveIAP getInstance(Context context) {
		if (instance == null) instance = new HiveIAP(context);
		return instance;
	}

	/**
	 * Opens the market-select page. With no url the activity shows the bundled page; the chosen
	 * market goes to the listener.
	 */
	public void showPayment(OnMarketListener listener) {
		this.internalOnShowPaymentListener = listener;

		Intent intent = new Intent(context, HiveIAPActivity.class);
		intent.setAction(Constants.Action.ACTIVITY_ACTION_NAME.PAYMENT_ACTION.getValue());
		intent.putExtra("market_select_url", "");
		intent.putExtra("market_select_body_data", "");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the Lebi charge page: the url that the game got from its server, with the body posted
	 * to it when one is given. The page's close button only finishes it.
	 */
	public void showCharge(String chargeUrl, String bodyData) {
		Intent intent = new Intent(context, HiveIAPActivity.class);
		intent.setAction(Constants.Action.ACTIVITY_ACTION_NAME.LEBISTORE_ACTION.getValue());
		intent.putExtra("show_charge_url", chargeUrl);
		intent.putExtra("show_charge_body_data", bodyData);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
