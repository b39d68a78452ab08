/*
 * Two global switches, both false until code assigns them.
 */
package com.daldavel.module;

public class C2SModuleNetwork {
	public static boolean useStaging = false;
	public static boolean isShowLog = false;
}
