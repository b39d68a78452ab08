/*
 * Gson fills these public fields by name from the billing app's JSON, and toString writes the same
 * shape back.
 */
package com.daldavel.module.hiveiap.onestore.pdu;

import com.google.gson.Gson;

import java.util.List;

/**
 * The JSON answer of the ONE store billing app.
 */
public class Response {

	public String method;
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public List<Product> product;
	}

	public static class Product {
		public String id;
		public String name;
		/**
		 * Kept as text and passed unchanged into MarketProduct.
		 */
		public String price;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
