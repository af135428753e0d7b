/*
 * Focuses the fragment's remark edit box as if touched and opens the soft keyboard; fragment must
 * be set first.
 */
package com.mivalio.ui.taxi.fragments;

import com.mivalio.bridge.util.KeyboardUtils;

class RemarkFocusRunnable implements Runnable {
	RemarkFragment fragment;
	@Override
	public void run() {
		fragment.searchEdit.requestFocus();
		fragment.searchEdit.requestFocusFromTouch();
		KeyboardUtils.showKeyboard(fragment.searchEdit, 1);
	}
}
