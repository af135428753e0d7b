/*
 * An abstract fragment that lists past destination addresses under a header holding home and work
 * shortcut rows. Its arguments supply a user id and city name, and subclasses supply the address
 * list, the pin icons, the layouts, the home and work icons and a booking flag. Taps on a record,
 * the home row or the work row are passed to the listener. An unset row or an edit icon opens
 * CommonAddressPickupFragment with request code 1 or 2, and the picked address is saved, copied
 * into UsefulAddressesManager and passed to the listener. Tapping a record's pin toggles its
 * weight, re-sorts the list and saves the record.
 */
package com.mivalio.ui.base.fragment.destination;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.account.UsefulAddressesManager;
import com.mivalio.biz.taxi.homepage.OneKeyTaxiManager;
import com.mivalio.biz.taxi.managers.FavoriateAddressManager;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.domain.OneClickTaxiBean;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.drive.fragments.destination.DriveDestinationHistroyAddressFragment;
import com.mivalio.ui.setting.fragments.CommonAddressPickupFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class OrderDestinationHistroyRecordFragment extends KDConfirmInnerFragment {

    public HistroyRecordsAdapter adapter;
    public ListView listView;
    public String userId;
    public String cityName;
    public OnHistroyAddressChangedListener listener;

    /**
     * Returns the simple name of the runtime subclass, not of this abstract class; the item click
     * handler compares it with DriveDestinationHistroyAddressFragment to choose its analytics
     * event.
     */
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or missing key leaves userId or cityName null, and loadAddresses then
        // receives that null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("user_id"))
                userId = bundle.getString("user_id");
            if (bundle.containsKey("city_name"))
                cityName = bundle.getString("city_name");
        }

        // The adapter is built here, before onCreateView sets it on the list, so the records are
        // loaded once each time the fragment is created.
        adapter = new HistroyRecordsAdapter(loadAddresses(userId, cityName), getPinIconResIds());
    }

    /**
     * May return null or an empty list; the adapter treats both as no records.
     */
    protected abstract List<FavoriateAddress> loadAddresses(String userId, String cityName);

    /**
     * Needs at least two entries: index 0 is the pin for records with weight 1 and index 1 the pin
     * for all other weights.
     */
    protected abstract int[] getPinIconResIds();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView(inflater, container);
        listView = (ListView) contentView.findViewById(R.id.histroy_destination_listview);
        View emptyView = contentView.findViewById(R.id.histroy_empty_view);
        listView.setEmptyView(emptyView);
        // The empty view gets the same home and work binding as the header. It must contain the
        // header's row ids, because bindHeaderViews calls methods on each view it looks up.
        bindHeaderViews(emptyView);
        // The header is added before setAdapter, which older ListView versions require.
        inflateHeaderView(listView, inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so they are removed first. With one header, tapping
                // the first record gives position 1 and index 0, and tapping the header gives -1,
                // which is ignored.
                int realPosition = position - listView.getHeaderViewsCount();
                if (realPosition < 0) {
                    return;
                }
                final Object o = adapter.getItem(realPosition);
                if (o != null && o instanceof FavoriateAddress) {
                    if (listener != null) {
                        listener.onRecordSelected((FavoriateAddress) o);
                    }
                    // The event depends on the mode: booking gives "HCk", the drive subclass gives
                    // "dvb" and every other subclass gives "HCb".
                    if (isBook()) {
                        KDUTManager.trackEvent("HCk");
                    } else {
                        if (getTAG().equals(DriveDestinationHistroyAddressFragment.class.getSimpleName())) {
                            KDUTManager.trackEvent("dvb");
                        } else {
                            KDUTManager.trackEvent("HCb");
                        }
                    }
                }
            }
        });
        return contentView;
    }

    protected abstract boolean isBook();

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * The returned view must contain title_view, snippet_view and pin_view, which getView looks
     * up.
     */
    protected abstract View createRecordItemView();

    // Request code 1 picks the home address, 2 the work address
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for code 1 or 2 is acted on; other codes and results are left to
        // the superclass call alone.
        super.onResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                handleHomeResult(data);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                handleWorkResult(data);
            }
        }
    }

    /**
     * Saves first, because refreshUsefulAddresses reads the home back through
     * OneKeyTaxiManager.getHome; the listener is told last. Results without an "address" extra, or
     * with a null one, change nothing.
     */
    private void handleHomeResult(Intent data) {
        if (data.hasExtra("address")) {
            final FavoriateAddress address = (FavoriateAddress) data.getSerializableExtra("address");
            if (address != null) {
                OneKeyTaxiManager.saveHome(address);
                refreshUsefulAddresses();
                if (listener != null) {
                    listener.onHomeAddressSelected(address);
                }
            }
        }
    }

    /**
     * Same order as the home case, but it saves through saveWork and calls
     * onCompanyAddressSelected.
     */
    private void handleWorkResult(Intent data) {
        if (data.hasExtra("address")) {
            final FavoriateAddress address = (FavoriateAddress) data.getSerializableExtra("address");
            if (address != null) {
                OneKeyTaxiManager.saveWork(address);
                refreshUsefulAddresses();
                if (listener != null) {
                    listener.onCompanyAddressSelected(address);
                }
            }
        }
    }

    /**
     * Rebuilds both shortcut lists from the saved home and work, so each list holds zero or one
     * bean. If only the home is set, homeAddress has one entry and companyAddress is empty, and
     * both go to saveAddresses for the current userId.
     */
    private void refreshUsefulAddresses() {
        final UsefulAddressesManager addressesManager = UsefulAddressesManager.getInstance();
        final List<OneClickTaxiBean> companyAddress = new ArrayList<>();
        final List<OneClickTaxiBean> homeAddress = new ArrayList<>();
        final FavoriateAddress home = OneKeyTaxiManager.getHome();
        if (home != null) {
            final OneClickTaxiBean bean = new OneClickTaxiBean();
            bean.setAddr(home.getMainAddr());
            bean.setDesc(home.getVoiceAddr());
            bean.setLat(home.getLat());
            bean.setLng(home.getLng());
            bean.setDistrict(home.getDistrict());
            homeAddress.add(bean);
        }
        final FavoriateAddress company = OneKeyTaxiManager.getWork();
        if (company != null) {
            final OneClickTaxiBean bean = new OneClickTaxiBean();
            bean.setAddr(company.getMainAddr());
            bean.setDesc(company.getVoiceAddr());
            bean.setLat(company.getLat());
            bean.setLng(company.getLng());
            bean.setDistrict(company.getDistrict());
            companyAddress.add(bean);
        }

        addressesManager.saveAddresses(userId, homeAddress, companyAddress, null);
    }

    /**
     * The header is added to the listView field, not to the parameter, so the field must be set
     * before this is called.
     */
    public View inflateHeaderView(ListView listView, LayoutInflater inflater) {
        final View headerView = inflater.inflate(R.layout.histroy_header_layout, null, false);
        this.listView.addHeaderView(headerView);
        bindHeaderViews(headerView);
        return headerView;
    }

    /**
     * Reads home and work once; the click listeners keep those values, so each row acts on what
     * was saved when this ran until it is bound again. An unset row opens the picker, and a set
     * row goes to the listener and logs an event.
     */
    public void bindHeaderViews(View headerView) {
        final FavoriateAddress home = OneKeyTaxiManager.getHome();
        final LinearLayout homeLayout = (LinearLayout) headerView.findViewById(R.id.home_layout);
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (home == null) {
                    pickHomeAddress();
                } else {
                    if (listener != null) {
                        listener.onHomeAddressSelected(home);
                    }
                    if (!isBook()) {
                        // Both branches log the same event, so the booking flag does not change it
                        // here.
                        KDUTManager.trackEvent("HCh");
                    } else {
                        KDUTManager.trackEvent("HCh");
                    }
                }
            }
        });

        ImageView homeIcon = (ImageView) headerView.findViewById(R.id.home_icon);
        // The subclass gets only whether a home address exists and chooses the icon itself.
        updateHomeIcon(homeIcon, home != null);
        bindAddressRow(headerView, home, true);


        final FavoriateAddress company = OneKeyTaxiManager.getWork();
        final LinearLayout containLayout = (LinearLayout) headerView.findViewById(R.id.company_layout);
        containLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (company == null) {
                    pickWorkAddress();
                } else {
                    if (listener != null) {
                        listener.onCompanyAddressSelected(company);
                    }
                    if (!isBook()) {
                        KDUTManager.trackEvent("HCi");
                    } else {
                        KDUTManager.trackEvent("HCi");
                    }
                }
            }
        });

        ImageView companyIcon = (ImageView) headerView.findViewById(R.id.company_icon);
        updateCompanyIcon(companyIcon, company != null);
        bindAddressRow(headerView, company, false);

    }

    protected abstract void updateHomeIcon(final ImageView imageView, final boolean hasAddress);

    protected abstract void updateCompanyIcon(final ImageView imageView, final boolean hasAddress);

    /**
     * The flag chooses between the home and company view ids in the same header. A set address
     * shows its main text in the black colour, with the snippet shown only when the voice address
     * is non-empty. An unset address hides the snippet and shows the "set home" or "set company"
     * prompt in the header colour.
     */
    private void bindAddressRow(View headerView, final FavoriateAddress address, final boolean home) {
        TextView titleTextView = null;
        TextView snipperTextView = null;
        ImageView editImageView = null;
        if (home) {
            titleTextView = (TextView) headerView.findViewById(R.id.title_view);
            snipperTextView = (TextView) headerView.findViewById(R.id.snippet_view);
            editImageView = (ImageView) headerView.findViewById(R.id.home_edit_icon);
        } else {
            titleTextView = (TextView) headerView.findViewById(R.id.title_company_view);
            snipperTextView = (TextView) headerView.findViewById(R.id.snippet_company_view);
            editImageView = (ImageView) headerView.findViewById(R.id.company_edit_icon);
        }
        if (address != null) {
            titleTextView.setTextColor(getResources().getColorStateList(R.color.taxi_destination_text_black));
            titleTextView.setText(address.getMainAddr());
            String voiceAddr = address.getVoiceAddr();
            if (!TextUtils.isEmpty(voiceAddr)) {
                snipperTextView.setVisibility(View.VISIBLE);
                snipperTextView.setText(voiceAddr);
            } else {
                snipperTextView.setVisibility(View.GONE);
            }
        } else {
            snipperTextView.setVisibility(View.GONE);
            titleTextView.setTextColor(getResources().getColorStateList(R.color.taxi_destination_header_text));
            if (home) {
                titleTextView.setText(R.string.orderdestination_set_home_txt);
            } else {
                titleTextView.setText(R.string.orderdestination_set_company_txt);
            }

        }

        // The edit icon always opens the picker, whether or not an address is already saved.
        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (home) {
                    pickHomeAddress();
                } else {
                    pickWorkAddress();
                }
            }
        });

    }

    /**
     * Passes the user, city, a hint and, if a home is saved, its main address as the current
     * value. Request code 1 sends the picker's result through onResult to handleHomeResult.
     */
    private void pickHomeAddress() {
        FragmentIntent intent = new FragmentIntent(CommonAddressPickupFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);
        bundle.putString("hint", getString(R.string.one_click_call_taxi_edit_home));

        FavoriateAddress home = OneKeyTaxiManager.getHome();
        if (home != null) {
            bundle.putString("address", home.getMainAddr());
        }
        intent.setExtra(bundle);
        startFragmentForRequest(intent, 1);
    }

    /**
     * Same as pickHomeAddress but for work, with the work hint and request code 2, so the result
     * goes to handleWorkResult.
     */
    private void pickWorkAddress() {
        FragmentIntent intent = new FragmentIntent(CommonAddressPickupFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("city_name", cityName);
        bundle.putString("hint", getString(R.string.one_click_taxi_edit_work));

        FavoriateAddress work = OneKeyTaxiManager.getWork();
        if (work != null) {
            bundle.putString("address", work.getMainAddr());
        }
        intent.setExtra(bundle);
        startFragmentForRequest(intent, 2);
    }

    /**
     * Keeps one listener and replaces any earlier one; null is accepted because each call site
     * checks for it.
     */
    public void setOnHistroyAddressChangedListener(final OnHistroyAddressChangedListener l) {
        listener = l;
    }

    /**
     * onRecordSelected serves list rows; the home and company callbacks serve both header taps and
     * saved picker results.
     */
    public interface OnHistroyAddressChangedListener {
        void onRecordSelected(FavoriateAddress address);

        void onHomeAddressSelected(FavoriateAddress address);

        void onCompanyAddressSelected(FavoriateAddress address);
    }

    /**
     * Serves the record rows and is also the click listener for their pin icons.
     */
    public class HistroyRecordsAdapter extends BaseAdapter implements
            View.OnClickListener {
        private List<FavoriateAddress> records;
        private int[] pinResIds;

        public HistroyRecordsAdapter(List<FavoriateAddress> list, int[] pinResIds) {
            this.pinResIds = pinResIds;
            // The records go into the adapter's own list, so sorting and toggling reorder that
            // list and not the one loadAddresses returned.
            records = new ArrayList<FavoriateAddress>();
            if (list != null && !list.isEmpty()) {
                records.addAll(list);
                Collections.sort(records,
                        new FavoriateAddressManager.FavoriateAddressComparator());
            }
            PLog.logDebug("OrderDestinationHistroyRecordFragment", "mRecordList: " + records.size());
        }

        @Override
        public int getCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so clicks are resolved by position, not by id.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            PLog.logDebug("OrderDestinationHistroyRecordFragment", "position : " + position);
            ViewHolder holder;
            // A new row view and holder are made only when there is no recycled view; otherwise
            // the holder stored in the tag is reused.
            if (view == null) {
                view = createRecordItemView();
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title_view);
                holder.snippet = (TextView) view.findViewById(R.id.snippet_view);
                holder.pin = (ImageView) view.findViewById(R.id.pin_view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Object object = getItem(position);
            if (object != null) {
                FavoriateAddress record = (FavoriateAddress) object;
                holder.title.setText(record.getMainAddr());

                String voiceAddr = record.getVoiceAddr();
                if (!TextUtils.isEmpty(voiceAddr)) {
                    holder.snippet.setVisibility(View.VISIBLE);
                    holder.snippet.setText(voiceAddr);
                } else {
                    holder.snippet.setVisibility(View.GONE);
                }

                // A weight of 1 picks pinResIds[0], and any other value picks pinResIds[1]: weight
                // 0 shows index 1.
                int weight = GreenUtil.unboxInt(record.getAddrWeight());
                if (1 == weight) {
                    holder.pin.setImageResource(pinResIds[0]);
                } else {
                    holder.pin.setImageResource(pinResIds[1]);
                }
                // The adapter itself handles pin clicks. The position tag is rewritten on every
                // bind because a recycled view can be showing a different row.
                holder.pin.setOnClickListener(this);
                holder.pin.setTag(Integer.valueOf(position));
            }

            return view;
        }

        @Override
        public void onClick(View v) {
            final Object o = v.getTag();
            if (o != null && o instanceof Integer) {
                toggleRecordWeight((Integer) o);
                KDUTManager.trackEvent("HCf");
            }
        }

        /**
         * Positions outside 0 to getCount()-1 are ignored. A null or 0 weight becomes 1, and any
         * other value becomes 0, so 2 also becomes 0. The update time is set to the current time
         * before the list is re-sorted. Re-sorting can move the row, and notifyDataSetChanged
         * redraws it before the manager saves the record.
         */
        private void toggleRecordWeight(final int position) {
            if (!(position < 0 || position >= getCount())) {
                final Object object = getItem(position);
                if (object != null && object instanceof FavoriateAddress) {
                    FavoriateAddress address = (FavoriateAddress) object;
                    address.setUpdateTime(TimeUtils.getNowGmt8Millis());
                    if (address.getAddrWeight() == null
                            || address.getAddrWeight() == 0) {
                        address.setAddrWeight(1);
                    } else {
                        address.setAddrWeight(0);
                    }
                    Collections.sort(records, new FavoriateAddressManager.FavoriateAddressComparator());
                    notifyDataSetChanged();
                    FavoriateAddressManager.getInstance().updateAddress(address);
                }
            }
        }

        /**
         * Caches the three row views so getView does not look them up again when a row is
         * recycled.
         */
        class ViewHolder {
            TextView title;
            TextView snippet;
            ImageView pin;
        }
    }
}
