/*
 * Callback that gets a call's result argument together with its error status.
 */
package com.daldavel.module;

public interface C2SModuleCompletionHandler {
	void onComplete(C2SModuleArgument arg, C2SModuleError error);
}
