package com.daldavel.module.hiveiap.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase that the Play Store made: its purchase JSON and the game pid it was made for.
 */
public class Purchase {

	String mOriginalJson;
	String mPid;
	String mSku;

	public Purchase(String json, String pid) throws JSONException {
		this.mOriginalJson = json;
		this.mPid = pid;
		this.mSku = new JSONObject(json).optString("productId");
	}

	public String getPid() {
		return this.mPid;
	}

	public String getOriginalJson() {
		return this.mOriginalJson;
	}

	@Override
	public String toString() {
		return "Purchase pid: " + this.mPid + ", sku: " + this.mSku + ", " + this.mOriginalJson;
	}
}
