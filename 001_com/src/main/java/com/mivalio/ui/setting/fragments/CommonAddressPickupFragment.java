/*
 * Lets the user pick an address. An edit field drives a child CommonAddressPOISearchFragment, and
 * the chosen FavoriateAddress goes back to the caller as a RESULT_OK result, while the back button
 * returns RESULT_CANCELED. The arguments supply the user id, city, hint and a prefilled address.
 * onViewCreated wires the field first and then attaches the child, and onStart reruns the search
 * for a prefilled address. searchActive marks editing mode and decides whether the back key only
 * ends editing.
 */
package com.mivalio.ui.setting.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.destination.OrderDestinationPOISearchFragment;
import com.mivalio.ui.taxi.widgets.InteruptBackEditText;

public class CommonAddressPickupFragment extends KDBasePublishFragment implements OrderDestinationPOISearchFragment.OnSearchPOIChangedListener {

    private String userId;
    private String cityName;
    private InteruptBackEditText addressEditText;
    private ImageButton clearButton;

    /**
     * Starts as true because the keyboard is opened for the field on entry.
     */
    private boolean searchActive = true;
    private String address = null;
    private String hint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();

        // Each value is read only when its key is present, so missing ones stay null.
        if (extras != null) {
            if (extras.containsKey("user_id")) {
                userId = extras.getString("user_id");
            }

            if (extras.containsKey("city_name")) {
                cityName = extras.getString("city_name");
            }

            if (extras.containsKey("hint")) {
                hint = extras.getString("hint");
            }

            if (extras.containsKey("address")) {
                address = extras.getString("address");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.comm_address_pick_up_layout, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are wired before the child fragment exists, which is why a prefilled address
        // needs the search to be repeated in onStart.
        initViews(view);
        addSearchFragment();
    }

    private void initViews(View rootView) {
        ((ImageButton) rootView.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // Cancels with no data before leaving.
                setResult(Activity.RESULT_CANCELED, null);
                navigateBack();
            }
        });

        addressEditText = (InteruptBackEditText) rootView.findViewById(R.id.addressEditText);

        clearButton = (ImageButton) rootView.findViewById(R.id.clear_keywords);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text triggers afterTextChanged with an empty keyword, which hides
                // the result list and resets the search.
                addressEditText.setText(null);
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        if (!TextUtils.isEmpty(hint)) {
            addressEditText.setHint(hint);
        }

        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so input made only of spaces counts as empty and hides
                // the results.
                String keyword = s.toString().trim();
                updateSearchKeyword(keyword);
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        addressEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                // Only the search action is consumed. Any other editor action returns false and is
                // handled by default.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    exitEditing();
                    res = true;
                }
                return res;
            }
        });

        addressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus or any touch puts the field back into editing, while losing focus
                // changes nothing.
                if (hasFocus) {
                    searchActive = true;
                    addressEditText.setCursorVisible(true);
                    updateClearButton(addressEditText.getText().toString());
                }
            }
        });

        addressEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchActive = true;
                addressEditText.setCursorVisible(true);
                updateClearButton(addressEditText.getText().toString());
                // Returns false so that the EditText still gets the touch for focus and cursor
                // placement.
                return false;
            }
        });

        addressEditText.setOnEditBack(new InteruptBackEditText.OnEditBack() {
            @Override
            public boolean onBackKey() {
                // While editing, back only leaves editing mode. A later back returns false and is
                // handled elsewhere.
                if (searchActive) {
                    exitEditing();
                    return true;
                } else {
                    return false;
                }
            }
        });

        if (!TextUtils.isEmpty(address)) {
            addressEditText.setText(address);
            // Places the cursor at the end of the prefilled text.
            addressEditText.setSelection(address.length());
        }

        showSoftInput(addressEditText);
    }

    /**
     * Leaving editing hides the keyboard, cursor and clear button, but keeps the text and the
     * results.
     */
    private void exitEditing() {
        hideSoftInput();
        searchActive = false;
        addressEditText.setCursorVisible(false);
        clearButton.setVisibility(View.INVISIBLE);
    }

    private void updateClearButton(String keywords) {

        // Uses GONE, whereas the text watcher and exitEditing use INVISIBLE, so on this path an
        // empty field also frees the button's space.
        if (!TextUtils.isEmpty(keywords)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

    }

    private void addSearchFragment() {
        // A child already in the holder, such as one restored by the fragment manager, is reused
        // and only gets this listener again, so no second child is added.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.common_address_holder);
        if (existing instanceof CommonAddressPOISearchFragment) {
            ((CommonAddressPOISearchFragment) existing).setOnSearchPOIChangedListener(this);
            return;
        }
        CommonAddressPOISearchFragment searchFragment = CommonAddressPOISearchFragment.newInstance(userId, cityName, null);
        searchFragment.setOnSearchPOIChangedListener(this);
        // commitAllowingStateLoss lets the add go through even after the state has been saved, at
        // the cost of the transaction being lost if that state is restored.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.common_address_holder, searchFragment)
                .commitAllowingStateLoss();
    }

    private void updateSearchKeyword(String keywords) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.common_address_holder);
        if (fragment != null && fragment instanceof CommonAddressPOISearchFragment) {
            CommonAddressPOISearchFragment searchFragment = (CommonAddressPOISearchFragment) fragment;
            // For a non-empty keyword, if the list is hidden, the old results are cleared and the
            // list is shown before the search runs. An empty keyword hides the list and resets the
            // search.
            if (!TextUtils.isEmpty(keywords)) {
                if (!searchFragment.isListViewViseble()) {
                    searchFragment.clearSearch();
                    searchFragment.setListViewVisable(true);
                }
                ((CommonAddressPOISearchFragment) fragment).searchKeyword(keywords);
            } else {
                searchFragment.setListViewVisable(false);
                searchFragment.resetSearch();
            }
        }
    }

    @Override
    public void onPoiAddressSelected(FavoriateAddress favoriateAddress) {
        // The chosen address goes back under the extra key "address", which the caller reads from
        // the result intent.
        hideSoftInput();
        Intent intent = new Intent();
        intent.putExtra("address", favoriateAddress);
        setResult(Activity.RESULT_OK, intent);
        navigateBack();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats the search for the current text of a prefilled field, because the watcher fired during initViews
        // before the child fragment existed. If the child is still not found, nothing happens.
        if (!TextUtils.isEmpty(address)) {
            updateSearchKeyword(addressEditText.getText().toString().trim());
        }
    }
}
