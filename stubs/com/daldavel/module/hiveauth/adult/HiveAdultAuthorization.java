/*
 * Stand-in for the adult verification service, which is not rebuilt here: the verification is a
 * plain AlertDialog on the main activity whose buttons answer SUCCESS, UNDER_AGE or CANCEL.
 */
package com.daldavel.module.hiveauth.adult;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.daldavel.module.C2SModule;
import com.daldavel.module.hiveiap.HiveIAPUser;

public class HiveAdultAuthorization {

	private final String gameLanguage;
	private final HiveAdultAuthorizationStatusCallback callback;

	public HiveAdultAuthorization(HiveIAPUser user, String gameLanguage, HiveAdultAuthorizationStatusCallback callback) {
		this.gameLanguage = gameLanguage;
		this.callback = callback;
	}

	public static void setLogged(boolean logged) {
	}

	public void goAdultAuthorizationWithServerMessage() {
		new AlertDialog.Builder(C2SModule.weakActivity.get())
				.setMessage("Adult verification (" + gameLanguage + ")")
				.setCancelable(false)
				.setPositiveButton("Adult", answer(HiveAdultAuthErrorCode.SUCCESS))
				.setNegativeButton("Under age", answer(HiveAdultAuthErrorCode.UNDER_AGE))
				.setNeutralButton(android.R.string.cancel, answer(HiveAdultAuthErrorCode.CANCEL))
				.show();
	}

	private DialogInterface.OnClickListener answer(final HiveAdultAuthErrorCode code) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onResult(code);
			}
		};
	}
}
