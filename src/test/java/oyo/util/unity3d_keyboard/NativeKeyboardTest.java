package oyo.util.unity3d_keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.rentevo.warofcrown.android.google.global.normal.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeKeyboardTest {

	@Before
	public void buildKeyboard() {
		GameHarness.launch();
		GameHarness.reset(NativeKeyboard.class, "rootLayout", "MyEditText", "inputMethodManager", "isInitlize", "isOpenKeyboard");
		NativeKeyboard.KT();
		NativeKeyboard.CK("hello");
		ShadowLog.clear();
	}

	@Test
	public void typingAndDoneReachUnity() {
		assertTrue(NativeKeyboard.IS());
		NativeKeyboard.MyEditText.append(" world");
		NativeKeyboard.MyEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);

		assertEquals(Arrays.asList("KeyboardListener.OnTextChanged(hello)", "KeyboardListener.OnTextChanged(hello world)",
				"KeyboardListener.OnInputComplete(hello world)"), GameHarness.logged("Unity"));
		assertFalse(NativeKeyboard.IS());
	}

	@Test
	public void backClearsAndCompletesWithNoText() {
		NativeKeyboard.MyEditText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals(Arrays.asList("KeyboardListener.OnTextChanged(hello)", "KeyboardListener.OnTextChanged()",
				"KeyboardListener.OnInputComplete()"), GameHarness.logged("Unity"));
		assertFalse(NativeKeyboard.IS());
	}

	@Test
	public void closeTwiceThenRemove() {
		NativeKeyboard.KC();
		assertFalse(NativeKeyboard.IS());
		assertEquals(View.INVISIBLE, NativeKeyboard.MyEditText.getVisibility());

		// A second close finds the keyboard closed and leaves the field alone.
		NativeKeyboard.MyEditText.setVisibility(View.VISIBLE);
		NativeKeyboard.KC();
		assertEquals(View.VISIBLE, NativeKeyboard.MyEditText.getVisibility());

		NativeKeyboard.DK();
		assertNull(NativeKeyboard.MyEditText.getParent());
	}
}
