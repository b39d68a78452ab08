/*
 * Sets up and drives a social and store SDK stack. Initialize creates the shared social instance
 * and its submodules, queues the caller's completion handler and calls initialize, which starts
 * the active-user library. That library's notifier then calls InitNext, which initializes sns,
 * then in-app or HiveIAP, then push, then promotion, in that order; the first failure pops the
 * queued handler with its error. Show and Info route on a "type" key to terms, adult authorization
 * or notice popups, and report through the caller's handler or, when there is none, the shared
 * delegate. Initialization state lives in initStatus on the one social instance.
 */
package com.daldavel.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.daldavel.appinfo.ApplicationContextProvider;
import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.activeuser.ActiveUserNotifier;
import com.daldavel.module.activeuser.useragree.UserAgreeNotifier;
import com.daldavel.module.hiveauth.adult.HiveAdultAuthErrorCode;
import com.daldavel.module.hiveauth.adult.HiveAdultAuthorization;
import com.daldavel.module.hiveauth.adult.HiveAdultAuthorizationStatusCallback;
import com.daldavel.module.hiveiap.HiveIAPException;
import com.daldavel.module.hiveiap.HiveIAPUser;
import com.daldavel.module.internal.sns.C2SModuleSnsFactory;
import com.daldavel.module.manager.ModuleManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

public class C2SModuleSocial extends C2SModule{
	/**
	 * Moves from None to Progress when the active-user library starts, to Initted once InitNext
	 * finishes with a store that initializes synchronously, and back to None after any failure.
	 */
	public enum C2SModuleSocialInitStatus {
		None,
		Progress,
		Initted
	}
	
	/**
	 * Holds the last show value and raw data from Info's notice callback; they stay -1 and empty
	 * until the first callback arrives.
	 */
	public static int getNoticeShowType = -1;
	public static String getNoticeData = "";
	/**
	 * Keeps the most recent adult authorization object created by Show on the UI thread.
	 */
	static HiveAdultAuthorization adultAuth = null;
	/**
	 * useStaging and useSandBox are written by initialize from top-level keys, while useDevelop is
	 * written by Initialize and chooses the staging server only when sandbox is off.
	 */
	public static boolean useStaging = false;
	public static boolean useSandBox = false;
	public static boolean useDevelop = false;

	/**
	 * Every call made without its own handler reports here, tagged with its API, for example
	 * SocialShow or SocialInfo.
	 */
	public static void SetCommonResultDelegate(C2SModuleResultDelegate delegate) {
		C2SModuleSocial.delegate = delegate;
	}

	public static void SetMainActivity(Activity activity) {
		weakActivity = new WeakReference<Activity>(activity);
	}

