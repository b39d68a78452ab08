/*
 * Stand-in for the Tracking module, a service not available here: it keeps its argument.
 */
package com.daldavel.module;

public class C2SModuleTracker extends C2SModule {

	public C2SModuleArgument arg;

	public C2SModuleTracker(C2SModuleArgument arg) {
		this.arg = arg;
	}
}
