/*
 * A SimpleWebViewFragment that hides the inherited title bar once its view exists. createWithUrl
 * stores the page address in the fragment arguments under the key "url".
 */
package com.mivalio.ui.taxi.fragments;

import android.os.Bundle;
import android.view.View;

public class OperatingActivityWebViewFragment extends SimpleWebViewFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after super.onViewCreated, which is where titleBarLayout is expected to be
        // ready.
        titleBarLayout.setVisibility(View.GONE);
    }

    public static OperatingActivityWebViewFragment createWithUrl(String url) {
        OperatingActivityWebViewFragment fragment = new OperatingActivityWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

}
