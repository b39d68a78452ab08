package com.daldavel.module.hiveiap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One market of the gateway's market list: its id, the market pids it sells and, for stores that
 * need one, the store's app id.
 */
public class Market {

	String mOriginalJson;
	String mAppId;
	List<String> mMarketPidList = new ArrayList<String>();

	public Market(String json) throws JSONException {

		this.mOriginalJson = json;
		JSONObject data = new JSONObject(this.mOriginalJson);

		this.mAppId = data.optString("appid");
		JSONArray pids = data.optJSONArray("market_pid_list");
		for (int i = 0; pids != null && i < pids.length(); i++) {
			this.mMarketPidList.add(pids.getString(i));
		}
	}

	public String getAppId() {
		return this.mAppId;
	}

	public List<String> getMarketPidList() {
		return this.mMarketPidList;
	}

	@Override
	public String toString() {
		return "Market Info : " + this.mOriginalJson;
	}
}
