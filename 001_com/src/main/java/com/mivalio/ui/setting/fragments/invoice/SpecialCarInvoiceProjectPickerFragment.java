/*
 * Full-screen dialog for choosing one of three fee categories. The current choice is whichever
 * check icon is visible. The initial choice comes from setItemSelectedByText, matched without case
 * against three string resources, and it survives recreation through the saved state. Tapping a
 * row marks it, reports it through the listener and animates out. Tapping the background reports
 * the current mark and animates out. The back key animates out without reporting. The show
 * animation runs in onStart, and the dialog is dismissed only when the slide-out animation ends.
 */
package com.mivalio.ui.setting.fragments.invoice;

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

public class SpecialCarInvoiceProjectPickerFragment extends DialogFragment implements View.OnClickListener{

    private LinearLayout pickerLayout;
    private FrameLayout backgroundLayout;
    private ImageView taxiIcon, serviceIcon, counselIcon;
    /**
     * Ensures repeated back presses start only one dismissal. Only the back-key path sets it, and
     * show resets it.
     */
    private boolean dismissing;

    /**
     * Label of the chosen category. When it is null or matches none of the three labels,
     * onCreateView makes no icon visible.
     */
    private String selectedItem;
    private Activity hostActivity;

    private OnInvoiceProjectChangeListener changeListener;

    public interface OnInvoiceProjectChangeListener {
        void onProjectChanged(String project);
    }

    /**
     * Has an effect only if called before onCreateView. It also takes priority over a value
     * restored from saved state.
     */
    public void setItemSelectedByText(String text) {
        selectedItem = text;
    }

    /**
     * Loads the fade-out and slide-out animations with fillAfter, so the views hold their final
     * state until dismiss() runs in the slide-out's onAnimationEnd. Both animations start 200 ms
     * later, so a check icon set by a click stays on screen that long before anything moves.
     */
    private void dismissWithAnimation() {
        final Animation outAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.publish_to_interceptview_hide);
        outAnim.setFillAfter(true);
        final Animation bottomOutAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.push_bottom_out);
        bottomOutAnim.setFillAfter(true);
        bottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });

        backgroundLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                backgroundLayout.startAnimation(outAnim);
                pickerLayout.startAnimation(bottomOutAnim);
            }
        }, 200);
    }

    private void showWithAnimation() {
        final Animation inAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.publish_to_interceptview_show);
        inAnim.setFillAfter(true);
        final Animation bottomInAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.push_bottom_in);
        bottomInAnim.setFillAfter(true);
        bottomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The picker stays INVISIBLE from onCreateView until the slide-in ends.
                pickerLayout.setVisibility(View.VISIBLE);
            }
        });

        backgroundLayout.startAnimation(inAnim);
        pickerLayout.startAnimation(bottomInAnim);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for loading animations and for building the dialog in onCreateDialog, which runs
        // after onAttach.
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the choice only when the setter has not already provided one.
        if (savedInstanceState != null && selectedItem == null) {
            selectedItem = savedInstanceState.getString("selectedItem");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selectedItem", selectedItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.specialcar_invoice_project_picker_layout, container, false);
        backgroundLayout = (FrameLayout) view.findViewById(R.id.pick_background_layout);
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    notifyProjectChanged();
                    dismissWithAnimation();
                }
            }
        });
        pickerLayout = (LinearLayout) view.findViewById(R.id.invoice_picker);
        taxiIcon = (ImageView) view.findViewById(R.id.invoice_taxi_icon);
        serviceIcon = (ImageView) view.findViewById(R.id.invoice_service_icon);
        counselIcon = (ImageView) view.findViewById(R.id.invoice_counsel_icon);
        if (getString(R.string.special_car_taxi_fee).equalsIgnoreCase(selectedItem)) {
            taxiIcon.setVisibility(View.VISIBLE);
        } else if (getString(R.string.special_car_service_fee).equalsIgnoreCase(selectedItem)) {
            serviceIcon.setVisibility(View.VISIBLE);
        } else if (getString(R.string.special_car_counsel_fee).equalsIgnoreCase(selectedItem)) {
            counselIcon.setVisibility(View.VISIBLE);
        }
        LinearLayout taxiLayout = (LinearLayout) view.findViewById(R.id.invoice_taxi_picker);
        taxiLayout.setOnClickListener(this);
        LinearLayout serviceLayout = (LinearLayout) view.findViewById(R.id.invoice_service_picker);
        serviceLayout.setOnClickListener(this);
        LinearLayout counselLayout = (LinearLayout) view.findViewById(R.id.invoice_counsel_picker);
        counselLayout.setOnClickListener(this);
        pickerLayout.setVisibility(View.INVISIBLE);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Acts only on the back key's ACTION_UP. Consuming it stops the dialog's own back
                // handling, so the animated dismissal replaces the default cancel. Later presses
                // are still consumed but do nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!dismissing) {
                        dismissWithAnimation();
                        dismissing = true;
                    }
                    consumed = true;
                }
                return consumed;
            }
        });
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Reset after super.show, so a reused instance can be closed with back again.
        dismissing = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart. For example, the slide-in plays again when the host comes back to
        // the foreground.
        showWithAnimation();
    }

    @Override
    public void onClick(View v) {
        // Each branch leaves exactly one icon visible before reporting. Other view ids are
        // ignored.
        switch (v.getId()) {
            case R.id.invoice_service_picker:
                serviceIcon.setVisibility(View.VISIBLE);
                taxiIcon.setVisibility(View.INVISIBLE);
                counselIcon.setVisibility(View.INVISIBLE);
                notifyProjectChanged();
                dismissWithAnimation();
                break;
            case R.id.invoice_taxi_picker:
                taxiIcon.setVisibility(View.VISIBLE);
                counselIcon.setVisibility(View.INVISIBLE);
                serviceIcon.setVisibility(View.INVISIBLE);
                notifyProjectChanged();
                dismissWithAnimation();
                break;
            case R.id.invoice_counsel_picker:
                counselIcon.setVisibility(View.VISIBLE);
                taxiIcon.setVisibility(View.INVISIBLE);
                serviceIcon.setVisibility(View.INVISIBLE);
                notifyProjectChanged();
                dismissWithAnimation();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(hostActivity, R.style.Dialog_Fullscreen);
    }

    /**
     * Reads the choice from icon visibility, checking counsel, then service, then taxi. If more
     * than one icon is visible, the later check wins. If none is visible, an empty string is
     * reported. With no listener set, nothing is sent.
     */
    private void notifyProjectChanged() {
        String project = "";
        if (counselIcon.getVisibility() == View.VISIBLE) {
            project = getString(R.string.special_car_counsel_fee);
        }
        if (serviceIcon.getVisibility() == View.VISIBLE) {
            project = getString(R.string.special_car_service_fee);
        }
        if (taxiIcon.getVisibility() == View.VISIBLE) {
            project = getString(R.string.special_car_taxi_fee);
        }
        if (changeListener != null) {
            changeListener.onProjectChanged(project);
        }
    }

    public void setOnInvoiceProjectChangeListener(OnInvoiceProjectChangeListener listener) {
        changeListener = listener;
    }
}
