/*
 * Stand-in for the adult verification service's answers, not available here.
 */
package com.daldavel.module.hiveauth.adult;

public enum HiveAdultAuthErrorCode {
	SUCCESS,
	FAIL,
	EXPIRED,
	INVALID_USER,
	UNDER_AGE,
	CANCEL
}
