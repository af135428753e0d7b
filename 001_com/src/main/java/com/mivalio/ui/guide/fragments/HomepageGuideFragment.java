/*
 * Shows a child overlay that removes itself when its root view is tapped, and then records in
 * preferences that the menu guide has been shown. Both steps run only when the parent fragment is
 * a KDBasePublishFragment. Under any other parent, or with no parent, the tap does nothing.
 */
package com.mivalio.ui.guide.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;

public class HomepageGuideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.guide_homepage, null);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment pFragement = getParentFragment();
                if (pFragement != null && pFragement instanceof KDBasePublishFragment) {

                    ((KDBasePublishFragment) pFragement).removeChildFragment(HomepageGuideFragment.this);

                    // Looks up the preference bridge by its string key on every tap. The cast
                    // assumes the object registered under that key is a KDPreferenceManager.
                    KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    manager.getKDPreferenceGuide().setGuideMenu(true);
                }
            }
        });
    }
}
