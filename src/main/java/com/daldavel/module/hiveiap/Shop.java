package com.daldavel.module.hiveiap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps the shop of the gateway's shop response: its products, each a game pid with the market pid
 * that sells it. Keeps the raw JSON for toString().
 */
public class Shop {

	String mOriginalJson;
	Map<String, String> mMarketPids = new LinkedHashMap<String, String>();

	public Shop(String json) throws JSONException {

		this.mOriginalJson = json;
		JSONObject data = new JSONObject(this.mOriginalJson);

		JSONArray products = data.optJSONArray("products");
		for (int i = 0; products != null && i < products.length(); i++) {
			JSONObject product = products.getJSONObject(i);
			this.mMarketPids.put(product.getString("pid"), product.getString("market_pid"));
		}
	}

	/**
	 * The market pid that sells the game pid, or null when this shop does not have it.
	 */
	public String getMarketPid(String pid) {
		return this.mMarketPids.get(pid);
	}

	@Override
	public String toString() {
		return "Shop Info : " + this.mOriginalJson;
	}
}
