/*
 * Builds, shows and returns themed dialogs from fixed layouts. Each builder inflates a layout with
 * a TextView title, content and one or two buttons, and fills them from strings or string resource
 * ids. It then attaches click listener objects that receive this utils object, the caller's
 * callback and the dialog. It passes the finished dialog to the display callback held by
 * BaseAlertDialogUtils before calling show(). The resource-id methods and the short-named aliases
 * only forward to the string builders, so a change to a builder reaches every alias that calls it;
 * the list dialog built with AlertDialog.Builder keeps the same report-then-show order.
 */
package com.selnoren.taxi.passenger.utils.alertdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

import unnamed.AlertConfirmCancelDismissListener;
import unnamed.AlertCancelListener;
import unnamed.AlertConfirmButtonListener;
import unnamed.AlertConfirmButtonDismissListener;
import unnamed.AlertCancelConfirmDismissListener;
import unnamed.AlertCancelConfirmDismissCopyListener;
import unnamed.AlertCancelCallbackListener;
import unnamed.AlertCancelDismissConfirmListener;
import unnamed.AlertCancelDialogListener;

/**
 * Each public builder returns its dialog after show() has been called, so the caller gets a live
 * dialog it can dismiss later. The two nested interfaces are the callback shapes passed into the
 * listener objects.
 */
public class AlertDialogUtils extends BaseAlertDialogUtils {
    /**
     * The display callback is stored by the base class and read through getCallback() in every
     * builder, so a null callback here fails with a NullPointerException at the first show call.
     */
    public AlertDialogUtils(KDAlertDialogDisplayTransCallback callback) {
        super(callback);
    }

