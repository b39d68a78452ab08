package com.daldavel.module.manager;

import android.content.Context;

/**
 * Holds the server the modules talk to and the data they share, such as the app id.
 */
public class ModuleManager {

	public enum SERVER_STATE {
		LIVE_SERVER,
		SANDBOX_SERVER,
		STAGING_SERVER
	}

	private static ModuleManager instance = null;
	private static ModuleDatas datas = null;

	private SERVER_STATE serverState = SERVER_STATE.LIVE_SERVER;

	public static synchronized ModuleManager getInstance() {
		if (instance == null) instance = new ModuleManager();
		return instance;
	}

	public void setServerState(SERVER_STATE serverState) {
		this.serverState = serverState;
	}

	public SERVER_STATE getServerState() {
		return this.serverState;
	}

	/**
	 * Until an app id is set, the package name stands for it.
	 */
	public static synchronized ModuleDatas getDatas(Context context) {
		if (datas == null) {
			datas = new ModuleDatas();
			datas.setAppID(context.getPackageName());
		}
		return datas;
	}

	public static class ModuleDatas {
		private String appID;

		public void setAppID(String appID) {
			this.appID = appID;
		}

		public String getAppID() {
			return this.appID;
		}
	}
}
