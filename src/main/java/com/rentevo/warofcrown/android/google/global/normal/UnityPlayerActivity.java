/*
 * Creates the Unity player for this activity and makes it the whole content view; subclasses reach
 * it through the protected field.
 */
package com.rentevo.warofcrown.android.google.global.normal;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Shows the Unity player as the content view.
 */
public class UnityPlayerActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}
}
