/*
 * A lazily created process-wide holder for the app id, which stays null until setAppId is called.
 */
package com.daldavel.module;

public class C2SModuleAppInfo {

	private static C2SModuleAppInfo instance = null;

	private String appId;

	public static synchronized C2SModuleAppInfo getInstance() {
		if (instance == null) instance = new C2SModuleAppInfo();
		return instance;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return this.appId;
	}
}
