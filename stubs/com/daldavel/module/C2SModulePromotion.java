/*
 * Stand-in for the Promotion module, a service not available here: initialize keeps its argument and
 * answers success.
 */
package com.daldavel.module;

public class C2SModulePromotion extends C2SModule {

	public C2SModuleArgument arg;

	public C2SModuleError initialize(C2SModuleArgument arg) {
		this.arg = arg;
		return new C2SModuleError();
	}
}
