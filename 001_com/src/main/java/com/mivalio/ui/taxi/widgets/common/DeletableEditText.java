/*
 * Wraps an EditText and a delete icon in one horizontal control that reads styling from XML
 * attributes. The constructor reads the attributes into fields, and onFinishInflate inflates the
 * child layout and then applies them, so the control works only when inflated from XML. A text
 * watcher and a focus listener keep the delete icon visible only while the field has focus and
 * holds text, and tapping the icon clears the field.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.util.ViewUtils;

public class DeletableEditText extends LinearLayout implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener {

	private EditText editText;

	private ImageView deleteButton;

	private Drawable deleteDrawable;

	private float textSize;

	private int textColor;

	private String hint;

	private String text;

	private int gravity;

	private int deleteButtonMargin;

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DeletableEditText);
		deleteDrawable = a.getDrawable(0);
		// -1 means no margin was given, and the layout's own margin is kept.
		deleteButtonMargin = a.getDimensionPixelSize(1, -1);

		// The default is 16 dp converted to pixels, which is why onFinishInflate sets the size in
		// pixel units.
		textSize = a.getDimension(2,
				ViewUtils.dipToPx(getContext(), 16.0f));
		textColor = a.getColor(3, Color.BLACK);
		hint = a.getString(4);
		text = a.getString(5);

		// 0 aligns the text left and 1 aligns it right; any other value keeps the layout's
		// gravity.
		gravity = a.getInt(6, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		LayoutInflater.from(getContext()).inflate(R.layout.deletable_edittext,
				this, true);
		deleteButton = (ImageView) ViewUtils.findView(this, R.id.delete_btn);
		editText = (EditText) ViewUtils.findView(this, R.id.edit_text);

		if (gravity == 0) {
			editText.setGravity(Gravity.LEFT);
		} else if (gravity == 1) {
			editText.setGravity(Gravity.RIGHT);
		}

		if (deleteDrawable != null) {
			deleteButton.setImageDrawable(deleteDrawable);
		}
		if (deleteButtonMargin != -1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deleteButton
					.getLayoutParams();
			params.leftMargin = deleteButtonMargin;
			deleteButton.setLayoutParams(params);
		}

		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		editText.setTextColor(textColor);

		if (!TextUtils.isEmpty(hint)) {
			editText.setHint(hint);
		}

		if (!TextUtils.isEmpty(text)) {
			editText.setText(text);
		}

		// Starts hidden; the listeners registered below show it once the field has both focus and
		// text.
		deleteButton.setVisibility(GONE);

		deleteButton.setOnClickListener(this);
		editText.setOnFocusChangeListener(this);
		editText.addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// do nothing
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!TextUtils.isEmpty(s)) {
			if (editText.hasFocus()) {
				deleteButton.setVisibility(VISIBLE);
			} else {
				deleteButton.setVisibility(GONE);
			}
		} else {
			deleteButton.setVisibility(GONE);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == editText) {
			if (hasFocus) {
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					deleteButton.setVisibility(VISIBLE);
				} else {
					deleteButton.setVisibility(GONE);
				}
			} else {
				deleteButton.setVisibility(GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == deleteButton) {
			// Clearing the text fires onTextChanged with an empty value, which hides the delete
			// icon.
			editText.setText("");
		}
	}

	public EditText getEditText() {
		return editText;
	}

	public String getValue() {
		return editText.getText().toString();
	}

	public ImageView getDeleteImageView() {
		return deleteButton;
	}
}
