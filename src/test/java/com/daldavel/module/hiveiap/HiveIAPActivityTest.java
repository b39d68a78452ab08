/*
 * Drives HiveIAPActivity through the code that starts it: the market selection page, Play Store
 * and ONE store purchases, ONE store product info, the charge page and the error answers. Each
 * store call starts the activity by intent, startedActivity builds it from that intent, and the
 * listeners store their answer in the fields below for the checks.
 */
package com.daldavel.module.hiveiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.daldavel.module.hiveiap.google.PlayStore;
import com.daldavel.module.hiveiap.google.PlayStoreHelper;
import com.daldavel.module.hiveiap.onestore.OneStore;
import com.rentevo.warofcrown.android.google.global.normal.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HiveIAPActivityTest {

	private static final String PURCHASE = "{\"productId\":\"com.example.game.gem100\",\"purchaseToken\":\"t1\"}";

	/**
	 * Each listener overwrites these, so a check sees only the latest answer.
	 */
	private Application app;
	private HiveIAPUser user;
	private HiveIAPResult result;
	private int marketId;
	private String pid;
	private String purchaseData;

	@Before
	public void launch() throws Exception {
		GameHarness.launch();
		app = RuntimeEnvironment.getApplication();
		user = new HiveIAPUser("u1", "k1", null, null);
	}

	/** The activity that the store code started, created. */
	private HiveIAPActivity startedActivity() {
		// Takes the intent the store code last started; a store call that starts nothing leaves no
		// intent to build from.
		return Robolectric.buildActivity(HiveIAPActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
	}

	private HiveIAPActivity showPayment(String language) {
		// The language picks the page text, Korean for ko and English for en.
		HiveIAP.gameLanguage = language;
		HiveIAP.getInstance(app).showPayment((result, marketId) -> {
			this.result = result;
			this.marketId = marketId;
		});
		return startedActivity();
	}

	private PlayStore playStore() throws Exception {
		// Market 2 with one pid, and a shop mapping gem_100 to com.example.game.gem100 so purchase
		// finds a market pid.
		PlayStore store = PlayStore.getInstance(app, new Market("{\"market_id\":2,\"market_pid_list\":[\"com.example.game.gem100\"]}"));
		store.shop = new Shop("{\"products\":[{\"pid\":\"gem_100\",\"market_pid\":\"com.example.game.gem100\"}]}");
		store.initialize((result, marketId) -> { });
		return store;
	}

	/** Buys gem_100 in the Play Store and answers its purchase screen with resultCode and data. */
	private HiveIAPActivity playStorePurchase(int resultCode, Intent data) throws Exception {
		playStore().purchase(user, "gem_100", (result, pid, purchaseData) -> {
			this.result = result;
			this.pid = pid;
			this.purchaseData = purchaseData;
		});
		HiveIAPActivity activity = startedActivity();
		// The activity itself starts the Play Store purchase screen for a result, and
		// receiveResult feeds resultCode and data back to it.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PlayStoreHelper.ACTION_PURCHASE, screen.intent.getAction());
		shadowOf(activity).receiveResult(screen.intent, resultCode, data);
		return activity;
	}

	private OneStore oneStore() throws Exception {
		return OneStore.getInstance(app, new Market("{\"market_id\":4,\"appid\":\"OA00001\",\"market_pid_list\":[\"0910000001\",\"0910000002\"]}"));
	}

	@Test
	public void marketSelectPageAnswersTheChosenMarket() {
		HiveIAPActivity activity = showPayment("ko");
		String page = shadowOf(activity.mWebView).getLastLoadData().data;
		assertTrue(page.contains("구글 플레이"));
		assertTrue(page.contains("c2s://marketSelectResult?result=onestore"));

		// The c2s link is handled in the app: it returns true, answers 0 with market 4 and
		// finishes the activity.
		assertTrue(shadowOf(activity.mWebView).getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "c2s://marketSelectResult?result=onestore"));
		assertEquals(0, result.getCode());
		assertEquals(4, marketId);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playStorePurchaseCancelled() throws Exception {
		HiveIAPActivity activity = playStorePurchase(Activity.RESULT_CANCELED, new Intent());
		// A cancelled screen answers -1006 with no purchase data.
		assertEquals(-1006, result.getCode());
		assertNull(purchaseData);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playStorePurchasePaidIsKeptUntilRestored() throws Exception {
		playStorePurchase(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE));
		assertEquals(0, result.getCode());
		assertEquals("gem_100", pid);
		assertEquals(PURCHASE, purchaseData);

		// The paid purchase is kept, so a Play Store restore reports gem_100.
		PlayStore.getInstance(app, null).restore(user, (result, pid) -> this.pid = pid);
		assertEquals("gem_100", pid);
		// ONE store restores only its own key, so the Play Store purchase gives a null pid.
		oneStore().restore(user, (result, pid) -> this.pid = pid);
		assertNull(pid);
	}

	@Test
	public void oneStoreInitializeKeepsTheProductList() throws Exception {
		OneStore store = oneStore();
		store.initialize((result, marketId) -> {
			this.result = result;
			this.marketId = marketId;
		});
		HiveIAPActivity activity = startedActivity();
		// Lets the activity's product-info answer run before the checks.
		GameHarness.idle();

		assertEquals(0, result.getCode());
		assertEquals(OneStore.MARKET_ID, marketId);
		assertTrue(store.isInitialized());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void oneStorePurchaseIsNotPaid() throws Exception {
		OneStore store = oneStore();
		// The shop maps gem_100 to a pid from the market list, so purchase starts the activity
		// instead of answering -1008.
		store.shop = new Shop("{\"products\":[{\"pid\":\"gem_100\",\"market_pid\":\"0910000001\"}]}");
		store.purchase(user, "gem_100", (result, pid, purchaseData) -> {
			this.result = result;
			this.purchaseData = purchaseData;
		});
		HiveIAPActivity activity = startedActivity();
		GameHarness.idle();

		// Not paid is answered as -1006 with no purchase data.
		assertEquals(-1006, result.getCode());
		assertNull(purchaseData);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lebiPageShowsTheChargeUrlAndCloses() {
		// With null post data the activity loads the charge URL directly.
		HiveIAP.getInstance(app).showCharge("http://127.0.0.1:9/charge/lebi?user=u42", null);
		HiveIAPActivity activity = startedActivity();
		assertEquals(Constants.Action.ACTIVITY_ACTION_NAME.LEBISTORE_ACTION.getValue(), activity.getIntent().getAction());
		assertEquals("http://127.0.0.1:9/charge/lebi?user=u42", shadowOf(activity.mWebView).getLastLoadedUrl());
		activity.mCloseButton.performClick();
		assertTrue(activity.isFinishing());

		// Robolectric's WebView records no post, so the page's own log line shows it.
		HiveIAP.getInstance(app).showCharge("http://127.0.0.1:9/charge/pay", "user=u42&amount=5000");
		startedActivity();
		assertTrue(GameHarness.logged("HiveIAP").contains(
				"[HiveIAP] HiveIAPActivity webview postUrl: http://127.0.0.1:9/charge/pay, postData: user=u42&amount=5000"));
	}

	@Test
	public void errorBranches() throws Exception {
		// An unknown market link, and a page that fails to load falls back to the bundled page.
		HiveIAPActivity page = showPayment("en");
		WebViewClient client = shadowOf(page.mWebView).getWebViewClient();
		// A load error swaps in the bundled English page.
		client.onReceivedError(page.mWebView, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1/select");
		assertTrue(shadowOf(page.mWebView).getLastLoadData().data.contains("Select a payment method"));
		// An unknown market name answers -1000.
		client.shouldOverrideUrlLoading(page.mWebView, "c2s://marketSelectResult?result=apple2");
		assertEquals(-1000, result.getCode());

		// Response code 7 (already owned) answers -1004, and code 6 answers -1009.
		playStorePurchase(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
		assertEquals(-1004, result.getCode());
		playStorePurchase(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
		assertEquals(-1009, result.getCode());

		PlayStore store = playStore();
		// An unmapped sku answers -1008 at once, with no activity started.
		store.purchase(user, "gem_999", (result, pid, purchaseData) -> this.result = result);
		assertEquals(-1008, result.getCode());
		// Play Store offers no balance either, answering -1000.
		store.balance(user, (result, balance) -> this.result = result);
		assertEquals(-1000, result.getCode());

		Intent unknown = new Intent(app, HiveIAPActivity.class).setAction("com.example.UNKNOWN");
		// An unknown action makes the activity finish during create.
		assertTrue(Robolectric.buildActivity(HiveIAPActivity.class, unknown).create().get().isFinishing());
	}
}
