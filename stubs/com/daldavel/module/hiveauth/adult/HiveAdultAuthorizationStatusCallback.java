/*
 * Stand-in for the adult verification service's callback, not available here.
 */
package com.daldavel.module.hiveauth.adult;

public interface HiveAdultAuthorizationStatusCallback {
	void onResult(HiveAdultAuthErrorCode code);
}
