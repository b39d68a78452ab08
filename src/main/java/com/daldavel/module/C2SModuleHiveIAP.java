package com.daldavel.module;

import com.daldavel.module.hiveiap.HiveIAP;

/**
 * The HiveIAP purchase module: Initialize hands it the "HiveIAP" object.
 */
public class C2SModuleHiveIAP extends C2SModule {

	public boolean asyncInitialize = false;

	public C2SModuleError initialize(C2SModuleArgument arg) {
		HiveIAP.gameWorld = arg.getString("gameWorld");
		HiveIAP.gameLanguage = arg.getString("gameLanguage");
		return new C2SModuleError();
	}
}
