/*
 * Search box for a destination keyword, built around an InteruptBackEditText and a clear button.
 * Every text edit toggles the clear button and forwards the whole word to the
 * OnDestinationSearchWordChangeListener, and the keyboard search action forwards it again and logs
 * an analytics event chosen by the from tag. The searchEnabled flag is set on focus or touch and
 * cleared by hideKeyboard or disableSearch. It decides whether a back press is consumed to close
 * the keyboard or passed on.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.drive.fragments.destination.DriveOrderDestinationFragment;

public class DestinationSearchLayout extends FrameLayout implements
        TextWatcher, View.OnClickListener {

    private InteruptBackEditText keywordEditText;
    private ImageButton clearButton;
    private OnDestinationSearchWordChangeListener wordChangeListener;
    private boolean searchEnabled = true;
    /**
     * Compared with DriveOrderDestinationFragment's simple name to choose which analytics events
     * are sent; any other value, including this default, takes the other branch.
     */
    private String from = "taxi";

    public DestinationSearchLayout(Context context) {
        super(context);
        initViews(context);
    }

    public DestinationSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DestinationSearchLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.taxi_destination_search_layout, this, true);
        clearButton = (ImageButton) view.findViewById(R.id.clear_destination_btn);
        clearButton.setOnClickListener(this);
        keywordEditText = (InteruptBackEditText) view
                .findViewById(R.id.destination_edittext);
        keywordEditText.addTextChangedListener(this);
        // Focus re-enables search and restores the cursor and clear button, undoing disableSearch.
        keywordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchEnabled = true;
                    keywordEditText.setCursorVisible(true);
                    updateClearButton(keywordEditText.getText().toString());
                }
            }
        });

        keywordEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEnabled = true;
                keywordEditText.setCursorVisible(true);
                updateClearButton(keywordEditText.getText().toString());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(DriveOrderDestinationFragment.class.getSimpleName().equals(from)) {
                        KDUTManager.sendEvent("dvc");
                    }
                }
                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // placement still work.
                return false;
            }
        });

        keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Handled only when a listener exists; returning false otherwise lets the default
                // editor action run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    if (wordChangeListener != null) {//发起搜索
                        wordChangeListener.onWordChanged(keywordEditText.getEditableText().toString());
                        if(DriveOrderDestinationFragment.class.getSimpleName().equals(from)) {
                            KDUTManager.sendEvent("dvf");
                        }else {
                            KDUTManager.sendEvent("HCc");
                        }

                        return true;
                    }
                }

                return false;
            }
        });
        keywordEditText.setOnEditBack(new InteruptBackEditText.OnEditBack() {
            @Override
            public boolean onBackKey() {
                // While search is enabled, the first back press only hides the keyboard and is
                // consumed; that clears searchEnabled, so the next back press passes on.
                boolean result = false;
                if (searchEnabled) {
                    hideKeyboard();
                    result = true;
                }
                return result;
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard also disables search and hides the clear button, even when text
        // remains.
        imm.hideSoftInputFromWindow(keywordEditText.getWindowToken(), 0);
        disableSearch();
        hideClearButton();
    }

    @Override
    public void onClick(View v) {
        if (clearButton == v) {
            // Setting null text triggers afterTextChanged, which hides the clear button and
            // reports an empty word.
            keywordEditText.setText(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for typed input and for programmatic setText alike, so the listener is notified in
        // both cases.
        String word = s.toString();
        if (!TextUtils.isEmpty(word)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        if (wordChangeListener != null) {
            wordChangeListener.onWordChanged(word);
        }
    }

    public void setOnDestinationSearchWordChangeListener(
            OnDestinationSearchWordChangeListener listener) {
        wordChangeListener = listener;
    }

    public void setDestinationSearchWord(String word) {
        if (keywordEditText != null) {
            // setText reports the word to the listener through afterTextChanged; the cursor is
            // then moved to the end.
            keywordEditText.setText(word);
            if (!TextUtils.isEmpty(word)) {
                keywordEditText.setSelection(word.length());
            }
        }
    }

    public void setDestinationSearchHint(String hint) {
        if (keywordEditText != null) {
            keywordEditText.setHint(hint);
        }
    }

    public void setDestinationSearchHint(int id) {
        keywordEditText.setHint(id);
    }

    public EditText getKeywordEditText() {
        return keywordEditText;
    }

    /**
     * Hides the cursor and makes the next back press pass through instead of being consumed.
     */
    public void disableSearch() {
        searchEnabled = false;
        keywordEditText.setCursorVisible(false);
    }

    public void hideClearButton() {
        clearButton.setVisibility(View.GONE);
    }

    public boolean isClearButtonVisible() {
        return clearButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Same visibility rule as afterTextChanged, but without notifying the listener.
     */
    public void updateClearButton(String word) {
        if (!TextUtils.isEmpty(word)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    public void setFrom(String from){
        this.from = from;
    }

    public interface OnDestinationSearchWordChangeListener {
        void onWordChanged(String word);
    }

}
