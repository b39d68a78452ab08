/*
 * Stand-in for the Google in-app purchase module, a service not available here: initialize keeps its argument and
 * answers success.
 */
package com.daldavel.module;

public class C2SModuleInapp extends C2SModule {

	public boolean asyncInitialize = false;

	public C2SModuleArgument arg;

	public C2SModuleError initialize(C2SModuleArgument arg) {
		this.arg = arg;
		return new C2SModuleError();
	}
}
