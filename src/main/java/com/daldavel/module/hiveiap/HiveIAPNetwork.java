/*
 * requestNetworkTask wraps the caller's data in an envelope with the app id, the user's ids and
 * session keys, HiveIAP's game world and language, and the protocol version. It posts the envelope
 * with post() to the gateway that getGatewayUrl picks. parseResponse then turns the answer into a
 * Response whose subclass depends on the command. The listener runs on the worker thread, not the
 * main thread, so UI work must be handed back to the main thread.
 */
package com.daldavel.module.hiveiap;

import android.content.Context;

import com.daldavel.module.hiveiap.Constants.Network.Gateway;
import com.daldavel.module.hiveiap.Constants.Network.Gateway.REQUEST_NETWORK_API;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts one JSON request to the billing gateway on a background thread and answers its listener
 * there. A failed connection or an unreadable answer is reported as a null response.
 */
public class HiveIAPNetwork {
	private final static Logger logger = LoggerGroup.createLogger(Constants.TAG);

	public interface OnRequestNetworkTaskListener {
		void onRequestNetworkTaskListener(REQUEST_NETWORK_API cmd, Response response);
	}

	/**
	 * mResult holds the gateway's result code and message. isSuccess is true only for code 0.
	 */
	public static class Response {
		public HiveIAPResult mResult;

		public boolean isSuccess() {
			return mResult != null && mResult.getCode() == 0;
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + " " + mResult;
		}
	}

	/**
	 * mShop is filled only when a REQUEST_SHOP answer has code 0.
	 */
	public static class ResponseShop extends Response {
		public Shop mShop;
	}

	/**
	 * mBadge is filled only when a REQUEST_SHOP_BADGE answer has code 0.
	 */
	public static class ResponseShopBadge extends Response {
		public List<Badge> mBadge;
	}

	/**
	 * The system property hiveiap.gateway, when set, replaces the gateway of the server state.
	 */
	static String getGatewayUrl() {
		String url = System.getProperty("hiveiap.gateway");
		// An empty property counts as unset and falls through to the server state.
		if (url != null && url.length() > 0) return url;

		switch (ModuleManager.getInstance().getServerState()) {
			case SANDBOX_SERVER:
				return Gateway.GATEWAY_SANDBOX_SERVER;
			case STAGING_SERVER:
				return Gateway.GATEWAY_STAGING_SERVER;
			// Any server state other than sandbox or staging uses the target gateway.
			default:
				return Gateway.GATEWAY_TARGET_SERVER;
		}
	}

	public static void requestNetworkTask(final Context context, final REQUEST_NETWORK_API cmd, final HiveIAPUser user, final JSONObject data,
										  final OnRequestNetworkTaskListener listener) {
		// A new thread is started for each request. Nothing limits how many run at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null if any step below throws, for example a null user, a timeout, an HTTP
				// error or malformed JSON.
				Response response = null;
				try {
					JSONObject request = new JSONObject();
					request.put("api", cmd.getValue());
					request.put("appid", ModuleManager.getDatas(context).getAppID());
					// With org.json, putting a null value removes the key. A user without a uid or
					// vid therefore sends the request without those fields.
					request.put("uid", user.getUid());
					request.put("uid_session_key", user.getUidSessionKey());
					request.put("vid", user.getVid());
					request.put("vid_session_key", user.getVidSessionKey());
					request.put("game_world", HiveIAP.gameWorld);
					request.put("language", HiveIAP.gameLanguage);
					request.put("version", Constants.Version);
					request.put("data", data);

					response = parseResponse(cmd, post(getGatewayUrl(), request.toString()));
				} catch (Exception e) {
					logger.w("[" + Constants.TAG + "] requestNetworkTask " + cmd.getValue() + " error: " + e.toString());
				}
				// Runs outside the try, so the listener is called once per request: with the
				// parsed response, or with null.
				listener.onRequestNetworkTaskListener(cmd, response);
			}
		}).start();
	}

	static String post(String url, String body) throws Exception {
		logger.d("[" + Constants.TAG + "] request " + url + ": " + body);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Both timeouts are in milliseconds and use the same constant.
			connection.setConnectTimeout(Constants.Network.TIMEOUT);
			connection.setReadTimeout(Constants.Network.TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// Closing the output stream finishes the request body before the answer is read.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			// For an HTTP error status, getInputStream throws. The error therefore reaches
			// requestNetworkTask as an exception and gives a null response.
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				// Reads until read returns -1 at end of stream.
				for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
			}
			// Decoded only after every byte is collected, so a multi-byte character split across
			// two buffers stays whole.
			String text = answer.toString("UTF-8");
			logger.d("[" + Constants.TAG + "] response: " + text);
			return text;
		} finally {
			// Runs on success and on failure alike, so each call releases its connection.
			connection.disconnect();
		}
	}

	/**
	 * {"result":{"code":0,"message":...}} with "shop" for REQUEST_SHOP and "badge" for
	 * REQUEST_SHOP_BADGE. Only a successful answer carries them.
	 */
	static Response parseResponse(REQUEST_NETWORK_API cmd, String body) throws Exception {
		JSONObject json = new JSONObject(body);
		// getJSONObject throws when "result" is missing, so an answer without it gives a null
		// response.
		JSONObject result = json.getJSONObject("result");
		// A missing code becomes -1, so it is never a success. A missing message becomes an empty
		// string.
		HiveIAPResult hiveiapResult = new HiveIAPResult(result.optInt("code", -1), result.optString("message"));

		Response response;
		// For example, REQUEST_SHOP with code 0 gives a ResponseShop. The same command with code 5
		// falls to the plain Response, and "shop" is never read.
		if (hiveiapResult.getCode() == 0 && cmd == REQUEST_NETWORK_API.REQUEST_SHOP) {
			ResponseShop responseShop = new ResponseShop();
			responseShop.mShop = new Shop(json.getJSONObject("shop").toString());
			response = responseShop;
		} else if (hiveiapResult.getCode() == 0 && cmd == REQUEST_NETWORK_API.REQUEST_SHOP_BADGE) {
			ResponseShopBadge responseShopBadge = new ResponseShopBadge();
			responseShopBadge.mBadge = new ArrayList<Badge>();
			// getJSONArray throws when "badge" is missing, which turns even a successful answer
			// into a null response.
			JSONArray badges = json.getJSONArray("badge");
			for (int i = 0; i < badges.length(); i++) {
				responseShopBadge.mBadge.add(new Badge(badges.getJSONObject(i).toString()));
			}
			response = responseShopBadge;
		} else {
			response = new Response();
		}
		// Set after the branches, so every subclass carries the result.
		response.mResult = hiveiapResult;
		return response;
	}
}
