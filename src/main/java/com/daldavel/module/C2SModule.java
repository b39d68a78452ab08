/*
 * Dispatches the activity's lifecycle events to the module objects held in static slots, and holds
 * what all modules share: the Gson setup, the queue of pending completion handlers, the result
 * delegate and a weak activity reference. Each static event method builds the slot array through
 * modules(), skips the empty slots, and calls the matching instance hook. Subclasses override only
 * the hooks they need, since the base hooks do nothing. Modules are reached in a fixed order: sns,
 * social, hiveiap, inapp, push, promotion, tracking, engagement.
 */
package com.daldavel.module;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Base of the modules. The static slots hold the modules that Initialize builds, and each static
 * lifecycle call is passed to every module held there.
 */
public abstract class C2SModule {

	/**
	 * Nested JSON objects become C2SModuleArgument, so callers can cast getObject results.
	 */
	public static Gson gson = new GsonBuilder().registerTypeAdapter(C2SModuleArgument.class, new JsonDeserializer<C2SModuleArgument>() {
		@Override
		public C2SModuleArgument deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// Walks one JSON object level. For example, {"a":{"b":1}} gives an argument whose "a"
			// is another C2SModuleArgument holding "b" as 1.0. A top-level value that is not a
			// JSON object makes getAsJsonObject throw.
			C2SModuleArgument arg = new C2SModuleArgument();
			for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
				// Only direct object values recurse into this adapter. Other values go through
				// Gson's Object handling, so an object inside an array stays a plain Gson map
				// rather than a C2SModuleArgument.
				Type type = entry.getValue().isJsonObject() ? C2SModuleArgument.class : Object.class;
				arg.put(entry.getKey(), context.deserialize(entry.getValue(), type));
			}
			return arg;
		}
	}).create();

	/**
	 * Shared by every module, so answers for one api are matched with callers in the order they
	 * queued.
	 */
	public static C2SModuleCompletionHandlerList completionHandlerList = new C2SModuleCompletionHandlerList();
	/**
	 * Stays null until code assigns a delegate.
	 */
	public static C2SModuleResultDelegate delegate = null;
	/**
	 * Weak, so holding it does not keep a finished activity alive. Both the reference and its
	 * get() can be null.
	 */
	public static WeakReference<Activity> weakActivity = null;

	public static C2SModuleSns sns = null;
	public static C2SModuleSocial social = null;
	public static C2SModuleHiveIAP hiveiap = null;
	public static C2SModuleInapp inapp = null;
	public static C2SModulePush push = null;
	public static C2SModulePromotion promotion = null;
	public static C2SModuleTracker tracking = null;
	public static C2SModuleEngagement engagement = null;

	/**
	 * Reads the slots again on every event, so a module assigned or cleared between events is seen
	 * at the next one.
	 */
	private static C2SModule[] modules() {
		return new C2SModule[] { sns, social, hiveiap, inapp, push, promotion, tracking, engagement };
	}

	public static void onResume() {
		for (C2SModule module : modules()) if (module != null) module.onResumeInternal();
	}

	public static void onPause() {
		for (C2SModule module : modules()) if (module != null) module.onPauseInternal();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (C2SModule module : modules()) if (module != null) module.onActivityResultInternal(requestCode, resultCode, data);
	}

	public static void onStart() {
		for (C2SModule module : modules()) if (module != null) module.onStartInternal();
	}

	public static void onStop() {
		for (C2SModule module : modules()) if (module != null) module.onStopInternal();
	}

	public static void onRestart() {
		for (C2SModule module : modules()) if (module != null) module.onRestartInternal();
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		for (C2SModule module : modules()) if (module != null) module.onWindowFocusChangedInternal(hasFocus);
	}

	public static void onNewIntent(Intent intent) {
		for (C2SModule module : modules()) if (module != null) module.onNewIntentInternal(intent);
	}

	public static void onDestroy() {
		for (C2SModule module : modules()) if (module != null) module.onDestroyInternal();
	}

	/**
	 * No-op default. A subclass overrides it to react to the static onResume dispatch.
	 */
	public void onResumeInternal() {
	}

	public void onPauseInternal() {
	}

	public void onActivityResultInternal(int requestCode, int resultCode, Intent data) {
	}

	public void onStartInternal() {
	}

	public void onStopInternal() {
	}

	public void onRestartInternal() {
	}

	public void onWindowFocusChangedInternal(boolean hasFocus) {
	}

	public void onNewIntentInternal(Intent intent) {
	}

	public void onDestroyInternal() {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
