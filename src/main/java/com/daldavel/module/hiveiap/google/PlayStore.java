/*
 * Google Play adapter over BaseMarketAPI. initialize creates the helper and reports success.
 * shopInfo turns the market's pid list into products for the shared shop lookup. purchase finds
 * the market pid in the cached shop and starts HiveIAPActivity, which later calls back through
 * mOnPurchaseFinishedListener. Restore is read through the Play transaction key, while balance and
 * charge are reported as not offered. The expected order is getInstance with a market, then
 * initialize, then shopInfo, then purchase.
 */
package com.daldavel.module.hiveiap.google;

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
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.util.List;

/**
 * The Google Play Store market. Purchases run in HiveIAPActivity (PLAYSTORE_ACTION), which reports
 * to the listener kept here.
 */
public class PlayStore extends BaseMarketAPI {
	private final static Logger logger = LoggerGroup.createLogger(Constants.TAG);
	private final static String TAG = "PlayStore";

	/**
	 * Reported to the listener of initialize.
	 */
	public static final int MARKET_ID = 2;

	public interface OnPlayStorePurchaseFinishedListener {
		void onPurchaseFinishedListener(HiveIAPResult result, String pid, String marketPid, Purchase purchase);
	}

	private static PlayStore instance = null;

	/**
	 * Null until initialize runs. Each initialize replaces it with a new helper.
	 */
	PlayStoreHelper mHelper = null;
	/**
	 * Replaced by each purchase, so only the latest purchase gets the activity's answer.
	 */
	OnPlayStorePurchaseFinishedListener mOnPurchaseFinishedListener = null;

	private PlayStore(Context context) {
		// The application context, so the singleton does not hold an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * A non-null market replaces the one kept.
	 */
	public static synchronized PlayStore getInstance(Context context, Market market) {
		// Only the first call's context is used.
		if (instance == null) instance = new PlayStore(context);
		// Passing null keeps the market set earlier. For example, getInstance(ctx, m) followed by
		// getInstance(ctx, null) still uses m.
		if (market != null) instance.market = market;
		return instance;
	}

	public PlayStoreHelper getGooglePlayHelper() {
		return mHelper;
	}

	public OnPlayStorePurchaseFinishedListener getOnPurchaseFinishedListener() {
		return mOnPurchaseFinishedListener;
	}

	@Override
	public void initialize(OnMarketListener listener) {
		logger.v("[" + Constants.TAG + "] " + TAG + " initialize");
		mHelper = new PlayStoreHelper();
		isInitialized = true;
		// Always succeeds at once, on the caller's thread, with MARKET_ID.
		listener.onMarketListener(new HiveIAPResult(0, "[" + Constants.TAG + "] " + TAG + " initialize success"), MARKET_ID);
	}

	@Override
	public void shopInfo(HiveIAPUser user, String location_code, String game_world, String language_code, OnShopInfoListener listener) {
		// Needs a market set through getInstance. Products keep the order of the market's pid
		// list.
		List<String> marketPids = market.getMarketPidList();
		MarketProduct[] marketProducts = new MarketProduct[marketPids.size()];
		for (int i = 0; i < marketProducts.length; i++) {
			// No price is known here. MarketProduct.toJSONObject then omits "price", because
			// org.json drops null values.
			marketProducts[i] = new MarketProduct(marketPids.get(i), null);
		}
		internalShopInfo(logger, TAG, marketProducts, user, location_code, game_world, language_code, listener);
	}

	/**
	 * The market pid comes from the shop that the last shopInfo cached.
	 */
	@Override
	public void purchase(HiveIAPUser user, String product_sku, final OnPurchaseListener listener) {
		String marketPid = (shop == null) ? null : shop.getMarketPid(product_sku);
		// A pid that the shop lacks, or a missing shop, ends the purchase at once with code -1008
		// and null purchase data.
		if (marketPid == null) {
			logger.w("[" + Constants.TAG + "] " + TAG + " purchase: no market pid for " + product_sku);
			listener.onPurchaseListener(new HiveIAPResult(-1008, "[" + Constants.TAG + "] " + TAG + " purchase: no market pid for " + product_sku), product_sku, null);
			return;
		}

		// Hands the listener the purchase's original JSON, or null when the purchase failed.
		mOnPurchaseFinishedListener = new OnPlayStorePurchaseFinishedListener() {
			@Override
			public void onPurchaseFinishedListener(HiveIAPResult result, String pid, String marketPid, Purchase purchase) {
				listener.onPurchaseListener(result, pid, (purchase == null) ? null : purchase.getOriginalJson());
			}
		};

		Intent intent = new Intent(context, HiveIAPActivity.class);
		intent.setAction(Constants.Action.ACTIVITY_ACTION_NAME.PLAYSTORE_ACTION.getValue());
		intent.putExtra("hiveiap_pid", product_sku);
		intent.putExtra("hiveiap_marketPid", marketPid);
		// The game pid is sent as the developer payload too, which PlayStoreHelper hands back with
		// the purchase.
		intent.putExtra("hiveiap_developer_payload", product_sku);
		// Required because an activity is started from the application context rather than from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void badge(HiveIAPUser user, String location_code, String game_world, String language_code, OnBadgeListener listener) {
		internalBadge(logger, TAG, user, location_code, game_world, language_code, listener);
	}

	@Override
	public void showPayment(String productName, OnMarketListener listener) {
		// Shows HiveIAP's market-select page. The chosen market id reaches the listener.
		HiveIAP.getInstance(context).showPayment(listener);
	}

	@Override
	public void restore(HiveIAPUser user, OnRestoreListener listener) {
		// Restore runs through the base class, keyed by the Play transaction value.
		internalRestore(logger, TAG, HiveIAPProperties.PURCHASE_TRANSACTION_VALUE_GOOGLE_PLAYSTORE, listener);
	}

	@Override
	public void balance(HiveIAPUser user, OnBalanceListener listener) {
		// Play sells no balance, so the listener is told the call is not offered.
		internalNotOffered(TAG, "balance", listener);
	}

	@Override
	public void showCharge(HiveIAPUser user, String hiveproductId, OnBalanceListener listener) {
		internalNotOffered(TAG, "showCharge", listener);
	}
}
