/*
 * Text field with a clear button, assembled from attributes read in the constructor and views
 * inflated in onFinishInflate. The constructor only stores icon, margin, text size and colour,
 * hint, initial text and gravity, and onFinishInflate inflates the layout into this view and
 * applies them. The clear button is visible only while the field has focus and holds text, kept in
 * step by both the text watcher and the focus listener, and a click on it empties the field.
 */
package com.mivalio.ui.drive.widgets;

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

public class DriveDeletableEditText extends LinearLayout implements TextWatcher,
    View.OnClickListener, View.OnFocusChangeListener
{
    private EditText editText;
    private ImageView deleteButton;

    private Drawable deleteIcon;
    private int deleteMargin;
    private float textSize;
    private int textColor;
    private String hint;
    private String text;
    private int gravity;

    public DriveDeletableEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Attributes are read by index in styleable order: 0 icon, 1 margin (-1 when absent), 2
        // text size in px (16 dp default), 3 colour (black default), 4 hint, 5 text, 6 gravity (0
        // default).
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.DeletableEditText);
        deleteIcon = typed.getDrawable(0);
        deleteMargin = typed.getDimensionPixelSize(1, -1);
        textSize = typed.getDimension(2,
            ViewUtils.dipToPx(getContext(), 16f));
        textColor = typed.getColor(3, Color.BLACK);
        hint = typed.getString(4);
        text = typed.getString(5);
        gravity = typed.getInt(6, 0);
        typed.recycle();

    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The child views exist only after this runs, which happens when the view is inflated from
        // XML; until then getEditText and getDeleteImageView return null.
        LayoutInflater.from(getContext()).inflate(R.layout.deletable_edittext, this, true);

        deleteButton = (ImageView)ViewUtils.findView(this, R.id.delete_btn);
        editText = (EditText)ViewUtils.findView(this, R.id.edit_text);
        // Gravity 0 means left and 1 means right; any other value keeps the layout's own gravity.
        if (gravity == 0)
        {
            editText.setGravity(Gravity.LEFT);
        }
        else if (gravity == 1)
        {
            editText.setGravity(Gravity.RIGHT);
        }
        if (deleteIcon != null)
            deleteButton.setImageDrawable(deleteIcon);
        // -1 is the 'not set' default from the constructor, so a margin is applied only when
        // given; the cast needs delete_btn's parent to be a LinearLayout.
        if (deleteMargin != -1)
        {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)deleteButton
                .getLayoutParams();
            param.leftMargin = deleteMargin;
            deleteButton.setLayoutParams(param);
        }
        // getDimension already returned pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setTextColor(textColor);
        if (!TextUtils.isEmpty(hint))
            editText.setHint(hint);
        if (!TextUtils.isEmpty(text))
            editText.setText(text);

        // Hidden at start even when initial text was set, because that text was set before the
        // watcher was attached and the field has no focus yet.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Example: typing the first character while focused shows the button; text set in code
        // while unfocused hides it; clearing to empty hides it either way.
        if (!TextUtils.isEmpty(s))
        {

            if (editText.hasFocus())
            {
                deleteButton.setVisibility(View.VISIBLE);
            }
            else
            {
                deleteButton.setVisibility(View.GONE);
            }
        }
        else
        {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (v == editText)
        {
            if (hasFocus)
            {
                // Gaining focus shows the button only if text exists; losing focus always hides
                // it.
                if (!TextUtils.isEmpty(editText.getText().toString()))
                {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    deleteButton.setVisibility(View.GONE);
                }
            }
            else
            {
                deleteButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v)
    {
        if (v == deleteButton)
        {
            // Setting empty text fires onTextChanged, which hides the button again.
            editText.setText("");
        }

    }

    public EditText getEditText()
    {
        return editText;
    }

    public String getValue()
    {
        // Trimmed, so text made only of spaces comes back as an empty string.
        return editText.getText().toString().trim();
    }

    public ImageView getDeleteImageView()
    {
        return deleteButton;
    }
}
