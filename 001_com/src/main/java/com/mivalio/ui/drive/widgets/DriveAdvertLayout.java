/*
 * Overlay that shows or hides an advert image over a tinted background and reports each change to
 * an optional OnAdvertListener. Both the layout and the image are click targets: a click on the
 * surrounding area hides the advert, a click on the image passes the configured H5 URL to the
 * listener, and each sends its own analytics event through KDUTManager. The image's visibility is
 * the state that matters: hideAdvert and showAdvert act only when it changes, the toggle button
 * flips it, and isAdvertDialogShowing reads it back.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.AdvertConfig;
import com.mivalio.bridge.ut.KDUTManager;

public class DriveAdvertLayout extends RelativeLayout implements View.OnClickListener
{
    private static final String tag = DriveAdvertLayout.class.getSimpleName();

    private ImageView advertImage;
    private Button toggleButton;

    private Bitmap advertBitmap = null;

    private OnAdvertListener advertListener;
    private AdvertConfig advertConfig;

    public interface OnAdvertListener
    {
        public abstract void onAdvertShow();

        public abstract void onAdvertHide();

        public abstract void onAdvertClick(String url);
    }

    // ////////////////// Constructor //////////////////////////////////////

    public DriveAdvertLayout(final Context context, final AttributeSet attr)
    {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.drive_advert, this);
        advertImage = (ImageView) findViewById(R.id.drive_advert_image);
        advertImage.setOnClickListener(this);
        toggleButton = (Button) findViewById(R.id.drive_advert_toggle);
        // setOnClickListener makes the view clickable, so it is turned off again; a non-clickable
        // overlay lets touches reach the views beneath until showAdvert makes it clickable.
        setOnClickListener(this);
        setClickable(false);
    }

    public void setAdvertConfig(final AdvertConfig advertConfig)
    {
        this.advertConfig = advertConfig;
    }

    public void setOnAdvertListener(final OnAdvertListener listener)
    {
        this.advertListener = listener;
    }

    @Override
    public void onClick(final View v)
    {
        // v == this is the tinted area around the image; the image has its own listener set in the
        // constructor.
        if (v == this)
        {
            hideAdvert();
            KDUTManager.sendEvent("ddq");
        } else if (v == advertImage)
        {
            // The listener is called only when the config, its advert item and the listener are
            // all present; the analytics event is sent either way.
            if (advertConfig != null && advertConfig.advertItemResponse != null && advertListener != null)
            {
                advertListener.onAdvertClick(advertConfig.advertItemResponse.getH5Url());
            }
            KDUTManager.sendEvent("ddr");
        }

    }

    // ////////////////////////////// public methods ////////////////////////

    public void bindToggle()
    {
        toggleButton.setVisibility(View.VISIBLE);
        // Setting the listener again on each call replaces the previous one rather than adding
        // another, so calling this from every showAdvert keeps a single handler.
        toggleButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (advertImage.getVisibility() == View.VISIBLE)
                {
                    hideAdvert();
                } else
                {
                    showAdvert();
                }
            }
        });
    }

    public void hideAdvert()
    {
        if (advertImage.getVisibility() != GONE)
        {
            // The image goes GONE before the fade starts, and the background keeps its advert tint
            // until the animation ends.
            advertImage.setVisibility(GONE);
            // start hide animation
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fragment_alpha_out));
            set.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation)
                {

                }
                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Only after the fade finishes does the background switch to the plain colour.
                    setBackgroundColor(getResources().getColor(R.color.translate));
                }
            });
            startAnimation(set);
            advertImage.startAnimation(set);
            // Back to not clickable so touches reach what lies under the overlay again.
            setClickable(false);

            if (advertListener != null)
                advertListener.onAdvertHide();
        }
    }

    public void showAdvert()
    {
        // Makes the toggle visible and wired each time an advert is shown, even when the image is
        // already visible.
        this.bindToggle();
        if (advertImage.getVisibility() != VISIBLE)
        {
            advertImage.setVisibility(VISIBLE);
            // A null advertBitmap leaves whatever image the view already holds.
            if (advertBitmap != null)
            {
                advertImage.setImageBitmap(advertBitmap);
            }
            setClickable(true);

            setBackgroundColor(getResources().getColor(R.color.translate_advert));
            if (advertListener != null)
                advertListener.onAdvertShow();
        }

    }

    public boolean isAdvertDialogShowing()
    {
        return advertImage.getVisibility() == View.VISIBLE ? true : false;
    }
}
