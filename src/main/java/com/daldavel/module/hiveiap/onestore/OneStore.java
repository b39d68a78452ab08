/*
 * Talks to the ONE store billing app by handing JSON to HiveIAPActivity in an intent: initialize
 * sends a request_product_info command built from the market's app id and pid list, and purchase
 * sends a payment built from the cached shop's market pid. Each call first parks its callback in a
 * field that the getters expose, and only the latest callback is held. The product list from a
 * successful initialize is what shopInfo offers, so shopInfo before that yields no products.
 * Badge, restore and shop work go to base class helpers, and balance and showCharge to
 * internalNotOffered.
 */
package com.daldavel.module.hiveiap.onestore;

import android.content.Context;
import android.content.Intent;

import com.daldavel.module.hiveiap.BaseMarketAPI;
import com.daldavel.module.hiveiap.Constants;
import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.hiveiap.HiveIAPActivity;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnBadgeListener;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnBalanceListener;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnMarketListener;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnRestoreListener;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnShopInfoListener;
import com.daldavel.module.hiveiap.HiveIAPProperties;
import com.daldavel.module.hiveiap.HiveIAPResult;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.hiveiap.Market;
import com.daldavel.module.hiveiap.MarketProduct;
import com.daldavel.module.hiveiap.onestore.pdu.Response;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ONE store market. Product info and purchases go through the store's billing app in
 * HiveIAPActivity (ONESTORE_PRODUCTINFO_ACTION, ONESTORE_PURCHASE_ACTION), which reports to the
 * listeners kept here. Off the live server the billing app runs in development mode.
 */
public class OneStore extends BaseMarketAPI {
	/**
	 * The logger writes under Constants.TAG, and TAG follows it inside each message, as in
	 * "[Constants.TAG] OneStore initialize".
	 */
	private final static Logger logger = LoggerGroup.createLogger(Constants.TAG);
	private final static String TAG = "OneStore";

	/**
	 * Reported with every initialize answer, and the value the market selection page answers for
	 * onestore.
	 */
	public static final int MARKET_ID = 4;

	public interface OnOneStoreProductInfoFinishiedListener {
		void onOneStoreProductInfoFinishiedListener(HiveIAPResult result, Response response);
	}

	public interface OnOneStorePurchaseFinishedListener {
		void onOneStorePurchaseFinishedListener(HiveIAPResult result, String pid, String marketPid, String purchaseData);
	}

	/**
	 * Created on the first getInstance call, so every caller shares its listeners and its product
	 * list.
	 */
	private static OneStore instance = null;

	/**
	 * A second initialize or purchase before the first answers replaces the callback, and the
	 * getter then hands out only the newer one.
	 */
	OnOneStoreProductInfoFinishiedListener mOnProductInfoFinishedListener = null;
	OnOneStorePurchaseFinishedListener mOnPurchaseFinishedListener = null;
	/**
	 * Starts empty, so shopInfo before a successful initialize builds a zero-length product array.
	 */
	List<Response.Product> mProductList = new ArrayList<Response.Product>();

