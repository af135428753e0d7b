/*
 * Title bar for confirming special-car info; it reuses the arrangement layout and sets its own
 * title. It keeps an overlay view over the bar that consumes touches and reports each new touch
 * through an optional callback. It can fade that overlay in or out over 200 ms on request.
 * onViewCreated must run before the overlay methods, because it sets up the view and both
 * animations.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

@SuppressLint("ValidFragment")
public class SpecialCarOrderConfirmationTitleBarFragment extends BaseTitlebarFragment implements View.OnTouchListener {

    private ImageView backButton;

    private View animView;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    private OrderConfirmationTitleBarCallback callback;

    public void setOrderConfirmationTitleBarCallback(OrderConfirmationTitleBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the owner to react when the user touches the overlay while it covers the
     * title bar.
     */
    public interface OrderConfirmationTitleBarCallback {
        public void onTouchTitlebarTouchCover();
    }


    public SpecialCarOrderConfirmationTitleBarFragment(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.special_car_arrangement_title_layout;
    }

    @Override
    public void onViewCreated() {
        backButton = findView(R.id.back_button);

        TextView titleText = findView(R.id.title_bar_text);
        titleText.setText(R.string.car_info_confirmation);
        animView = findView(R.id.anim_view);
        animView.setOnTouchListener(this);

        initAnimations();
    }

    /**
     * Returning true consumes the whole gesture, so views under the overlay get no touches. The
     * callback fires once per gesture, on ACTION_DOWN, and is skipped if none is set.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (callback != null) {
                callback.onTouchTitlebarTouchCover();
            }
        }

        return true;
    }

    private void initAnimations() {
        // Alpha goes from 0 to 1 and from 1 to 0, each over 200 ms.
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(200);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(200);
    }

    public ImageView getBackButton(){
        return backButton;
    }

    public void showAnimView() {
        animView.setVisibility(View.VISIBLE);
        animView.startAnimation(fadeInAnimation);
    }

    public void hideAnimViewWithFade() {
        animView.setVisibility(View.GONE);
        animView.startAnimation(fadeOutAnimation);
    }

    /**
     * Hides the overlay at once, with no animation.
     */
    public void hideAnimView() {
        animView.setVisibility(View.GONE);
    }

}
