/*
 * Process-wide singleton holding the ids and session keys of the signed-in user. All four values
 * are null until setLoginUser first runs, and each later call replaces all four together.
 */
package com.daldavel.module;

/**
 * The user that the sns sign-in gave.
 */
public class C2SModuleLoginUserInfo {

	private static C2SModuleLoginUserInfo instance = null;

	private String uid;
	private String uidSessionKey;
	private String vid;
	private String vidSessionKey;

	/**
	 * Synchronized, so threads calling it at the same time for the first time still get one shared
	 * instance.
	 */
	public static synchronized C2SModuleLoginUserInfo getInstance() {
		if (instance == null) instance = new C2SModuleLoginUserInfo();
		return instance;
	}

	/**
	 * Stores the values as given, nulls included, and overwrites the previous user entirely.
	 */
	public void setLoginUser(String uid, String uidSessionKey, String vid, String vidSessionKey) {
		this.uid = uid;
		this.uidSessionKey = uidSessionKey;
		this.vid = vid;
		this.vidSessionKey = vidSessionKey;
	}

	public String getUid() {
		return this.uid;
	}

	public String getUidSessionKey() {
		return this.uidSessionKey;
	}

	public String getVid() {
		return this.vid;
	}

	public String getVidSessionKey() {
		return this.vidSessionKey;
	}
}
