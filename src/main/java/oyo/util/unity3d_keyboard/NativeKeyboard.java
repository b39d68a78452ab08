/*
 * Drives a hidden EditText that collects soft-keyboard input and reports it to a Unity object
 * through UnitySendMessage. KT builds the layout, field, listeners and input manager once on the
 * UI thread. CK then shows the field and keyboard with a starting text, KC hides them and restores
 * immersive system UI flags, and DK removes the field. Each edit sends OnTextChanged with the full
 * text, and the Done action sends OnInputComplete and then calls KC. The synchronized static
 * methods only post work to the UI thread, and CK and KC need KT's views and input manager to
 * exist already.
 */
package oyo.util.unity3d_keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.unity3d.player.UnityPlayer;

public class NativeKeyboard {

	protected static RelativeLayout rootLayout;
	protected static EditTextEx MyEditText;
	protected static InputMethodManager inputMethodManager;

	/**
	 * True between CK and KC; because both check it on the UI thread, a repeated open only
	 * replaces the text and a repeated close does nothing.
	 */
	protected static boolean isOpenKeyboard = false;
	/**
	 * Applied as a LengthFilter only when KT builds the field, so a later change leaves an
	 * existing field untouched.
	 */
	protected static int MaxLangth = 50;

	/**
	 * The Unity GameObject that receives the OnTextChanged and OnInputComplete messages.
	 */
	protected static String EventObjectName = "KeyboardListener";
	protected static String EventMethodName = "OnTextChanged";
	protected static String EventInputEndMethodName = "OnInputComplete";
	protected static String EventInputCancelEvent = "OnInputCanceled";

	/**
	 * Set on the calling thread before the runnable is posted, so a second KT call made before the
	 * views exist still returns early.
	 */
	private static boolean isInitlize = false;

	public static synchronized void KT() {
		if ( isInitlize == true ||
				rootLayout != null || MyEditText != null || inputMethodManager != null )
			return;

		isInitlize = true;
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Context myContext = UnityPlayer.currentActivity.getApplicationContext();

				rootLayout = new RelativeLayout(myContext);
				RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				rootLayout.setLayoutParams(LP);

				// Invisible edit field that only receives the soft keyboard input
				MyEditText = new EditTextEx(myContext);
				MyEditText.setText("");

				RelativeLayout.LayoutParams RLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				RLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				RLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				RLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


				// Zero text size and zero maximum size, transparent colours and no cursor keep the
				// field out of sight while it can still take focus and input.
				MyEditText.setTextSize(0);
				MyEditText.setMaxHeight(0);
				MyEditText.setMaxWidth(0);
				MyEditText.setBackgroundColor(Color.TRANSPARENT);
				MyEditText.setTextColor(Color.TRANSPARENT);
				MyEditText.setCursorVisible(false);
				MyEditText.setLines(1);
				// NO_EXTRACT_UI stops the IME from opening its full-screen edit box, and
				// ACTION_DONE makes the enter key fire the action handled in RegisterEnterEvent.
				MyEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
				MyEditText.setLayoutParams(RLP);

				MyEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				InputFilter[] EditTextFilter = {new InputFilter.LengthFilter(MaxLangth)};
				MyEditText.setFilters(EditTextFilter);

				rootLayout.addView(MyEditText);

				// Immersive sticky exists only above JELLY_BEAN_MR2 (API 19 and up), so older
				// builds leave the layout's flags unchanged.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 )
				{
					rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							);
				}

				UnityPlayer.currentActivity.addContentView(rootLayout,
						new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

				isOpenKeyboard = false;
				RegisterWatcher();
				RegisterEnterEvent();

				// The field starts invisible; CK makes it visible before requesting focus.
				MyEditText.setVisibility(View.INVISIBLE);

				inputMethodManager = (InputMethodManager) myContext.getApplicationContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
			}});
	}

	/**
	 * DK removes only the field and clears rootLayout, while MyEditText, inputMethodManager and
	 * isInitlize keep their values, so a later KT still returns early.
	 */
	public static synchronized  void DK() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rootLayout.removeView(MyEditText);

				rootLayout = null;
			}});
	}
	
	/**
	 * setText triggers the watcher, so Unity receives OnTextChanged with prevText both when
	 * opening and when the keyboard is already open.
	 */
	public static synchronized void CK(String prevText) {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(isOpenKeyboard) {
					MyEditText.setText(prevText);
					return;
				}

				isOpenKeyboard = true;

				MyEditText.setVisibility(View.VISIBLE);
				// The field has to hold focus before showSoftInput so that the keyboard is
				// attached to it.
				MyEditText.requestFocus();
				MyEditText.setText(prevText);	
				inputMethodManager.showSoftInput(MyEditText, InputMethodManager.SHOW_FORCED);
			}});	
	}

	public static synchronized void KC() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(isOpenKeyboard == false) return;

				isOpenKeyboard = false;

				// Each flag is a distinct bit, so adding them works like OR; on API 19 and up all
				// five bits are set, while on API 14 or 15 only hide-navigation and low-profile
				// are set.
				int Flags = 0;
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
					Flags += View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					Flags += View.SYSTEM_UI_FLAG_LOW_PROFILE;
				}
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					Flags += View.SYSTEM_UI_FLAG_FULLSCREEN;
					Flags += View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
				}
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 )
					Flags += View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;


				UnityPlayer.currentActivity.getWindow().getDecorView().setSystemUiVisibility(Flags);
				// Calling the activity's focus handler directly runs its focus-gain handling,
				// including the C2SModule forwarding when the current activity is
				// UnityPlayerNativeActivity.
				UnityPlayer.currentActivity.onWindowFocusChanged(true);
				inputMethodManager.hideSoftInputFromWindow(MyEditText.getWindowToken(), 0);

				MyEditText.setCursorVisible(false);
				MyEditText.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				MyEditText.setVisibility(View.INVISIBLE);
			}});


	}

	/**
	 * Reads the flag without waiting for posted UI work, so right after CK or KC it can still
	 * report the previous state.
	 */
	public static synchronized boolean IS() {
		return isOpenKeyboard;
	}

	/**
	 * The message carries the full current text of the field, not just the changed span.
	 */
	protected static void CallUnityListener(CharSequence changedText) {
		UnityPlayer.UnitySendMessage(
				EventObjectName, 
				EventMethodName, 
				changedText.toString());
	}

	protected static void CallUnityInputEndListener(CharSequence InputEndText) {
		UnityPlayer.UnitySendMessage(
				EventObjectName, 
				EventInputEndMethodName, 
				InputEndText.toString());
	}
	
	/**
	 * Same message as the CharSequence overload, which converts its argument with toString first.
	 */
	protected static void CallUnityInputEndListener(String InputEndText) {
		UnityPlayer.UnitySendMessage(
				EventObjectName, 
				EventInputEndMethodName, 
				InputEndText);
	}

	protected static void RegisterWatcher() {
		TextWatcher MyWatch = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
			}

			// Only onTextChanged reports, with the new text: one OnTextChanged message per edit.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				CallUnityListener(s);
			}

		};
		MyEditText.addTextChangedListener(MyWatch);
	}

	protected static void RegisterEnterEvent() {
		OnEditorActionListener OEAL = new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {
				// Only Done reports completion and closes the keyboard; other editor actions are
				// ignored.
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					NativeKeyboard.CallUnityInputEndListener(textView.getText());
					NativeKeyboard.KC();
				}

				// Returning false leaves the default editor-action handling in place after Done
				// has been reported.
				return false;
			}

		};
		MyEditText.setOnEditorActionListener(OEAL);
	}
}
