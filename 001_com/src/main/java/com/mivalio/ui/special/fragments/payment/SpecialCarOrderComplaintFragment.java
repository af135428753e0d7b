/*
 * Shows a complaint entry page. onCreateView inflates the layout and wires three parts: a close
 * button that navigates back, a text field capped at 50 characters that shows the live count of
 * characters left, and a confirm button that reads the entered text.
 */
package com.mivalio.ui.special.fragments.payment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;

public class SpecialCarOrderComplaintFragment extends KDBasePublishFragment {
    /**
     * Set in setupEditText and read by the confirm listener, so setupEditText must run before any
     * confirm click can occur.
     */
    private EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.complaint_evaluation_layout, container, false);

        // The setup order puts editText in place before the confirm button is wired.
        setupCloseButton(view);
        setupEditText(view);
        setupConfirmButton(view);
        return view;
    }

    private void setupCloseButton(View view) {
        ImageView closeBtn = (ImageView) view.findViewById(R.id.titlebarLeftButton);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
    }

    private void setupConfirmButton(final View view) {
        // Reads the text field when the button is pressed, and goes further only when the text is
        // not empty.
        Button confirmBtn = (Button) view.findViewById(R.id.complaint_confirm_button);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    int length = text.length();
                }
            }
        });
    }

    private void setupEditText(View view) {
        final TextView lastWords = (TextView) view.findViewById(R.id.complaint_last_words);
        editText = (EditText) view.findViewById(R.id.complaint_edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The starting count of 50 matches the LengthFilter below. Example: 12 typed
                // characters show 38, and an empty field shows 50.
                int leftWords = 50;
                String text = s.toString();
                if (!TextUtils.isEmpty(text)) {
                    leftWords -= text.length();
                }
                lastWords.setText(String.valueOf(leftWords));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The 50-character filter keeps the remaining count from going below 0.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }

}
