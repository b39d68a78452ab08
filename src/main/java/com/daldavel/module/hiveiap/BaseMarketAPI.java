/*
 * Base for market-specific store integrations: subclasses supply the abstract operations, while
 * shared helpers here talk to the gateway for shop info and badges. internalShopInfo turns the
 * given market products into a REQUEST_SHOP payload, caches the returned Shop in the shop field
 * and posts the outcome to the main thread. internalBadge does the same for REQUEST_SHOP_BADGE
 * with only a location code and caches nothing. internalRestore answers from the pending
 * transaction saved in HiveIAPProperties, and internalNotOffered reports a fixed -1000 failure.
 * Both network helpers pass the context field, which only subclasses assign, to HiveIAPNetwork.
 */
package com.daldavel.module.hiveiap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldavel.module.hiveiap.Constants.Network.Gateway.REQUEST_NETWORK_API;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnBadgeListener;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnBalanceListener;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnMarketListener;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnPurchaseListener;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnRestoreListener;
import com.daldavel.module.hiveiap.HiveIAPInterface.OnShopInfoListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork.OnRequestNetworkTaskListener;
import com.daldavel.module.hiveiap.HiveIAPNetwork.Response;
import com.daldavel.module.hiveiap.HiveIAPNetwork.ResponseShop;
import com.daldavel.module.hiveiap.HiveIAPNetwork.ResponseShopBadge;
import com.daldavel.module.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMarketAPI {

	protected Context context;
	protected Market market;
	protected Shop shop;

	/**
	 * Only destroy touches this here, setting it back to false; nothing in this class sets it
	 * true.
	 */
	protected boolean isInitialized = false;

	public abstract void initialize(OnMarketListener listener);
	public abstract void shopInfo(HiveIAPUser user, String location_code, String game_world, String language_code, OnShopInfoListener listener);
	public abstract void purchase(HiveIAPUser user, String product_sku, OnPurchaseListener listener);
	public abstract void showPayment(String productName, OnMarketListener listener);

	public abstract void balance(HiveIAPUser user, OnBalanceListener listener);
	public abstract void restore(HiveIAPUser user, OnRestoreListener listener);
	public abstract void showCharge(HiveIAPUser user, String hiveproductId, OnBalanceListener listener);
	public abstract void badge(HiveIAPUser user, String location_code, String game_world, String language_code, OnBadgeListener listener);

	// Optional method
	public void resume() {
		// no operation
	}
	
	public void pause() {
		// no operation
	}
	
	/**
	 * A subclass overriding destroy needs to call super so isInitialized returns to false.
	 */
	public void destroy() {
		this.isInitialized = false;
	}
	
	public boolean isInitialized() {
		return this.isInitialized;
	}

	/**
	 * Reads static state on HiveIAP, so every market instance sees the same game world and
	 * language.
	 */
	protected String getGameWorld() {
		return HiveIAP.gameWorld;
	}

	protected String getGameLanguage() {
		return HiveIAP.gameLanguage;
	}

	/**
	 * Builds {location_code, market_product_list} and sends it as REQUEST_SHOP, then posts one
	 * listener call: -1002 if the payload can't be built, -1008 for a null response or a
	 * successful response of the wrong type, the server's own result on failure, and the server
	 * result with its Shop on success. The third listener argument is 0 on every path here.
	 */
	protected void internalShopInfo(final Logger logger, final String TAG, MarketProduct[] marketProducts, final HiveIAPUser user, final String location_code,
									final String game_world, final String language_code, final OnShopInfoListener listener) {
		logger.v("[" + Constants.TAG + "] internal " + TAG + " shopInfo");


		// Bound to the main looper, so every posted callback runs on the UI thread whatever thread
		// the network callback arrives on.
		final Handler handler = new Handler(Looper.getMainLooper());

		JSONObject jsonShopInfoData = new JSONObject();
		JSONArray jsonMarketProdectList = new JSONArray();

		try {
			// The array must not be null, or the for-each throws; an empty array sends an empty
			// market_product_list.
			for (MarketProduct storeProduct : marketProducts) {
				jsonMarketProdectList.put(storeProduct.toJSONObject());
			}
			jsonShopInfoData.put("location_code", location_code);
			jsonShopInfoData.put("market_product_list", jsonMarketProdectList);
		} catch (final JSONException e) {
			logger.w("[" + Constants.TAG + "] " + TAG + " shopInfo Error : " + e.toString());
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onShopInfoListener(new HiveIAPResult(-1002,
									"[" + Constants.TAG + "] " + TAG + " shopInfo Error : " + e.toString()), null, 0);
				}
			});

			// Stops here so no request is sent and the listener gets only the one failure
			// callback.
			return;
		}

		HiveIAPNetwork.requestNetworkTask(this.context, REQUEST_NETWORK_API.REQUEST_SHOP, user, jsonShopInfoData,
				new OnRequestNetworkTaskListener() {

					@Override
					public void onRequestNetworkTaskListener(REQUEST_NETWORK_API cmd, final Response response) {

						logger.i("[" + Constants.TAG + "] onRequestNetworkTaskListener REQUEST_SHOP: " + response);

						// A null response gets -1008, since there is no server result to pass on.
						if (null == response) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onShopInfoListener(new HiveIAPResult(-1008,
													"[" + Constants.TAG + "] " + TAG + " shopInfo response error"), null, 0);
								}
							});
						} else if (response.isSuccess()) {
							// A success status is not enough: the shop only exists on the
							// ResponseShop subtype, so any other type is reported as -1008.
							if (response instanceof ResponseShop) {
								final ResponseShop responseShop = (ResponseShop) response;
								logger.d("[" + Constants.TAG + "] " + TAG + " ShopInfo REQUEST_SHOP was successful. " + responseShop.mResult);
								// The shop is cached inside the network callback, before the
								// listener runs, so it is already set when the listener sees it.
								BaseMarketAPI.this.shop = responseShop.mShop;
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onShopInfoListener(responseShop.mResult, responseShop.mShop, 0);
									}
								});

							} else {
								logger.w("[" + Constants.TAG + "] " + TAG + " REQUEST_SHOP ResponseShop instance error");
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onShopInfoListener(new HiveIAPResult(-1008,
														"[" + Constants.TAG + "] " + TAG + " ResponseShop instance error"), null, 0);
									}
								});
							}
						} else {
							logger.w("[" + Constants.TAG + "] " + TAG + " REQUEST_SHOP error: " + response.mResult);
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Hands the server's failing result on unchanged, with no
									// shop.
									listener.onShopInfoListener(response.mResult, null, 0);
								}
							});
						}
					}
				});

	}

	/**
	 * Follows the same flow as internalShopInfo, but the payload carries only location_code, the
	 * request is REQUEST_SHOP_BADGE and no state is stored; on success the listener receives the
	 * parsed Badge.
	 */
	protected void internalBadge(final Logger logger, final String TAG, final HiveIAPUser user, final String location_code, final String game_world,
								 final String language_code, final OnBadgeListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());

		JSONObject jsonBadgeData = new JSONObject();

		try {
			jsonBadgeData.put("location_code", location_code);
		} catch (JSONException e) {
			logger.w("[" + Constants.TAG + "] " + TAG + " badge Error : " + e.toString());
			// Unlike the other failures here, this one calls the listener directly on the caller's
			// thread rather than posting it, and uses code -1001.
			listener.onBadgeListener(new HiveIAPResult(-1001, "[" + Constants.TAG + "] " + TAG + " badge Error : " + e.toString()), null);

			return;
		}

		HiveIAPNetwork.requestNetworkTask(this.context, REQUEST_NETWORK_API.REQUEST_SHOP_BADGE, user, jsonBadgeData,
				new OnRequestNetworkTaskListener() {

					@Override
					public void onRequestNetworkTaskListener(REQUEST_NETWORK_API cmd, final Response response) {
						logger.i("[" + Constants.TAG + "] onRequestNetworkTaskListener REQUEST_SHOP_BADGE: " + response);

						// A null response gets -1008 with no badge.
						if (null == response) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onBadgeListener(new HiveIAPResult(-1008, "[" + Constants.TAG + "] " + TAG + " badge response error"), null);
								}
							});

						} else if (response.isSuccess()) {
							// Only the ResponseShopBadge subtype carries a Badge, so a successful
							// response of any other type is turned into -1008.
							if (response instanceof ResponseShopBadge) {
								final ResponseShopBadge responseShopBadge = (ResponseShopBadge) response;
								logger.d("[" + Constants.TAG + "] " + TAG + "badge REQUEST_SHOP_BADGE was successful. " + responseShopBadge.mResult);
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onBadgeListener(responseShopBadge.mResult, responseShopBadge.mBadge);
									}
								});

							} else {
								logger.w("[" + Constants.TAG + "] " + TAG + " REQUEST_SHOP_BADGE ResponseShopBadge instance error");
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onBadgeListener(new HiveIAPResult(-1008, "[" + Constants.TAG + "] " + TAG + " ResponseShopBadge instance error"), null);
									}
								});

							}
						} else {
							logger.w("[" + Constants.TAG + "] " + TAG + " REQUEST_SHOP_BADGE error: " + response.mResult);
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Passes the server's failing result through with a null
									// badge.
									listener.onBadgeListener(response.mResult, null);
								}
							});
						}
					}
				});
	}

	/**
	 * Gives back the game pid of the pending transaction that this store's purchase stored in
	 * HiveIAPProperties, or a null pid when none of this store is pending.
	 */
	protected void internalRestore(final Logger logger, final String TAG, String transaction, OnRestoreListener listener) {
		// Calls loadProperties before any getProperty, so the lookups below read what the store
		// loads now.
		HiveIAPProperties properties = HiveIAPProperties.getInstance(this.context);
		properties.loadProperties();
		// The stored pid is given back only when the stored transaction equals the one passed in:
		// stored "A" with "A" passed yields the pid, while stored "B" yields null.
		// TextUtils.equals treats two nulls as equal, so a null transaction with none stored still
		// looks up the pid property.
		String pid = TextUtils.equals(transaction, properties.getProperty("purchase_transaction")) ? properties.getProperty("purchase_transaction_game_pid") : null;
		logger.d("[" + Constants.TAG + "] " + TAG + " restore pending pid: " + pid);
		// Reports code 0 even when pid is null; the null pid itself is the "nothing pending"
		// answer.
		listener.onRestoreListener(new HiveIAPResult(0, "[" + Constants.TAG + "] " + TAG + " restore pending pid: " + pid), pid);
	}

	/**
	 * For balance and showCharge, which the Play Store and ONE store do not offer.
	 */
	protected void internalNotOffered(final String TAG, String api, OnBalanceListener listener) {
		// Fails with -1000 and a balance of 0, naming the api in the message.
		listener.onBalanceListener(new HiveIAPResult(-1000, "[" + Constants.TAG + "] " + TAG + " " + api + " is not offered by this store"), 0);
	}
}
