/*
 * Holds one badge record parsed from a JSON object string. It keeps the raw text for
 * getOriginalJson and toString, and exposes typed fields; absent keys fall back to the optString
 * and optInt defaults instead of failing.
 */
package com.daldavel.module.hiveiap;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Badge {

	String mOriginalJson;
	int mBadgeExist;
	int mShopId;
	int mType;
	String mBadgeImgUrl;
	String mLocationCode;
	
	/**
	 * Throws JSONException only when the text is not a JSON object; a missing key such as shop_id
	 * leaves the field at 0.
	 */
	public Badge(String json) throws JSONException {

		this.mOriginalJson = json;
		JSONObject data = new JSONObject(this.mOriginalJson);
		
		this.mLocationCode = data.optString("location_code");
		this.mShopId = data.optInt("shop_id");
		this.mType = data.optInt("type");
		this.mBadgeExist = data.optInt("badge");
		this.mBadgeImgUrl = data.optString("badge_img_url");

	}
	
	public String getLocationCode() {
		return this.mLocationCode;
	}

	public int getShopId() {
		return this.mShopId;
	}
	
	public int getType() {
		return this.mType;
	}

	/**
	 * Any nonzero value counts as present, so 1 or 2 gives true, while a missing badge key gives 0
	 * and false.
	 */
	public boolean getBadgeExist() {
		return this.mBadgeExist != 0;
	}

	/**
	 * Folds an empty or absent URL into null, so callers only need a null check.
	 */
	public String getBadgeImgUrl() {
		return TextUtils.isEmpty(this.mBadgeImgUrl) ? null : this.mBadgeImgUrl;
	}

	public String getOriginalJson() {
		return this.mOriginalJson;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("Badge Info : ");
		sb.append(this.mOriginalJson);
		
		return sb.toString();
	}
}
