/*
 * Checks the launched activity and the lifecycle calls it passes on. The first test checks the
 * GLES3 probe answer and that C2SModule and the UnityPlayer stub both hold the activity. It also
 * checks that the player is the first child of the content view. The second test runs Initialize,
 * drives the activity through a lifecycle sequence and a result, and looks for each call among the
 * ActiveUser log lines.
 */
package com.rentevo.warofcrown.android.google.global.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.daldavel.module.C2SModule;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

	@Test
	public void launchProbesGles3AndShowsThePlayer() {
		UnityPlayerNativeActivity activity = GameHarness.launch();

		assertEquals(1, activity.GetSupportGLES3());
		assertSame(activity, C2SModule.weakActivity.get());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test
	public void lifecycleReachesTheModules() {
		GameHarness.initialize("{\"serverId\":\"1\"}");
		UnityPlayerNativeActivity activity = GameHarness.controller.get();
		// Cleared after Initialize so only lines from the steps below are matched.
		ShadowLog.clear();

		GameHarness.controller.pause().stop().restart().resume().windowFocusChanged(true).newIntent(new Intent());
		Intent request = new Intent("request");
		activity.startActivityForResult(request, 5);
		// Delivers the answer to the request started with code 5, which shows up as
		// onActivityResult 5.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
		GameHarness.controller.pause().stop().destroy();

		// containsAll ignores order and repeats: pause and stop run twice, but each line needs to
		// appear only once.
		assertTrue(GameHarness.logged("ActiveUser").containsAll(Arrays.asList("onActivityPaused", "onActivityStopped",
				"onActivityRestarted", "onActivityStarted", "onActivityResumed", "onWindowFocusChanged true", "onNewIntent",
				"onActivityResult 5", "onActivityDestroyed")));
	}
}