	private OneStore(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * A non-null market replaces the one kept.
	 */
	public static synchronized OneStore getInstance(Context context, Market market) {
		if (instance == null) instance = new OneStore(context);
		if (market != null) instance.market = market;
		return instance;
	}

	public OnOneStoreProductInfoFinishiedListener getOnProductInfoFinishedListener() {
		return mOnProductInfoFinishedListener;
	}

	public OnOneStorePurchaseFinishedListener getOnPurchaseFinishedListener() {
		return mOnPurchaseFinishedListener;
	}

	/**
	 * Sandbox and staging both count as development; only LIVE_SERVER sends false in the
	 * hiveiap_onestore_isdevelop extra.
	 */
	boolean isDevelop() {
		return ModuleManager.getInstance().getServerState() != ModuleManager.SERVER_STATE.LIVE_SERVER;
	}

	/**
	 * Asks the store for the market's products and keeps the product list it answers.
	 */
	@Override
	public void initialize(final OnMarketListener listener) {
		logger.v("[" + Constants.TAG + "] " + TAG + " initialize");
		String command;
		// For app id OA00001 and pids 0910000001 and 0910000002 this yields
		// {"method":"request_product_info","param":{"appid":"OA00001","product_id":["0910000001","0910000002"]}}.
		// On a JSONException the listener gets -1002 and no activity starts.
		try {
			command = new JSONObject().put("method", "request_product_info")
					.put("param", new JSONObject().put("appid", market.getAppId()).put("product_id", new JSONArray(market.getMarketPidList()))).toString();
		} catch (JSONException e) {
			listener.onMarketListener(new HiveIAPResult(-1002, "[" + Constants.TAG + "] " + TAG + " initialize Error : " + e.toString()), MARKET_ID);
			return;
		}

		// Set before startActivity so the callback is in place whenever the activity answers.
		mOnProductInfoFinishedListener = new OnOneStoreProductInfoFinishiedListener() {
			@Override
			public void onOneStoreProductInfoFinishiedListener(HiveIAPResult result, Response response) {
				// A null response keeps the old product list and leaves isInitialized as it was,
				// yet the result still reaches the caller below.
				if (response != null) {
					mProductList = response.result.product;
					isInitialized = true;
				}
				listener.onMarketListener(result, MARKET_ID);
			}
		};

		Intent intent = new Intent(context, HiveIAPActivity.class);
		intent.setAction(Constants.Action.ACTIVITY_ACTION_NAME.ONESTORE_PRODUCTINFO_ACTION.getValue());
		intent.putExtra("hiveiap_onestore_parameter", command);
		intent.putExtra("hiveiap_onestore_isdevelop", isDevelop());
		// Required because the context is the application context, which has no task of its own to
		// start an activity in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void shopInfo(HiveIAPUser user, String location_code, String game_world, String language_code, OnShopInfoListener listener) {
		// Each kept product becomes a MarketProduct of its id and its price string, in the store's
		// order.
		MarketProduct[] marketProducts = new MarketProduct[mProductList.size()];
		for (int i = 0; i < marketProducts.length; i++) {
			marketProducts[i] = new MarketProduct(mProductList.get(i).id, mProductList.get(i).price);
		}
		internalShopInfo(logger, TAG, marketProducts, user, location_code, game_world, language_code, listener);
	}

	/**
	 * The market pid comes from the shop that the last shopInfo cached.
	 */
	@Override
	public void purchase(HiveIAPUser user, String product_sku, final OnPurchaseListener listener) {
		// A null shop, or a sku the shop does not map, gives a null market pid; with a shop
		// mapping gem_100 to 0910000001, that sku gives 0910000001.
		String marketPid = (shop == null) ? null : shop.getMarketPid(product_sku);
		String payment = null;
		try {
			if (marketPid != null) {
				// bpinfo carries the user's uid, or the vid when the uid is null; product_name
				// carries the game's sku.
				payment = new JSONObject().put("appid", market.getAppId()).put("product_id", marketPid)
						.put("product_name", product_sku).put("bpinfo", (user.getUid() != null) ? user.getUid() : user.getVid()).toString();
			}
		} catch (JSONException e) {
			logger.w("[" + Constants.TAG + "] " + TAG + " purchase Error : " + e.toString());
		}
		// Reached for a missing market pid and for a JSON failure alike: the caller gets -1008
		// with the sku and no purchase data, and no activity starts.
		if (payment == null) {
			logger.w("[" + Constants.TAG + "] " + TAG + " purchase: no market pid for " + product_sku);
			listener.onPurchaseListener(new HiveIAPResult(-1008, "[" + Constants.TAG + "] " + TAG + " purchase: no market pid for " + product_sku), product_sku, null);
			return;
		}

		// The market pid that comes back is dropped; the caller gets the pid and purchase data as
		// they are passed in.
		mOnPurchaseFinishedListener = new OnOneStorePurchaseFinishedListener() {
			@Override
			public void onOneStorePurchaseFinishedListener(HiveIAPResult result, String pid, String marketPid, String purchaseData) {
				listener.onPurchaseListener(result, pid, purchaseData);
			}
		};

		Intent intent = new Intent(context, HiveIAPActivity.class);
		intent.setAction(Constants.Action.ACTIVITY_ACTION_NAME.ONESTORE_PURCHASE_ACTION.getValue());
		intent.putExtra("hiveiap_onestore_parameter", payment);
		intent.putExtra("hiveiap_onestore_pid", product_sku);
		intent.putExtra("hiveiap_onestore_market_pid", marketPid);
		intent.putExtra("hiveiap_onestore_isdevelop", isDevelop());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void badge(HiveIAPUser user, String location_code, String game_world, String language_code, OnBadgeListener listener) {
		internalBadge(logger, TAG, user, location_code, game_world, language_code, listener);
	}

	@Override
	public void showPayment(String productName, OnMarketListener listener) {
		// productName is not used; HiveIAP shows its market selection page and answers this
		// listener with the chosen market.
		HiveIAP.getInstance(context).showPayment(listener);
	}

	@Override
	public void restore(HiveIAPUser user, OnRestoreListener listener) {
		// Only purchases kept under the ONE store transaction key are restored, so a Play Store
		// purchase does not show up here.
		internalRestore(logger, TAG, HiveIAPProperties.PURCHASE_TRANSACTION_VALUE_LOCAL_ONESTORE, listener);
	}

	@Override
	public void balance(HiveIAPUser user, OnBalanceListener listener) {
		// ONE store offers no balance or charge page; both calls go to internalNotOffered with
		// their method name.
		internalNotOffered(TAG, "balance", listener);
	}

	@Override
	public void showCharge(HiveIAPUser user, String hiveproductId, OnBalanceListener listener) {
		internalNotOffered(TAG, "showCharge", listener);
	}
}
