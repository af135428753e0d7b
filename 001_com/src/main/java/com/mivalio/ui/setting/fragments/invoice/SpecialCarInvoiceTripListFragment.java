/*
 * Shows a paged, pull-to-load list of paid special-car trips for invoicing. The user picks trips
 * whose summed fee must stay within the invoice amount passed in the arguments, then moves on to
 * the apply screen. The fragment starts the first page request in onCreate, before any view
 * exists. Network callbacks and adapter callbacks therefore check that views are ready before
 * touching them. An inner BaseAdapter keeps the list of trips, the checked state of each trip
 * keyed by order id, and a second state map for trips that carry a voice recording. That second
 * map drives a single-choice play/stop checkbox. Trips are handed to the next fragment as
 * Parcelable items.
 */
package com.mivalio.ui.setting.fragments.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.audio.AudioPlayer;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.InvoiceTripsRequest;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.SpecialCarInvoiceTripsResponse;
import com.mivalio.bridge.http.specialcar.response.SpecialCarInvoiceTripsResult;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.setting.utils.SpecialCarInvoiceSpeechPlayer;
import com.mivalio.ui.setting.widgets.SpecialCarSpeechCheckView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专车发票可开行程列表
 */
public class SpecialCarInvoiceTripListFragment extends KDBasePublishFragment {

    /**
     * The pull-to-refresh list works only from the bottom edge, where each pull fetches the next
     * page.
     */
    private PullToRefreshListView tripListView;

    /**
     * Set to true once a page request comes back empty while trips are already shown, meaning
     * there is nothing more to fetch. Once set, the bottom pull no longer sends requests and shows
     * the "loaded" label instead.
     */
    private boolean loaded;

    /**
     * These layouts are assigned only in onCreateView. errorLayout is assigned last, in
     * initErrorView, so a non-null errorLayout means the other three are set as well. The network
     * callbacks rely on that.
     */
    private LinearLayout errorLayout;
    private LinearLayout tripLayout;
    private LinearLayout bottomLayout;
    private LinearLayout emptyLayout;

