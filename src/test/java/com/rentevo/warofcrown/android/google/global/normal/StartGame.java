/*
 * Runs the Run test through JUnitCore from a plain main, so the app's start can be played and
 * watched outside a test report. It builds UnityPlayerNativeActivity and prints two of its values,
 * then sets a delegate that prints what it receives. It calls Initialize with the JSON in the
 * game.init system property and prints the server state and HiveIAP's world and language
 * afterwards.
 */
package com.rentevo.warofcrown.android.google.global.normal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleResultDelegate;
import com.daldavel.module.C2SModuleSocial;
import com.daldavel.module.hiveiap.HiveIAP;
import com.daldavel.module.manager.ModuleManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches UnityPlayerNativeActivity under Robolectric and plays the Unity
 * script's first calls, SetCommonResultDelegate and Initialize with the JSON of -Dgame.init.
 */
public class StartGame {

	/**
	 * The exit status is 0 only when every test passed; each failure's stack trace is printed
	 * first.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void start() {
			// The activity is built directly, not through GameHarness.launch, so no static fields
			// are reset first.
			UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
			System.out.println("GetSupportGLES3: " + activity.GetSupportGLES3());
			System.out.println("GetBuildVersion: " + activity.GetBuildVersion());

			C2SModuleSocial.SetCommonResultDelegate(new C2SModuleResultDelegate() {
				@Override
				public void C2SModuleResult(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
					System.out.println("delegate: " + api + " " + arg + " " + error);
				}
			});
			// Without -Dgame.init the JSON is null and is passed on as is.
			String json = System.getProperty("game.init");
			System.out.println("Initialize(" + json + "): " + C2SModuleSocial.Initialize(json));
			// Runs what was posted to the main looper before the state is read.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("server: " + ModuleManager.getInstance().getServerState() + ", HiveIAP gameWorld: " + HiveIAP.gameWorld + ", gameLanguage: " + HiveIAP.gameLanguage);
		}
	}
}
