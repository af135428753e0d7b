package com.selnoren.taxi.passenger.view.helper;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnoren.taxi.callback.ChatActionCallback;
import com.selnoren.taxi.passenger.R;

/**
 * Text input bar of the chat screens: the send button hands a text message (type 1) to the
 * callback and clears the input. setCallback must be called before the first send.
 */
public class TextActionHelper implements View.OnClickListener {

    private LinearLayout mView;
    private EditText mInput;
    private Button mSend;

    private Context context;
    private ChatActionCallback callback;

    public TextActionHelper(LinearLayout mView) {
        this.mView = mView;
        mInput = (EditText) mView.findViewById(R.id.chat_text_input);
        mSend = (Button) mView.findViewById(R.id.chat_text_send);
        mSend.setOnClickListener(this);
    }

    public void setCallback(ChatActionCallback callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public EditText getInputEditText() {
        return mInput;
    }

    public void setEditTextFocus(boolean focus) {
        mInput.setFocusable(focus);
        mInput.setFocusableInTouchMode(focus);
        if (focus) {
            mInput.requestFocus();
        } else {
            mInput.clearFocus();
        }
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
        setEditTextFocus(true);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        String text = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", 1);
        values.put("content", text);
        values.put("created", System.currentTimeMillis());
        callback.saveMessage(values);
        mInput.setText("");
        callback.onInputReset();
    }
}
