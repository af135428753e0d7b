/*
 * Builds Android dialogs from inflated layouts: a two-button choice dialog, two styles of
 * one-button dialog, and a dialog with a downloaded image. Each method creates a Dialog with the
 * MyDialogStyleTop theme and inflates a layout. The choice methods can put caller-supplied content
 * in it. Each method wires click listeners that keep a reference to the dialog, then sets the
 * content view and the cancelable flag. The three choice methods call show() before returning;
 * showImageDialog returns the dialog unshown. Close buttons with a caller listener go through
 * bindCancelButton.
 */
package com.selnoren.taxi.passenger.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.alertdialog.CancelableAlertDialogUtils;

import unnamed.NewAlertCancleClickListener;
import unnamed.NewAlertDismissListener;

public class NewAlertDialogUtils {

    /**
     * A non-null contentView replaces everything in the layout's content area; null keeps the
     * layout's own content. Both text buttons share one DialogConfirmCancelListener, so that listener
     * receives both confirm and cancel clicks.
     */
    public static final Dialog showDoubleChoiceDialog(Context context, View contentView, String okText,
                                                      String cancelText,
                                                      final AlertDialogUtils.OnconfirmOrcancelCallback obj,
                                                      boolean cancelable,
                                                      boolean needCancelButton,
                                                      final CancelableAlertDialogUtils.OnCancleClickListener cancelListener) {
        // Created before any views are bound because every click listener below is built with this
        // dialog instance.
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the layout is not attached to any parent; the dialog's
        // setContentView later places it in the window.
        View dialogView = inflater.inflate(R.layout.older_dialog_new_choose_double_choose, null);
        LinearLayout content = (LinearLayout) dialogView.findViewById(R.id.content);
        if (contentView != null) {
            // Clearing first leaves contentView as the only child. contentView must not already
            // have a parent, or addView throws IllegalStateException.
            content.removeAllViews();
            content.addView(contentView);
        }

        // When false, btn_cancel keeps whatever visibility the layout gives it. With a
        // cancelListener the corner button goes through NewAlertCancleClickListener; without one it only
        // gets NewAlertDismissListener.
        if (needCancelButton) {
            // In this layout btn_cancel is an ImageView corner button, separate from the cancel
            // TextView looked up below.
            ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.btn_cancel);
            cancelButton.setVisibility(View.VISIBLE);
            if (cancelListener != null) {
                bindCancelButton(cancelButton, dialog, cancelListener);
            } else {
                cancelButton.setOnClickListener(new NewAlertDismissListener(null, dialog));
            }
        }

