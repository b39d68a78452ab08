/*
 * Extends the Unity player activity so that, before the superclass onCreate runs, it records
 * whether the device supports OpenGL ES 3 and hands itself to C2SModuleSocial. Afterwards, the
 * start, stop, pause, resume, restart, destroy, focus, new-intent and activity-result callbacks
 * each call the superclass first and then the matching C2SModule method. GetSupportGLES3 and
 * GetBuildVersion return the stored flag and the platform API level as plain ints.
 */
package com.rentevo.warofcrown.android.google.global.normal;

import android.content.Intent;
import android.opengl.EGLExt;
import android.os.Bundle;
import android.util.Log;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleSocial;

public class UnityPlayerNativeActivity extends UnityPlayerActivity
{
	/**
	 * 1 when the ES 3 check in onCreate succeeded, otherwise 0; GetSupportGLES3 returns it
	 * unchanged.
	 */
	public int supportGLES3 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The helper is built with the ES 3 renderable bit and closed right after the check,
		// before the superclass onCreate.
		EGLHelper Helper = new EGLHelper(EGLExt.EGL_OPENGL_ES3_BIT_KHR);
		if(Helper.supportsGLES3())
			supportGLES3  = 1;	
		
		Helper.closeHelper();
		
		C2SModuleSocial.SetMainActivity(this);
		Log.w("Unity", "UnityPlayerNativeActivity has been deprecated, please update your AndroidManifest to use UnityPlayerActivity instead");
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onResume() {
		super.onResume();
		C2SModule.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		C2SModule.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		C2SModule.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		C2SModule.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		C2SModule.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		C2SModule.onRestart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		C2SModule.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		C2SModule.onNewIntent(intent);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		C2SModule.onDestroy();
	}

	/**
	 * Only the superclass sees permission results; C2SModule is not called here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public int GetSupportGLES3()
	{
		return supportGLES3;
	}
	
	public int GetBuildVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}
}
