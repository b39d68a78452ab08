/*
 * Runs C2SModuleSocial.Initialize through GameHarness under Robolectric. The answer goes to the
 * given handler, or to the common delegate when there is none, and the JSON's keys set the server
 * state, the app id, the IAP world and language, and which modules get arguments. Malformed JSON,
 * a second call while one waits, an active-user failure and a missing sns class each give their
 * own code.
 */
package com.daldavel.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.internal.sns.C2SModuleSnsFactory;
import com.daldavel.module.manager.ModuleManager;
import com.rentevo.warofcrown.android.google.global.normal.GameHarness;
import com.rentevo.warofcrown.android.google.global.normal.GameHarness.Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class C2SModuleSocialInitializeTest {

	@Test
	public void initializeSignsInAndAnswersTheHandler() {
		// useDevelop without useSandbox selects STAGING_SERVER, while the second case shows
		// useSandbox with useDevelop selecting SANDBOX_SERVER. There is no Inapp key here, so
		// C2SModule.inapp stays null.
		Answer answer = GameHarness.initialize("{\"appId\":\"com.example.game\",\"serverId\":\"1\",\"useDevelop\":true,"
				+ "\"checkAgreement\":true,\"agreementColorType\":2,\"HiveIAP\":{\"gameWorld\":\"w1\",\"gameLanguage\":\"ko\"}}");

		assertEquals(Code.Success, answer.error.getCode());
		assertEquals(ActiveUser.getDID(), answer.arg.get("did"));
		// Checked on its own, since the equality above would also pass if both were null.
		assertNotNull(answer.arg.get("did"));
		assertEquals(C2SModuleLoginUserInfo.getInstance().getUid(), answer.arg.get("uid"));
		assertEquals(false, answer.arg.get("isAuthorized"));
		assertEquals(C2SModuleSocial.C2SModuleSocialInitStatus.Initted, C2SModule.social.initStatus);
		assertEquals(ModuleManager.SERVER_STATE.STAGING_SERVER, ModuleManager.getInstance().getServerState());
		// getDatas(null) is safe here only because initialize already created the data; a first
		// call would read the package name from the context.
		assertEquals("com.example.game", ModuleManager.getDatas(null).getAppID());
		assertEquals("w1", HiveIAP.gameWorld);
		assertEquals("ko", HiveIAP.gameLanguage);
		assertNull(C2SModule.inapp);
		assertTrue(GameHarness.logged("ActiveUser").contains("setEnableUserAgreeUI 2"));
	}

	@Test
	public void withoutHandlerTheDelegateAnswersAndArgumentsPickModules() {
		// With no handler passed, the answer goes to the delegate; idle runs the posted work
		// before the checks.
		GameHarness.launch();
		Answer delegate = new Answer();
		C2SModuleSocial.SetCommonResultDelegate(delegate);
		C2SModuleSocial.Initialize("{\"useSandbox\":true,\"useDevelop\":true,\"Inapp\":{\"key\":\"v\"},\"Tracking\":{\"id\":7}}");
		GameHarness.idle();

		assertEquals(C2SModuleApi.SocialInitialize, delegate.api);
		assertEquals(Code.Success, delegate.error.getCode());
		assertEquals(ModuleManager.SERVER_STATE.SANDBOX_SERVER, ModuleManager.getInstance().getServerState());
		// Each module key's object becomes that module's arg, and with no HiveIAP key hiveiap
		// stays null.
		assertEquals("v", C2SModule.inapp.arg.getString("key"));
		assertEquals(7, C2SModule.tracking.arg.getInteger("id"));
		assertNull(C2SModule.hiveiap);
	}

	@Test
	public void errorPaths() {
		GameHarness.launch();
		// Malformed JSON is rejected at once, in the returned error.
		assertEquals(Code.InvalidJsonFormat, C2SModuleSocial.Initialize("{bad").getCode());

		// A second call while the first waits for the active-user library is pending.
		Answer first = new Answer();
		// Success here means only that the call started; the answer comes after idle.
		assertEquals(Code.Success, C2SModuleSocial.Initialize("{}", first).getCode());
		assertEquals(Code.OperationPending, C2SModuleSocial.Initialize("{}", new Answer()).getCode());
		GameHarness.idle();
		assertEquals(Code.Success, first.error.getCode());

		// An active-user failure fails the call and lets it be tried again.
		GameHarness.launch();
		// A fresh social object so the previous test's init status does not carry over.
		C2SModule.social = new C2SModuleSocial();
		C2SModule.social.libActiveUser = new ActiveUser(C2SModule.weakActivity.get()) {
			@Override
			public void start() {
				// Reports -1 at once inside start, so the failure is answered without idle.
				notifier.onActiveUserResult(-1);
			}
		};
		Answer failed = new Answer();
		C2SModuleSocial.Initialize("{}", failed);
		assertEquals(Code.FailOperation, failed.error.getCode());
		// Back at None, which lets the next Initialize start over.
		assertEquals(C2SModuleSocial.C2SModuleSocialInitStatus.None, C2SModule.social.initStatus);
		// The real ActiveUser is put back so the retry can succeed.
		C2SModule.social.libActiveUser = new ActiveUser(C2SModule.weakActivity.get());
		Answer retried = new Answer();
		C2SModuleSocial.Initialize("{}", retried);
		GameHarness.idle();
		assertEquals(Code.Success, retried.error.getCode());

		// Saved and restored in finally, because the static class name is shared with every later
		// test.
		String snsClassName = C2SModuleSnsFactory.snsClassName;
		// A class missing from the class path makes create return null, which Initialize turns
		// into Broken.
		C2SModuleSnsFactory.snsClassName = "com.example.MissingSns";
		try {
			C2SModuleError broken = C2SModuleSocial.Initialize("{}");
			assertEquals(Code.Broken, broken.getCode());
			assertEquals("sns lib is missing", broken.getMessage());
		} finally {
			C2SModuleSnsFactory.snsClassName = snsClassName;
		}
	}
}