        TextView ok = (TextView) dialogView.findViewById(R.id.dialog_common_confirm_button);
        TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_common_confirm_cancel);

        ok.setText(okText);
        cancel.setText(cancelText);


        DialogConfirmCancelListener confirmCancelListener = new DialogConfirmCancelListener(obj, dialog);

        ok.setOnClickListener(confirmCancelListener);
        cancel.setOnClickListener(confirmCancelListener);


        // Runs after all listeners are attached, so the view is complete when the dialog takes it.
        dialog.setContentView(dialogView);
        // Set before show() so back-key and outside-touch behaviour already applies when the
        // dialog first appears.
        dialog.setCancelable(cancelable);
        // show() does not block; the caller receives the visible dialog and can dismiss it later.
        dialog.show();

        return dialog;
    }



    /**
     * Same flow as showDoubleChoiceDialog but with a single confirm button, restyled with the gray
     * selector and its own text colour. The close button falls back to NewAlertDismissListener.
     */
    public static final Dialog showSingleChoiceDialog(Context context, View contentView, String okText,
                                                      final AlertDialogUtils.OnconfirmCallback obj,
                                                      boolean cancelable,
                                                      boolean needcloseButton,
                                                      final CancelableAlertDialogUtils.OnCancleClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_new_choose_single_choose, null);
        LinearLayout content = (LinearLayout) dialogView.findViewById(R.id.content);

        if (contentView != null) {
            content.removeAllViews();
            content.addView(contentView);
        }

        if (needcloseButton) {
            ImageView close = (ImageView) dialogView.findViewById(R.id.btn_cancel);
            close.setVisibility(View.VISIBLE);
            if (cancelListener != null) {
                bindCancelButton(close, dialog, cancelListener);
            } else {
                close.setOnClickListener(new NewAlertDismissListener(null, dialog));
            }
        }

        TextView ok = (TextView) dialogView.findViewById(R.id.dialog_common_confirm_button);
        // Overrides the background and text colour that the single-choice layout gives the confirm
        // button. showWhiteSingleChoiceDialog sets a different pair.
        ok.setBackgroundResource(R.drawable.new_custom_dialog_left_gray_selector);
        ok.setTextColor(context.getResources().getColor(R.color.one_click_call_taxi_edited));

        ok.setText(okText);

        // This listener gets only an OnconfirmCallback. No OnCancelListener is set on this dialog,
        // so a back-key or outside-touch cancel is not reported to obj.
        ConfirmOnlyClickListener confirmClickListener = new ConfirmOnlyClickListener(obj, dialog);

        ok.setOnClickListener(confirmClickListener);


        dialog.setContentView(dialogView);
        dialog.setCancelable(cancelable);
        dialog.show();

        return dialog;
    }



    /**
     * Reuses the single-choice layout. Only the confirm button's background and text colour differ
     * from showSingleChoiceDialog.
     */
    public static final Dialog showWhiteSingleChoiceDialog(Context context, View contentView, String okText,
                                                           final AlertDialogUtils.OnconfirmCallback obj,
                                                           boolean cancelable,
                                                           boolean needcloseButton,
                                                           final CancelableAlertDialogUtils.OnCancleClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_new_choose_single_choose, null);
        LinearLayout content = (LinearLayout) dialogView.findViewById(R.id.content);

        if (contentView != null) {
            content.removeAllViews();
            content.addView(contentView);
        }

        if (needcloseButton) {
            ImageView close = (ImageView) dialogView.findViewById(R.id.btn_cancel);
            close.setVisibility(View.VISIBLE);
            if (cancelListener != null) {
                bindCancelButton(close, dialog, cancelListener);
            } else {
                close.setOnClickListener(new NewAlertDismissListener(null, dialog));
            }
        }

        TextView ok = (TextView) dialogView.findViewById(R.id.dialog_common_confirm_button);
        // The same button receives comment_button_selector with white text instead of the gray
        // selector used in showSingleChoiceDialog. Everything else matches that method.
        ok.setBackgroundResource(R.drawable.comment_button_selector);
        ok.setTextColor(context.getResources().getColor(R.color.white));

        ok.setText(okText);

        ConfirmOnlyClickListener confirmClickListener = new ConfirmOnlyClickListener(obj, dialog);

        ok.setOnClickListener(confirmClickListener);


        dialog.setContentView(dialogView);
        dialog.setCancelable(cancelable);
        dialog.show();

        return dialog;
    }

    /**
     * Wraps the caller's listener together with the dialog in NewAlertCancleClickListener.
     */
    private static void bindCancelButton(ImageView cancelButton, Dialog dialog, CancelableAlertDialogUtils.OnCancleClickListener CancelClickListener) {
        cancelButton.setOnClickListener(new NewAlertCancleClickListener(null, dialog, CancelClickListener));
    }

    /**
     * Puts a styled message in the title TextView and loads the image at imgurl into
     * takingtaxi_voucher through ImageDownloader. imgAt goes only to AdImageDownloadListener
     * together with the image view, activity and dialog. The dialog is never shown here.
     */
    public static final Dialog showImageDialog(Activity activity, SpannableStringBuilder message,
                                               String imgurl, String okText, String cancelText,
                                               long imgAt, final AlertDialogUtils.OnconfirmOrcancelCallback obj, boolean cancelable) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_network_img_common, null);
        TextView content = (TextView) dialogView.findViewById(R.id.dialog_common_title);
        ImageView img = (ImageView) dialogView.findViewById(R.id.takingtaxi_voucher);

        // The download starts before the texts, content view and cancelable flag are set, so the
        // listener is handed a dialog that is not yet fully configured.
        ImageDownloader.downloadImageToDefault(imgurl, new AdImageDownloadListener(imgAt, img, activity, dialog));


        TextView ok = (TextView) dialogView.findViewById(R.id.dialog_common_confirm_button);
        TextView cancel = (TextView) dialogView.findViewById(R.id.dialog_common_confirm_cancel);

        // Passing the SpannableStringBuilder directly keeps its spans, so any styling in the
        // message appears in the title.
        content.setText(message);
        ok.setText(okText);
        cancel.setText(cancelText);


        // As in showDoubleChoiceDialog, confirm and cancel clicks go to one listener that holds
        // obj and the dialog.
        DialogConfirmCancelListener confirmCancelListener = new DialogConfirmCancelListener(obj, dialog);

        ok.setOnClickListener(confirmCancelListener);
        cancel.setOnClickListener(confirmCancelListener);


        dialog.setContentView(dialogView);
        dialog.setCancelable(cancelable);

        // A cancelable dialog cancelled by the user (back key or outside touch) reports it
        // through obj's onCancel.
        if (cancelable) {
            dialog.setOnCancelListener(new DialogCancelCallbackListener(obj));
        }


        // Returned without show(). Displaying it is left to code outside this method, such as the
        // caller or the download listener that holds the dialog.
        return dialog;
    }

}
