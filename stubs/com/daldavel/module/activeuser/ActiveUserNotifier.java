/*
 * Stand-in for the active-user library's notifier (device id, terms, notices), not available here.
 */
package com.daldavel.module.activeuser;

public interface ActiveUserNotifier {
	void onActiveUserResult(int data);
}
