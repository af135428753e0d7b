/*
 * Shows a full-screen dialog with a time wheel that slides up from the bottom. onCreateView builds
 * the wheel from the "picker_mode" argument, which defaults to 1, and starts the enter animations.
 * Each wheel change is forwarded to the listener through onTimeChanged. The finish button, the
 * cancel button, a tap on the outer layout and the back key each run dismissWithAnimation. The
 * dismissing flag keeps that from running twice; the method plays the exit animations and calls
 * dismiss when the bottom one ends. type and the listener should be set before the view is
 * created, because onCreateView reads type and the finish button calls the listener.
 */
package com.mivalio.ui.taxi.fragments.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.taxi.widgets.common.WheelMain;

/**
 * 时间选择器
 *
 */
public class TimePickerDialogFragment extends DialogFragment implements
        WheelMain.OnTimeChangedListener {

    private Activity activity;
    private LinearLayout contentLayout;
    private RelativeLayout backgroundLayout;
    private boolean dismissing;

    @Override
    public void onAttach(Activity activity) {
        // The activity is kept for loading animations and building the dialog; onAttach comes
        // before onCreateDialog.
        this.activity = activity;
        super.onAttach(activity);
    }

    public static TimePickerDialogFragment newInstance() {
        return new TimePickerDialogFragment();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Resets the flag so a reshown instance accepts dismissal again.
        dismissing = false;
    }

    public static interface OnTimePickListener {
        /**
         * 选定了时间
         *
         * @param time
         */
        public void onTimePicked(long time);

        public void onPickFinished();
    }

    /**
     * Read once in onCreateView; the value 1 shows the reserved-order notice.
     */
    private int type;

    private OnTimePickListener listener;

    private View pickerView;

    private WheelMain wheelMain;

    private TextView noticeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_picker_layout, container,
                false);
        backgroundLayout = (RelativeLayout) view.findViewById(R.id.forbg);
        contentLayout = (LinearLayout) view.findViewById(R.id.timepick_layout);

        view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!dismissing) {
                    dismissWithAnimation();
                }
            }
        });

        // Returning true makes the root consume any touch that no child handles.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });


        TextView finishTV = (TextView) view.findViewById(R.id.finish_btn);
        finishTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!dismissing) {
                    dismissWithAnimation();
                    // The listener is called after the exit animation starts, and it must have
                    // been set.
                    listener.onPickFinished();
                }
            }
        });

        TextView cancelButton = (TextView) view.findViewById(R.id.finish_cancel);
        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dismissing) {
                    dismissWithAnimation();
                }
            }
        });
        pickerView = view.findViewById(R.id.time_picker);
        wheelMain = new WheelMain(pickerView);
        noticeText = (TextView) view.findViewById(R.id.timepick_notice);
        if (type == 1) {
            noticeText.setText(R.string.label_special_car_notice_reserved_order);
        }


        Bundle args = getArguments();

        if (args != null) {
            // A missing "picker_mode" falls back to mode 1, as it does when there are no
            // arguments.
            wheelMain.setupWheels(args.getInt("picker_mode",
                    1));
        } else {
            wheelMain.setupWheels(1);
        }

        wheelMain.setCallback(this);

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.publish_to_interceptview_show);
        backgroundLayout.startAnimation(anim);


        Animation bottomAnim = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in);
        contentLayout.startAnimation(bottomAnim);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Consuming the ACTION_UP of the back key keeps the dialog from closing at once,
                // so the exit animation can run; presses during the animation are swallowed.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (!dismissing) {
                        dismissWithAnimation();
                    }
                    return true;
                }

                return false;
            }
        });
        return view;
    }


    private void dismissWithAnimation() {
        // The flag is set first so that clicks and back presses are ignored during the animation.
        dismissing = true;
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.publish_to_interceptview_hide);
        // setFillAfter holds both views in their hidden end state until dismiss runs, so they do
        // not jump back.
        anim.setFillAfter(true);
        Animation bottomAnim = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_out);
        bottomAnim.setFillAfter(true);
        bottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both animations start together. Dismissing only when the bottom one ends lets it
                // finish on screen.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        backgroundLayout.startAnimation(anim);
        contentLayout.startAnimation(bottomAnim);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The full-screen style lets the layout cover the whole window, background included.
        return new Dialog(activity, R.style.Dialog_Fullscreen);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public OnTimePickListener getmCallback() {
        return listener;
    }

    @Override
    public void onTimeChanged(long time) {
        // Changes that arrive with no listener set are dropped.
        if (listener != null) {
            listener.onTimePicked(time);
        }

    }

    public long getCurrentTime() {
        // Valid only after onCreateView, which creates wheelMain.
        return wheelMain.getCurrentTime();
    }

    /**
     * 设置时间选择监听器
     *
     * @param listener
     */
    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
