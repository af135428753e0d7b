/*
 * Builds and shows a dialog with an optional title, message, custom view, one or two text buttons
 * and an exit icon. Builder collects the settings, and create() hands them to applyBuilder, which
 * inflates the layout, hides empty parts and wires this dialog as its own click and dismiss
 * listener. The dialog keeps the builder, so clicks and dismissals are routed to the builder's
 * listeners. The required display listener hears onShow at build time and onDismiss on every
 * dismissal.
 */
package com.mivalio.ui.common.widgets.alertdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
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

public class CustomAlertDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	
	private Builder builder;

	/**
	 * Dialogs receive content only from Builder.create, which calls applyBuilder right after this
	 * constructor.
	 */
	public CustomAlertDialog(Context context) {
		super(context, R.style.MyDialogStyleTop);
	}

	/**
	 * Stores the builder first, since onClick and onDismiss read its listeners.
	 */
	@SuppressLint("InflateParams")
	private void applyBuilder(Builder builder) {
		this.builder = builder;
		
        LayoutInflater li = LayoutInflater.from(builder.context);
        View view = li.inflate(R.layout.dialog_new_choose_double_choose, null);

        TextView title = (TextView)view.findViewById(R.id.title);
        TextView message = (TextView)view.findViewById(R.id.message);
        LinearLayout container = (LinearLayout)view.findViewById(R.id.container);
        LinearLayout buttonLayout = (LinearLayout)view.findViewById(R.id.button_layout);
        TextView positive = (TextView)view.findViewById(R.id.positive);
        TextView negative = (TextView)view.findViewById(R.id.negative);
        ImageView exitImg = (ImageView) view.findViewById(R.id.exit);
        View btnSpaceView = view.findViewById(R.id.view_btn_space);

        if (TextUtils.isEmpty(builder.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(builder.title);
        }

        // Gravity is applied only when a message is shown; the default centers it both
        // horizontally and vertically.
        if (TextUtils.isEmpty(builder.message)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(builder.message);
            message.setGravity(builder.messageGravity);
        }
        // Adding a custom view that already has a parent throws, so a builder holding a custom
        // view can create only one dialog unless the view is detached first.
        if (builder.customView != null)
            container.addView(builder.customView);

        // When both texts are empty, the whole button row is hidden. When exactly one is empty,
        // that button and the spacer are hidden; for example, positive "OK" with no negative text
        // shows a single OK button without a gap.
        if (TextUtils.isEmpty(builder.positiveText) && TextUtils.isEmpty(builder.negativeText)) {
            buttonLayout.setVisibility(View.GONE);
        } else {
        	if(TextUtils.isEmpty(builder.positiveText) || TextUtils.isEmpty(builder.negativeText)){
        		btnSpaceView.setVisibility(View.GONE);
        	}
            if(TextUtils.isEmpty(builder.positiveText)){
            	positive.setVisibility(View.GONE);
            } else{
            	positive.setOnClickListener(this);
            	positive.setText(builder.positiveText);
            }
            if(TextUtils.isEmpty(builder.negativeText)){
            	negative.setVisibility(View.GONE);
            } else{
            	negative.setOnClickListener(this);
            	negative.setText(builder.negativeText);
            }
        }

        // INVISIBLE, unlike GONE above, keeps the exit icon's space in the layout; its listener is
        // attached only when the icon is shown.
        if(!builder.showExitButton){
        	exitImg.setVisibility(View.INVISIBLE);
        } else{
        	exitImg.setOnClickListener(this);
        }
        
        // The dialog is its own dismiss listener, so every dismissal, by button, back key or
        // otherwise, reaches displayListener; setting another dismiss listener later would replace
        // it.
        this.setOnDismissListener(this);
		this.setCancelable(builder.cancelable);
        this.setContentView(view);
        
        // onShow runs here, during create(), before show() displays the window, so it also fires
        // for a dialog that is created but never shown.
        builder.displayListener.onShow(this);
    }

	/**
	 * Every branch dismisses before calling its listener and skips a missing listener, so the
	 * buttons and the exit icon always close the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.exit :{
			this.dismiss();
			if(null != this.builder.exitClickListener){
				this.builder.exitClickListener.onExit(this);
			}
			break;
		}
		case R.id.positive:{
			this.dismiss();
			if(null != this.builder.clickListener){
				this.builder.clickListener.onPositiveClick(this);
			}
			break;
		}
		case R.id.negative :{
			this.dismiss();
			if(null != this.builder.clickListener){
				this.builder.clickListener.onNegativeClick(this);
			}
			break;
		}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.builder.displayListener.onDismiss(this);
	}

	/**
	 * Collects dialog settings; the defaults are a centered message, cancelable, no exit icon and
	 * no buttons.
	 */
	public static class Builder {
        private String title;
        private String message;
        private int messageGravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        private View customView;
        private String positiveText;
        private String negativeText;
        private boolean cancelable = true;
        private Context context;
        private OnCustomAlertDialogClickListener clickListener;
        private OnCustomAlertDialogExitClickListener exitClickListener;
        private boolean showExitButton;
        private CustomAlertDialogDisplayTransListener displayListener;
        
        /**
         * The display listener is mandatory and checked here, which lets applyBuilder and
         * onDismiss call it without null checks.
         */
        public Builder(Context context, CustomAlertDialogDisplayTransListener displayListener) {
            this.context = context;
            this.displayListener = displayListener;
            if(null == displayListener){
            	throw new IllegalArgumentException("CustomAlertDialogDisplayTransListener can't be null !");
            }
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Resource setters resolve the string at once through the builder's context; each setter
         * overwrites the same field, so the last call wins.
         */
        public Builder setTitleRes(int titleRes) {
            this.title = context.getString(titleRes);
            return this;
        }

        /**
         * Leaves messageGravity as it was, including any gravity set by an earlier WithGravity
         * call.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            this.message = context.getString(messageRes);
            return this;
        }
        
        public Builder setMessageWithGravity(String message, int gravity){
            this.message = message;
            this.messageGravity = gravity;
            return this;
        }
        
        public Builder setMessageResWithGravity(int messageRes, int gravity) {
            this.message = context.getString(messageRes);
            this.messageGravity = gravity;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }
        
        public Builder setPositiveButton(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setPositiveButtonRes(int positiveTextRes) {
            this.positiveText = context.getString(positiveTextRes);
            return this;
        }

        public Builder setNegativeButton(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setNegativeButtonRes(int negativeTextRes) {
            this.negativeText = context.getString(negativeTextRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
        
        public Builder setShowExitButton(boolean show){
        	this.showExitButton = show;
        	return this;
        }
        
        public Builder setClickListener(OnCustomAlertDialogClickListener listener){
        	this.clickListener = listener;
        	return this;
        }
        
        /**
         * Same as setClickListener.
         */
        public Builder setDialogClickListener(OnCustomAlertDialogClickListener listener){
        	return setClickListener(listener);
        }
        
        public Builder setExitClickListener(OnCustomAlertDialogExitClickListener listener){
        	this.exitClickListener = listener;
        	return this;
        }
        
        /**
         * Each call builds a new dialog from the builder's current settings and fires onShow
         * before returning.
         */
        public CustomAlertDialog create(){
    		CustomAlertDialog dialog = new CustomAlertDialog(this.context);
    		dialog.applyBuilder(this);
    		return dialog;
    	}
        
        public CustomAlertDialog show(){
        	CustomAlertDialog dialog = this.create();
        	dialog.show();
        	return dialog;
        }
    }

    /**
     * Optional; called after the exit icon dismisses the dialog.
     */
    public interface OnCustomAlertDialogExitClickListener{
    	public void onExit(CustomAlertDialog dialog);
    }

    /**
     * One optional listener receives both buttons, and each method is called after the dialog is
     * dismissed.
     */
    public interface OnCustomAlertDialogClickListener {
        public void onPositiveClick(CustomAlertDialog dialog);
        
        public void onNegativeClick(CustomAlertDialog dialog);
    }
	
}
