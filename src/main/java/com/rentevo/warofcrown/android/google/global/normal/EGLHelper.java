/*
 * The constructor initializes the default EGL display and asks for at most one config whose
 * renderable type includes the given bit, keeping only whether one matched; supportsGLES3 returns
 * that answer for whatever bit was passed.
 */
package com.rentevo.warofcrown.android.google.global.normal;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

/**
 * Asks the default EGL display for configs of one renderable type, such as EGL_OPENGL_ES3_BIT_KHR.
 */
public class EGLHelper
{
	private EGLDisplay mDisplay;
	private boolean mSupported = false;

	public EGLHelper(int renderableType) {
		mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		// A missing display or a failed eglInitialize returns early with mSupported still false.
		if (mDisplay == null || mDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(mDisplay, version, 0, version, 1))
			return;

		int[] attribs = { EGL14.EGL_RENDERABLE_TYPE, renderableType, EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		// True only when the call succeeds and at least one config matches.
		mSupported = EGL14.eglChooseConfig(mDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) && numConfigs[0] > 0;
	}

	public boolean supportsGLES3() {
		return mSupported;
	}

	public void closeHelper() {
		if (mDisplay != null && mDisplay != EGL14.EGL_NO_DISPLAY)
			EGL14.eglTerminate(mDisplay);
	}
}
