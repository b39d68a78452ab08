/*
 * Checked exception carrying only a message, such as the one HiveIAPUser throws when neither uid
 * nor vid is given.
 */
package com.daldavel.module.hiveiap;

public class HiveIAPException extends Exception {

	public HiveIAPException(String message) {
		super(message);
	}
}
