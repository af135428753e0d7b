/*
 * EditText that lets an OnEditBack handler claim the back key before the input method sees it.
 */
package com.mivalio.ui.taxi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class InteruptBackEditText extends EditText {
	private OnEditBack backListener;

	public InteruptBackEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public InteruptBackEditText(Context context) {
		super(context);
	}
	
	public InteruptBackEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only back key-down goes to the handler, whose return value decides whether the event is
		// consumed; key-up and other keys take the normal path.
		if (backListener != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return backListener.onBackKey();
		}
		
		return super.onKeyPreIme(keyCode, event);
	}
	
	public OnEditBack getOnEditBack() {
		return backListener;
	}
	
	public void setOnEditBack(OnEditBack listener) {
		backListener = listener;
	}
	
	public interface OnEditBack {
		boolean onBackKey();
	}

}
