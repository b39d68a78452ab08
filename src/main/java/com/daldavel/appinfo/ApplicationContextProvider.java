package com.daldavel.appinfo;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that runs without an activity at hand.
 */
public class ApplicationContextProvider extends Application {

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
