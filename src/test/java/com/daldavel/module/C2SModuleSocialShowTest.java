/*
 * Drives C2SModuleSocial.Show and Info through GameHarness, closing dialogs through Robolectric's
 * shadows. Terms, notice and adult-auth dialogs answer only when a button is clicked, Info reports
 * whether a server has a notice, a missing or unknown type is InvalidArg, and createBitmap keeps a
 * pixel array's layout.
 */
package com.daldavel.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.daldavel.module.C2SModuleError.Code;
import com.daldavel.module.activeuser.ActiveUser;
import com.google.gson.JsonObject;
import com.rentevo.warofcrown.android.google.global.normal.GameHarness;
import com.rentevo.warofcrown.android.google.global.normal.GameHarness.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class C2SModuleSocialShowTest {

	private static final String NOTICE = "{\"title\":\"Maintenance\"}";

	@Before
	public void initialize() {
		// Clears server 1's notice before each test, so only tests that set one see it.
		ActiveUser.setNotice("1", null);
		GameHarness.initialize("{\"serverId\":\"1\"}");
	}

	/** Clicks a button of the latest dialog and lets its listeners run. */
	private static AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// The button's listener may post its answer, so idle runs it before the caller checks.
		GameHarness.idle();
		return dialog;
	}

	@Test
	public void termsAnswerWhenClosed() {
		Answer shown = new Answer();
		// Show returns Success at once, but the handler has not been called until the dialog
		// closes.
		assertEquals(Code.Success, C2SModuleSocial.Show("{\"type\":\"terms\",\"redirectURL\":\"http://127.0.0.1/terms\"}", shown).getCode());
		assertEquals(0, shown.calls);

		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, shown.calls);
		assertEquals(Code.Success, shown.error.getCode());
	}

	@Test
	public void noticeShowsTheServersNoticeAndAnswersWhenClosed() {
		// Keyed by server id, matching the serverId in the Show call below.
		ActiveUser.setNotice("1", NOTICE);
		Answer delegate = new Answer();
		C2SModuleSocial.SetCommonResultDelegate(delegate);
		C2SModuleSocial.Show("{\"type\":\"notice\",\"serverId\":\"1\"}");
		// Showing the dialog alone answers nothing; the delegate is checked only after the click.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(C2SModuleApi.SocialShow, delegate.api);
		assertEquals(Code.Success, delegate.error.getCode());
	}

	@Test
	public void adultAuthAnswersEachKind() {
		String show = "{\"type\":\"adultAuth\",\"gameLanguage\":\"ko\"}";
		Answer adult = new Answer();
		C2SModuleSocial.Show(show, adult);
		// Positive answers adult true and negative answers false; neutral cancels, answering once
		// with a null arg.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(true, adult.arg.get("adult"));

		Answer underAge = new Answer();
		C2SModuleSocial.Show(show, underAge);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(false, underAge.arg.get("adult"));

		Answer cancel = new Answer();
		C2SModuleSocial.Show(show, cancel);
		click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, cancel.calls);
		assertNull(cancel.arg);

		// With no login user, adultAuth is refused as InvalidArg before any dialog.
		C2SModuleLoginUserInfo.getInstance().setLoginUser(null, null, null, null);
		assertEquals(Code.InvalidArg, C2SModuleSocial.Show(show, new Answer()).getCode());
	}

	@Test
	public void noticeInfoWithAndWithoutANotice() {
		Answer none = new Answer();
		C2SModuleSocial.Info("{\"type\":\"notice\",\"serverId\":\"1\"}", none);
		GameHarness.idle();
		// The show key is present with a null value, not absent; containsKey tells the two apart.
		assertTrue(none.arg.containsKey("show"));
		assertNull(none.arg.get("show"));
		assertNull(none.arg.get("data"));

		ActiveUser.setNotice("1", NOTICE);
		Answer some = new Answer();
		C2SModuleSocial.Info("{\"type\":\"notice\",\"serverId\":\"1\"}", some);
		GameHarness.idle();
		assertEquals(true, some.arg.get("show"));
		// data arrives as a Gson JsonObject parsed from the notice JSON.
		assertEquals("Maintenance", ((JsonObject) some.arg.get("data")).get("title").getAsString());
	}

	@Test
	public void missingOrUnknownTypeIsInvalidArg() {
		C2SModuleError error = C2SModuleSocial.Show("{}");
		assertEquals(Code.InvalidArg, error.getCode());
		assertEquals("type is missing", error.getMessage());
		// An unknown type such as banner is refused by Info as well.
		assertEquals(Code.InvalidArg, C2SModuleSocial.Info("{\"type\":\"banner\"}").getCode());
	}

	@Test
	public void createBitmapKeepsThePixels() {
		// Rows are read in order, 4 pixels each: index = y * 4 + x, so (1, 0) is index 1, GREEN,
		// and (0, 1) is index 4, BLACK.
		int[] pixels = { Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK, Color.CYAN, Color.YELLOW, 0x80FF00FF };
		Bitmap bitmap = C2SModuleSocial.createBitmap(pixels, 4, 2);

		assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
		assertEquals(4, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		assertEquals(Color.GREEN, bitmap.getPixel(1, 0));
		assertEquals(Color.BLACK, bitmap.getPixel(0, 1));
	}
}
