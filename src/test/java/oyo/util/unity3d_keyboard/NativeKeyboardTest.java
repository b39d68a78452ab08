/*
 * Drives NativeKeyboard's static members and checks the lines that reach the UnityPlayer stub's
 * log under the tag Unity. Before each test the app is relaunched and the keyboard's statics are
 * reset by reflection. KT is then called, then CK with hello, and the log is cleared, so the
 * expected lines come only from each test's own steps. The tests cover typing then Done, the back
 * key, and closing twice and then calling DK from a thread other than the main one.
 */
package oyo.util.unity3d_keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.rentevo.warofcrown.android.google.global.normal.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeKeyboardTest {

	@Before
	public void buildKeyboard() {
		GameHarness.launch();
		// GameHarness.launch does not touch NativeKeyboard's own statics, so they are set back to
		// null or false here; otherwise fields from the previous test would carry over.
		GameHarness.reset(NativeKeyboard.class, "rootLayout", "MyEditText", "inputMethodManager", "isInitlize", "isOpenKeyboard");
		NativeKeyboard.KT();
		NativeKeyboard.CK("hello");
		// Whatever the setup logged is dropped, so the assertions see only the test's lines.
		ShadowLog.clear();
	}

	@Test
	public void typingAndDoneReachUnity() {
		assertTrue(NativeKeyboard.IS());
		NativeKeyboard.MyEditText.append(" world");
		NativeKeyboard.MyEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);

		// One OnTextChanged line is expected for the append, then OnInputComplete with the full
		// text.
		assertEquals(Arrays.asList("KeyboardListener.OnTextChanged(hello world)", "KeyboardListener.OnInputComplete(hello world)"),
				GameHarness.logged("Unity"));
		assertFalse(NativeKeyboard.IS());
	}

	@Test
	public void backClearsAndCompletesWithNoText() {
		// Back is delivered before the input method sees it; the expected lines show the text
		// emptied before completion.
		NativeKeyboard.MyEditText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals(Arrays.asList("KeyboardListener.OnTextChanged()", "KeyboardListener.OnInputComplete()"),
				GameHarness.logged("Unity"));
		assertFalse(NativeKeyboard.IS());
	}

	@Test
	public void closeTwiceThenRemove() throws InterruptedException {
		NativeKeyboard.KC();
		assertFalse(NativeKeyboard.IS());
		assertEquals(View.INVISIBLE, NativeKeyboard.MyEditText.getVisibility());

		// A second close finds the keyboard closed and leaves the field alone.
		NativeKeyboard.MyEditText.setVisibility(View.VISIBLE);
		NativeKeyboard.KC();
		// The field was made visible by hand, so a second KC that changed it again would be caught
		// here.
		assertEquals(View.VISIBLE, NativeKeyboard.MyEditText.getVisibility());

		// The game calls DK from its own thread, as it does the other entry points. Once a frame
		// has been laid out, the window refuses view changes from any thread but the main one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The array lets the thread hand back anything it threw, and join orders the read after
		// the thread has finished.
		Throwable[] thrown = new Throwable[1];
		Thread game = new Thread(() -> {
			try {
				NativeKeyboard.DK();
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		game.start();
		game.join();
		// Runs anything DK posted to the main looper before the parent is checked.
		GameHarness.idle();
		assertNull(thrown[0]);
		// A null parent means the field has been taken out of the layout.
		assertNull(NativeKeyboard.MyEditText.getParent());
	}
}
