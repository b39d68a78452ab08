/*
 * Runs PlayStore's shop and badge queries against a GatewayServer on loopback that answers from
 * stubs/gateway-catalog.json, and checks what reaches the listeners. Before each test the app is
 * relaunched through GameHarness, which clears the kept singletons, the gateway is started and the
 * hiveiap.gateway property is pointed at it, and only then is the store made. After each test the
 * property is cleared and the server stopped. The listeners write fields, and GameHarness.await
 * idles the main looper until result is set.
 */
package com.daldavel.module.hiveiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daldavel.module.hiveiap.google.PlayStore;
import com.rentevo.warofcrown.android.google.global.normal.GameHarness;
import com.sun.net.httpserver.HttpServer;

import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketShopTest {

	private HttpServer gateway;
	private PlayStore store;
	private HiveIAPUser user;
	private HiveIAPResult result;
	private Shop shop;
	private List<Badge> badges;

	@Before
	public void startGateway() throws Exception {
		GameHarness.launch();
		gateway = GatewayServer.start(0, "stubs/gateway-catalog.json");
		// Port 0 lets the server take any free port, so the URL is built from the port it actually
		// bound.
		System.setProperty("hiveiap.gateway", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/api/call");
		// Only these two market pids are offered; the first test expects gem_1000 to be absent
		// from the shop.
		store = PlayStore.getInstance(RuntimeEnvironment.getApplication(),
				new Market("{\"market_id\":2,\"market_pid_list\":[\"com.example.game.gem100\",\"com.example.game.gem500\"]}"));
		user = new HiveIAPUser("u1", "k1", null, null);
	}

	@After
	public void stopGateway() {
		System.clearProperty("hiveiap.gateway");
		gateway.stop(0);
	}

	/**
	 * Asks for the shop at locationCode and waits until the listener sets result; the balance is
	 * ignored. result must be null beforehand or the wait ends at once. await gives up after 1000
	 * rounds of 10 ms without failing, so a missing answer surfaces as a null result in the
	 * assertions.
	 */
	private void shopInfo(String locationCode) throws InterruptedException {
		store.shopInfo(user, locationCode, "w1", "en", (result, shop, balance) -> {
			this.result = result;
			this.shop = shop;
		});
		GameHarness.await(() -> result != null);
	}

	@Test
	public void shopInfoAnswersTheCatalogsProductsForTheMarketPids() throws Exception {
		shopInfo("L1");

		assertEquals(0, result.getCode());
		assertEquals("com.example.game.gem100", shop.getMarketPid("gem_100"));
		assertEquals("com.example.game.gem500", shop.getMarketPid("gem_500"));
		assertNull(shop.getMarketPid("gem_1000"));
		// The shop given to the listener is the same object the store keeps in its shop field.
		assertSame(shop, store.shop);
	}

	@Test
	public void badgeAnswersTheCatalogsBadges() throws Exception {
		store.badge(user, "L1", "w1", "en", (result, badges) -> {
			this.result = result;
			this.badges = badges;
		});
		GameHarness.await(() -> result != null);

		assertEquals(0, result.getCode());
		assertEquals(2, badges.size());
		assertTrue(badges.get(0).getBadgeExist());
		assertEquals("http://127.0.0.1/badge/new.png", badges.get(0).getBadgeImgUrl());
		assertEquals(2, badges.get(1).getType());
		assertFalse(badges.get(1).getBadgeExist());
		assertNull(badges.get(1).getBadgeImgUrl());
	}

	@Test
	public void gatewayErrorsReachTheListener() throws Exception {
		// nowhere is not a key of the catalog, so the gateway answers code -2 with this message
		// and no shop.
		shopInfo("nowhere");
		assertEquals(-2, result.getCode());
		assertEquals("unknown location_code: nowhere", result.getMessage());
		assertNull(shop);

		// With the server stopped the request cannot connect, and -1008 is expected. result is
		// reset first so that await waits for this new answer.
		gateway.stop(0);
		result = null;
		shopInfo("L1");
		assertEquals(-1008, result.getCode());
		assertNull(shop);
	}
}
