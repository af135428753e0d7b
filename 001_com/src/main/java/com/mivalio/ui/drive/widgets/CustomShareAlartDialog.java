/*
 * Share dialog built through its nested Builder: Builder collects title, message, custom view,
 * negative-button text, exit visibility and listeners, and create constructs the dialog and calls
 * applyBuilder, which inflates the layout and shows or hides each part according to which values
 * were set. The dialog keeps the Builder so its click and dismiss handlers can reach those
 * listeners. Setup and every dismissal are reported to the required display listener, whose onShow
 * is called during create rather than when show() runs.
 */
package com.mivalio.ui.drive.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialogDisplayTransListener;

public class CustomShareAlartDialog extends CustomAlertDialog implements DialogInterface.OnDismissListener,
    View.OnClickListener
{
    private Builder builder;

    /**
     * Private so dialogs come only from Builder.create, which sets the builder field that onClick
     * and onDismiss read.
     */
    private CustomShareAlartDialog(Context context)
    {
        super(context);
    }

    @SuppressLint("InflateParams")
    private void applyBuilder(Builder builder)
    {
        this.builder = builder;
        final View contentView = LayoutInflater.from(builder.context).inflate(
            R.layout.dialog_share_alart, null);

        final TextView title = (TextView)contentView.findViewById(R.id.title);
        final TextView message = (TextView)contentView.findViewById(R.id.message);
        final LinearLayout container = (LinearLayout)contentView.findViewById(R.id.container);
        final LinearLayout buttonLayout = (LinearLayout)contentView
            .findViewById(R.id.button_layout);
        // The view with id negative is the only action button wired here; it carries negativeText.
        final TextView posButton = (TextView)contentView.findViewById(R.id.negative);
        final ImageView exitButton = (ImageView)contentView.findViewById(R.id.exit);

        if (TextUtils.isEmpty(builder.title))
        {
            title.setVisibility(View.GONE);
        } else
        {
            title.setText(builder.title);
        }

        if (TextUtils.isEmpty(builder.message))
        {
            message.setVisibility(View.GONE);
        } else
        {
            message.setText(builder.message);
            // messageGravity starts as Gravity.CENTER and no Builder setter changes it.
            message.setGravity(builder.messageGravity);
        }

        if (builder.customView != null)
            container.addView(builder.customView);

        // Three cases: with neither confirmText nor negativeText the whole button row is hidden;
        // with only confirmText the row stays but the negative button is hidden; otherwise the
        // negative button gets its text and this class as click listener.
        if (TextUtils.isEmpty(builder.confirmText) && TextUtils.isEmpty(builder.negativeText))
        {
            buttonLayout.setVisibility(View.GONE);
        }
        else if (TextUtils.isEmpty(builder.negativeText))
        {
            posButton.setVisibility(View.GONE);
        }
        else
        {
            posButton.setOnClickListener(this);
            posButton.setText(builder.negativeText);
        }

        if (!builder.exitVisible)
        {
            // INVISIBLE rather than GONE keeps the exit icon's space in the layout.
            exitButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            exitButton.setOnClickListener(this);
        }

        setOnDismissListener(this);
        setCancelable(builder.cancelable);

        setContentView(contentView);
        // Runs while create is building the dialog, before the dialog is actually shown.
        builder.displayListener.onShow(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.negative:
                // Either button closes the dialog; the matching listener is optional and receives
                // this dialog after dismiss has been requested.
                dismiss();
                if (builder.negativeListener != null)
                    builder.negativeListener.onDialogClick(this);
                break;
            case R.id.exit:
                dismiss();
                if (builder.exitListener != null)
                    builder.exitListener.onExitClick(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Runs for each dismissal, whether from a button, the exit icon or a cancel, so the
        // display listener sees every close.
        builder.displayListener.onDismiss(this);
    }



    public static class Builder
    {
        private View customView;
        private String confirmText;
        private String negativeText;
        private boolean exitVisible;
        private OnCustomAlertDialogClickListener negativeListener;
        private OnCustomAlertDialogExitClickListener exitListener;

        private String title;
        private String message;
        private Context context;
        private int messageGravity = Gravity.CENTER;
        private boolean cancelable = true;

        private CustomAlertDialogDisplayTransListener displayListener;

        /**
         * The display listener is mandatory because applyBuilder and onDismiss call it without a
         * null check; context is used both to construct the dialog and to inflate its layout.
         */
        public Builder(Context context, CustomAlertDialogDisplayTransListener displayListener)
        {
            this.context = context;
            this.displayListener = displayListener;
            if (displayListener == null)
                throw new IllegalArgumentException(
                    "CustomAlertDialogDisplayTransListener can't be null !");
        }

        public Builder setCustomView(View customView)
        {
            this.customView = customView;
            return this;
        }

        public Builder setNegativeText(String negativeText)
        {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setExitVisible(boolean exitVisible)
        {
            this.exitVisible = exitVisible;
            return this;
        }

        public Builder setNegativeListener(OnCustomAlertDialogClickListener negativeListener)
        {
            this.negativeListener = negativeListener;
            return this;
        }

        public CustomShareAlartDialog create()
        {
            CustomShareAlartDialog dialog = new CustomShareAlartDialog(context);
            dialog.applyBuilder(this);
            return dialog;
        }

        /**
         * Shorthand for create followed by show; the returned dialog lets the caller dismiss it
         * later.
         */
        public CustomShareAlartDialog show()
        {
            CustomShareAlartDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    public static interface OnCustomAlertDialogClickListener
    {
        public void onDialogClick(CustomShareAlartDialog dialog);
    }

    public static interface OnCustomAlertDialogExitClickListener
    {
        public void onExitClick(CustomShareAlartDialog dialog);
    }
}
