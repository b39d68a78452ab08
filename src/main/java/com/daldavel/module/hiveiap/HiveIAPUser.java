package com.daldavel.module.hiveiap;

/**
 * The signed-in user that purchase requests are made for. At least one of uid or vid is needed.
 */
public class HiveIAPUser {

	private final String uid;
	private final String uidSessionKey;
	private final String vid;
	private final String vidSessionKey;

	public HiveIAPUser(String uid, String uidSessionKey, String vid, String vidSessionKey) throws HiveIAPException {
		if (uid == null && vid == null) throw new HiveIAPException("[" + Constants.TAG + "] HiveIAPUser needs a uid or a vid");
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
