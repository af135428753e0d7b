/*
 * Star rating row built from the image views in an inflated layout: each child of the star
 * container becomes a clickable star, and tapping the star at index i sets the rating to i + 1.
 * applyRating redraws every star as whole, half or grey, stores the resulting float rating and
 * notifies the listener only when the integer rating differs from the previous call. The starting
 * rating comes from the first styled attribute, or 0.
 */
package com.mivalio.ui.drive.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;

import java.util.ArrayList;

public class DriveCustomRatingBar extends LinearLayout implements View.OnClickListener
{

    private static String TAG = "DriveCustomRatingBar";

    private ArrayList<ImageView> starViews;
    private ViewGroup starContainer;
    private Context context;
    private int maxRating = 5;

    OnRatingBarChangeListener changeListener;

    private float rating;
    private boolean isIndicator;

    private int previousRating;
    private int initialRating = 0;

    public DriveCustomRatingBar(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    @SuppressLint("Recycle")
    public DriveCustomRatingBar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.context = context;
        if (attributeSet != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.DriveCustomRatingBar);
            // Index 0 of the DriveCustomRatingBar styleable, defaulting to 0 when the attribute is
            // absent.
            initialRating = typedArray.getInteger(0, 0);
            typedArray.recycle();
        }
        init();
    }

    public void init()
    {
        // init must run once per instance: each call inflates another copy of the layout and
        // appends its children to starViews.
        addView(LayoutInflater.from(context).inflate(R.layout.custom_ratingbar, null, false));
        if (starViews == null)
            starViews = new ArrayList<ImageView>();
        starContainer = (ViewGroup)findViewById(R.id.custom_rating_view);
        int childCount = starContainer.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            starViews.add((ImageView)starContainer.getChildAt(i));
            starContainer.getChildAt(i).setOnClickListener(this);
        }
        // This first call compares against a previousRating of 0 and runs before any listener can
        // be set, so it never notifies.
        setRating(initialRating);
    }

    public void setRating(int rating)
    {
        applyRating(rating, false);
    }

    private void applyRating(int rating, boolean isFromeUser)
    {
        PLog.logDebug(TAG, "setRating " + rating + " isFromeUser:" + isFromeUser);
        int value = 0;
        // maxRating is fixed at 5, so the value is counted in half-stars. Example: rating 3 gives
        // value 6, wholeCount 3 and halfCount 0, drawing stars 0 to 2 whole and the rest grey and
        // storing 3.0; any other maxRating would leave value 0 and every star grey.
        if (maxRating == 5)
        {
            value = rating * 2;
        }
        int wholeCount = value / 2;
        int halfCount = value % 2;
        for (int i = 0, n = starViews.size(); i < n; i++)
            if (i < wholeCount)
                starViews.get(i).setImageResource(R.drawable.evaluation_icon_star_whole);
            else if (i < wholeCount + halfCount)
                starViews.get(i).setImageResource(R.drawable.evaluation_icon_star_half);
            else
                starViews.get(i).setImageResource(R.drawable.evaluation_icon_star_gray);
        if (halfCount == 0)
            this.rating = wholeCount;
        else
            this.rating = wholeCount + 0.5f;
        // Compares the requested integer, not the stored float; previousRating is updated even
        // without a listener, so tapping the same star twice notifies only once.
        if (rating != previousRating && changeListener != null)
            changeListener.onRatingChanged(this, this.rating, isFromeUser);
        previousRating = rating;
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener)
    {
        this.changeListener = listener;
    }

    public void setIsIndicator(boolean isIndicator)
    {
        this.isIndicator = isIndicator;
        // Indicator mode removes the star click listeners so taps no longer change the rating;
        // turning it off attaches this view as their listener again.
        if (!isIndicator)
        {
            for (int i = 0; i < starContainer.getChildCount(); i++)
                starContainer.getChildAt(i).setOnClickListener(DriveCustomRatingBar.this);
        } else
        {
            for (int i = 0; i < starContainer.getChildCount(); i++)
                starContainer.getChildAt(i).setOnClickListener(null);
        }
    }

    public int getMax()
    {
        // The constant 5 matches the maxRating that applyRating checks.
        return 5;
    }

    public float getRating()
    {
        return rating;
    }

    @Override
    public void onClick(View v)
    {
        // Finds the tapped star's position among the container's children; index 0 means rating 1.
        for (int i = 0, n = starContainer.getChildCount(); i < n; i++)
        {
            if (starContainer.getChildAt(i) == v)
            {
                applyRating(i + 1, true);
                break;
            }
        }
    }

    public static interface OnRatingBarChangeListener
    {
        public void onRatingChanged(final DriveCustomRatingBar ratingBar, final float rating,
            final boolean fromUser);
    }
}
