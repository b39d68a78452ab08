/*
 * Maps v, d, i, w and e to Log's verbose, debug, info, warning and error levels, each under the
 * tag fixed at construction.
 */
package com.daldavel.module.util;

import android.util.Log;

/**
 * Writes to android.util.Log under one tag.
 */
public class Logger {

	private final String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	public void v(String message) {
		Log.v(tag, message);
	}

	public void d(String message) {
		Log.d(tag, message);
	}

	public void i(String message) {
		Log.i(tag, message);
	}

	public void w(String message) {
		Log.w(tag, message);
	}

	public void e(String message) {
		Log.e(tag, message);
	}
}
