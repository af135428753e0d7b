/*
 * Full-screen dialog for choosing one of two invoice charge items; it reports the choice as a
 * string and a type code through OnInvoiceProjectChangeListener. A caller can preset the choice
 * with setItemSelectedByText before the view is built, and onCreateView then shows the matching
 * check icon. onStart plays the show animations. Tapping an item or the background reports the
 * current selection and plays the hide animations, and the end of those animations dismisses the
 * dialog. The back key hides the dialog without reporting.
 */
package com.mivalio.ui.drive.fragments.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;

/**
 * 发票收费类型选择
 * 
 */
public class DriveInvoiceProjectPickerFragment extends DialogFragment implements
		View.OnClickListener {
	
	private Activity activity;
	private LinearLayout picker;
	/** 装载选择器的基层布局 */
	private FrameLayout background;
	private ImageView serviceIcon;
	private ImageView counselIcon;
	
	/**
	 * Guards the back key so that repeated presses start the hide animations only once; it is
	 * reset to false on each show.
	 */
	private boolean dismissing;
	private OnInvoiceProjectChangeListener listener;
	/**
	 * Compared case-insensitively with the two item strings in onCreateView; any other value,
	 * including null, preselects nothing.
	 */
	private String selectedItem;
	
	public interface OnInvoiceProjectChangeListener {
		/**
		 * project is the item string or empty; projectType is 1 for the service fee, 2 for the
		 * labor fee, and 0 when neither icon is visible.
		 */
		void onProjectChanged(String project, int projectType);
	}
	
	public void setItemSelectedByText(String text) {
		selectedItem = text;
	}

	/**
	 * 隐藏选择器
	 */
	private void hidePicker() {
		// Both hide animations start 200 ms after the call. Fill-after keeps their hidden end
		// state, and dismissal waits for the picker animation to end.
		final Animation backgroundAnim = AnimationUtils.loadAnimation(activity,
				R.anim.publish_to_interceptview_hide);
		backgroundAnim.setFillAfter(true);
		final Animation pickerAnim = AnimationUtils.loadAnimation(activity,
				R.anim.push_bottom_out);
		pickerAnim.setFillAfter(true);
		pickerAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
		
		background.postDelayed(new Runnable() {
			@Override
			public void run() {
				background.startAnimation(backgroundAnim);
				picker.startAnimation(pickerAnim);
			}
		}, 200L);
	}
	
	/**
	 * 显示选择器
	 */
	private void showPicker() {
		// The picker stays INVISIBLE from onCreateView until its slide-in animation ends, and only
		// then becomes VISIBLE; fill-after holds both end states.
		final Animation backgroundAnim = AnimationUtils.loadAnimation(activity,
				R.anim.publish_to_interceptview_show);
		backgroundAnim.setFillAfter(true);
		final Animation pickerAnim = AnimationUtils.loadAnimation(activity,
				R.anim.push_bottom_in);
		pickerAnim.setFillAfter(true);
		pickerAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				picker.setVisibility(View.VISIBLE);
			}
		});
		background.startAnimation(backgroundAnim);
		picker.startAnimation(pickerAnim);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for loading animations and for building the dialog in onCreateDialog.
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.drive_invoice_project_picker_layout,
				container, false);
		
		background = (FrameLayout) contentView
				.findViewById(R.id.pick_background_layout);
		background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAdded()) {
					return;
				}
				// A tap on the background reports the current selection and then hides the picker.
				notifyListener();
				hidePicker();
			}
		});
		
		picker = (LinearLayout) contentView
				.findViewById(R.id.invoice_picker);
		serviceIcon = (ImageView) contentView.findViewById(R.id.invoice_service_icon);
		counselIcon = (ImageView) contentView.findViewById(R.id.invoice_counsel_icon);
		// Only the matching icon is shown, and the other icon keeps the visibility set in the
		// layout.
		if (getString(R.string.special_car_service_fee).equalsIgnoreCase(selectedItem)) {
			serviceIcon.setVisibility(View.VISIBLE);
		}else if (getString(R.string.drive_invoice_labor_fee).equalsIgnoreCase(selectedItem)) {
			counselIcon.setVisibility(View.VISIBLE);
		}
		LinearLayout servicePicker = (LinearLayout) contentView
				.findViewById(R.id.invoice_service_picker);
		servicePicker.setOnClickListener(this);
		LinearLayout counselPicker = (LinearLayout) contentView
				.findViewById(R.id.invoice_counsel_picker);
		counselPicker.setOnClickListener(this);
		
		picker.setVisibility(View.INVISIBLE);
		// Back is consumed only on key-up and hides the picker without calling the listener;
		// key-down and other keys return false.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					if (!dismissing) {
						hidePicker();
						dismissing = true;
					}
					return true;
				} else {
					return false;
				}
			}

		});
		return contentView;
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		// Reset after showing so that a reused instance responds to back again.
		dismissing = false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		showPicker();
	}

	@Override
	public void onClick(View v) {
		// Each item shows its own icon and hides the other before reporting, so the listener
		// receives exactly that item.
		switch (v.getId()) {
		case R.id.invoice_service_picker:
			serviceIcon.setVisibility(View.VISIBLE);
			counselIcon.setVisibility(View.INVISIBLE);
			notifyListener();
			hidePicker();
			break;
			
		case R.id.invoice_counsel_picker:
			counselIcon.setVisibility(View.VISIBLE);
			serviceIcon.setVisibility(View.INVISIBLE);
			notifyListener();
			hidePicker();
			break;

		default:
			break;
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built on the stored activity with the Dialog_Fullscreen style.
		return new Dialog(activity, R.style.Dialog_Fullscreen);
	}
	
	private void notifyListener() {
		String project = "";
		int projectType = 0;
		// Checked in order, so if both icons were visible the labor fee would win; with neither
		// visible, the listener gets an empty string and 0.
		if (serviceIcon.getVisibility() == View.VISIBLE){
			project = getString(R.string.special_car_service_fee);
			projectType = 1;
		}
		if (counselIcon.getVisibility() == View.VISIBLE) {
			project = getString(R.string.drive_invoice_labor_fee);
			projectType = 2;
		}
		// Without a listener the choice is not reported, but the hide still proceeds.
		if (listener != null) {
			listener.onProjectChanged(project, projectType);
		}
	}
	
	public void setOnInvoiceProjectChangeListener(OnInvoiceProjectChangeListener listener) {
		this.listener = listener;
	}
	
}
