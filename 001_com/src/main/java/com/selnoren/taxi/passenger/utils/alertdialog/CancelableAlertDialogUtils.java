/*
 * Builds dialogs around a content view supplied by the caller. Each method inflates
 * cancelable_alert_dialog and places the content in layout_container, either directly or under a
 * title from cancelable_alert_dialog_with_title. It wires the close image and up to two text
 * buttons through the private bind helpers, and applies canCancel to both back-key and
 * outside-touch cancelling. It then reports the dialog to the display callback and shows it.
 * Labels and titles are string resource ids. One-button variants hide the cancel text and its
 * split line, and content-only variants hide the whole button row.
 */
package com.selnoren.taxi.passenger.utils.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.ViewUtils;

import unnamed.CancelableConfirmDismissListener;
import unnamed.CancelableCancelDismissListener;
import unnamed.CancelableCancleClickListener;

/**
 * The methods keep no state beyond the inherited display callback, but a given content View can
 * sit in only one parent, so it cannot be placed in two open dialogs.
 */
public class CancelableAlertDialogUtils extends BaseAlertDialogUtils {
    public CancelableAlertDialogUtils(KDAlertDialogDisplayTransCallback callback) {
        super(callback);
    }

    /**
     * leftTextId labels the cancel button and rightTextId the confirm button, which is the reverse
     * of AlertDialogUtils, where the left title goes on confirm. The close image is bound with no
     * OnCancleClickListener.
     */
    public Dialog showCancelableTwoButtonDialog(Context context, View content, int leftTextId,
                                                int rightTextId, boolean canCancel, AlertDialogUtils.OnconfirmOrcancelCallback callback) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);

        View customRootLayout = inflater.inflate(R.layout.cancelable_alert_dialog, null);
        ImageView btn_cancel = ViewUtils.findView(customRootLayout, R.id.btn_cancel);
        bindCloseListener(btn_cancel, dialog, null);

        FrameLayout layoutContainer = ViewUtils.findView(customRootLayout, R.id.layout_container);
        // addView throws IllegalStateException when content already has a parent, so a view taken
        // from an earlier dialog must be removed from it first. MATCH_PARENT width with
        // WRAP_CONTENT height lets the content span the container and size its own height.
        layoutContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvCancel = ViewUtils.findView(customRootLayout, R.id.dialog_common_confirm_cancel);
        TextView tvConfirm = ViewUtils.findView(customRootLayout, R.id.dialog_common_confirm_button);

        // setText(int) loads a string resource, so both values must be valid string ids; an
        // unknown id throws Resources.NotFoundException.
        tvCancel.setText(leftTextId);
        tvConfirm.setText(rightTextId);

        // Confirm and cancel each get their own listener object, and both hold the same dialog and
        // callback.
        bindConfirmListener(tvConfirm, callback, dialog);
        bindCancelListener(tvCancel, callback, dialog);

        dialog.setContentView(customRootLayout);

        // Both flags take canCancel: false blocks the back key and outside taps, and true allows
        // both. The close image keeps its listener either way.
        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setCancelable(canCancel);

        getCallback().onAlertDialogDisplay(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Same frame as the two-button form, but the cancel text and split line are GONE and only
     * confirm gets a listener. The confirm button and the close image are the frame's remaining
     * controls.
     */
    public Dialog showCancelableOneButtonDialog(Context context, View content, int rightTextId, boolean canCancel, AlertDialogUtils.OnconfirmOrcancelCallback callback) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);

        View customRootLayout = inflater.inflate(R.layout.cancelable_alert_dialog, null);
        ImageView btn_cancel = ViewUtils.findView(customRootLayout, R.id.btn_cancel);
        bindCloseListener(btn_cancel, dialog, null);

        FrameLayout layoutContainer = ViewUtils.findView(customRootLayout, R.id.layout_container);
        layoutContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvCancel = ViewUtils.findView(customRootLayout, R.id.dialog_common_confirm_cancel);
        View splitLine = ViewUtils.findView(customRootLayout, R.id.split_line);
        TextView tvConfirm = ViewUtils.findView(customRootLayout, R.id.dialog_common_confirm_button);

        // GONE removes both views from layout, unlike INVISIBLE, so the confirm button can take
        // the freed space if the layout allows it.
        tvCancel.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
        tvConfirm.setText(rightTextId);

        bindConfirmListener(tvConfirm, callback, dialog);

        dialog.setContentView(customRootLayout);

        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setCancelable(canCancel);

        getCallback().onAlertDialogDisplay(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * title is a string resource id, not a String. The titled sub-layout goes into
     * layout_container and the content goes into that sub-layout's layout_container_below_title,
     * so the content appears under the title.
     */
    public Dialog showCancelableTitleTwoButtonDialog(Context context, int title, View content, int leftTextId,
                                                     int rightTextId, boolean canCancel, AlertDialogUtils.OnconfirmOrcancelCallback callback) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);

        View customRootLayout = inflater.inflate(R.layout.cancelable_alert_dialog, null);
        ImageView btn_cancel = ViewUtils.findView(customRootLayout, R.id.btn_cancel);
        bindCloseListener(btn_cancel, dialog, null);

        FrameLayout layoutContainer = ViewUtils.findView(customRootLayout, R.id.layout_container);

        // Inflated separately with a null root. The title and the below-title slot are looked up
        // in this sub-view, while the buttons are looked up in the outer frame.
        View inflate = inflater.inflate(R.layout.cancelable_alert_dialog_with_title, null);
        FrameLayout layoutContainerBelowTitle = ViewUtils.findView(inflate, R.id.layout_container_below_title);

        layoutContainer.addView(inflate, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutContainerBelowTitle.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ((TextView) ViewUtils.findView(inflate, R.id.dialog_common_title)).setText(title);

        // The buttons are searched in customRootLayout, so the titled sub-layout only has to
        // provide the title and the content slot.
        TextView tvCancel = ViewUtils.findView(customRootLayout, R.id.dialog_common_confirm_cancel);
        TextView tvConfirm = ViewUtils.findView(customRootLayout, R.id.dialog_common_confirm_button);

        tvConfirm.setText(rightTextId);
        tvCancel.setText(leftTextId);

        bindConfirmListener(tvConfirm, callback, dialog);
        bindCancelListener(tvCancel, callback, dialog);

        dialog.setContentView(customRootLayout);

        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setCancelable(canCancel);

        getCallback().onAlertDialogDisplay(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Titled form of showCancelableOneButtonDialog: it uses the same nesting as the titled
     * two-button method, hides the cancel text and split line, and binds the close image with no
     * listener.
     */
    public Dialog showCancelableTitleOneButtonDialog(Context context, int title, View content, int rightTextId, boolean canCancel, AlertDialogUtils.OnconfirmOrcancelCallback callback) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);

        View customRootLayout = inflater.inflate(R.layout.cancelable_alert_dialog, null);
        ImageView btn_cancel = ViewUtils.findView(customRootLayout, R.id.btn_cancel);
        bindCloseListener(btn_cancel, dialog, null);

        FrameLayout layoutContainer = ViewUtils.findView(customRootLayout, R.id.layout_container);

        View inflate = inflater.inflate(R.layout.cancelable_alert_dialog_with_title, null);
        FrameLayout layoutContainerBelowTitle = ViewUtils.findView(inflate, R.id.layout_container_below_title);

        layoutContainer.addView(inflate, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutContainerBelowTitle.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ((TextView) ViewUtils.findView(inflate, R.id.dialog_common_title)).setText(title);

        TextView tvCancel = ViewUtils.findView(customRootLayout, R.id.dialog_common_confirm_cancel);
        View splitLine = ViewUtils.findView(customRootLayout, R.id.split_line);
        TextView tvConfirm = ViewUtils.findView(customRootLayout, R.id.dialog_common_confirm_button);

        tvCancel.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
        tvConfirm.setText(rightTextId);

        bindConfirmListener(tvConfirm, callback, dialog);

        dialog.setContentView(customRootLayout);

        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setCancelable(canCancel);

        getCallback().onAlertDialogDisplay(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Identical to showCancelableTitleOneButtonDialog except that listener is given to the close
     * image's listener object; the confirm button still reports through callback.
     */
    public Dialog showCancelableTitleDialogWithCancelListener(Context context, int title, View content, int rightTextId, boolean canCancel, AlertDialogUtils.OnconfirmOrcancelCallback callback,
                                                              OnCancleClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);

        View customRootLayout = inflater.inflate(R.layout.cancelable_alert_dialog, null);
        ImageView btn_cancel = ViewUtils.findView(customRootLayout, R.id.btn_cancel);
        // A null listener here gives exactly the wiring of showCancelableTitleOneButtonDialog.
        bindCloseListener(btn_cancel, dialog, listener);

        FrameLayout layoutContainer = ViewUtils.findView(customRootLayout, R.id.layout_container);

        View inflate = inflater.inflate(R.layout.cancelable_alert_dialog_with_title, null);
        FrameLayout layoutContainerBelowTitle = ViewUtils.findView(inflate, R.id.layout_container_below_title);

        layoutContainer.addView(inflate, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutContainerBelowTitle.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ((TextView) ViewUtils.findView(inflate, R.id.dialog_common_title)).setText(title);

        TextView tvCancel = ViewUtils.findView(customRootLayout, R.id.dialog_common_confirm_cancel);
        View splitLine = ViewUtils.findView(customRootLayout, R.id.split_line);
        TextView tvConfirm = ViewUtils.findView(customRootLayout, R.id.dialog_common_confirm_button);

        tvCancel.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
        tvConfirm.setText(rightTextId);

        bindConfirmListener(tvConfirm, callback, dialog);

        dialog.setContentView(customRootLayout);

        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setCancelable(canCancel);

        getCallback().onAlertDialogDisplay(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Content-only dialog: the button row is hidden, so no confirm or cancel callback exists.
     * Outside the content view, the close image and, when canCancel is true, the back key and
     * outside taps are the ways to close it.
     */
    public Dialog showCancelableContentDialog(Context context, View content, boolean canCancel) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);

        View customRootLayout = inflater.inflate(R.layout.cancelable_alert_dialog, null);

        FrameLayout layoutContainer = ViewUtils.findView(customRootLayout, R.id.layout_container);
        layoutContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView btn_cancel = ViewUtils.findView(customRootLayout, R.id.btn_cancel);
        bindCloseListener(btn_cancel, dialog, null);

        View layoutButtons = ViewUtils.findView(customRootLayout, R.id.layout_buttons);
        // Hiding layout_buttons removes the whole row, which is why no text-button listener is
        // bound in this method.
        layoutButtons.setVisibility(View.GONE);

        dialog.setContentView(customRootLayout);

        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setCancelable(canCancel);

        getCallback().onAlertDialogDisplay(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Same as showCancelableContentDialog, with listener passed to the close image; a null
     * listener makes the two methods equivalent.
     */
    public Dialog showCancelableContentDialogWithCancelListener(Context context, View content, boolean canCancel, OnCancleClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyleTop);
        LayoutInflater inflater = LayoutInflater.from(context);

        View customRootLayout = inflater.inflate(R.layout.cancelable_alert_dialog, null);

        FrameLayout layoutContainer = ViewUtils.findView(customRootLayout, R.id.layout_container);
        layoutContainer.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView btn_cancel = ViewUtils.findView(customRootLayout, R.id.btn_cancel);
        bindCloseListener(btn_cancel, dialog, listener);

        View layoutButtons = ViewUtils.findView(customRootLayout, R.id.layout_buttons);
        layoutButtons.setVisibility(View.GONE);

        dialog.setContentView(customRootLayout);

        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setCancelable(canCancel);

        getCallback().onAlertDialogDisplay(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * The constructor arguments here are ordered (this, dialog, callback), unlike the (this,
     * callback, dialog) order used for the listeners in AlertDialogUtils.
     */
    private void bindConfirmListener(TextView tvConfirm, AlertDialogUtils.OnconfirmOrcancelCallback callback, Dialog dialog) {
        tvConfirm.setOnClickListener(new CancelableConfirmDismissListener(this, dialog, callback));
    }

    /**
     * Cancel gets its own listener class and object, so confirm and cancel clicks are separated by
     * which object receives them.
     */
    private void bindCancelListener(TextView tvCancel, AlertDialogUtils.OnconfirmOrcancelCallback callback, Dialog dialog) {
        tvCancel.setOnClickListener(new CancelableCancelDismissListener(this, dialog, callback));
    }

    /**
     * listener may be null; it is passed along with the dialog to the close-click object.
     */
    private void bindCloseListener(ImageView btn_cancel, Dialog dialog, OnCancleClickListener listener) {
        btn_cancel.setOnClickListener(new CancelableCancleClickListener(this, dialog, listener));
    }

    /**
     * Hook for clicks on the close image; NewAlertDialogUtils also takes this type for its close
     * button.
     */
    public interface OnCancleClickListener {
        public void onCancleClick();
    }
}
