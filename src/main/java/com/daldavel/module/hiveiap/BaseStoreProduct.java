/*
 * Abstract base for store products that each render themselves as a JSON object.
 */
package com.daldavel.module.hiveiap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStoreProduct {

	public abstract JSONObject toJSONObject() throws JSONException;

}
