/*
 * Lets the user choose a home, work or frequent address by typing a keyword, which runs a POI
 * search limited to the current reverse-geocoded city. Each non-blank edit starts a search, and
 * onPOISearched fills the list with the results. The user leaves by tapping a result, by pressing
 * the confirm button in its save mode, or by tapping the empty-state prompt. Each of these pops
 * this fragment through publishListener's fragments manager with a Bundle that describes the
 * choice. The confirm button's label sets its mode: the search label starts an explicit search and
 * switches to the save label, and any other label calls saveAddress. The searching flag is set
 * only by that explicit search, and it decides whether a result with no POIs shows the empty
 * prompt.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.MKPoisAdapter;
import com.selnoren.taxi.passenger.domain.OneClickTaxiBean;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.OneKeyTaxiManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.PoiCityFilter;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;

import java.util.LinkedList;
import java.util.List;

/**
 * The fragment takes constructor arguments, which Android lint reports for fragments, so this
 * annotation turns off that check.
 */
@SuppressLint("ValidFragment")
public class PickCommonAddressFragment extends BaseSettingFragment implements View.OnClickListener, AdapterView.OnItemClickListener, KDMapSearchManager.OnPOISearchListener {

    /**
     * The action string chooses the hint text, which stored list prefills the field, the wording
     * of the empty prompt and the analytics event codes. Any other value gets the origin-point
     * hint and no prefill.
     */
    public static final String ACTION_HOME = "com.selnoren.taxi.passenger.activity.HOME";
    public static final String ACTION_WORK = "com.selnoren.taxi.passenger.activity.WORK";
    public static final String ACTION_COMMON = "com.selnoren.taxi.passenger.activity.COMMON";

    private String action;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private Button emptyImage;
    PublishTransactionListener transactionListener;
    ImageButton clearButton;
    private ImageButton backButton;
    Button confirmButton;
    private EditText addressEditText;
    private ListView addressListView;
    KDMapSearchManager mapSearchManager;
    MKPoisAdapter poisAdapter;
    /**
     * Holds the field's text right after prefill. Empty means no address was saved; otherwise a
     * blank field can still be confirmed, and saving it blank becomes a delete.
     */
    String initialAddress;
    /**
     * 正在进行poi检索
     */
    private boolean searching;

    /**
     * Only the action is stored here. The views do not exist yet, so everything that uses the
     * action waits for initViews.
     */
    public PickCommonAddressFragment(FragmentManager fm, String action) {
        super(fm);
        this.action = action;
    }

    /**
     * Sets the inherited publishListener. Every exit path (back, confirm, list tap, empty prompt)
     * pops through it, so it must be set before any of those can fire.
     */
    public void setPublishTransactionListener(PublishTransactionListener publishListener) {
        this.publishListener = publishListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pick_common_address;
    }

    @Override
    public void onViewCreated() {
        // The search manager is created and bound before initViews, because prefilling the field
        // fires the text watcher, and the watcher searches at once.
        mapSearchManager = new KDMapSearchManager(getActivity());
        mapSearchManager.setPoiSearchListener(this);
        initViews();
    }

