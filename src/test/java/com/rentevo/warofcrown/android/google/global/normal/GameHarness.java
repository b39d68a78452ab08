package com.rentevo.warofcrown.android.google.global.normal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleCompletionHandlerList;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModuleResultDelegate;
import com.daldavel.module.C2SModuleSocial;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: launches the activity as the app does and runs Initialize. Statics of the
 * app outlive a test, so launch first clears the modules and the kept singletons.
 */
public class GameHarness {

	/** What a completion handler or the delegate received. */
	public static class Answer implements C2SModuleCompletionHandler, C2SModuleResultDelegate {
		public C2SModuleApi api;
		public C2SModuleArgument arg;
		public C2SModuleError error;
		public int calls;

		@Override
		public void onComplete(C2SModuleArgument arg, C2SModuleError error) {
			this.arg = arg;
			this.error = error;
			calls++;
		}

		@Override
		public void C2SModuleResult(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
			this.api = api;
			onComplete(arg, error);
		}
	}

	public static ActivityController<UnityPlayerNativeActivity> controller;

	public static UnityPlayerNativeActivity launch() {
		reset(C2SModule.class, "sns", "social", "hiveiap", "inapp", "push", "promotion", "tracking", "engagement");
		reset(com.daldavel.module.hiveiap.HiveIAP.class, "instance");
		reset(com.daldavel.module.hiveiap.HiveIAPProperties.class, "instance");
		reset(com.daldavel.module.hiveiap.google.PlayStore.class, "instance");
		reset(com.daldavel.module.hiveiap.onestore.OneStore.class, "instance");
		reset(com.daldavel.module.manager.ModuleManager.class, "instance", "datas");
		C2SModule.completionHandlerList = new C2SModuleCompletionHandlerList();
		ShadowLog.clear();
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		return controller.get();
	}

	/** Launches the activity and runs Initialize with json; the answer is what its handler got. */
	public static Answer initialize(String json) {
		launch();
		Answer answer = new Answer();
		C2SModuleSocial.Initialize(json, answer);
		idle();
		return answer;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds: network answers come from other threads. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	public static List<String> logged(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
		return lines;
	}

	/** Sets static fields back to null, or false. */
	public static void reset(Class<?> type, String... names) {
		try {
			for (String name : names) {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, field.getType() == boolean.class ? (Object) false : null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
