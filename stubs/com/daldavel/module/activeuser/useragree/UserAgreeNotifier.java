/*
 * Stand-in for the active-user library's terms notifier, not available here.
 */
package com.daldavel.module.activeuser.useragree;

public interface UserAgreeNotifier {
	void onUserAgreeResult(int data);
}
