/*
 * Shows a complaint screen with a fixed two-item list and closes with a result code only. The
 * title back button and system back return RESULT_CANCELED with a slide-out animation; confirm
 * returns RESULT_OK. The selected item is never read, and neither result carries data.
 */
package com.mivalio.ui.drive.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.widgets.SingleSelectionList;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

import java.util.ArrayList;
import java.util.List;

public class ComplaintFragment extends KDBasePublishFragment implements View.OnClickListener {

    private View leftButton;

    private View confirmButton;

    private SingleSelectionList selectionList;

    @Override
    public void onClick(View v) {
        // Compares identity with the views bound in bindViews; clicks on any other view do
        // nothing.
        if ( leftButton == v ) {
            exitFragment(true);
        } else if ( confirmButton == v ) {
            exitFragment(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.complaint_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The list is filled only after bindViews has assigned selectionList.
        loadReasons();
    }

    private void bindViews(View view) {
        leftButton = view.findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(this);

        TextView titleTv = (TextView) view.findViewById(R.id.titlebarTV);
        titleTv.setText(R.string.complaint);

        confirmButton = view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);

        selectionList = (SingleSelectionList) view.findViewById(R.id.selection_list);
    }

    private void loadReasons() {
        SingleSelectionList.Adapter<String> adapter = new SingleSelectionList.Adapter<String>(getActivity()) {
            @Override
            public String getDisplayText(String s) {
                return s;
            }
        };
        // The items are fixed strings built here, not loaded from a server or from resources.
        final List<String> items = new ArrayList<String>();
        items.add("费用问题");
        items.add("其他");
        adapter.setList(items);
        selectionList.setAdapter(adapter);
        selectionList.setOnSelectListener(new SingleSelectionList.OnSelectListener<String>() {
            @Override
            public void onSelect(int position, String item) {
                if ( position == items.size() ) {
                } else {
                }
            }
        });
    }

    /**
     * Both paths pass null data, so the caller sees only the result code.
     */
    private void exitFragment(boolean backPress){
        if (backPress) {
            setResult(Activity.RESULT_CANCELED, null);
            navigateBackWithAnimations(FragmentTransitionAnimations.create(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out));
        } else {
            setResult(Activity.RESULT_OK, null);
            navigateBack();
        }
    }

    @Override
    public boolean shouldBlockClick() {
        // System back takes the same path as the title back button and returns true after handling
        // it.
        exitFragment(true);
        return true;
    }
}
