/*
 * Shares one Gson-backed converter that turns the billing app's JSON answer into a Response.
 */
package com.daldavel.module.hiveiap.onestore.helper;

import com.daldavel.module.hiveiap.onestore.pdu.Response;
import com.google.gson.Gson;

public class ConverterFactory {

	private static final Converter converter = new Converter();

	public static Converter getConverter() {
		return converter;
	}

	public static class Converter {
		private final Gson gson = new Gson();

		/**
		 * Null for JSON that is not a store answer with a result.
		 */
		public Response fromJson(String json) {
			try {
				Response response = gson.fromJson(json, Response.class);
				return (response == null || response.result == null) ? null : response;
			} catch (RuntimeException e) {
				return null;
			}
		}
	}
}
