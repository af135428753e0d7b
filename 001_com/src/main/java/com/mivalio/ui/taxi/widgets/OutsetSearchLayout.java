/*
 * Wraps an inflated search row, made of a text field and a clear button, and passes the field's
 * edits, focus, touches, search key and back key on to one optional listener. initViews inflates
 * the layout into this frame and wires the field's callbacks, with this object as the text watcher
 * and click listener. Every text change goes through afterTextChanged, which shows the clear
 * button only while the text is non-empty and then reports the word. The cursorVisible flag
 * records the cursor state this class last set. Events that arrive before a listener is set are
 * dropped.
 */
package com.mivalio.ui.taxi.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

public class OutsetSearchLayout extends FrameLayout implements TextWatcher, View.OnClickListener {

    public interface OnOutsetSearchWordChangeListener {

        public void onWordChanged(String word);

        public void onFocusChanged(boolean focused);

        /**
         * Whatever this returns is passed back from the field's back-key hook; with no listener
         * set, that hook returns false.
         */
        public boolean onEditBack();

        public void onSearchSubmitted(String text);

    }

    private InteruptBackEditText editText;

    private ImageButton clearButton;

    private OnOutsetSearchWordChangeListener changeListener;

    /**
     * Starts true. Only focus gain, touch and hideCursor update it, so cursor changes made through
     * getKeywordEditText are not tracked.
     */
    private boolean cursorVisible = true;

    public OutsetSearchLayout(Context context) {
        super(context);
        initViews(context);
    }

    public OutsetSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OutsetSearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * With attachToRoot true, inflate returns this layout, so both lookups search the inflated
     * children. A view of another type under either id throws ClassCastException on the cast.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.taxi_outset_search_layout, this, true);

        clearButton = (ImageButton) rootView.findViewById(R.id.clear_outset_btn);
        clearButton.setOnClickListener(this);

        editText = (InteruptBackEditText) rootView.findViewById(R.id.outset_edittext);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus gain restores the cursor and refreshes the clear button; focus loss
                // is passed to the listener unchanged.
                if (hasFocus) {
                    cursorVisible = true;
                    editText.setCursorVisible(true);
                    updateClearButton(editText.getText().toString());
                }

                if (changeListener != null) {
                    changeListener.onFocusChanged(hasFocus);
                }
            }

        });
        // Returning false leaves the touch to the EditText's own handling. onFocusChanged(true)
        // fires for every touch event, moves included, even while the field already has focus.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cursorVisible = true;
                editText.setCursorVisible(true);
                updateClearButton(editText.getText().toString());
                if (changeListener != null) {
                    changeListener.onFocusChanged(true);
                }
                return false;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is consumed, and only when a listener exists.
                // Otherwise false lets the default editor handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (changeListener != null) {
                        changeListener.onSearchSubmitted(editText.getText().toString());
                        handled = true;
                    }
                }
                return handled;
            }
        });
        editText.setOnEditBack(new InteruptBackEditText.OnEditBack() {

            @Override
            public boolean onBackKey() {
                if (changeListener != null) {
                    return changeListener.onEditBack();
                }
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            // Clearing goes through afterTextChanged, which hides this button and reports an empty
            // word to the listener.
            editText.setText(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String addr = s.toString();
        updateClearButton(addr);
        if (changeListener != null) {
            changeListener.onWordChanged(addr);
        }
    }

    /**
     * setText fires afterTextChanged, so the listener also receives addr. The cursor then moves to
     * the end, for example to position 7 for "Main St". Null or empty text skips setSelection.
     */
    public void setOutsetSearchWord(String addr) {
        if (editText != null) {
            editText.setText(addr);
            if (!TextUtils.isEmpty(addr)) {
                editText.setSelection(addr.length());
            }
        }
    }

    public String getOutsetSearchWord() {
        if (editText != null) {
            return editText.getText().toString();
        }
        return "";
    }

    public void setOnOutsetSearchWordChangeListener(OnOutsetSearchWordChangeListener listener) {
        changeListener = listener;
    }


    public EditText getKeywordEditText() {
        return editText;
    }

    /**
     * Focus is kept; the cursor comes back on the next touch or focus gain.
     */
    public void hideCursor() {
        cursorVisible = false;
        editText.setCursorVisible(false);
    }

    /**
     * Lasts only until the next text change, focus gain or touch, each of which calls
     * updateClearButton.
     */
    public void hideClearButton() {
        clearButton.setVisibility(View.GONE);
    }

    public void updateClearButton(String key) {
        if (!TextUtils.isEmpty(key)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    public boolean isCursorVisible() {
        return cursorVisible;
    }

}