    /**
     * Created in onCreate, before the view exists, so the first page can be requested early and
     * the loaded items survive a view rebuild.
     */
    private SpecialCarInvoiceTripAdapter adapter;
    private TextView bottomHint;
    private Button confirmButton;
    /**
     * Copied from the arguments so the confirm button can pass them on to the apply fragment.
     * invoiceAmount is the upper limit for the sum of checked fees.
     */
    private String userId;
    private double invoiceAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("user_id")) {
                userId = args.getString("user_id");
            }
            if (args.containsKey("invoice_amount")) {
                invoiceAmount = args.getDouble("invoice_amount");
            }
        }

        // The adapter must exist before loadTrips, because the response handler adds items to it
        // and reads its count.
        initAdapter();

        // Requests the first page of 10 trips. Passing true as initialLoad means the response will
        // not call onRefreshComplete, since no pull gesture is in progress.
        loadTrips(0, 10, true);
        showProgressDialog(getString(R.string.get_record_info));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The init calls must run in this order. updateTotalFee, called from initBottomHint,
        // enables or disables confirmButton, so initConfirmButton must run first. initListView
        // sets tripLayout and bottomLayout before initErrorView sets errorLayout.
        View view = inflater.inflate(R.layout.special_car_invoice_trip_fragment_layout, container, false);
        initTitleBar(view);
        initConfirmButton(view);
        initBottomHint(view);
        initListView(view);
        initErrorView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any voice download still running in the adapter's speech player once the
        // fragment is gone.
        adapter.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops voice playback when the fragment is no longer visible. The downloads themselves
        // are cancelled only in onDestroy.
        adapter.stop();
    }

    /**
     * One invoiceable trip as shown in a row and passed to the apply fragment. The Parcel form
     * keeps only the address text of each endpoint, not the whole AddressBean.
     */
    public static class SpecialCarInvoiceTripItem implements Parcelable {

        private String orderId;
        private double paidFee;
        private long timeStamp;
        private AddressBean tripOutset;
        private AddressBean tripDestination;
        /**
         * An empty string marks a trip without a recording. getItemViewType tests this with
         * TextUtils.isEmpty to pick the plain row layout.
         */
        private String tripSpeechUrl = "";

        public SpecialCarInvoiceTripItem() {
        }

        /**
         * The read order must match writeToParcel exactly: id, fee, time, outset text, destination
         * text, speech url. A missing address comes back as a new AddressBean with an empty
         * address string.
         */
        public SpecialCarInvoiceTripItem(Parcel in) {
            orderId = in.readString();
            paidFee = in.readDouble();
            timeStamp = in.readLong();
            tripOutset = new AddressBean();
            tripOutset.setAddr(in.readString());
            tripDestination = new AddressBean();
            tripDestination.setAddr(in.readString());
            tripSpeechUrl = in.readString();
        }

        /**
         * Builds an item from already-parsed values. The speech url keeps its empty default, so
         * such an item always uses the plain row.
         */
        public static SpecialCarInvoiceTripItem create(String orderId, double paidFee, long timeStamp, AddressBean tripOutset,
                                                       AddressBean tripDestination) {
            SpecialCarInvoiceTripItem item = new SpecialCarInvoiceTripItem();
            item.orderId = orderId;
            item.paidFee = paidFee;
            item.timeStamp = timeStamp;
            item.tripOutset = tripOutset;
            item.tripDestination = tripDestination;
            return item;
        }

        /**
         * A null trip yields an item with null id and addresses and an empty speech url. The order
         * time string is turned into the numeric timestamp that the rows format later.
         */
        public static SpecialCarInvoiceTripItem fromTrip(SpecialCarInvoiceTripsResult.SpecialCarInvoiceTrip trip) {
            SpecialCarInvoiceTripItem item = new SpecialCarInvoiceTripItem();
            if (trip != null) {
                item.orderId = trip.getOid();
                item.paidFee = trip.getPaied_fee();
                item.timeStamp = TimeUtils.parseDateTime(trip.getOrder_time());
                item.tripOutset = trip.getStart_loc();
                item.tripDestination = trip.getEnd_loc();
                item.tripSpeechUrl = trip.getVoice_url();
            }
            return item;
        }

        public String getOrderId() {
            return orderId;
        }

        public double getPaidFee() {
            return paidFee;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public AddressBean getTripOutset() {
            return tripOutset;
        }

        public AddressBean getTripDestination() {
            return tripDestination;
        }

        public String getTripSpeechUrl() {
            return tripSpeechUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orderId);
            dest.writeDouble(paidFee);
            dest.writeLong(timeStamp);
            // A null address is written as an empty string, so the reading constructor always gets
            // a value for each address field.
            dest.writeString(tripOutset != null ? tripOutset.getAddr(): "");
            dest.writeString(tripDestination != null ? tripDestination.getAddr() : "");
            dest.writeString(tripSpeechUrl);
        }

        public static final Creator<SpecialCarInvoiceTripItem> CREATOR = new Creator<SpecialCarInvoiceTripItem>() {
            @Override
            public SpecialCarInvoiceTripItem createFromParcel(Parcel in) {
                return new SpecialCarInvoiceTripItem(in);
            }

            @Override
            public SpecialCarInvoiceTripItem[] newArray(int size) {
                return new SpecialCarInvoiceTripItem[size];
            }
        };
    }

    /**
     * Called only when a page request succeeded but returned no trips. With no trips at all, the
     * error view and the bottom bar are hidden and the trip layout is kept visible, so the list's
     * empty view can show. With trips already listed, the empty page means the end of the data, so
     * further loads are switched off and the pull label changes.
     */
    private void updateEmptyState() {
        int size = adapter.getTripCount();
        if (size <= 0) {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                tripLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loaded = true;
            ILoadingLayout loadingLayout = tripListView.getLoadingLayoutProxy();
            loadingLayout.setRefreshingLabel(getString(R.string.special_car_invoice_pull_to_refresh_loadded));
            loadingLayout.setLoadingDrawable(null);
        }
    }

    /**
     * Sends one page request for the user id in the arguments. start is the offset and size is the
     * page length. Nothing is sent when the arguments or the user id are missing or empty. The
     * listener runs later and updates the adapter and the visible layouts.
     */
    private void loadTrips(final int start, int size, final boolean initialLoad) {
        Bundle args = getArguments();
        if (args != null) {
            final String userId = args.getString("user_id");
            if (!TextUtils.isEmpty(userId)) {
                InvoiceTripsRequest request = new InvoiceTripsRequest();
                request.setUid(userId);
                request.setStart(start);
                request.setSize(size);
                KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                httpManager.send("", request, new KDHttpManager.KDHttpListener<SpecialCarInvoiceTripsResponse>() {
                    @Override
                    public void onResult(SpecialCarInvoiceTripsResponse result) {
                        // The response can arrive after the fragment is detached. In that case
                        // nothing is touched, since getString and the views would no longer be
                        // usable.
                        if (!isAdded()) {
                            return;
                        }

                        dismissProgressDialog();
                        // Code 0 is taken as success. Any other code, or a null response, goes to
                        // showErrorIfEmpty.
                        if (result != null && result.getCode() == 0) {
                            List<SpecialCarInvoiceTripsResult.SpecialCarInvoiceTrip> trips = result.getResult().getTrips();
                            if (trips != null && !trips.isEmpty()) {
                                List<SpecialCarInvoiceTripItem> items = new ArrayList<>();
                                // Each server trip is converted with fromTrip. A null entry still
                                // becomes an item, with null fields.
                                for (SpecialCarInvoiceTripsResult.SpecialCarInvoiceTrip trip : trips) {
                                    SpecialCarInvoiceTripItem item = SpecialCarInvoiceTripItem.fromTrip(trip);
                                    items.add(item);
                                }
                                adapter.addItems(items);

                                // Views may not exist yet if the response beats onCreateView. In
                                // that case only the adapter is updated, and initListView later
                                // sets bottomLayout from the adapter's count.
                                if (errorLayout != null) {
                                    errorLayout.setVisibility(View.GONE);
                                    tripLayout.setVisibility(View.VISIBLE);
                                    int tripCount = adapter.getTripCount();
                                    if (tripCount <= 0) {
                                        bottomLayout.setVisibility(View.GONE);
                                    } else {
                                        bottomLayout.setVisibility(View.VISIBLE);
                                    }
                                    errorLayout.setVisibility(View.GONE);
                                }
                            } else {
                                updateEmptyState();
                            }
                        } else {
                            // On failure, the error view replaces the list only when no trip has
                            // been loaded yet. An error on a later page leaves the trips already
                            // shown in place.
                            showErrorIfEmpty();
                        }

                        // Only pull-triggered loads end the pull animation. The first load and the
                        // retry from the error view pass initialLoad as true and show a progress
                        // dialog instead.
                        if (!initialLoad) {
                            tripListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        dismissProgressDialog();
                        if (!initialLoad) {
                            tripListView.onRefreshComplete();
                        }
                        showErrorIfEmpty();
                    }
                }, SpecialCarInvoiceTripsResponse.class);
            }
        }
    }

    /** Swaps in the error view when no trip is loaded yet. */
    private void showErrorIfEmpty() {
        if (adapter.getTripCount() <= 0 && errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
            tripLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The back button reports RESULT_CANCELED before leaving, so the caller knows no trips were
     * chosen.
     */
    private void initTitleBar(View rootView) {
        ImageView backButton = (ImageView) rootView.findViewById(R.id.titlebarLeftButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KDUTManager.sendEvent("MEl");
                setResult(Activity.RESULT_CANCELED, null);
                navigateBack();
            }
        });

        TextView backText = (TextView) rootView.findViewById(R.id.titlebarTV);
        backText.setText(R.string.special_invoice_trip_title);
    }

    private void initBottomHint(View rootView) {
        double total = 0.0d;
        Bundle args = getArguments();
        if (args != null) {
            // The limit defaults to 0 when the argument is absent.
            total = args.getDouble("invoice_amount", 0);
        }
        bottomHint = (TextView) rootView.findViewById(R.id.special_car_invoice_trip_bottom_hint);
        // After a view rebuild, the adapter still holds the earlier checks, so the hint shows the
        // current checked sum rather than 0.
        updateTotalFee(total, adapter != null ? adapter.getCheckedFee() : 0);
    }

    private void initConfirmButton(View rootView) {
        confirmButton = (Button) rootView.findViewById(R.id.specialcar_invoice_trip_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is handled only when canHandleView(view, 1000) returns true.
                if(canHandleView(view,1000)) {
                    ArrayList<SpecialCarInvoiceTripItem> invoiceTrips = new ArrayList<SpecialCarInvoiceTripItem>();
                    if (adapter != null) {
                        // The checked trips are parcelled into the arguments. Their order follows
                        // the adapter's HashMap iteration, not the list order.
                        invoiceTrips = adapter.getCheckedInvoiceTrips();
                    }

                    KDUTManager.sendEvent("MEm");
                    FragmentIntent intent = new FragmentIntent(SpecialCarInvoiceTripApplyFragment.class);
                    Bundle args = new Bundle();
                    args.putString("user_id", userId);
                    // The invoice limit from the arguments is passed as total_fee, not the checked
                    // subtotal.
                    args.putDouble("total_fee", invoiceAmount);
                    args.putParcelableArrayList("invoice_trips", invoiceTrips);
                    intent.setExtra(args);
                    startFragment(intent);
                }
            }
        });
    }

    private void initErrorView(View rootView) {
        errorLayout = (LinearLayout) rootView.findViewById(R.id.special_car_trip_error);
        errorLayout.setVisibility(View.GONE);
        // Tapping the error view retries from offset 0, treated like the first load, with a
        // progress dialog.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canHandleView(v,1000)) {
                    showProgressDialog(getString(R.string.get_record_info));
                    loadTrips(0, 10, true);
                }
            }
        });
    }

    private void initEmptyView(View rootView) {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.special_car_trip_empty);
        emptyLayout.setVisibility(View.GONE);

        if (tripListView != null) {
            // Lets the inner ListView show the empty layout by itself whenever the adapter has no
            // rows.
            tripListView.getRefreshableView().setEmptyView(emptyLayout);
        }
    }

    private void initListView(View rootView) {
        tripLayout = (LinearLayout) rootView.findViewById(R.id.special_car_trip_layout);

        tripListView = (PullToRefreshListView) rootView.findViewById(R.id.special_car_invoice_trip_list);
        tripListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        ILoadingLayout loadingLayout = tripListView.getLoadingLayoutProxy();
        loadingLayout.setReleaseLabel(getString(R.string.special_car_invoice_pull_to_refresh_release_label));
        loadingLayout.setPullLabel(getString(R.string.special_car_invoice_pull_to_refresh_pulling_label));
        final String refreshingLabel = getString(R.string.special_car_invoice_pull_to_refresh_refreshing_label);

        tripListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loaded) {
                    tripListView.getLoadingLayoutProxy().setRefreshingLabel(refreshingLabel);
                    int offset = adapter.getTripCount();
                    loadTrips(offset, 10, false);
                }
            }
        });
        // Must follow the listener setup but come before setAdapter, so the list already knows its
        // empty view when the adapter is attached.
        initEmptyView(rootView);
        tripListView.getRefreshableView().setAdapter(adapter);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.special_car_bottom_layout);
        // The adapter may already hold trips, from an earlier view or a fast response, so the
        // bottom bar starts visible in that case.
        bottomLayout.setVisibility(adapter.getTripCount() > 0 ? View.VISIBLE : View.GONE);

        // Restores the end-of-data label and removes the spinner drawable when the view is rebuilt
        // after all pages were fetched.
        if (loaded) {
            ILoadingLayout loadedLayout = tripListView.getLoadingLayoutProxy();
            loadedLayout.setRefreshingLabel(getString(R.string.special_car_invoice_pull_to_refresh_loadded));
            loadedLayout.setLoadingDrawable(null);
        }
    }

    /**
     * The adapter takes the invoice amount as its cap on the summed fee of checked trips. Its
     * listener keeps the bottom hint in step with the checked sum and shows a toast when a tap
     * would go over the cap.
     */
    private void initAdapter() {
        Bundle args = getArguments();
        double maxFee = 0.0;
        if (args != null) {
            maxFee = args.getDouble("invoice_amount", 0.0);
        }
        adapter = new SpecialCarInvoiceTripAdapter(getActivity(), maxFee);
        adapter.setOnSpecialCarInvoiceTripCheckListener(new SpecialCarInvoiceTripAdapter.OnSpecialCarInvoiceTripCheckListener() {
            @Override
            public void onFeeChanged(double totalFee) {
                // Adapter callbacks are ignored while the fragment is detached, because
                // getArguments, getResources and the views are needed.
                if (!isAdded()) {
                    return;
                }

                Bundle args = getArguments();
                if (args != null) {
                    double invoiceFee = args.getDouble("invoice_amount");
                    updateTotalFee(invoiceFee, totalFee);
                }
            }

            @Override
            public void onLimitExceeded() {
                if (!isAdded()) {
                    return;
                }

                showToast(getString(R.string.special_invoice_trip_amount_overflow));
            }
        });
    }

    /**
     * Builds the hint from a format string holding the rounded limit and the rounded checked
     * subtotal. The hint is gray overall, with a gold span from the last occurrence of the
     * subtotal text to the second-to-last character. For example, in a 30-character hint where the
     * subtotal starts at index 20, the gold span covers 20 through 28 and the last character stays
     * gray.
     */
    private void updateTotalFee(double total, double subtotal) {
        Resources resources = getResources();
        int grayColor = resources.getColor(R.color.special_car_invoice_trip_gray_text_color);
        int goldColor = resources.getColor(R.color.special_car_invoice_trip_gold_text_color);
        String hintText = getString(R.string.special_invoice_trip_total_fee);
        String totalText = CommonFormater.formatDouble(CommonFormater.round2(total));
        String subTotalText = CommonFormater.formatDouble(CommonFormater.round2(subtotal));
        String text = String.format(hintText, totalText, subTotalText);
        // lastIndexOf is used because the limit and subtotal can format to the same text, and the
        // subtotal is placed after the limit in the hint.
        int mSum = text.lastIndexOf(subTotalText);
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan graySpan = new ForegroundColorSpan(grayColor);
        ss.setSpan(graySpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan goldSpan = new ForegroundColorSpan(goldColor);
        ss.setSpan(goldSpan, mSum, text.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        bottomHint.setText(ss);

        // Confirm is enabled only when at least one trip with a positive fee is checked.
        if (subtotal <= 0.0d) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Callback from the speech player when a voice file fails. It receives the path of the file
     * that failed.
     */
    public interface OnInvoiceErrorListener {
        void onError(String filePath);
    }

    /**
     * Holds the loaded trips in arrival order and renders two row types, plain and with voice. It
     * tracks two independent checked states, each with the item's index in items. itemStates holds
     * invoice selection for every trip. speechItemStates holds the play checkbox state, only for
     * trips that have a speech url. Row clicks toggle selection under the maxFee cap. Checkbox
     * changes start or stop a recording through the speech player.
     */
    static class SpecialCarInvoiceTripAdapter extends BaseAdapter implements View.OnClickListener, AudioPlayer.AudioPlayerListener {

        private List<SpecialCarInvoiceTripItem> items;
        private LayoutInflater inflater;
        /**
         * Keyed by order id. A repeated order id replaces the earlier entry, so only the later
         * position is tracked for selection.
         */
        private HashMap<String, TripItemMap> itemStates;
        private HashMap<String, TripItemMap> speechItemStates;
        private final double maxFee;
        private SpecialCarInvoiceSpeechPlayer speechPlayer;
        private Activity activity;

        static class PlainTripViewHolder {
            RelativeLayout layout;
            TextView timeView;
            TextView outsetView;
            TextView destinationView;
            TextView feeView;
            ImageView checkIcon;
        }

        /**
         * Unlike the plain row, the voice row has no destination text. It has the speech checkbox
         * view instead.
         */
        static class SpeechTripViewHolder {
            RelativeLayout layout;
            TextView timeView;
            TextView outsetView;
            TextView feeView;
            SpecialCarSpeechCheckView speechCheckView;
            ImageView checkIcon;
        }

        private OnSpecialCarInvoiceTripCheckListener checkListener;

        /**
         * onFeeChanged receives the checked sum after each row tap. onLimitExceeded fires when a
         * tap was rejected because the sum would go over maxFee.
         */
        public interface OnSpecialCarInvoiceTripCheckListener {
            public void onFeeChanged(double totalFee);
            public void onLimitExceeded();
        }

        public SpecialCarInvoiceTripAdapter(Context context, double maxFee) {
            items = new ArrayList<SpecialCarInvoiceTripItem>();
            inflater = LayoutInflater.from(context);
            // The context must be an Activity. It is kept for string lookups and for the toast on
            // voice failures.
            activity = (Activity) context;
            itemStates = new HashMap<String, TripItemMap>();
            speechItemStates = new HashMap<String, TripItemMap>();
            speechPlayer = new SpecialCarInvoiceSpeechPlayer();
            speechPlayer.setAudioPlayerListener(this);
            // errorListener is a field initializer, so it is already assigned when this
            // constructor body runs.
            speechPlayer.setOnSpecialCarInvoiceListener(errorListener);
            this.maxFee = maxFee;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows with a non-empty speech url use type 1, the voice row. Every other row,
            // including an out-of-range position, uses type 0.
            if (position >= 0 && position < items.size()) {
                SpecialCarInvoiceTripItem item = items.get(position);
                if (!TextUtils.isEmpty(item.getTripSpeechUrl())) {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let the ListView recycle rows per type, so the holder stored in a reused
            // convertView always matches the layout being bound.
            return 2;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createPlainView() {
            View convertView;
            PlainTripViewHolder viewHolder = new PlainTripViewHolder();
            // The row is inflated without a parent, and its holder is stored as the view tag so
            // getView can rebind it without further lookups.
            convertView = inflater.inflate(R.layout.invoice_trip_item_layout, null, false);
            convertView.setTag(viewHolder);

            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.trip_item_layout);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.trip_time);
            viewHolder.outsetView = (TextView) convertView.findViewById(R.id.trip_outset);
            viewHolder.feeView = (TextView) convertView.findViewById(R.id.trip_fee);
            viewHolder.destinationView = (TextView) convertView.findViewById(R.id.trip_destination);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.trip_checked);

            return convertView;
        }

        private View createSpeechView() {
            View convertView;
            SpeechTripViewHolder viewHolder = new SpeechTripViewHolder();
            convertView = inflater.inflate(R.layout.invoice_trip_item_speech_layout, null, false);
            convertView.setTag(viewHolder);

            viewHolder.speechCheckView = (SpecialCarSpeechCheckView) convertView.findViewById(R.id.trip_speech_layout);
            viewHolder.feeView = (TextView) convertView.findViewById(R.id.trip_fee);
            viewHolder.outsetView = (TextView) convertView.findViewById(R.id.trip_outset);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.trip_time);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.trip_checked);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.special_car_sppech_trip_layout);

            return convertView;
        }

        /**
         * A trip with no entry in itemStates is drawn as unchecked.
         */
        private void setCheckIcon(ImageView icon, String tripId) {
            if (itemStates.containsKey(tripId)) {
                if (itemStates.get(tripId).checked) {
                    icon.setImageResource(R.drawable.trip_checkbox);
                } else {
                    icon.setImageResource(R.drawable.trip_uncheckbox);
                }
            } else {
                icon.setImageResource(R.drawable.trip_uncheckbox);
            }
        }

        private void bindPlainView(PlainTripViewHolder viewHolder, SpecialCarInvoiceTripItem item) {
            // The order id stored as the row tag is how the adapter's onClick finds the trip to
            // toggle.
            viewHolder.layout.setOnClickListener(this);
            viewHolder.layout.setTag(item.getOrderId());
            viewHolder.destinationView.setText(item.getTripDestination().getAddr());
            viewHolder.feeView.setText(CommonFormater.formatDouble(item.getPaidFee()));
            viewHolder.outsetView.setText(item.getTripOutset().getAddr());
            viewHolder.timeView.setText(TimeUtils.formatTime(item.getTimeStamp(), activity.getString(R.string.invoice_date_fromat)));
            setCheckIcon(viewHolder.checkIcon, item.getOrderId());
        }

        private void bindSpeechView(SpeechTripViewHolder viewHolder, SpecialCarInvoiceTripItem item) {
            viewHolder.layout.setOnClickListener(this);
            viewHolder.layout.setTag(item.getOrderId());
            viewHolder.feeView.setText(CommonFormater.formatDouble(item.getPaidFee()));
            viewHolder.outsetView.setText(item.getTripOutset().getAddr());
            viewHolder.timeView.setText(TimeUtils.formatTime(item.getTimeStamp(), activity.getString(R.string.invoice_date_fromat)));
            setCheckIcon(viewHolder.checkIcon, item.getOrderId());
            String tripId = item.getOrderId();
            boolean checked = false;
            if (speechItemStates.containsKey(tripId)) {
                TripItemMap itemMap = speechItemStates.get(tripId);
                if (itemMap != null) {
                    checked = itemMap.checked;
                }
            }
            CheckBox checkBox = viewHolder.speechCheckView.getCheckBox();
            checkBox.setTag(tripId);
            // The listener is detached before restoring the recycled checkbox state, so setChecked
            // does not start or stop playback. It is then reattached for user taps.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }

        /**
         * Reacts only when the new state differs from the stored one. Checking a trip unchecks the
         * other voice rows and then calls downloadInvoice with that trip's speech url. Unchecking
         * calls stopSpeech with the same url. The stored flag is updated in both cases.
         */
        private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                Object tag = compoundButton.getTag();
                if (tag != null && tag instanceof String) {
                    String tripId = (String) tag;
                    if (speechItemStates.containsKey(tripId)) {
                        TripItemMap itemMap = speechItemStates.get(tripId);
                        if (itemMap.checked != checked) {
                            SpecialCarInvoiceTripItem item = items.get(itemMap.position);
                            if (checked) {
                                clearOtherSpeechChecks(item.getTripSpeechUrl());
                                speechPlayer.downloadInvoice(item.getTripSpeechUrl());
                            } else {
                                speechPlayer.stopSpeech(item.getTripSpeechUrl());
                            }
                        }
                        // Writing the flag even when it did not change keeps the map equal to what
                        // the checkbox shows.
                        itemMap.checked = checked;
                    }
                }
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already matches this position's type because getViewTypeCount
            // separates the pools. Only new rows are inflated here.
            int type = getItemViewType(position);
            if (convertView == null) {
                if (type == 0) {
                    convertView = createPlainView();
                } else {
                    convertView = createSpeechView();
                }
            }

            Object object = getItem(position);
            if (object != null) {
                SpecialCarInvoiceTripItem item = (SpecialCarInvoiceTripItem) object;
                if (type == 0) {
                    PlainTripViewHolder viewHolder = (PlainTripViewHolder) convertView.getTag();
                    bindPlainView(viewHolder, item);
                } else {
                    SpeechTripViewHolder viewHolder = (SpeechTripViewHolder) convertView.getTag();
                    bindSpeechView(viewHolder, item);
                }
            }
            return convertView;
        }

        @Override
        public void onClick(View view) {
            // The tag is the order id set in bindPlainView or bindSpeechView.
            Object tagObject = view.getTag();
            if (tagObject != null) {
                String orderId = (String) tagObject;
                if (itemStates.containsKey(orderId)) {
                    TripItemMap itemState = itemStates.get(orderId);
                    itemState.checked = !itemState.checked;
                    double checkedFee = getCheckedFee();
                    // The trip is toggled first and the total recomputed. If checking pushed the
                    // sum over maxFee, the toggle is undone and the reported sum has this trip's
                    // fee taken back out. For example, with maxFee 100 and 60 already checked,
                    // tapping a 50 trip gives 110. The trip is unchecked again, and 110 minus 50 =
                    // 60 is reported.
                    if (itemState.checked && checkedFee > maxFee) {
                        itemState.checked = false;
                        if (checkListener != null) {
                            checkListener.onLimitExceeded();
                        }
                        checkedFee = CommonFormater.subtract2(checkedFee, items.get(itemState.position).getPaidFee());
                    }
                    // Only the tapped row's icon is redrawn, rather than refreshing the whole
                    // list.
                    ImageView icon = (ImageView) view.findViewById(R.id.trip_checked);
                    setCheckIcon(icon, orderId);

                    if (checkListener != null) {
                        checkListener.onFeeChanged(checkedFee);
                    }
                }
            }
        }

        /**
         * Adds the paid fee of every checked trip in itemStates, looking up each one by its stored
         * position. This is a plain double sum. Only the over-limit path uses subtract2.
         */
        public double getCheckedFee() {
            double total = 0.0d;
            for (String key : itemStates.keySet()) {
                TripItemMap itemState = itemStates.get(key);
                if (itemState.checked) {
                    int position = itemState.position;
                    total += items.get(position).getPaidFee();
                }
            }
            return total;
        }

        /**
         * When a voice file fails, the matching trip's play checkbox is cleared and the user sees
         * a toast.
         */
        OnInvoiceErrorListener errorListener = new OnInvoiceErrorListener() {
            @Override
            public void onError(String failedFilePath) {
                clearSpeechCheck(failedFilePath);
                ToastUtils.showToast(activity, R.string.get_new_order_record_voice_file_failed);
            }
        };

        /**
         * Matches on the part after the last '/' of the failed path and of each voice trip's url.
         * Each voice trip with the same file name is unchecked, and the list is redrawn.
         */
        public void clearSpeechCheck(String filePath) {
            for (String speechUrl : speechItemStates.keySet()) {
                TripItemMap map = speechItemStates.get(speechUrl);
                SpecialCarInvoiceTripItem item = items.get(map.position);
                String fileName1 = extractFileName(filePath);
                String fileName2 = extractFileName(item.getTripSpeechUrl());
                if (fileName1.equals(fileName2)) {
                    map.checked = false;
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Returns the text after the last '/', or the whole string when there is no '/'. For
         * example, "a/b/c.mp3" gives "c.mp3". Null or empty input returns null.
         */
        public static String extractFileName(String s) {
            String fileName = null;
            if (!TextUtils.isEmpty(s)) {
                int index = s.lastIndexOf("/");
                if (index <= s.length() - 1) {
                    fileName = s.substring(index + 1);
                }
            }
            return fileName;
        }

        @Override
        public void onPlayFinished() {
        }

        @Override
        public void onPlayFailed(String errMsg) {
        }

        /**
         * Checked flag plus the item's index in items. The index stays valid because items are
         * only appended, never removed or reordered.
         */
        static class TripItemMap {
            boolean checked;
            int position;

            public TripItemMap() {
            }

            public TripItemMap(boolean checked, int position) {
                this.checked = checked;
                this.position = position;
            }
        }

        /**
         * New states get positions that continue from the current size, so they point at the right
         * slots after addAll. For example, with 10 trips loaded, a page of 3 gets positions 10, 11
         * and 12. Trips with a speech url also get their own unchecked play state.
         */
        public void addItems(List<SpecialCarInvoiceTripItem> tripItems) {
            if (tripItems != null && !tripItems.isEmpty()) {
                int start = items.size();

                for (SpecialCarInvoiceTripItem item : tripItems) {
                    TripItemMap objectItems = new TripItemMap(false, start);
                    String oid = item.getOrderId();
                    itemStates.put(oid, objectItems);
                    if (!TextUtils.isEmpty(item.getTripSpeechUrl())) {
                        speechItemStates.put(oid, new TripItemMap(false, start));
                    }
                    start++;
                }
                items.addAll(tripItems);
                notifyDataSetChanged();
            }
        }

        /**
         * Returns the checked trips in HashMap key order, which need not match display order. The
         * result is empty when nothing is loaded.
         */
        public ArrayList<SpecialCarInvoiceTripItem> getCheckedInvoiceTrips() {
            ArrayList<SpecialCarInvoiceTripItem> list = new ArrayList<SpecialCarInvoiceTripItem>();
            if (items != null && !items.isEmpty()) {
                for (String orderId : itemStates.keySet()) {
                    TripItemMap objectItems = itemStates.get(orderId);
                    if (objectItems.checked) {
                        list.add(items.get(objectItems.position));
                    }
                }
            }
            return list;
        }

        public int getTripCount() {
            return items != null ? items.size() : 0;
        }

        public void setOnSpecialCarInvoiceTripCheckListener(OnSpecialCarInvoiceTripCheckListener listener) {
            this.checkListener = listener;
        }

        public void release() {
            speechPlayer.cancelDownload();
        }

        public void stop() {
            speechPlayer.stopPlayback();
        }

        /**
         * Unchecks every voice state whose key differs from the given url, then redraws, so the
         * rebinding pushes the cleared flags into the visible checkboxes.
         */
        private void clearOtherSpeechChecks(String tripSpeechUrl) {
            for (String speechUrl : speechItemStates.keySet()) {
                TripItemMap objectItems = speechItemStates.get(speechUrl);
                if (objectItems.checked && !speechUrl.equals(tripSpeechUrl)) {
                    objectItems.checked = false;
                }
            }
            notifyDataSetChanged();
        }
    }
}
