/*
 * Embeds another Activity's UI inside a fragment. Each onCreateView starts the subclass's chosen
 * Activity through the local activity manager inherited from LocalActivityManagerFragment, passing
 * along the host intent's extras. It then returns that Activity window's decor view as the
 * fragment's view.
 */
package com.selnoren.taxi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

public abstract class ActivityHostFragment extends LocalActivityManagerFragment
{

    public ActivityHostFragment()
    {
    }

    /**
     * Subclasses name the Activity to embed; it is read on every onCreateView.
     */
    protected abstract Class<? extends Activity> getActivityClass();

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        Intent intent = new Intent(getActivity(), getActivityClass());
        // Copies the host Activity's intent extras so the embedded Activity receives the same
        // launch arguments.
        intent.putExtras(getActivity().getIntent());
        Window window = getLocalActivityManager().startActivity("hosted", intent);
        View decorView;
        if (window != null)
        {
            decorView = window.getDecorView();
        } else
        {
            decorView = null;
        }
        if (decorView != null)
        {
            ViewParent parent = decorView.getParent();
            // A View may have only one parent, and Android throws IllegalStateException if it is
            // added while still attached, so it is detached here first.
            if (parent != null)
            {
                ((ViewGroup)parent).removeView(decorView);
            }
            decorView.setVisibility(View.VISIBLE);
            decorView.setFocusableInTouchMode(true);
            if (decorView instanceof ViewGroup)
            {
                ((ViewGroup)decorView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }
        // Null when no window came back, leaving the fragment without a view.
        return decorView;
    }
}
