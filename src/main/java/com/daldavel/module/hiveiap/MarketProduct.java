package com.daldavel.module.hiveiap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the market knows it: its market pid and, where the store tells it, its price.
 */
public class MarketProduct extends BaseStoreProduct {

	String mMarketPid;
	String mPrice;

	public MarketProduct(String marketPid, String price) {
		this.mMarketPid = marketPid;
		this.mPrice = price;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("market_pid", this.mMarketPid);
		json.put("price", this.mPrice);
		return json;
	}
}