    private void initViews() {
        emptyLayout = findView(R.id.empty_layout);
        emptyText = findView(R.id.empty_text);
        emptyImage = findView(R.id.empty_img);
        clearButton = findView(R.id.clear_keywords);
        clearButton.setOnClickListener(this);
        backButton = findView(R.id.back_button);
        backButton.setOnClickListener(this);
        confirmButton = findView(R.id.confirm);
        confirmButton.setOnClickListener(this);
        addressEditText = findView(R.id.addressEditText);
        showSofyKeyboard(addressEditText);
        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The isAdded guard skips edits that arrive while the fragment is not attached,
                // since getString and the activity are needed below.
                if (isAdded()) {
                    // Spaces are removed before the length check, so a field holding only spaces
                    // counts as empty and starts no search.
                    if (String.valueOf(s).replace(" ", "").length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                        confirmButton.setEnabled(true);
                        confirmButton.setText(getString(R.string.hints_search));
                        // A search runs on each keystroke, in the reverse-geocoded city and
                        // filtered to it. searching stays false on this path, so a typed query
                        // with no hits hides the empty prompt instead of showing it.
                        String city = App.getInstance().getLocationManager().getRegeocodeAddress().getCity();
                        mapSearchManager.searchPoi(city, "", s.toString(), new PoiCityFilter(city));
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                        // When the field is blank, confirm stays enabled in save mode only if an
                        // address was prefilled, because saving blank then deletes that address.
                        if (TextUtils.isEmpty(initialAddress)) {
                            confirmButton.setEnabled(false);
                            confirmButton.setText(getString(R.string.hints_search));
                        } else {
                            confirmButton.setEnabled(true);
                            confirmButton.setText(getString(R.string.Ensure));
                        }
                        updateEmptyView(View.VISIBLE);
                        // The adapter's list is cleared in place to empty the shown results. This
                        // is skipped when the adapter holds no list, as happens after
                        // onPOISearched sets it to null.
                        if (poisAdapter.getPois() != null) {
                            poisAdapter.getPois().clear();
                        }
                        poisAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addressListView = findView(R.id.addressListView);
        // The adapter must exist before the prefill below, because setText fires onTextChanged and
        // the watcher uses poisAdapter.
        poisAdapter = new MKPoisAdapter(getActivityContext());
        addressListView.setAdapter(poisAdapter);
        addressListView.setOnItemClickListener(this);
        if (ACTION_HOME.equals(action)) {
            addressEditText.setHint(R.string.pickcommonaddress_hint_home);
            LinkedList<OneClickTaxiBean> homeCommonAddress = OneKeyTaxiManager.getHomeTaxiList();
            // Only the first entry of the stored list is taken as the current address. An empty
            // list leaves the field blank.
            if (homeCommonAddress.size() > 0) {
                OneClickTaxiBean homeCommonAddressBean = homeCommonAddress.get(0);
                addressEditText.setText(homeCommonAddressBean.getAddr());
            }
        } else if (ACTION_WORK.equals(action)) {
            addressEditText.setHint(R.string.pickcommonaddress_hint_work);
            LinkedList<OneClickTaxiBean> workCommonAddress = OneKeyTaxiManager.getWorkTaxiList();
            if (workCommonAddress.size() > 0) {
                OneClickTaxiBean workCommonAddressBean = workCommonAddress.get(0);
                addressEditText.setText(workCommonAddressBean.getAddr());
            }
        } else if (ACTION_COMMON.equals(action)) {
            addressEditText.setHint(R.string.pickcommonaddress_hint_common);
            LinkedList<OneClickTaxiBean> commonCommonAddress = OneKeyTaxiManager.getFreqTaxiList();
            if (commonCommonAddress.size() > 0) {
                OneClickTaxiBean commonCommonAddressBean = commonCommonAddress.get(0);
                addressEditText.setText(commonCommonAddressBean.getAddr());
            }
        } else {
            addressEditText.setHint(R.string.pickcommonaddressactivity_search_origin_point);
        }

        // Moves the cursor after any prefilled text, so typing continues the address instead of
        // starting before it.
        addressEditText.setSelection(addressEditText.getText().length());
        // Captured unstripped after the prefill; saveAddress compares the space-stripped forms of
        // its text and this.
        initialAddress = addressEditText.getText().toString();
        // An empty field never fires onTextChanged, so the starting state is set here: confirm
        // disabled in search mode, and the empty prompt shown.
        if (TextUtils.isEmpty(addressEditText.getText())) {
            confirmButton.setEnabled(false);
            confirmButton.setText(getString(R.string.hints_search));
            updateEmptyView(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen without a result bundle, then logs the event codes for the
        // current action.
        if (backButton == v) {
            GardeviaUtil.recordPair("O", "c");
            hideSoftKeyboard();
            publishListener.getPublishFragmentsManager().popFragmentKeepScreen(false);
            if (ACTION_HOME.equals(action)) {
                GardeviaUploader.sendEvent("MHa");
                KDUTManager.trackEvent("MCb");
            } else if (ACTION_WORK.equals(action)) {
                GardeviaUploader.sendEvent("MIa");
                KDUTManager.trackEvent("MCh");
            } else if (ACTION_COMMON.equals(action)) {
                GardeviaUploader.sendEvent("MJa");
                KDUTManager.trackEvent("MCn");
            }
        } else if (v == confirmButton) {
            // The label is the mode switch. The search label means run a search, and any other
            // label (the save label set elsewhere) means save the typed text.
            String text = confirmButton.getText().toString();
            if (getString(R.string.hints_search).equals(text)) {
                GardeviaUtil.recordPair("O", "a");
                String s = addressEditText.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    // searching is set before the request, so onPOISearched shows the empty prompt
                    // if this explicit search finds nothing. The label switches to the save label,
                    // so the next tap saves.
                    searching = true;
                    confirmButton.setText(getString(R.string.Ensure));
                    showProgressDialog(getString(R.string.order_destination_fragment_searching), true);
                    String city = App.getInstance().getLocationManager().getRegeocodeAddress().getCity();
                    mapSearchManager.searchPoi(city, "", s, new PoiCityFilter(city));
                    if (ACTION_HOME.equals(action)) {
                        GardeviaUploader.sendEvent("MHb");
                        KDUTManager.trackEvent("MCc");
                    } else if (ACTION_WORK.equals(action)) {
                        GardeviaUploader.sendEvent("MIb");
                        KDUTManager.trackEvent("MCi");
                    } else if (ACTION_COMMON.equals(action)) {
                        GardeviaUploader.sendEvent("MJb");
                        KDUTManager.trackEvent("MCo");
                    }
                }
            } else {
                GardeviaUtil.recordPair("O", "b");
                if (ACTION_HOME.equals(action)) {
                    GardeviaUploader.sendEvent("MHc");
                    KDUTManager.trackEvent("MCd");
                } else if (ACTION_WORK.equals(action)) {
                    GardeviaUploader.sendEvent("MIc");
                    KDUTManager.trackEvent("MCj");
                } else if (ACTION_COMMON.equals(action)) {
                    GardeviaUploader.sendEvent("MJc");
                    KDUTManager.trackEvent("MCp");
                }
                saveAddress();
            }
        } else if (v == clearButton) {
            addressEditText.setText("");
        } else if (v == emptyText) {
            if (ACTION_HOME.equals(action)) {
                KDUTManager.trackEvent("MCf");
            } else if (ACTION_WORK.equals(action)) {
                KDUTManager.trackEvent("MCl");
            } else if (ACTION_COMMON.equals(action)) {
                KDUTManager.trackEvent("MCr");
            }
            saveAddress();
        }
    }

    /**
     * Checks the space-stripped text and pops with a result. Example: with initialAddress "Park
     * Road", typing "ParkRoad" strips to an equal string, so it pops with null. " a " strips to
     * "a", length 1, and only shows a toast. A blank field with a prefilled address pops a delete
     * bundle, and a blank field without one shows a toast saying the address can't be empty.
     */
    private void saveAddress() {
        String address = addressEditText.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(address)) {
            if (TextUtils.isEmpty(initialAddress)) {
                showToast(getString(R.string.pick_common_address_cant_null));
            } else {
                hideSoftKeyboard();
                Bundle bundle = new Bundle();
                bundle.putBoolean("delete", true);
                bundle.putString("action", action);
                publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
            }
        } else if (address.length() < 2) {
            ToastUtils.showToast(getActivityContext(), R.string.pickcommonaddressactivity_short_destination);
        } else {
            // Spaces are ignored on both sides of the comparison. The returned name is the
            // stripped text, and poi false marks it as having no coordinates.
            if (!address.equals(initialAddress.replace(" ", ""))) {
                hideSoftKeyboard();
                Bundle bundle = new Bundle();
                bundle.putString("name", address);
                bundle.putBoolean("poi", false);
                bundle.putString("action", action);
                publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
            } else {
                hideSoftKeyboard();
                publishListener.getPublishFragmentsManager().popFragmentWithBundle(null);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ACTION_HOME.equals(action)) {
            KDUTManager.trackEvent("MCe");
        } else if (ACTION_WORK.equals(action)) {
            KDUTManager.trackEvent("MCk");
        } else if (ACTION_COMMON.equals(action)) {
            KDUTManager.trackEvent("MCq");
        }
        hideSoftKeyboard();
        KDPoiItem kdPoiItem = poisAdapter.getPoi(position);
        Bundle bundle = new Bundle();
        bundle.putString("name", kdPoiItem.getTitle());
        bundle.putString("address", kdPoiItem.getSnippet());
        bundle.putDouble("lat", kdPoiItem.getLatLonPoint().getLatitude());
        bundle.putDouble("lng", kdPoiItem.getLatLonPoint().getLongitude());
        bundle.putBoolean("poi", true);
        bundle.putString("action", action);
        publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
    }

    @Override
    public void onPOISearched(POISearchBuilder poiBuilder, KDPoiResult result, int code) {
        if (isAdded()) {
            dismissProgressDialog();
            // If the field was cleared while the search was running, its results are thrown away
            // and the list and prompt are reset.
            if (addressEditText.getText().length() == 0) {
                poisAdapter.setPois(null);
                poisAdapter.notifyDataSetChanged();
                updateEmptyView(View.VISIBLE);
                searching = false;
            } else {
                List<KDPoiItem> pois = result.getPois();
                // Only code 0 with a non-empty list counts as hits. Otherwise the prompt shows
                // only for an explicit search, and the adapter still receives whatever list came
                // back.
                if (code == 0 && pois != null && !pois.isEmpty()) {
                    updateEmptyView(View.INVISIBLE);
                } else {
                    if (searching) {
                        updateEmptyView(View.VISIBLE);
                    } else {
                        updateEmptyView(View.INVISIBLE);
                    }
                }
                poisAdapter.setPois(pois);
                poisAdapter.notifyDataSetChanged();
                // The flag is cleared by whichever result comes back first, so a typed search that
                // finishes earlier also ends the explicit search's prompt behaviour.
                searching = false;
            }
        }
    }

    /**
     * Shows or hides the empty prompt, and rebuilds its content only when showing it. Blank text
     * hides the image and shows a "no address" message that cannot be clicked. Non-blank text
     * fills the default pattern with the raw keyword and the address type label, and makes the
     * text clickable to save. Unknown actions keep whatever text was there before.
     */
    final void updateEmptyView(int visibility) {
        emptyLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            String key = addressEditText.getText().toString();
            boolean isSpace = TextUtils.isEmpty(String.valueOf(addressEditText.getText()).replace(" ", ""));
            if (isSpace) {
                emptyImage.setVisibility(View.GONE);
            } else {
                emptyImage.setVisibility(View.VISIBLE);
            }
            String pattern = getString(R.string.pickcommonaddress_notice_default);
            if (ACTION_HOME.equals(action)) {
                if (isSpace) {
                    emptyText.setText(getString(R.string.pickcommonaddress_notice_no_home_3_4));
                    emptyText.setOnClickListener(null);
                } else {
                    emptyText.setText(String.format(pattern, key, getString(R.string.pickcommonaddress_notice_home)));
                    emptyText.setOnClickListener(this);
                }
            } else if (ACTION_WORK.equals(action)) {
                if (isSpace) {
                    emptyText.setText(getString(R.string.pickcommonaddress_notice_no_work_3_4));
                    emptyText.setOnClickListener(null);
                } else {
                    emptyText.setText(String.format(pattern, key, getString(R.string.pickcommonaddress_notice_work)));
                    emptyText.setOnClickListener(this);
                }
            } else if (ACTION_COMMON.equals(action)) {
                if (isSpace) {
                    emptyText.setText(getString(R.string.pickcommonaddress_notice_no_common_3_4));
                    emptyText.setOnClickListener(null);
                } else {
                    emptyText.setText(String.format(pattern, key, getString(R.string.pickcommonaddress_notice_common)));
                    emptyText.setOnClickListener(this);
                }
            }
        }
    }
}
