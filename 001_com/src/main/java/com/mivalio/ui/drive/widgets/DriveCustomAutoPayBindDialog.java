/*
 * Auto-pay binding dialog built through its nested Builder: Builder collects a custom view,
 * negative-button text, exit visibility, cancelability and listeners, and create constructs the
 * dialog and calls applyBuilder to inflate the layout and configure it. The body comes entirely
 * from the custom view added to the container. Clicks on the negative button or the exit icon
 * dismiss the dialog and then call the matching optional listener, while setup and every dismissal
 * are reported to the required display listener.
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

public class DriveCustomAutoPayBindDialog extends CustomAlertDialog implements DialogInterface.OnDismissListener,
    View.OnClickListener
{
    private Builder builder;

    /**
     * Private so dialogs come only from Builder.create, which sets the builder field that onClick
     * and onDismiss read.
     */
    private DriveCustomAutoPayBindDialog(Context context)
    {
        super(context);
    }

    @SuppressLint("InflateParams")
    private void applyBuilder(Builder builder)
    {
        this.builder = builder;
        final View contentView = LayoutInflater.from(builder.context).inflate(
            R.layout.dialog_autopay_bind, null);

        final LinearLayout container = (LinearLayout)contentView.findViewById(R.id.container);
        final LinearLayout buttonLayout = (LinearLayout)contentView
            .findViewById(R.id.button_layout);
        final TextView posButton = (TextView)contentView.findViewById(R.id.negative);
        final ImageView exitButton = (ImageView)contentView.findViewById(R.id.exit);

        // A null custom view leaves the container empty.
        if (builder.customView != null)
            container.addView(builder.customView);
        // Without negativeText the whole button row is hidden; with it, the negative button is
        // labelled and given this class as click listener.
        if (TextUtils.isEmpty(builder.negativeText))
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
        // cancelable defaults to true in Builder; false stops back-key cancellation.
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
        private String negativeText;
        private boolean exitVisible;
        private OnCustomAlertDialogClickListener negativeListener;
        private OnCustomAlertDialogExitClickListener exitListener;
        private Context context;
        private int gravity = Gravity.CENTER;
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

        /**
         * Applied through setCancelable in applyBuilder; when false, the dialog still closes
         * through the negative button, the exit icon or a dismiss call.
         */
        public Builder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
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

        /**
         * Called after the dialog is dismissed from the exit icon, which only has a click handler
         * when exit visibility is true.
         */
        public Builder setExitListener(OnCustomAlertDialogExitClickListener exitListener)
        {
            this.exitListener = exitListener;
            return this;
        }

        public DriveCustomAutoPayBindDialog create()
        {
            DriveCustomAutoPayBindDialog dialog = new DriveCustomAutoPayBindDialog(context);
            dialog.applyBuilder(this);
            return dialog;
        }

        /**
         * Shorthand for create followed by show; the returned dialog lets the caller dismiss it
         * later.
         */
        public DriveCustomAutoPayBindDialog show()
        {
            DriveCustomAutoPayBindDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    public static interface OnCustomAlertDialogClickListener
    {
        public void onDialogClick(DriveCustomAutoPayBindDialog dialog);
    }

    public static interface OnCustomAlertDialogExitClickListener
    {
        public void onExitClick(DriveCustomAutoPayBindDialog dialog);
    }
}
