/*
 * Stand-in for the sns library (the sign-in service), which is not rebuilt here. Initialize
 * answers success; the sign-in makes the user from the device id in the result: uid and vid, and
 * their session keys, are derived from it.
 */
package com.daldavel.module.sns;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleLoginUserInfo;
import com.daldavel.module.C2SModuleSns;

public class C2SModuleSnsPGS extends C2SModuleSns {

	@Override
	public void Initialize(C2SModuleArgument arg, C2SModuleSnsInitCompletionHandler handler) {
		handler.onComplete(new C2SModuleError());
	}

	@Override
	public void PGSLoginProcInternal(C2SModuleArgument result, C2SModuleCompletionHandler handler) {
		String did = result.getString("did");
		String uid = "uid-" + did;
		String vid = "vid-" + did;
		C2SModuleLoginUserInfo.getInstance().setLoginUser(uid, "session-" + uid, vid, "session-" + vid);
		result.put("uid", uid);
		result.put("vid", vid);

		if (handler != null) handler.onComplete(result, new C2SModuleError());
		else C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, result, new C2SModuleError());
	}
}
