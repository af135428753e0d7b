/*
 * Builds dialogs whose body is either the layout's own content or a view supplied by the caller,
 * with one or two text buttons and an optional close image. Each method inflates its layout and
 * swaps in the custom content when one is given. The close image is made visible and bound only
 * when hasCloseButton is true, using the caller's OnCancleClickListener if present or a
 * method-specific fallback otherwise. Each method then wires the button listeners, sets
 * cancelability, reports to the display callback and shows the dialog. The remaining public
 * methods forward unchanged to the two-button or one-button builders.
 */
package com.selnoren.taxi.passenger.utils.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

import unnamed.NewAlertDismissListener;
import unnamed.NewAlertConfirmCancelListener;
import unnamed.NewAlertDismissOnlyListener;
import unnamed.NewAlertConfirmOnlyListener;
import unnamed.NewAlertDismissSimpleListener;
import unnamed.NewAlertConfirmSimpleListener;
import unnamed.NewAlertCancleClickListener;

public class NewAlertDialogUtils extends BaseAlertDialogUtils {
    public NewAlertDialogUtils(KDAlertDialogDisplayTransCallback callback) {
        super(callback);
    }

    /**
     * leftButtonTitle labels the confirm button and rightButtonTitle the cancel button, and both
     * share one NewAlertConfirmCancelListener. canCancel only feeds setCancelable; unlike
     * showCancelableCommonDialog, no cancel listener is registered.
     */
    public Dialog showDoubleChoiceDialog(Context context, View customContent, String leftButtonTitle, String rightButtonTitle,
                                         AlertDialogUtils.OnconfirmOrcancelCallback callback, boolean canCancel,
                                         boolean hasCloseButton, CancelableAlertDialogUtils.OnCancleClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customRootLayout = inflater.inflate(R.layout.older_dialog_new_choose_double_choose, null);
        LinearLayout contentLayout = (LinearLayout) customRootLayout.findViewById(R.id.content);
        // A null customContent keeps whatever the layout already holds in content, while a
        // non-null view replaces all of it. addView throws IllegalStateException if the view
        // already has a parent.
        if (customContent != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(customContent);
        }

        //是否有关闭按钮，并提供监听器
        if (hasCloseButton) {
            // Skipped when hasCloseButton is false, so the image keeps its visibility from the
            // layout and gets no listener from this method.
            ImageView btn_cancel = (ImageView) customRootLayout.findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.VISIBLE);
            // A caller listener goes through bindCloseListener; without one, a
            // NewAlertDismissListener that holds only the dialog is used.
            if (listener != null) {
                bindCloseListener(btn_cancel, dialog, listener);
            } else {
                btn_cancel.setOnClickListener(new NewAlertDismissListener(this, dialog));
            }
        }
        TextView tv_confirmbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_button);
        TextView tv_confirmcancelbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_cancel);
        tv_confirmbtn.setText(leftButtonTitle);
        tv_confirmcancelbtn.setText(rightButtonTitle);
        NewAlertConfirmCancelListener clickListener = new NewAlertConfirmCancelListener(this, callback, dialog);
        tv_confirmbtn.setOnClickListener(clickListener);
        tv_confirmcancelbtn.setOnClickListener(clickListener);
        dialog.setContentView(customRootLayout);
        // Only setCancelable is applied; whether outside taps cancel is left to the theme and the
        // Dialog defaults.
        dialog.setCancelable(canCancel);
        getCallback().onAlertDialogDisplay(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * title is the text of the single confirm button, not a dialog heading. The button is restyled
     * in code with a gray selector background and the one_click_call_taxi_edited colour, which
     * overrides the layout's own styling for it.
     */
    public Dialog showSingleChoiceDialog(Context context, View customContent, String title, AlertDialogUtils.OnconfirmCallback callback, boolean isCancelable,
                                         boolean hasCloseButton, CancelableAlertDialogUtils.OnCancleClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customRootLayout = inflater.inflate(R.layout.dialog_new_choose_single_choose, null);

        LinearLayout contentLayout = (LinearLayout) customRootLayout.findViewById(R.id.content);
        if (customContent != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(customContent);
        }
        //是否有关闭按钮，并提供监听器
        if (hasCloseButton) {
            ImageView btn_cancel = (ImageView) customRootLayout.findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.VISIBLE);
            if (listener != null) {
                bindCloseListener(btn_cancel, dialog, listener);
            } else {
                btn_cancel.setOnClickListener(new NewAlertDismissOnlyListener(this, dialog));
            }
        }
        TextView tv_confirmbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_button);
        tv_confirmbtn.setBackgroundResource(R.drawable.new_custom_dialog_left_gray_selector);
        // Resources.getColor throws Resources.NotFoundException for an unknown colour id, before
        // the dialog is shown.
        tv_confirmbtn.setTextColor(context.getResources().getColor(R.color.one_click_call_taxi_edited));
        tv_confirmbtn.setText(title);
        NewAlertConfirmOnlyListener clickListener = new NewAlertConfirmOnlyListener(this, callback, dialog);
        tv_confirmbtn.setOnClickListener(clickListener);
        dialog.setContentView(customRootLayout);

        dialog.setCancelable(isCancelable);
        getCallback().onAlertDialogDisplay(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Same as showSingleChoiceDialog except for the confirm styling (comment_button_selector with
     * white text) and its own fallback close and confirm listener classes.
     */
    public Dialog showPrimarySingleChoiceDialog(Context context, View customContent, String title, AlertDialogUtils.OnconfirmCallback callback, boolean isCancelable,
                                                boolean hasCloseButton, CancelableAlertDialogUtils.OnCancleClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customRootLayout = inflater.inflate(R.layout.dialog_new_choose_single_choose, null);
        LinearLayout contentLayout = (LinearLayout) customRootLayout.findViewById(R.id.content);
        if (customContent != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(customContent);

        }

        //是否有关闭按钮，并提供监听器
        if (hasCloseButton) {
            ImageView btn_cancel = (ImageView) customRootLayout.findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.VISIBLE);
            if (listener != null) {
                bindCloseListener(btn_cancel, dialog, listener);
            } else {
                btn_cancel.setOnClickListener(new NewAlertDismissSimpleListener(this, dialog));
            }
        }
        TextView tv_confirmbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_button);
        tv_confirmbtn.setBackgroundResource(R.drawable.comment_button_selector);
        tv_confirmbtn.setTextColor(context.getResources().getColor(R.color.white));
        tv_confirmbtn.setText(title);
        NewAlertConfirmSimpleListener clickListener = new NewAlertConfirmSimpleListener(this, callback, dialog);
        tv_confirmbtn.setOnClickListener(clickListener);

        dialog.setContentView(customRootLayout);
        dialog.setCancelable(isCancelable);
        getCallback().onAlertDialogDisplay(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Uses NewAlertCancleClickListener rather than the CancelableAlertDialogUtils helper, though
     * both take the same OnCancleClickListener type. Every call here is guarded, so it is reached
     * only with a non-null listener.
     */
    private void bindCloseListener(ImageView btn_cancel, Dialog dialog, CancelableAlertDialogUtils.OnCancleClickListener listener) {
        btn_cancel.setOnClickListener(new NewAlertCancleClickListener(this, dialog, listener));
    }
    /** 旧版代码里的名字: 双按钮的即 showDoubleChoiceDialog */
    public Dialog showCustomDialog(Context context, View customContent, String leftButtonTitle, String rightButtonTitle,
                                   AlertDialogUtils.OnconfirmOrcancelCallback callback, boolean canCancel,
                                   boolean hasCloseButton, CancelableAlertDialogUtils.OnCancleClickListener listener) {
        return showDoubleChoiceDialog(context, customContent, leftButtonTitle, rightButtonTitle, callback, canCancel,
                hasCloseButton, listener);
    }

    /**
     * Same parameters as showCustomDialog and the same unchanged forwarding to
     * showDoubleChoiceDialog.
     */
    public Dialog showViewDialog(Context context, View customContent, String leftButtonTitle, String rightButtonTitle,
                                 AlertDialogUtils.OnconfirmOrcancelCallback callback, boolean canCancel,
                                 boolean hasCloseButton, CancelableAlertDialogUtils.OnCancleClickListener listener) {
        return showDoubleChoiceDialog(context, customContent, leftButtonTitle, rightButtonTitle, callback, canCancel,
                hasCloseButton, listener);
    }

    /** 旧版代码里的名字: 单按钮的即 showSingleChoiceDialog */
    public Dialog showSingleButtonCustomDialog(Context context, View customContent, String title,
                                               AlertDialogUtils.OnconfirmCallback callback, boolean isCancelable,
                                               boolean hasCloseButton, CancelableAlertDialogUtils.OnCancleClickListener listener) {
        return showSingleChoiceDialog(context, customContent, title, callback, isCancelable, hasCloseButton, listener);
    }

    /**
     * Unrelated to AlertDialogUtils.showConfirmDialog: this overload takes a custom view and
     * builds a one-button dialog.
     */
    public Dialog showConfirmDialog(Context context, View customContent, String title,
                                    AlertDialogUtils.OnconfirmCallback callback, boolean isCancelable,
                                    boolean hasCloseButton, CancelableAlertDialogUtils.OnCancleClickListener listener) {
        return showSingleChoiceDialog(context, customContent, title, callback, isCancelable, hasCloseButton, listener);
    }

    /**
     * The three one-button aliases all forward to showSingleChoiceDialog, never to the
     * primary-styled variant.
     */
    public Dialog showCustomViewDialog(Context context, View customContent, String title,
                                       AlertDialogUtils.OnconfirmCallback callback, boolean isCancelable,
                                       boolean hasCloseButton, CancelableAlertDialogUtils.OnCancleClickListener listener) {
        return showSingleChoiceDialog(context, customContent, title, callback, isCancelable, hasCloseButton, listener);
    }
}
