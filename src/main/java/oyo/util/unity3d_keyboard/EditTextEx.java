/*
 * An EditText whose Back key press, caught on key-down before the IME handles it, clears the
 * shared keyboard field, sends the now-empty text to Unity as OnInputComplete and closes the
 * keyboard through KC; the event is still passed on.
 */
package oyo.util.unity3d_keyboard;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

class EditTextEx extends EditText {

	public EditTextEx(Context context) {
		super(context);
	}

	public boolean onKeyPreIme(int KeyCode, KeyEvent event) { 
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
		    switch(KeyCode) { 
		      case KeyEvent.KEYCODE_BACK: 
			      NativeKeyboard.MyEditText.setText("");
			      NativeKeyboard.CallUnityInputEndListener(NativeKeyboard.MyEditText.getText());
		          NativeKeyboard.KC();
		          break; 
		    } 
		  } 
		  return super.onKeyPreIme(KeyCode, event); 
	}
}
