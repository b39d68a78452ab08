package com.daldavel.module.internal.sns;

import com.daldavel.module.C2SModuleSns;

/**
 * Builds the sns library's module when the library is on the class path.
 */
public class C2SModuleSnsFactory {

	public static String snsClassName = "com.daldavel.module.sns.C2SModuleSnsPGS";

	public static C2SModuleSns create() {
		try {
			return (C2SModuleSns) Class.forName(snsClassName).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
