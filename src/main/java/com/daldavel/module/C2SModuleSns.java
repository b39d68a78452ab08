package com.daldavel.module;

/**
 * The sign-in module. The sns library gives the implementation, which C2SModuleSnsFactory builds.
 */
public abstract class C2SModuleSns extends C2SModule {

	public interface C2SModuleSnsInitCompletionHandler {
		void onComplete(C2SModuleError error);
	}

	public boolean isShowLog = false;

	public abstract void Initialize(C2SModuleArgument arg, C2SModuleSnsInitCompletionHandler handler);

	/**
	 * Signs in and adds the user to result. The handler gets result; with no handler, the queued
	 * SocialInitialize handler does.
	 */
	public abstract void PGSLoginProcInternal(C2SModuleArgument result, C2SModuleCompletionHandler handler);
}
