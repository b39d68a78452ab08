/*
 * Stand-in for the active-user library (device id, terms, notices), which is not rebuilt here.
 * start issues a device id once per install and reports 0 on the main thread. Terms and notices
 * are plain AlertDialogs; closing one answers the queued SocialShow handler. Notices are kept per
 * server id through setNotice. Each lifecycle call, and the agreement UI's colour type, is logged
 * under the tag "ActiveUser".
 */
package com.daldavel.module.activeuser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.activeuser.useragree.UserAgreeNotifier;
import com.daldavel.module.manager.ModuleManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ActiveUser {

	public enum SHOW_POPUP {
		NOT_SHOW(0),
		SHOW(1);

		private final int value;

		SHOW_POPUP(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public interface NoticePopupCBWithData {
		void noticePopupCBWithData(SHOW_POPUP show, String data);
	}

	private static final String TAG = "ActiveUser";
	private static final Map<String, String> notices = new HashMap<String, String>();
	private static String did = null;

	protected final Activity activity;
	protected ActiveUserNotifier notifier;

	public ActiveUser(Activity activity) {
		this.activity = activity;
	}

	/** Keeps the notice JSON shown for a server id; null removes it. */
	public static void setNotice(String serverId, String json) {
		if (json == null) notices.remove(serverId);
		else notices.put(serverId, json);
	}

	public static String getDID() {
		return did;
	}

	public void setLogged(boolean logged) {
	}

	public void setServerId(String serverId) {
	}

	public void setActiveUserNotifier(ActiveUserNotifier notifier) {
		this.notifier = notifier;
	}

	public void setUserAgreeNotifier(UserAgreeNotifier notifier) {
	}

	public void setEnableRequestStoragePermission() {
	}

	public void setEnableUserAgreeUI(int colorType) {
		Log.d(TAG, "setEnableUserAgreeUI " + colorType);
	}

	public void start() {
		start(ModuleManager.SERVER_STATE.LIVE_SERVER, true);
	}

	public void start(ModuleManager.SERVER_STATE state) {
		start(state, true);
	}

	public void start(ModuleManager.SERVER_STATE state, boolean showNotice) {
		SharedPreferences preferences = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		did = preferences.getString("did", null);
		if (did == null) {
			did = UUID.randomUUID().toString();
			preferences.edit().putString("did", did).apply();
		}
		Log.i(TAG, "start " + state + " did " + did);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifier.onActiveUserResult(0);
			}
		});
	}

	public void showUserAgreeTerms() {
		showPopup("Terms of service");
	}

	public void showUserAgreeTerms(String redirectUrl) {
		showPopup("Terms of service\n" + redirectUrl);
	}

	public void showNoticePopup(String serverId, NoticePopupCBWithData callback) {
		String notice = notices.get(serverId);
		if (notice == null) {
			C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialShow, new C2SModuleArgument(), new C2SModuleError());
			return;
		}
		showPopup(notice);
	}

	public void getNoticePopupInfo(String serverId, NoticePopupCBWithData callback) {
		String notice = notices.get(serverId);
		callback.noticePopupCBWithData(notice == null ? SHOW_POPUP.NOT_SHOW : SHOW_POPUP.SHOW, notice);
	}

	private void showPopup(String message) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialShow, new C2SModuleArgument(), new C2SModuleError());
					}
				})
				.show();
	}

	public void onActivityResumed() {
		Log.d(TAG, "onActivityResumed");
	}

	public void onActivityPaused() {
		Log.d(TAG, "onActivityPaused");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode);
	}

	public void onActivityStarted() {
		Log.d(TAG, "onActivityStarted");
	}

	public void onActivityStopped() {
		Log.d(TAG, "onActivityStopped");
	}

	public void onActivityRestarted() {
		Log.d(TAG, "onActivityRestarted");
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "onWindowFocusChanged " + hasFocus);
	}

	public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
	}

	public void onActivityDestroyed() {
		Log.d(TAG, "onActivityDestroyed");
	}
}
