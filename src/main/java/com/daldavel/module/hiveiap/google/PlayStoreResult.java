package com.daldavel.module.hiveiap.google;

/**
 * The answer of the Play Store's purchase screen: 0 is success, -1005 user cancel, 7 already
 * owned.
 */
public class PlayStoreResult {

	int mResponse;
	String mMessage;

	public PlayStoreResult(int response, String message) {
		this.mResponse = response;
		this.mMessage = message;
	}

	public int getResponse() {
		return this.mResponse;
	}

	public boolean isFailure() {
		return this.mResponse != 0;
	}

	@Override
	public String toString() {
		return "PlayStoreResult: " + this.mMessage + " (response: " + this.mResponse + ")";
	}
}
