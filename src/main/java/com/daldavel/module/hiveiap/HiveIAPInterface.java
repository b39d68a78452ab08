package com.daldavel.module.hiveiap;

import java.util.List;

/**
 * Listeners of the market calls. Each gets the result and what the market hands back.
 */
public interface HiveIAPInterface {

	interface OnMarketListener {
		void onMarketListener(HiveIAPResult result, int marketId);
	}

	interface OnShopInfoListener {
		void onShopInfoListener(HiveIAPResult result, Shop shop, int balance);
	}

	interface OnBadgeListener {
		void onBadgeListener(HiveIAPResult result, List<Badge> badges);
	}

	interface OnPurchaseListener {
		void onPurchaseListener(HiveIAPResult result, String pid, String purchaseData);
	}

	interface OnRestoreListener {
		void onRestoreListener(HiveIAPResult result, String pid);
	}

	interface OnBalanceListener {
		void onBalanceListener(HiveIAPResult result, int balance);
	}
}