	/**
	 * A null or empty string falls through to a default argument; malformed JSON returns
	 * InvalidJsonFormat before any module state is touched.
	 */
	public static C2SModuleError Initialize(String arg) {
		C2SModuleArgument mArg = null;

		if( arg != null && arg.isEmpty() == false ) {
			try {
				mArg = C2SModule.gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Initialize(mArg, null);
	}

	public static C2SModuleError Initialize(String arg, C2SModuleCompletionHandler handler) {
		C2SModuleArgument mArg = null;

		if( arg != null && arg.isEmpty() == false ) {
			try {
				mArg = C2SModule.gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Initialize(mArg, handler);
	}

	public static C2SModuleError Initialize(C2SModuleArgument arg) {
		return Initialize(arg, null);
	}

	public static C2SModuleError Initialize(C2SModuleArgument arg, C2SModuleCompletionHandler handler) {
		if (arg == null) arg = new C2SModuleArgument();

		// With no handler, the result is forwarded to the shared delegate tagged SocialInitialize.
		final C2SModuleCompletionHandler handlerForCompletion = (handler == null) ? new C2SModuleCompletionHandler() {
			public void onComplete(C2SModuleArgument arg, C2SModuleError error) { C2SModuleSocial.delegate.C2SModuleResult(C2SModuleApi.SocialInitialize, arg, error); }
		} : handler;
		
		// Without "appId", only app info is set, to the package name; ModuleManager's stored id is
		// left as it was.
		String appID = arg.getString("appId");
		if(appID == null){
			C2SModuleAppInfo.getInstance().setAppId(ApplicationContextProvider.getContext().getPackageName());
		}else{
			ModuleManager.getDatas(ApplicationContextProvider.getContext()).setAppID(appID);
			C2SModuleAppInfo.getInstance().setAppId(appID);
		}
		
		// sns is rebuilt on every call, including calls made after initialization has finished.
		sns = C2SModuleSnsFactory.create();
		if (sns == null) return new C2SModuleError("sns lib is missing", C2SModuleError.Code.Broken);

		// The social instance is created once and then reused; its constructor reads the activity
		// stored by SetMainActivity.
		if (social == null) social = new C2SModuleSocial();

		// A call made while one is in progress gets OperationPending back, so its handler is not queued.
		if (social.initStatus != C2SModuleSocialInitStatus.Progress) C2SModule.completionHandlerList.Push(C2SModuleApi.SocialInitialize, handlerForCompletion);

		// The "Sns" sub-object carries sns logging and network staging; a missing one is replaced
		// by an empty argument so later reads have an object.
		social.argSns = (C2SModuleArgument)arg.getObject("Sns");

		if (social.argSns == null) social.argSns = new C2SModuleArgument();
		
		sns.isShowLog = social.argSns.getBoolean("showLog");
		C2SModuleNetwork.useStaging = social.argSns.getBoolean("useStaging");

		// Sandbox wins over develop, and live is used when neither is set; for example useSandbox
		// true with useDevelop true picks SANDBOX_SERVER.
		boolean _useSandbox = arg.getBoolean("useSandbox");
		useDevelop = arg.getBoolean("useDevelop");

		if (_useSandbox) {
			ModuleManager.getInstance().setServerState(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
		}
		else if (useDevelop) {
			ModuleManager.getInstance().setServerState(ModuleManager.SERVER_STATE.STAGING_SERVER);  
		}
		else {
			ModuleManager.getInstance().setServerState(ModuleManager.SERVER_STATE.LIVE_SERVER);
		}

		// A "HiveIAP" key selects the HiveIAP store; otherwise an Inapp argument is prepared.
		// InitNext initializes inapp whenever it exists and otherwise uses hiveiap.
		social.argHiveIAP = (C2SModuleArgument)arg.getObject("HiveIAP");
		if (social.argHiveIAP != null) {
			if (hiveiap == null) 	hiveiap = new C2SModuleHiveIAP();
		}
		else {
			social.argInapp = (C2SModuleArgument)arg.getObject("Inapp");

			if (social.argInapp == null) social.argInapp = new C2SModuleArgument();

			if (inapp == null) 		inapp = new C2SModuleInapp();
		}

		social.argPush = (C2SModuleArgument)arg.getObject("Push");

		if (social.argPush == null) social.argPush = new C2SModuleArgument();

		// push and promotion are built only on the first call. push receives its argument only at
		// construction; later "Push" values reach it only through argPush in InitNext.
		if (push == null) 		push = new C2SModulePush(social.argPush);
		
		social.argPromotion = (C2SModuleArgument)arg.getObject("Promotion");
		
		if(social.argPromotion == null) social.argPromotion = new C2SModuleArgument();

		if(promotion == null) promotion = new C2SModulePromotion();

		// This runs before initialize stores this call's "checkAgreement", so it reads this call's
		// argument, with its "agreementColorType".
		if(arg.getBoolean("checkAgreement")){
			social.libActiveUser.setEnableUserAgreeUI(arg.getInteger("agreementColorType"));
		}
		
		// The tracker is created only on the first call that carries "Tracking"; later tracking
		// arguments are ignored.
		C2SModuleArgument argTracker = (C2SModuleArgument)arg.getObject("Tracking");
		if( argTracker != null && tracking == null ) {
			tracking = new C2SModuleTracker(argTracker);
		}
		
		if( engagement == null ) {
			engagement = new C2SModuleEngagement();
		}

		// Success here means the start was accepted; the real outcome arrives later through the
		// queued SocialInitialize handler.
		return social.initialize(arg, handlerForCompletion);
	}

	public static C2SModuleError Show(String arg) {
		C2SModuleArgument mArg = null;

		if( arg != null && arg.isEmpty() == false ) {
			try {
				mArg = C2SModule.gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Show(mArg, null);
	}

	public static C2SModuleError Show(String arg, C2SModuleCompletionHandler handler) {
		C2SModuleArgument mArg = null;

		if( arg != null && arg.isEmpty() == false ) {
			try {
				mArg = C2SModule.gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Show(mArg, handler);
	}

	public static C2SModuleError Show(C2SModuleArgument arg) {
		return Show(arg, null);
	}

	public static C2SModuleError Show(C2SModuleArgument arg, C2SModuleCompletionHandler handler) {
		if (arg == null) arg = new C2SModuleArgument();

		final C2SModuleCompletionHandler handlerForCompletion = (handler == null) ? new C2SModuleCompletionHandler() {
			public void onComplete(C2SModuleArgument arg, C2SModuleError error) { C2SModuleSocial.delegate.C2SModuleResult(C2SModuleApi.SocialShow, arg, error); }
		} : handler;

		// Only "terms", "adultAuth" and "notice" are handled; any other or missing type returns
		// InvalidArg.
		String showType = arg.getString("type");

		if ("terms".equals(showType))
		{
			String redirectUrl = arg.getString("redirectURL");

			// The handler is queued under SocialShow before the terms UI opens, so it is waiting
			// when that flow pops the key.
			C2SModule.completionHandlerList.Push(C2SModuleApi.SocialShow, handlerForCompletion);

			// A missing or empty redirectURL uses the overload without a redirect.
			if( redirectUrl == null || redirectUrl.length() == 0 )
				social.libActiveUser.showUserAgreeTerms();
			else social.libActiveUser.showUserAgreeTerms(redirectUrl);

			return new C2SModuleError();
		}
		else if ("adultAuth".equals(showType)) {
			C2SModuleLoginUserInfo loginUserInfo = C2SModuleLoginUserInfo.getInstance();
			// At least one of uid or vid must be known from the login info; both null gives
			// InvalidArg without opening any UI.
			if(loginUserInfo.getUid() == null && loginUserInfo.getVid() == null){
				return new C2SModuleError("Invalid argument.(uid is null, vid is null.)", C2SModuleError.Code.InvalidArg);
			}

			HiveIAPUser hiveuser = null;
			try {
				// A constructor failure becomes InvalidArg carrying the exception's message.
				hiveuser = new HiveIAPUser(loginUserInfo.getUid(), loginUserInfo.getUidSessionKey(), loginUserInfo.getVid(), loginUserInfo.getVidSessionKey());
			} catch (HiveIAPException e) {
				e.printStackTrace();
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidArg);
			}
			
			final HiveIAPUser user = hiveuser;
			final String gameLang = arg.getString("gameLanguage");
			// This path queues no handler; the authorization callback calls it directly, and the
			// object is built and started on the UI thread.
			weakActivity.get().runOnUiThread(new Runnable() {
				public void run() {
					adultAuth = new HiveAdultAuthorization(user, gameLang,new HiveAdultAuthorizationStatusCallback() {
					
						@Override
						public void onResult(HiveAdultAuthErrorCode errorCode) {

							C2SModuleArgument result = null;

							// SUCCESS gives {"adult": true}; FAIL, EXPIRED, INVALID_USER and
							// UNDER_AGE give {"adult": false}; CANCEL leaves result null, so the
							// handler receives a null result and a null error.
							switch(errorCode){
								case SUCCESS:result = new C2SModuleArgument();result.put("adult", true);break;
								case FAIL: 
								case EXPIRED:
								case INVALID_USER: 
								case UNDER_AGE: result = new C2SModuleArgument();result.put("adult", false);break;
								case CANCEL: break;
							}

							handlerForCompletion.onComplete(result, null);
						}
					});
					adultAuth.goAdultAuthorizationWithServerMessage(); //결과 결과에 따라 handler에 onComplete호출 함.

				}
			});
		
			// Returns success at once, before the UI thread has run the authorization.
			return new C2SModuleError();
		}
		else if ("notice".equals(showType))
		{
			// The notice flow completes through the queued SocialShow handler, using the
			// "serverId" from the argument.
			C2SModule.completionHandlerList.Push(C2SModuleApi.SocialShow, handlerForCompletion);
			social.libActiveUser.showNoticePopup(arg.getString("serverId"), null);
			
			return new C2SModuleError();
		}
		
		return new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg);
	}

	public static C2SModuleError Info(String arg, C2SModuleCompletionHandler handler) {
		C2SModuleArgument mArg = null;

		if( arg != null && arg.isEmpty() == false ) {
			try {
				mArg = C2SModule.gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		return Info(mArg, handler);
	}
	
	public static C2SModuleError Info(C2SModuleArgument arg) {
		return Info(arg, null);
	}

	public static C2SModuleError Info(String arg) {
		C2SModuleArgument mArg = null;

		if( arg != null && arg.isEmpty() == false ) {
			try {
				mArg = C2SModule.gson.fromJson(arg, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		return Info(mArg, null);
	}

	public static C2SModuleError Info(C2SModuleArgument arg, C2SModuleCompletionHandler handler) {

		if (arg == null) arg = new C2SModuleArgument();

		final C2SModuleCompletionHandler handlerForCompletion = (handler == null) ? new C2SModuleCompletionHandler() {
			public void onComplete(C2SModuleArgument arg, C2SModuleError error) { C2SModuleSocial.delegate.C2SModuleResult(C2SModuleApi.SocialInfo, arg, error); }
		} : handler;
		
		String infoType = arg.getString("type");

		// "notice" is the only info type; the result comes back through the callback below, not
		// through the handler queue.
		if ("notice".equals(infoType))
		{
			ActiveUser.NoticePopupCBWithData npCBWithData = new ActiveUser.NoticePopupCBWithData(){
				@Override
				public void noticePopupCBWithData(ActiveUser.SHOW_POPUP show, String data) {
					// The results are kept in static fields, but the UI-thread runnable reads this
					// callback's own show and data, which a later notice callback can't overwrite.
					getNoticeShowType = show.getValue();
					getNoticeData = data;
					weakActivity.get().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							C2SModuleArgument result = new C2SModuleArgument();
							boolean isShow;
							// Only a value equal to SHOW counts as shown; every other popup value
							// reports false.
							if(show.getValue() == ActiveUser.SHOW_POPUP.SHOW.getValue())
							{
								isShow = true;
							}else{
								isShow = false;
							}

							// Null data sends both keys as null whatever the show value was, and
							// skips JSON parsing.
							if (data == null) {
								result.put("show", null);
								result.put("data", null);

								handlerForCompletion.onComplete(result, null);
								return;
							}

							// data must be a JSON object. An array such as "[1]" makes
							// getAsJsonObject throw, and the handler then gets a null result with
							// InvalidJsonFormat.
							JsonObject jsonParcedData;
							try {
								Gson gson = new Gson();
								JsonElement element = gson.fromJson (data, JsonElement.class);

								jsonParcedData = element.getAsJsonObject();
							} catch (Exception e) {
								e.printStackTrace();
								handlerForCompletion.onComplete(null, new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat));
								return;
							}

							result.put("show", isShow);
							result.put("data", jsonParcedData);

							handlerForCompletion.onComplete(result, null);
						}
					});
				}
			};
			
			// Returns success immediately; the handler runs later on the UI thread once the notice
			// info arrives.
			social.libActiveUser.getNoticePopupInfo(arg.getString("serverId"), npCBWithData);
			
			return new C2SModuleError();
		}

		return new C2SModuleError("type is missing", C2SModuleError.Code.InvalidArg);
	}

	/**
	 * The pixel array holds one ARGB int per pixel in row order, so it needs at least width times
	 * height entries; for example 4 by 2 needs 8 ints.
	 */
	public static Bitmap createBitmap(int[] screen, int width, int height) {
		return Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public ActiveUser libActiveUser = null;
	/**
	 * Read by the static methods through the shared social instance to decide whether initialize
	 * starts, refuses or restarts.
	 */
	public C2SModuleSocialInitStatus initStatus = C2SModuleSocialInitStatus.None;

	/**
	 * These two values go into the result passed to PGSLoginProcInternal; they stay false and
	 * empty unless other code sets them.
	 */
	public boolean isAuthorized = false;
	public String autoLoginType = "";
	
	public String vid;
	public String uid;
	
	/**
	 * Stored from the argument only on the None and Initted paths, never while a start is in
	 * progress.
	 */
	public boolean checkAgreement;
	public int agreementColorType;
	
	/**
	 * Sub-arguments saved by Initialize and read later by InitNext when it initializes each
	 * submodule.
	 */
	public C2SModuleArgument argSns = null;
	public C2SModuleArgument argInapp = null;
	public C2SModuleArgument argHiveIAP = null;
	public C2SModuleArgument argPostBox = null;
	public C2SModuleArgument argPush = null;
	public C2SModuleArgument argPromotion = null;
	
	public C2SModuleSocial() {
		libActiveUser = new ActiveUser(weakActivity.get());
	}
	public C2SModuleError initialize(C2SModuleArgument arg, final C2SModuleCompletionHandler completionHandler) {
		
		// Logging, the server id and both notifiers are applied on every call, even one that ends
		// up returning OperationPending.
		final boolean showLog = arg.getBoolean("showLog");
		useStaging = arg.getBoolean("useStaging");
		useSandBox = arg.getBoolean("useSandbox");
		final boolean permissionWriteExternalStorage = arg.getBoolean("permissionWriteExternalStorage");
		
		String server_id = arg.getString("serverId");
		
		
		HiveAdultAuthorization.setLogged(showLog);
		C2SModuleNetwork.isShowLog = showLog;
		libActiveUser.setLogged(showLog);
		
		libActiveUser.setServerId(server_id);
		libActiveUser.setActiveUserNotifier(new FnActiveUserCB());
		
		libActiveUser.setUserAgreeNotifier(new FnUserAgreeCB());
		if(permissionWriteExternalStorage){
			libActiveUser.setEnableRequestStoragePermission();
		}
		
		switch(initStatus) {
		case None:

			// Progress is set before the library starts, so a call that comes in before the result
			// gets OperationPending.
			initStatus = C2SModuleSocialInitStatus.Progress;
			checkAgreement = arg.getBoolean("checkAgreement");
			agreementColorType = arg.getInteger("agreementColorType");
			// The server is chosen as sandbox, then develop, then live. "showNotice" present and
			// false starts with notices off; absent or true uses the default start, and on live
			// that is the no-argument overload.
			if(useSandBox){
				if(arg.containsKey("showNotice")){
					if(arg.getBoolean("showNotice") == false){
						libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER,false);
					}else{
						libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
					}
				}else{
					libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
				}
			}else if(useDevelop){
				if(arg.containsKey("showNotice")){
					if(arg.getBoolean("showNotice") == false){
						libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER,false);
					}else{
						libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER);
					}
				}else{
					libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER);
				}
			}else{
				if(arg.containsKey("showNotice")){
					if(arg.getBoolean("showNotice") == false){
						libActiveUser.start(ModuleManager.SERVER_STATE.LIVE_SERVER,false);
					}else{
						libActiveUser.start();
					}
				}else{
					libActiveUser.start();
				}
			}

			return new C2SModuleError();
			
		case Progress:
			return new C2SModuleError("init progress", C2SModuleError.Code.OperationPending); // 여기에 대한  callback을 만들어야 함.
		case Initted:

			// A repeat start after success enables the user-agree UI with the stored color type
			// whether or not checkAgreement is set, and initStatus stays Initted.
			checkAgreement = arg.getBoolean("checkAgreement");
			agreementColorType = arg.getInteger("agreementColorType");
			libActiveUser.setEnableUserAgreeUI(agreementColorType);
			
			if(useSandBox){
				if(arg.containsKey("showNotice")){
					if(arg.getBoolean("showNotice") == false){
						libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER,false);
					}else{
						libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
					}
				}else{
					libActiveUser.start(ModuleManager.SERVER_STATE.SANDBOX_SERVER);
				}
			}else if(useDevelop){
				if(arg.containsKey("showNotice")){
					if(arg.getBoolean("showNotice") == false){
						libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER,false);
					}else{
						libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER);
					}
				}else{
					libActiveUser.start(ModuleManager.SERVER_STATE.STAGING_SERVER);
				}
			}else{
				if(arg.containsKey("showNotice")){
					if(arg.getBoolean("showNotice") == false){
						libActiveUser.start(ModuleManager.SERVER_STATE.LIVE_SERVER,false);
					}else{
						libActiveUser.start();
					}
				}else{
					libActiveUser.start();
				}
			}
			
			return new C2SModuleError();
		}
		return new C2SModuleError();
	}

	/**
	 * The active-user start ends here: 0 continues into InitNext; any other value resets to None
	 * and pops the SocialInitialize handler with FailOperation.
	 */
	private class FnActiveUserCB implements ActiveUserNotifier{

		@Override
		public void onActiveUserResult(int data) {
			Log.e("ActiveUserNotifier","onActiveUserResult");
			
			switch (data) {
			case 0:
				InitNext();
				break;
			default:
				social.initStatus = C2SModuleSocialInitStatus.None;
				C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, new C2SModuleError("ACTIVE_USER_GETDID_FAIL", C2SModuleError.Code.FailOperation));
				break;
			}
		}
	
	}
	
	/**
	 * Agreement results are only logged and never reach a caller's handler.
	 */
	private class FnUserAgreeCB implements UserAgreeNotifier{

		@Override
		public void onUserAgreeResult(int data) {
			Log.e("UserAgreeNotifier","onUserAgreeResult");
		}
		
	}
	
	/**
	 * Each step runs only if the previous one succeeded; any failure resets initStatus to None and
	 * pops the SocialInitialize handler with that step's error.
	 */
	public void InitNext() {
		final C2SModuleSocial social = this;

		sns.Initialize(argSns, 
			new C2SModuleSns.C2SModuleSnsInitCompletionHandler() {
				
				public void onComplete(C2SModuleError error) {
					// A null sns error is treated as success.
					if( error != null && error.getCode() != C2SModuleError.Code.Success ) {
						social.initStatus = C2SModuleSocialInitStatus.None;
						C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, error);
						return;
					}
					
					// inapp takes priority, and hiveiap is used only when no inapp module exists.
					C2SModuleError err = null;
					if (inapp != null) {
						err = inapp.initialize(argInapp);
						if( err.getCode() != C2SModuleError.Code.Success ) {
							social.initStatus = C2SModuleSocialInitStatus.None;
							C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, err);
							return;
						}
					}
					else {
						err = hiveiap.initialize(argHiveIAP);
						if( err.getCode() != C2SModuleError.Code.Success ) {
							social.initStatus = C2SModuleSocialInitStatus.None;
							C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, err);
							return;
						}
					}

					err = push.initialize(argPush);
					if( err.getCode() != C2SModuleError.Code.Success ) {
						social.initStatus = C2SModuleSocialInitStatus.None;
						C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, err);
						return;
					}
					
					err = promotion.initialize(argPromotion);
					if( err.getCode() != C2SModuleError.Code.Success ) {
						social.initStatus = C2SModuleSocialInitStatus.None;
						C2SModule.completionHandlerList.Pop(C2SModuleApi.SocialInitialize, null, err);
						return;
					}

					
					// Only a store that initializes synchronously finishes here, setting Initted
					// and passing isAuthorized, autoLoginType and the DID to PGSLoginProcInternal
					// with a null handler; otherwise this callback leaves initStatus at Progress.
					if ((inapp != null && inapp.asyncInitialize == false) ||
							(hiveiap != null && hiveiap.asyncInitialize == false)) {
							// GET PGS Recv DID, done.
							social.initStatus = C2SModuleSocialInitStatus.Initted;
							C2SModuleArgument result = new C2SModuleArgument();
							result.put("isAuthorized", C2SModuleSocial.social.isAuthorized);
							result.put("autoLoginType", C2SModuleSocial.social.autoLoginType);
							result.put("did", ActiveUser.getDID());
							sns.PGSLoginProcInternal(result, null);
					}
				}
			});
	}
	
	/**
	 * Each lifecycle hook forwards to the active-user method with the matching name whenever the
	 * library object exists.
	 */
	@Override
	public void onResumeInternal() {
		if(libActiveUser != null){
			libActiveUser.onActivityResumed();
		}
	}

	@Override
	public void onPauseInternal() {
		if(libActiveUser != null){
			libActiveUser.onActivityPaused();
		}
	}

	@Override
	public void onActivityResultInternal(int requestCode, int resultCode, Intent data) {
		if(libActiveUser != null){
			libActiveUser.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onStartInternal() {
		if(libActiveUser != null){
			libActiveUser.onActivityStarted();
		}
	}

	@Override
	public void onStopInternal() {
		if(libActiveUser != null){
			libActiveUser.onActivityStopped();
		}
	}
	
	@Override
	public void onRestartInternal() {
		if(libActiveUser != null){
			libActiveUser.onActivityRestarted();
		}
	}

	@Override
	public void onWindowFocusChangedInternal(boolean hasFocus) {
		if(libActiveUser != null){
			libActiveUser.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void onNewIntentInternal(Intent intent) {
		if(libActiveUser != null){
			libActiveUser.onNewIntent(intent);
		}
	}

	@Override
	public void onDestroyInternal() {
		if(libActiveUser != null){
			libActiveUser.onActivityDestroyed();
		}
	}	

	/**
	 * Permission results are ignored here and are not passed to the active-user library.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		
	}
}