    /**
     * Two-button dialog with an extra subcontent line, inflated from dialog_doubleline_common.
     * lefttitle labels the confirm button and righttitle the cancel button, and one listener
     * instance handles clicks on both. canCancel sets back-key cancelling; when it is false, an
     * AlertCancelListener is also registered as the cancel listener.
     */
    public Dialog showDoubleLineDialog(Context context, String title, String content, String subcontent, String lefttitle, String righttitle, OnconfirmOrcancelCallback callback, boolean canCancel) {
        // MyDialogStyleTop is the theme of every custom Dialog built in these utility classes;
        // only showListDialog uses the platform AlertDialog default.
        final Dialog customMsgDailog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the root element's layout_ attributes, so the window
        // set up by setContentView decides the view's size.
        View customRootLayout = inflater.inflate(R.layout.dialog_doubleline_common, null);

        // These lookups require dialog_doubleline_common to define each id as a TextView; a
        // missing id returns null and the setText calls below throw a NullPointerException.
        TextView tv_title = (TextView) customRootLayout.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) customRootLayout.findViewById(R.id.dialog_common_content);
        TextView tv_subcontent = (TextView) customRootLayout.findViewById(R.id.dialog_common_subcontent);
        TextView tv_confirmbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_button);
        TextView tv_confirmcancelbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_cancel);

        tv_title.setText(title);
        tv_content.setText(content);
        tv_subcontent.setText(subcontent);
        tv_confirmbtn.setText(lefttitle);
        tv_confirmcancelbtn.setText(righttitle);

        // The same listener object is set on both buttons, and it holds this object, the callback
        // and the dialog.
        AlertConfirmCancelDismissListener listener = new AlertConfirmCancelDismissListener(this, callback, customMsgDailog);
        tv_confirmbtn.setOnClickListener(listener);
        tv_confirmcancelbtn.setOnClickListener(listener);


        customMsgDailog.setContentView(customRootLayout);

        // setCancelable(false) stops the back key and outside taps from cancelling, but a cancel()
        // call made in code still reaches the cancel listener set below.
        customMsgDailog.setCancelable(canCancel);
        if (!canCancel) {
            customMsgDailog.setOnCancelListener(new AlertCancelListener(this, callback));
        }
        // The display callback gets the fully configured dialog before show(); every builder in
        // this package keeps this order.
        getCallback().onAlertDialogDisplay(customMsgDailog);
        customMsgDailog.show();

        // The button listeners hold this same instance, so a dismiss made by the caller and one
        // made by a listener act on one dialog.
        return customMsgDailog;
    }

    /**
     * One-button dialog from dialog_single_button. setCancelable is never called, so the Dialog
     * default applies: the back key cancels it, and no cancel listener is registered here.
     */
    public Dialog showSingleButtonDialog(Context context, String title, String content, String confirmtext, OnconfirmCallback callback) {
        final Dialog customMsgDailog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customRootLayout = inflater.inflate(R.layout.dialog_single_button, null);

        TextView tv_title = (TextView) customRootLayout.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) customRootLayout.findViewById(R.id.dialog_common_content);
        TextView tv_confirmbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_button);

        tv_title.setText(title);
        tv_content.setText(content);

        tv_confirmbtn.setText(confirmtext);

        // The confirm listener class here differs from the one used by
        // showCancelableSingleButtonDialog, even though the layout and the text fields are
        // identical.
        tv_confirmbtn.setOnClickListener(new AlertConfirmButtonListener(this, callback, customMsgDailog));

        customMsgDailog.setContentView(customRootLayout);

        getCallback().onAlertDialogDisplay(customMsgDailog);
        customMsgDailog.show();

        return customMsgDailog;
    }

    /**
     * Same layout and fields as showSingleButtonDialog, plus canCancel and an
     * AlertConfirmButtonDismissListener on the button. No cancel listener is registered, even when
     * canCancel is false.
     */
    public Dialog showCancelableSingleButtonDialog(Context context, String title, String content, String confirmtext, OnconfirmCallback callback, boolean canCancel) {
        final Dialog customMsgDailog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customRootLayout = inflater.inflate(R.layout.dialog_single_button, null);

        TextView tv_title = (TextView) customRootLayout.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) customRootLayout.findViewById(R.id.dialog_common_content);
        TextView tv_confirmbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_button);

        tv_title.setText(title);
        tv_content.setText(content);

        tv_confirmbtn.setText(confirmtext);

        tv_confirmbtn.setOnClickListener(new AlertConfirmButtonDismissListener(this, callback, customMsgDailog));

        customMsgDailog.setContentView(customRootLayout);
        customMsgDailog.setCancelable(canCancel);

        getCallback().onAlertDialogDisplay(customMsgDailog);
        customMsgDailog.show();

        return customMsgDailog;
    }

    /**
     * The three string ids are resolved through context.getString before delegating, so an invalid
     * id throws Resources.NotFoundException before any dialog is created.
     */
    public Dialog showSingleButtonDialogByRes(Context context, int titleid, int contentid, int confirmtextid, OnconfirmCallback callback) {
        return showSingleButtonDialog(context, context.getString(titleid), context.getString(contentid), context.getString(confirmtextid), callback);
    }

    /**
     * Two-button dialog from dialog_common with no cancelable setting and no cancel listener, so
     * the back key cancels it under the Dialog defaults. lefttitle goes on the confirm button and
     * righttitle on the cancel button, and both buttons are wired to one
     * AlertCancelConfirmDismissListener.
     */
    public Dialog showCommonDialog(Context context, String title, String content,
                                   String lefttitle, String righttitle, OnconfirmOrcancelCallback callback) {
        final Dialog customMsgDailog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customRootLayout = inflater.inflate(R.layout.dialog_common, null);

        TextView tv_title = (TextView) customRootLayout.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) customRootLayout.findViewById(R.id.dialog_common_content);
        TextView tv_confirmbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_button);
        TextView tv_confirmcancelbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_cancel);

        tv_title.setText(title);
        tv_content.setText(content);
        tv_confirmbtn.setText(lefttitle);
        tv_confirmcancelbtn.setText(righttitle);


        AlertCancelConfirmDismissListener listener = new AlertCancelConfirmDismissListener(this, callback, customMsgDailog);
        tv_confirmbtn.setOnClickListener(listener);
        tv_confirmcancelbtn.setOnClickListener(listener);

        customMsgDailog.setContentView(customRootLayout);
        getCallback().onAlertDialogDisplay(customMsgDailog);


        customMsgDailog.show();

        return customMsgDailog;
    }

    /**
     * Same layout and text mapping as showCommonDialog, but it applies canCancel and uses
     * AlertCancelConfirmDismissCopyListener for the buttons. Only when canCancel is false does it
     * register an AlertCancelCallbackListener for cancel.
     */
    public Dialog showCancelableCommonDialog(Context context, String title, String content,
                                             String lefttitle, String righttitle, OnconfirmOrcancelCallback callback, boolean canCancel) {
        final Dialog customMsgDailog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customRootLayout = inflater.inflate(R.layout.dialog_common, null);

        TextView tv_title = (TextView) customRootLayout.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) customRootLayout.findViewById(R.id.dialog_common_content);
        TextView tv_confirmbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_button);
        TextView tv_confirmcancelbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_cancel);

        tv_title.setText(title);
        tv_content.setText(content);
        tv_confirmbtn.setText(lefttitle);
        tv_confirmcancelbtn.setText(righttitle);

        AlertCancelConfirmDismissCopyListener listener = new AlertCancelConfirmDismissCopyListener(this, callback, customMsgDailog);
        tv_confirmbtn.setOnClickListener(listener);
        tv_confirmcancelbtn.setOnClickListener(listener);

        customMsgDailog.setContentView(customRootLayout);

        customMsgDailog.setCancelable(canCancel);

        if (!canCancel) {
            customMsgDailog.setOnCancelListener(new AlertCancelCallbackListener(this, callback));
        }

        getCallback().onAlertDialogDisplay(customMsgDailog);
        customMsgDailog.show();

        return customMsgDailog;
    }

    /**
     * Differs from showCancelableCommonDialog only in its listener classes:
     * AlertCancelDismissConfirmListener on the buttons, and AlertCancelDialogListener for cancel
     * when canCancel is false.
     */
    public Dialog showDismissibleCommonDialog(Context context, String title, String content,
                                              String lefttitle, String righttitle, OnconfirmOrcancelCallback callback, boolean canCancel) {
        final Dialog customMsgDailog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customRootLayout = inflater.inflate(R.layout.dialog_common, null);

        TextView tv_title = (TextView) customRootLayout.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) customRootLayout.findViewById(R.id.dialog_common_content);
        TextView tv_confirmbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_button);
        TextView tv_confirmcancelbtn = (TextView) customRootLayout.findViewById(R.id.dialog_common_confirm_cancel);

        tv_title.setText(title);
        tv_content.setText(content);
        tv_confirmbtn.setText(lefttitle);
        tv_confirmcancelbtn.setText(righttitle);

        AlertCancelDismissConfirmListener listener = new AlertCancelDismissConfirmListener(this, callback, customMsgDailog);
        tv_confirmbtn.setOnClickListener(listener);
        tv_confirmcancelbtn.setOnClickListener(listener);

        customMsgDailog.setContentView(customRootLayout);

        customMsgDailog.setCancelable(canCancel);
        if (!canCancel) {
            customMsgDailog.setOnCancelListener(new AlertCancelDialogListener(this, callback));
        }

        getCallback().onAlertDialogDisplay(customMsgDailog);
        customMsgDailog.show();

        return customMsgDailog;
    }

    /**
     * The four ids are resolved in argument order (title, content, confirm label, cancel label),
     * and any one of them that is unknown throws before the dialog is built.
     */
    public Dialog showCommonDialogByRes(Context context, int titleid,
                                        int contentid, int lefttitleid, int righttitleid,
                                        OnconfirmOrcancelCallback callback) {
        return showCommonDialog(context, context.getString(titleid),
                context.getString(contentid), context.getString(lefttitleid),
                context.getString(righttitleid), callback);
    }

    /**
     * Platform list dialog: tapping an item calls listener with that item's index and dismisses
     * the dialog. The Cancel button has a null listener, so tapping it only dismisses. An empty
     * items array leaves just the title and the Cancel button.
     */
    public AlertDialog showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, listener);
        // The Cancel label is read from app resources, so it follows the device locale rather than
        // any text the caller passes.
        builder.setNegativeButton(context.getResources().getString(R.string.Cancel), null);
        AlertDialog dialog = builder.create();
        getCallback().onAlertDialogDisplay(dialog);
        dialog.show();
        return dialog;
    }

    /** 旧版代码里的名字: 双按钮的即 showCommonDialog, 单按钮的即 showSingleButtonDialog */
    public Dialog showConfirmDialog(Context context, String title, String content, String lefttitle,
                                    String righttitle, OnconfirmOrcancelCallback callback) {
        return showCommonDialog(context, title, content, lefttitle, righttitle, callback);
    }

    /**
     * Resource-id form; it goes through showCommonDialogByRes, so an unknown id throws the same
     * Resources.NotFoundException.
     */
    public Dialog showConfirmDialog(Context context, int titleid, int contentid, int lefttitleid,
                                    int righttitleid, OnconfirmOrcancelCallback callback) {
        return showCommonDialogByRes(context, titleid, contentid, lefttitleid, righttitleid, callback);
    }

    /**
     * Another two-button alias of showCommonDialog, so its dialog is cancelable by default and has
     * no cancel listener.
     */
    public Dialog showAlert(Context context, String title, String content, String lefttitle,
                            String righttitle, OnconfirmOrcancelCallback callback) {
        return showCommonDialog(context, title, content, lefttitle, righttitle, callback);
    }

    /**
     * showDialog is overloaded by parameter types: this int form builds the two-button dialog,
     * while the String overloads below build one-button dialogs.
     */
    public Dialog showDialog(Context context, int titleid, int contentid, int lefttitleid,
                             int righttitleid, OnconfirmOrcancelCallback callback) {
        return showCommonDialogByRes(context, titleid, contentid, lefttitleid, righttitleid, callback);
    }

    /**
     * One-button alias with no canCancel parameter, so it inherits the default back-key cancelling
     * of showSingleButtonDialog.
     */
    public Dialog showAlertDialog(Context context, String title, String content, String confirmtext,
                                  OnconfirmCallback callback) {
        return showSingleButtonDialog(context, title, content, confirmtext, callback);
    }

    /**
     * Resource-id one-button alias; its strings are resolved by showSingleButtonDialogByRes.
     */
    public Dialog showAlertDialog(Context context, int titleid, int contentid, int confirmtextid,
                                  OnconfirmCallback callback) {
        return showSingleButtonDialogByRes(context, titleid, contentid, confirmtextid, callback);
    }

    /**
     * The five-argument String showDialog builds a one-button dialog; adding the boolean argument
     * selects the overload below.
     */
    public Dialog showDialog(Context context, String title, String content, String confirmtext,
                             OnconfirmCallback callback) {
        return showSingleButtonDialog(context, title, content, confirmtext, callback);
    }

    /**
     * Within this class only this alias reaches showCancelableSingleButtonDialog, so it alone
     * applies canCancel and its different confirm listener.
     */
    public Dialog showDialog(Context context, String title, String content, String confirmtext,
                             OnconfirmCallback callback, boolean canCancel) {
        return showCancelableSingleButtonDialog(context, title, content, confirmtext, callback, canCancel);
    }

    /**
     * Two-outcome callback handed to the listener objects of the two-button builders; which method
     * runs for which click is decided inside those listeners.
     */
    public interface OnconfirmOrcancelCallback {
        public void onConfirm();

        public void onCancel();
    }

    /**
     * One-outcome callback for the one-button builders; it has no cancel method.
     */
    public interface OnconfirmCallback {
        public void onConfirm();
    }
}
