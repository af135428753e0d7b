package com.selnoren.taxi.passenger.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

/**
 * Every custom dialog uses MyDialogStyleTop and an inflated layout. Each builder returns the
 * Dialog so the caller can dismiss it.
 */
public class AlertDialogUtils {

    public interface OnconfirmOrcancelCallback {

        public void onConfirm();

        public void onCancel();

    }

    public interface OnconfirmCallback {

        public void onConfirm();

    }

    /**
     * 展示两行文字的对话框
     */
    public static final Dialog showDoubleLineDialog(Context context, String title, String content,
                                                    String subcontent, String confirm, String cancel, OnconfirmOrcancelCallback callback,
                                                    boolean cancelable) {

        // Shown immediately. Confirm and cancel share one listener, which has to tell the two
        // buttons apart by view.
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.dialog_doubleline_common, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_common_content);
        TextView tv_subcontent = (TextView) view.findViewById(R.id.dialog_common_subcontent);
        TextView confirm_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_button);
        TextView cancel_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_cancel);

        tv_title.setText(title);
        tv_content.setText(content);
        tv_subcontent.setText(subcontent);
        confirm_btn.setText(confirm);
        cancel_btn.setText(cancel);
        DialogConfirmCancelListener confirmCancelListener =
                new DialogConfirmCancelListener(callback, dialog);
        confirm_btn.setOnClickListener(confirmCancelListener);
        cancel_btn.setOnClickListener(confirmCancelListener);

        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // With setCancelable(false), back and outside touches do not cancel. This listener only
        // fires on an explicit cancel() call.
        if (!cancelable) {
            dialog.setOnCancelListener(new DialogCancelCallbackListener(callback));
        }

        dialog.show();
        return dialog;

    }

    /**
     * No setCancelable call, so the Dialog default (cancelable) applies and no cancel listener is
     * attached.
     */
    public static final Dialog showSingleButtonDialog(Context context, String title, String content,
                                                      String pos_button_lable, OnconfirmCallback callback) {

        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.dialog_single_button, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_common_content);
        TextView confirm_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_button);

        tv_title.setText(title);
        tv_content.setText(content);
        confirm_btn.setText(pos_button_lable);
        confirm_btn.setOnClickListener(new ConfirmOnlyClickListener(callback, dialog));
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Same layout as the 5-argument version, but it uses a different listener class and takes the
     * cancelable flag.
     */
    public static final Dialog showSingleButtonDialog(Context context, String title, String content,
                                                      String pos_button_lable, OnconfirmCallback callback, boolean showWithForceTouchCancel) {

        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.dialog_single_button, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_common_content);
        TextView confirm_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_button);

        tv_title.setText(title);
        tv_content.setText(content);
        confirm_btn.setText(pos_button_lable);
        confirm_btn.setOnClickListener(new ConfirmOnlyClickListener(callback, dialog));
        dialog.setContentView(view);
        dialog.setCancelable(showWithForceTouchCancel);
        dialog.show();
        return dialog;
    }

    /**
     * Resolves the string resources, then delegates, so behaviour matches the String overload.
     */
    public static final Dialog showSingleButtonDialog(Context context, int title, int content,
                                                      int pos_button_resId, OnconfirmCallback callback) {
        return showSingleButtonDialog(context, context.getString(title), context.getString(content), context.getString(pos_button_resId), callback);
    }


    /**
     * Cancelable by default with no cancel listener, so a back press closes it without reaching
     * callback.
     */
    public static final Dialog showConfirmCancelDialog(Context context, String title, String content,
                                                       String pos_button_lable, String neg_button_lable, OnconfirmOrcancelCallback callback) {

        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.dialog_common, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_common_content);
        TextView confirm_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_button);
        TextView cancel_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_cancel);

        tv_title.setText(title);
        tv_content.setText(content);
        confirm_btn.setText(pos_button_lable);
        cancel_btn.setText(neg_button_lable);
        DialogConfirmCancelListener confirmCancelListener = new DialogConfirmCancelListener(callback, dialog);
        confirm_btn.setOnClickListener(confirmCancelListener);
        cancel_btn.setOnClickListener(confirmCancelListener);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Same layout as the 6-argument version, with a different click listener and optional cancel
     * dispatch.
     */
    public static final Dialog showConfirmCancelDialog(Context context, String title, String content,
                                                       String pos_button_lable, String neg_button_lable, OnconfirmOrcancelCallback callback, boolean cancelable) {

        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.dialog_common, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_common_content);
        TextView confirm_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_button);
        TextView cancel_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_cancel);

        tv_title.setText(title);
        tv_content.setText(content);
        confirm_btn.setText(pos_button_lable);
        cancel_btn.setText(neg_button_lable);
        DialogConfirmCancelDismissListener confirmCancelListener = new DialogConfirmCancelDismissListener(callback,
                dialog);
        confirm_btn.setOnClickListener(confirmCancelListener);
        cancel_btn.setOnClickListener(confirmCancelListener);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        if (!cancelable) {
            dialog.setOnCancelListener(new DialogCancelCallbackListener(callback));
        }

        dialog.show();
        return dialog;
    }


    /**
     * Same structure as the cancelable overload above, but with its own click and cancel listener
     * classes.
     */
    public static final Dialog showConfirmCancelDialogWithCallback(Context context, String title, String content,
                                                                  String pos_button_lable, String neg_button_lable, OnconfirmOrcancelCallback callback, boolean cancelable) {

        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.dialog_common, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_common_title);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_common_content);
        TextView confirm_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_button);
        TextView cancel_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_cancel);

        tv_title.setText(title);
        tv_content.setText(content);
        confirm_btn.setText(pos_button_lable);
        cancel_btn.setText(neg_button_lable);
        DialogCancelOnlyDismissListener confirmCancelListener = new DialogCancelOnlyDismissListener(callback,
                dialog);
        confirm_btn.setOnClickListener(confirmCancelListener);
        cancel_btn.setOnClickListener(confirmCancelListener);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        if (!cancelable) {
            dialog.setOnCancelListener(new DialogCancelCallbackListenerDup(callback));
        }

        dialog.show();
        return dialog;
    }

    /**
     * Delegates to the 6-argument String version, which is always cancelable.
     */
    public static final Dialog showConfirmCancelDialog(Context context, int title, int content,
                                                       int pos_button_resId, int neg_button_resId, OnconfirmOrcancelCallback callback) {

        return showConfirmCancelDialog(context, context.getString(title), context.getString(content),
                context.getString(pos_button_resId), context.getString(neg_button_resId), callback);
    }


    /**
     * Standard AlertDialog. The negative button has a null listener, so pressing it only dismisses
     * the dialog.
     */
    public static final AlertDialog showListDialog(Context context, String title,
                                                   String[] adapter, DialogInterface.OnClickListener itemListener) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);

        builder.setItems(adapter, itemListener);

        // The label is taken from the app's R.string.Cancel, not android.R.
        builder.setNegativeButton(context.getResources().getString(R.string.Cancel), null);

        AlertDialog ddialog = builder.create();

        ddialog.show();

        return ddialog;

    }

    /**
     * This method never calls show(). The dialog goes to the download listener and is returned
     * unshown.
     */
    public static final Dialog showImageDialog(Activity context, SpannableStringBuilder content, String imageUrl,
                                               String pos_button_lable, String neg_button_lable, long imageCacheUseTime,
                                               AlertDialogUtils.OnconfirmOrcancelCallback callback, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.dialog_network_img_common, null);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_common_title);
        ImageView image = (ImageView) view.findViewById(R.id.takingtaxi_voucher);
        // The download starts before the text is set. The listener receives the image view, the
        // dialog and imageCacheUseTime.
        ImageDownloader.downloadImageToDefault(imageUrl, new AdImageDownloadListener(imageCacheUseTime, image, context, dialog));
        TextView confirm_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_button);
        TextView cancel_btn = (TextView) view.findViewById(R.id.dialog_common_confirm_cancel);
        tv_content.setText(content);
        confirm_btn.setText(pos_button_lable);
        cancel_btn.setText(neg_button_lable);
        DialogConfirmCancelListener confirmCancelListener = new DialogConfirmCancelListener(callback, dialog);
        confirm_btn.setOnClickListener(confirmCancelListener);
        cancel_btn.setOnClickListener(confirmCancelListener);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        if (cancelable) {
            dialog.setOnCancelListener(new DialogCancelCallbackListener(callback));
        }
        return dialog;
    }

}
