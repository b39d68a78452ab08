/*
 * Process-wide store of string key/value pairs, backed by hiveiap.properties in the app's files
 * dir. Changes stay in memory until storeProperties writes them. loadProperties drops the
 * in-memory values and reads the file again. Every instance method is synchronized on the one
 * instance, so a load, a set and a store never interleave.
 */
package com.daldavel.module.hiveiap;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

/**
 * Keeps the pending purchase transaction in a properties file in the app's files dir.
 */
public class HiveIAPProperties {

	/**
	 * PlayStore.restore passes this value for a Play purchase. The other value is its counterpart
	 * for the local store.
	 */
	public static final String PURCHASE_TRANSACTION_VALUE_GOOGLE_PLAYSTORE = "google_playstore";
	public static final String PURCHASE_TRANSACTION_VALUE_LOCAL_ONESTORE = "local_onestore";

	private final static Logger logger = LoggerGroup.createLogger(Constants.TAG);
	private static HiveIAPProperties instance = null;

	private final File file;
	private final Properties properties = new Properties();

	private HiveIAPProperties(Context context) {
		// Only the context of the first getInstance call is used. Later contexts are ignored.
		this.file = new File(context.getFilesDir(), "hiveiap.properties");
	}

	public static synchronized HiveIAPProperties getInstance(Context context) {
		if (instance == null) instance = new HiveIAPProperties(context);
		return instance;
	}

	public synchronized void loadProperties() {
		// Cleared first, so a missing file leaves the store empty rather than stale.
		properties.clear();
		if (!file.exists()) return;
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			// A read failure is logged, not thrown, and leaves whatever was loaded before the
			// error.
			logger.w("[" + Constants.TAG + "] loadProperties error: " + e.toString());
		}
	}

	public synchronized void setProperty(String key, String value) {
		// Properties rejects a null key or value with a NullPointerException.
		properties.setProperty(key, value);
	}

	public synchronized String getProperty(String key) {
		return properties.getProperty(key);
	}

	public synchronized void storeProperties() {
		// Rewrites the whole file from memory. A write failure is only logged.
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, Constants.TAG);
		} catch (IOException e) {
			logger.w("[" + Constants.TAG + "] storeProperties error: " + e.toString());
		}
	}
}
