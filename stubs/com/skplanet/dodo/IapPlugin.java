/*
 * Stand-in for the ONE store billing app (com.skplanet.dodo.IapPlugin), which is not rebuilt
 * here. Each request returns at once a Bundle with req.id, req.rescode 0 and req.resmsg, and the
 * callback is answered on the main thread: product info gives code "0000" with the product ids
 * asked for; a payment is never paid here and answers the user cancel error "-101".
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class IapPlugin {

	public interface RequestCallback {
		void onResponse(IapResponse data);

		void onError(String reqid, String errcode, String errmsg);
	}

	private final String mode;

	private IapPlugin(String mode) {
		this.mode = mode;
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin(mode);
	}

	/** {"method":"request_product_info","param":{"product_id":[...]}} */
	public Bundle sendCommandRequest(String json, final RequestCallback callback) {
		final Bundle req = accepted();
		String answer;
		try {
			JSONArray asked = new JSONObject(json).getJSONObject("param").getJSONArray("product_id");
			JSONArray products = new JSONArray();
			for (int i = 0; i < asked.length(); i++) {
				products.put(new JSONObject().put("id", asked.getString(i)));
			}
			answer = new JSONObject().put("method", "request_product_info")
					.put("result", new JSONObject().put("code", "0000").put("message", "success (" + mode + ")").put("product", products)).toString();
		} catch (JSONException e) {
			answer = null;
		}
		final String content = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (content == null) callback.onError(req.getString("req.id"), "-1", "invalid request");
				else callback.onResponse(new IapResponse(content));
			}
		});
		return req;
	}

	public Bundle sendPaymentRequest(String json, final RequestCallback callback) {
		final Bundle req = accepted();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(req.getString("req.id"), "-101", "user canceled");
			}
		});
		return req;
	}

	private Bundle accepted() {
		Bundle req = new Bundle();
		req.putString("req.id", UUID.randomUUID().toString());
		req.putInt("req.rescode", 0);
		req.putString("req.resmsg", "accepted");
		return req;
	}
}
