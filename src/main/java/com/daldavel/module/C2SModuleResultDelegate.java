package com.daldavel.module;

/**
 * Receives the results of calls made without a completion handler.
 */
public interface C2SModuleResultDelegate {
	void C2SModuleResult(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error);
}
