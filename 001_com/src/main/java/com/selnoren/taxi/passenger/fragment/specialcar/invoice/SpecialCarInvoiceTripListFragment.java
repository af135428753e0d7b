/*
 * Shows a paged list of trips for the user id in the fragment arguments and lets the user pick
 * trips whose summed fee stays at or below a maximum amount that is also passed in. Pages are
 * requested by offset, and each returned trip becomes a parcelable SpecialCarInvoiceTripItem that
 * is appended to the adapter. The adapter keeps selection state per oid and rejects a pick that
 * would push the total over the maximum. It reports each new total back, so the bottom hint and
 * the confirm button's enabled state follow the selection. Rows that carry a voice URL use a
 * second layout whose checkbox plays that recording through one shared speech player. Confirm
 * hands the checked items to the activity's listener, and back cancels.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.invoice;

import android.app.Activity;
import android.content.Context;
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
import com.selnoren.taxi.passenger.activity.base.BaseFragment;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.speech.SpecialCarInvoiceSpeechPlayer;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.SpecialCarInvoiceTripsResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.utils.common.URLUtils;
import com.selnoren.taxi.passenger.view.specialcar.SpecialCarSpeechCheckView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.request.InvoiceTripsRequest;
import com.mivalio.bridge.http.specialcar.response.SpecialCarInvoiceTripsResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Both the user id and the maximum amount are read from the arguments bundle. Results reach the
 * activity only if it implements OnSpecialCarInvoiceTripsLsitener.
 */
public class SpecialCarInvoiceTripListFragment extends BaseFragment {
	private static final String USER_ID_KEY = "user_id";
	private static final String INVOICE_AMOUNT_KEY = "invoice_amount";

	/**
	 * The start offset for the next page is the adapter's current item count, so pages stay
	 * contiguous as long as each load appends its rows.
	 */
	private static final int PAGE_SIZE = 10;

	private Button confirmButton;
	private TextView bottomHint;
	PullToRefreshListView tripListView;
	private LinearLayout emptyLayout;
	LinearLayout errorLayout;
	LinearLayout bottomLayout;
	LinearLayout contentLayout;
	SpecialCarInvoiceTripAdapter adapter;
	/**
	 * Set once a page comes back empty while rows already exist. After that, pulling up issues no
	 * request and the loading label shows the loaded text.
	 */
	boolean allLoaded;

	/**
	 * Stays null unless the attached activity implements the interface, in which case back and
	 * confirm clicks report nothing.
	 */
	OnSpecialCarInvoiceTripsLsitener listener;

	/**
	 * Holds the loaded trips and two oid-keyed selection maps, one for invoice selection and one
	 * for which recording is playing. It is also the speech player's listener, so playback
	 * callbacks reset the speech checkboxes.
	 */
	static class SpecialCarInvoiceTripAdapter extends BaseAdapter implements View.OnClickListener, SpecialCarInvoiceSpeechPlayer.OnSpecialCarInvoiceListener {

		/** 成本价的Y小于选择订单的最大额值 */
		private final double maxAmount;
		private LayoutInflater inflater;
		private Activity activity;
		private static final int TYPE_PLAIN = 0;
		private static final int TYPE_SPEECH = 1;
		private static final int TYPE_COUNT = 2;
		private OnSpecialCarInvoiceTripCheckListener checkListener;
		SpecialCarInvoiceSpeechPlayer speechPlayer;
		/**
		 * Has one entry per item, keyed by oid, holding the checked flag and the index into items.
		 * It drives the check icon, the total and the confirmed list. A repeated oid overwrites
		 * the earlier entry, so those rows share one state that points at the later index.
		 */
		private HashMap<String, TripItemMap> plainSelection;
		/**
		 * Has entries only for items with a non-empty voice URL. Here checked means the item's
		 * recording is playing, independent of invoice selection.
		 */
		HashMap<String, TripItemMap> speechSelection;

		List<SpecialCarInvoiceTripItem> items;
		/**
		 * Overflow is reported before the checked total on a rejected click. The total is reported
		 * after every click on a known oid.
		 */
		public interface OnSpecialCarInvoiceTripCheckListener {
			void onSpecialCarInvoiceTripChecked(double checkedTotal);
			void onSpecialCarInvoiceTripAmountOverFlow();
		}

		/**
		 * The position stays a valid index because items are only appended, never removed or
		 * reordered.
		 */
		static class TripItemMap {
			boolean checked;
			int position;

			public TripItemMap() {}

			public TripItemMap(boolean checked, int position){
				this.checked = checked;
				this.position = position;
			}
		}

		/**
		 * The tag is the oid set in bindSpeechHolder. Playback starts or stops only when the new
		 * state differs from the stored flag. The stored flag is written afterwards in every case,
		 * so the current entry ends up checked even after the clearing step below.
		 */
		private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton v, boolean checked) {
				Object tag = v.getTag();
				if (tag != null && tag instanceof String) {
					String oid = (String) tag;
					if (speechSelection.containsKey(oid)) {
						TripItemMap map = speechSelection.get(oid);
						if (map.checked != checked) {
							SpecialCarInvoiceTripItem item = items.get(map.position);
							if (checked) {
								clearSpeechSelectionExcept(item.voiceUrl);
								speechPlayer.downloadAndPlay(item.voiceUrl);
							} else {
								speechPlayer.stopPlayback(item.voiceUrl);
							}
						}
						map.checked = checked;
					}
				}
			}
		};

		/**
		 * The context is cast to Activity, so callers must pass an Activity. Registering this
		 * adapter as the player's listener is what lets finished playback clear speechSelection.
		 */
		public SpecialCarInvoiceTripAdapter(Context context, double maxAmount) {
			items = new ArrayList<SpecialCarInvoiceTripItem>();
			inflater = LayoutInflater.from(context);
			activity = (Activity) context;
			plainSelection = new HashMap<String, TripItemMap>();
			speechSelection = new HashMap<String, TripItemMap>();
			speechPlayer = new SpecialCarInvoiceSpeechPlayer();
			speechPlayer.setListener(this);
			this.maxAmount = maxAmount;
		}

		/**
		 * Seeds positions 0 to n-1 the same way appendItems does for later pages.
		 */
		public SpecialCarInvoiceTripAdapter(Context context, List<SpecialCarInvoiceTripItem> items, double maxAmount) {
			this(context, maxAmount);
			if (items != null && !items.isEmpty()) {
				this.items.addAll(items);
				int size = items.size();
				for (int i = 0; i < size; i++) {
					SpecialCarInvoiceTripItem item = items.get(i);
					String oid = item.getOid();
					plainSelection.put(oid, new TripItemMap(false, i));
					if (!TextUtils.isEmpty(item.getVoiceUrl())) {
						speechSelection.put(oid, new TripItemMap(false, i));
					}
				}
			}
		}

		@Override
		public int getItemViewType(int position) {
			// An out-of-range position falls back to the plain type instead of throwing.
			if (position >= 0 && position < items.size() && !TextUtils.isEmpty(items.get(position).getVoiceUrl())) {
				return TYPE_SPEECH;
			}
			return TYPE_PLAIN;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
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
			PlainTripViewHolder holder = new PlainTripViewHolder();
			// The holder is stored as the view's tag, so getView can rebind a recycled row without
			// calling findViewById again.
			View view = inflater.inflate(R.layout.invoice_trip_item_layout, null, false);
			view.setTag(holder);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.trip_item_layout);
			holder.timeView = (TextView) view.findViewById(R.id.trip_time);
			holder.outsetView = (TextView) view.findViewById(R.id.trip_outset);
			holder.feeView = (TextView) view.findViewById(R.id.trip_fee);
			holder.destinationView = (TextView) view.findViewById(R.id.trip_destination);
			holder.checkedIcon = (ImageView) view.findViewById(R.id.trip_checked);
			return view;
		}

		private View createSpeechView() {
			SpeechTripViewHolder holder = new SpeechTripViewHolder();
			View view = inflater.inflate(R.layout.older_invoice_trip_item_speech_layout, null, false);
			view.setTag(holder);
			holder.speechCheckView = (SpecialCarSpeechCheckView) view.findViewById(R.id.trip_speech_layout);
			holder.feeView = (TextView) view.findViewById(R.id.trip_fee);
			holder.outsetView = (TextView) view.findViewById(R.id.trip_outset);
			holder.timeView = (TextView) view.findViewById(R.id.trip_time);
			holder.checkedIcon = (ImageView) view.findViewById(R.id.trip_checked);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.special_car_sppech_trip_layout);
			return view;
		}

		/**
		 * An oid with no selection entry is drawn unchecked.
		 */
		private void updateCheckIcon(ImageView iv, String oid) {
			if (plainSelection.containsKey(oid)) {
				if (plainSelection.get(oid).checked) {
					iv.setImageResource(R.drawable.trip_checkbox);
				} else {
					iv.setImageResource(R.drawable.trip_uncheckbox);
				}
			} else {
				iv.setImageResource(R.drawable.trip_uncheckbox);
			}
		}

		private void bindPlainHolder(PlainTripViewHolder holder, SpecialCarInvoiceTripItem item) {
			// The row layout carries the oid as its tag; onClick reads that tag to find the
			// selection entry.
			holder.itemLayout.setOnClickListener(this);
			holder.itemLayout.setTag(item.getOid());
			holder.destinationView.setText(item.getEndLoc().getAddr());
			holder.feeView.setText(CommonFormater.formatDouble(item.getFee()));
			holder.outsetView.setText(item.getStartLoc().getAddr());
			holder.timeView.setText(TimeUtils.formatTime(item.getOrderTime()));
			updateCheckIcon(holder.checkedIcon, item.getOid());
		}

		private void bindSpeechHolder(SpeechTripViewHolder holder, SpecialCarInvoiceTripItem item) {
			holder.itemLayout.setOnClickListener(this);
			holder.itemLayout.setTag(item.getOid());
			holder.feeView.setText(CommonFormater.formatDouble(item.getFee()));
			holder.outsetView.setText(item.getStartLoc().getAddr());
			holder.timeView.setText(TimeUtils.formatTime(item.getOrderTime()));
			updateCheckIcon(holder.checkedIcon, item.getOid());
			String oid = item.getOid();
			boolean checked = false;
			if (speechSelection.containsKey(oid)) {
				TripItemMap tripItemMap = speechSelection.get(oid);
				if (tripItemMap != null && tripItemMap.checked) {
					checked = true;
				}
			}
			CheckBox checkBox = holder.speechCheckView.getCheckBox();
            // The listener is detached while the stored state is applied, so binding a recycled
            // checkbox does not reach checkedChangeListener and start or stop playback.
            checkBox.setTag(oid);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ListView hands back a convertView of the same type because getViewTypeCount reports
			// two types, so the holder cast below matches.
			int type = getItemViewType(position);
			if (convertView == null) {
				if (type == TYPE_PLAIN) {
					convertView = createPlainView();
				} else {
					convertView = createSpeechView();
				}
			}

			// The object is null only for an out-of-range position, in which case the view is
			// returned unbound.
			Object object = getItem(position);
			if (object != null) {
				SpecialCarInvoiceTripItem itme = (SpecialCarInvoiceTripItem) object;
				if (type == TYPE_PLAIN) {
					bindPlainHolder((PlainTripViewHolder) convertView.getTag(), itme);
				} else {
					bindSpeechHolder((SpeechTripViewHolder)convertView.getTag(), itme);
				}
			}

			return convertView;
		}

		/**
		 * Toggles the tapped row, recomputes the total from every checked entry, and undoes the
		 * toggle if it newly exceeds maxAmount.
		 */
		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (object != null) {
				String oid = (String) object;
				if (plainSelection.containsKey(oid)) {
					TripItemMap map = plainSelection.get(oid);
					map.checked = !map.checked;
					double checkedTotal = getCheckedTotal();
					// Example: maxAmount 100, 60 already checked, tap a row with fee 50. The total
					// becomes 110, which is over 100, so the row is unchecked and 110 - 50 = 60 is
					// reported. A total exactly equal to the maximum is accepted, and unchecking
					// never takes this branch.
					if (map.checked && checkedTotal > maxAmount) {//可开发票的成本价的Y大于了最大的配置值
						map.checked = false;
						if (checkListener != null) {
							checkListener.onSpecialCarInvoiceTripAmountOverFlow();
						}
						checkedTotal =
								CommonFormater.subtract2(checkedTotal, items.get(map.position).fee);
					}
					// v is the row layout, so the icon is looked up inside the tapped row.
					updateCheckIcon((ImageView) v.findViewById(R.id.trip_checked), oid);
					if (checkListener != null) {
						checkListener.onSpecialCarInvoiceTripChecked(checkedTotal);
					}
				}
			}
		}

		/**
		 * Walks every selection entry on each call and adds the fees as plain doubles, without
		 * rounding.
		 */
		public double getCheckedTotal() {
			double total = 0;
			for (String oid : plainSelection.keySet()) {
				TripItemMap map = plainSelection.get(oid);
				if (map.checked) {
					int pos = map.position;
					total += this.items.get(pos).getFee();
				}
			}
			return total;
		}

		@Override
		public void onAudioPlaybackStarted(String audioFileName) {
		}

		@Override
		public void onAudioPlaybackCompleted(String audioFileName) {
			// Matching is on the last path segment of the URL, because the player reports a file
			// name. Every matching entry is cleared and the list is redrawn, so its checkbox
			// returns to unchecked.
			String name = null;
			for(String key : speechSelection.keySet()){
				TripItemMap map = speechSelection.get(key);
				SpecialCarInvoiceTripItem item = items.get(map.position);
				name = URLUtils.getLastPathSegment(item.getVoiceUrl());
				if (URLUtils.getLastPathSegment(audioFileName).equals(name)) {
					map.checked = false;
					notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onAudioPoolPlaybackCompleted() {
		}

		@Override
		public void onSpecialCarInvoiceDownloadError(String audioFileName) {
		    // A failed download is handled like finished playback so the checkbox resets, and then
		    // a toast is shown.
		    onAudioPlaybackCompleted(audioFileName);
		    ToastUtils.showToast(activity, R.string.get_new_order_record_voice_file_failed);
		}

		public void appendItems(List<SpecialCarInvoiceTripItem> payloads) {
			if (payloads != null && !payloads.isEmpty()) {
				// New positions start at the current size before the items are added. Example:
				// with 10 rows, the next page of 10 gets indexes 10 to 19. A null or empty page
				// changes nothing and triggers no redraw.
				int i = items.size();
				TripItemMap map;
				String oid;
				for (SpecialCarInvoiceTripItem payload : payloads) {
					map = new TripItemMap(false, i);
					oid = payload.getOid();
					plainSelection.put(oid, map);
					if (!TextUtils.isEmpty(payload.getVoiceUrl())) {
						speechSelection.put(oid, new TripItemMap(false, i));
					}
					i++;
				}
				items.addAll(payloads);
				notifyDataSetChanged();
			}
		}

		/**
		 * The order follows HashMap iteration, not list order. The returned list is unmodifiable
		 * and empty when nothing is checked.
		 */
		public List<SpecialCarInvoiceTripItem> getCheckedItems() {
            List<SpecialCarInvoiceTripItem> items = new ArrayList<SpecialCarInvoiceTripItem>();
            if (this.items != null && !this.items.isEmpty()) {
                for (String oid : plainSelection.keySet()) {
                    TripItemMap map = plainSelection.get(oid);
                    if (map.checked) {
                        items.add(this.items.get(map.position));
                    }
                }
            }
            return Collections.unmodifiableList(items);
        }

		public int getItemCount() {
			return items != null ? items.size() : 0;
		}

		public void setOnSpecialCarInvoiceTripCheckListener(OnSpecialCarInvoiceTripCheckListener checkListener) {
			this.checkListener = checkListener;
		}

		public void releasePlayer() {
			speechPlayer.releasePlayer();
		}

		public void pauseSpeech() {
			speechPlayer.stopAudio();
		}

		/**
		 * Unchecks every playing entry whose oid key differs from the given string, then redraws
		 * so the speech checkboxes show the new flags.
		 */
		private void clearSpeechSelectionExcept(String excludeUrl) {
			for (String oid : speechSelection.keySet()) {
				TripItemMap map = speechSelection.get(oid);
				if (map.checked && !oid.equals(excludeUrl)) {
					map.checked = false;
				}
			}
			notifyDataSetChanged();
		}

		static class PlainTripViewHolder {
			RelativeLayout itemLayout;
			ImageView checkedIcon;
			TextView timeView;
			TextView outsetView;
			TextView feeView;
			TextView destinationView;
		}

		static class SpeechTripViewHolder {
			SpecialCarSpeechCheckView speechCheckView;
			ImageView checkedIcon;
			TextView feeView;
			TextView outsetView;
			TextView timeView;
			RelativeLayout itemLayout;
		}

	}

	/**
	 * Parcelable lets the selected trips travel in a Bundle or Intent to the activity.
	 */
	public static class SpecialCarInvoiceTripItem implements Parcelable {//可开票的行程

		private String oid;
		private double fee; //成本价Y,发票对应的值
		private long orderTime;
		private AddressBean startLoc;
		private AddressBean endLoc;
		/**
		 * Defaults to an empty string, so items built through create are treated as plain rows.
		 */
		String voiceUrl = "";

		public SpecialCarInvoiceTripItem() {

		}

		/**
		 * Fields are read in the same order writeToParcel writes them. Each address is rebuilt
		 * from its addr text alone, so other AddressBean fields do not survive a round trip.
		 */
		public SpecialCarInvoiceTripItem(Parcel in) {
			oid = in.readString();
			fee = in.readDouble();
			orderTime = in.readLong();
			startLoc = new AddressBean();
			startLoc.setAddr(in.readString());
			endLoc = new AddressBean();
			endLoc.setAddr(in.readString());
			voiceUrl = in.readString();
		}

		public static SpecialCarInvoiceTripItem create(String oid, double fee,
													   long orderTime, AddressBean startLoc, AddressBean endLoc) {
			SpecialCarInvoiceTripItem item = new SpecialCarInvoiceTripItem();
			item.oid = oid;
			item.fee = fee;
			item.orderTime = orderTime;
			item.startLoc = startLoc;
			item.endLoc = endLoc;
			return item;
		}

		public static SpecialCarInvoiceTripItem fromTrip(
				SpecialCarInvoiceTripsResult.SpecialCarInvoiceTrip trip) {
			SpecialCarInvoiceTripItem item = new SpecialCarInvoiceTripItem();
			// A null trip yields an empty item with a null oid, a zero fee and an empty voice URL.
			if (trip != null) {
				item.oid = trip.getOid();
				item.fee = trip.getPaied_fee();
				item.orderTime = TimeUtils.parseTime(trip.getOrder_time());
                item.startLoc = trip.getStart_loc();
                item.endLoc = trip.getEnd_loc();
				item.voiceUrl = trip.getVoice_url();
			}
			return item;
		}

		public String getOid() {
			return oid;
		}

		public double getFee() {
			return fee;
		}

		public long getOrderTime() {
			return orderTime;
		}

		public AddressBean getStartLoc() {
		    return startLoc;
		}

		public AddressBean getEndLoc() {
		    return endLoc;
		}

		public String getVoiceUrl() {
			return voiceUrl;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(oid);
			dest.writeDouble(fee);
			dest.writeLong(orderTime);
			// A missing address is written as an empty string, so the reading constructor always
			// gets a string in that slot.
			dest.writeString(startLoc != null ? startLoc.getAddr() : "");
			dest.writeString(endLoc != null ? endLoc.getAddr() : "");
			dest.writeString(voiceUrl);
		}

		public static final Parcelable.Creator<SpecialCarInvoiceTripItem> CREATOR = new Parcelable.Creator<SpecialCarInvoiceTripItem>() {

			@Override
			public SpecialCarInvoiceTripItem createFromParcel(Parcel source) {
				return new SpecialCarInvoiceTripItem(source);
			}

			@Override
			public SpecialCarInvoiceTripItem[] newArray(int size) {
				return new SpecialCarInvoiceTripItem[size];
			}

		};

	}

	public interface OnSpecialCarInvoiceTripsLsitener {

		void onSpecialCarInvoiceTripCanceled();

		void onSpecialCarInvoiceTripSelected(
				List<SpecialCarInvoiceTripItem> items);

	}


	/**
	 * Used when the system recreates the fragment; the arguments bundle is restored alongside it.
	 */
	public SpecialCarInvoiceTripListFragment() {
		super();
	}

	/**
	 * Keeping the values in arguments rather than fields lets them survive recreation through the
	 * no-argument constructor.
	 */
	public SpecialCarInvoiceTripListFragment(String userId, double maxAmount) {
		super();
		Bundle bundle = new Bundle();
		bundle.putString(USER_ID_KEY, userId);
		bundle.putDouble(INVOICE_AMOUNT_KEY, maxAmount);
		setArguments(bundle);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.special_car_invoice_trip_fragment_layout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnSpecialCarInvoiceTripsLsitener) {
			listener = (OnSpecialCarInvoiceTripsLsitener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAdapter();
		// The first page is loaded as a refresh, so the handler does not call onRefreshComplete
		// for it.
		loadTrips(0, PAGE_SIZE, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter always exists here because onCreate builds it.
		adapter.releasePlayer();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any playing recording whenever the fragment stops.
		adapter.pauseSpeech();
	}

	@Override
	public void onViewCreated() {
		initTitleBar();
		initConfirmButton();
		initBottomHint();
		initListView();
		initErrorView();
	}

	/**
	 * With no rows, it hides the error and bottom areas. Otherwise an empty page marks the end: it
	 * sets allLoaded, shows the loaded label and removes the loading drawable.
	 */
	final void refreshEmptyState() {
		if (adapter.getItemCount() <= 0) {
			if (errorLayout != null) {
				errorLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}
		} else {
			allLoaded = true;
			ILoadingLayout proxy = tripListView.getLoadingLayoutProxy();
			proxy.setRefreshingLabel(getString(R.string.special_car_invoice_pull_to_refresh_loadded));
			proxy.setLoadingDrawable(null);
		}
	}

	/**
	 * start is an item offset and size is the count wanted. Without arguments or a user id, no
	 * request is made. isRefresh is passed through to the service and decides whether the pull-up
	 * indicator is completed.
	 */
	final void loadTrips(final int start, final int size, final boolean isRefresh) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			String uid = arguments.getString(USER_ID_KEY);
			if (!TextUtils.isEmpty(uid)) {
				InvoiceTripsRequest request = new InvoiceTripsRequest();
				request.setUid(uid);
				request.setStart(start);
				request.setSize(size);
				SpecialCarServiceFactory.getInstance().getInvoiceService().queryInvoiceTrips(new TaxiHandler(getActivity()) {
					@Override
					public void handleResponse(int reqCode, int resCode,
											   String resStr, Object obj) {
						// The response can arrive after the fragment is detached, so it is ignored
						// then.
						if (isAdded()) {
							if (resCode == 0 && obj != null) {
								if (obj instanceof SpecialCarInvoiceTripsResponse) {
									List<SpecialCarInvoiceTripsResult.SpecialCarInvoiceTrip> trips =
											((SpecialCarInvoiceTripsResponse) obj).getResult().getTrips();
									if (trips != null && !trips.isEmpty()) {
										List<SpecialCarInvoiceTripItem> items = new ArrayList<SpecialCarInvoiceTripItem>();
										for (SpecialCarInvoiceTripsResult.SpecialCarInvoiceTrip trip : trips) {
											items.add(SpecialCarInvoiceTripItem.fromTrip(trip));
										}
										adapter.appendItems(items);
										if (errorLayout != null) {
											errorLayout.setVisibility(View.GONE);
											contentLayout.setVisibility(View.VISIBLE);
											bottomLayout.setVisibility(View.VISIBLE);
										}
									} else {
										refreshEmptyState();
									}
								}
							} else {
								// The error view replaces the content only when nothing has been
								// loaded; a failure on a later page keeps the rows already shown.
								if (adapter.getItemCount() <= 0 && errorLayout != null) {
									errorLayout.setVisibility(View.VISIBLE);
									contentLayout.setVisibility(View.GONE);
								}
							}
							// Only load-more calls come from a pull-up gesture, so only they close
							// its indicator.
							if (!isRefresh) {
								tripListView.onRefreshComplete();
							}
						}
					}
				}, request, isRefresh);
			}
		}
	}

	private void initTitleBar() {
		ImageView backView = findView(R.id.titlebarLeftButton);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					KDUTManager.trackEvent("MEl");
					listener.onSpecialCarInvoiceTripCanceled();
				}
			}
		});
		TextView titleView = findView(R.id.titlebarTV);
		titleView.setText(R.string.special_invoice_trip_title);
	}

	private void initBottomHint() {
		// Falls back to a maximum of 0 when there are no arguments.
		double maxAmout = 0;
		Bundle arguments = getArguments();
		if (arguments != null) {
			maxAmout = arguments.getDouble(INVOICE_AMOUNT_KEY, 0.0);
		}
		bottomHint = findView(R.id.special_car_invoice_trip_bottom_hint);
		// When the view is recreated with the adapter kept, the hint starts from the current
		// selection rather than from 0.
		updateTotalFee(maxAmout, adapter != null ? adapter.getCheckedTotal() : 0.0);
	}

	private void initConfirmButton() {
		confirmButton = findView(R.id.specialcar_invoice_trip_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Proceeds only when isDebouncedClick accepts the click within its 1000 ms window.
				if (isDebouncedClick(v, 1000L)) {
					List<SpecialCarInvoiceTripItem> checkedItems = new ArrayList<SpecialCarInvoiceTripItem>();
					if (adapter != null) {
						checkedItems = adapter.getCheckedItems();
					}
					if (listener != null) {
						KDUTManager.trackEvent("MEm");
						listener.onSpecialCarInvoiceTripSelected(checkedItems);
					}
				}
			}
		});
	}


	private void initErrorView() {
		errorLayout = findView(R.id.special_car_trip_error);
		errorLayout.setVisibility(View.GONE);
		errorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDebouncedClick(v, 1000L)) {
					// Retry reloads the first page as a refresh, appending to any rows already
					// held.
					loadTrips(0, PAGE_SIZE, true);
				}
			}
		});
	}

	private void initEmptyView() {
		emptyLayout = findView(R.id.special_car_trip_empty);
		emptyLayout.setVisibility(View.GONE);
		if (tripListView != null) {
			ListView lv = (ListView) tripListView.getRefreshableView();
			// The empty view shows while the adapter has no rows.
			lv.setEmptyView(emptyLayout);
		}
	}

	private void initListView() {
		contentLayout = findView(R.id.special_car_trip_layout);
		tripListView = findView(R.id.special_car_invoice_trip_list);
		// Pulling only from the end makes the gesture a load-more at the bottom, not a refresh at
		// the top.
		tripListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout proxy = tripListView.getLoadingLayoutProxy();
		proxy.setReleaseLabel(getString(R.string.special_car_invoice_pull_to_refresh_release_label));
		proxy.setPullLabel(getString(R.string.special_car_invoice_pull_to_refresh_pulling_label));
		final String refreshingLabel = getString(R.string.special_car_invoice_pull_to_refresh_refreshing_label);
		tripListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!allLoaded) {
					tripListView.getLoadingLayoutProxy().setRefreshingLabel(refreshingLabel);
					// Despite the name, this is an item offset: with 20 rows loaded, the next
					// request starts at 20.
					int page = adapter.getItemCount();
					loadTrips(page, PAGE_SIZE, false);
				}
			}
		});

		initEmptyView();
		((ListView) tripListView.getRefreshableView()).setAdapter(adapter);
		bottomLayout = findView(R.id.special_car_bottom_layout);
		bottomLayout.setVisibility(View.VISIBLE);

		// If loading ended before this view was built, the loaded label and missing drawable are
		// applied again to the new list view.
		if (allLoaded) {
			ILoadingLayout loadingLayoutProxy = tripListView.getLoadingLayoutProxy();
			loadingLayoutProxy.setRefreshingLabel(getString(R.string.special_car_invoice_pull_to_refresh_loadded));
			loadingLayoutProxy.setLoadingDrawable(null);
		}
	}

	private void initAdapter() {
		double maxAmout = 0;
		Bundle arguments = getArguments();
		if (arguments != null) {
			maxAmout = arguments.getDouble(INVOICE_AMOUNT_KEY, 0.0);
		}
		adapter = new SpecialCarInvoiceTripAdapter(getActivity(), maxAmout);
		adapter.setOnSpecialCarInvoiceTripCheckListener(new SpecialCarInvoiceTripAdapter.OnSpecialCarInvoiceTripCheckListener() {
			@Override
			public void onSpecialCarInvoiceTripChecked(double checkedTotal) {
				if (isAdded()) {
					Bundle arguments = getArguments();
					if (arguments != null) {
						// Reads the maximum from the arguments on each callback instead of keeping
						// it in a field.
						double maxAmount = arguments.getDouble(INVOICE_AMOUNT_KEY);
						updateTotalFee(maxAmount, checkedTotal);
					}
				}
			}
			@Override
			public void onSpecialCarInvoiceTripAmountOverFlow() {
				if (isAdded()) {
					showToast(getString(R.string.special_invoice_trip_amount_overflow));
				}
			}
		});
	}

	private void updateTotalFee(double max, double checked) {
		Resources resources = getResources();
		int grayColor = resources.getColor(R.color.special_car_invoice_trip_gray_text_color);
		int goldColor = resources.getColor(R.color.special_car_invoice_trip_gold_text_color);
		String template = getString(R.string.special_invoice_trip_total_fee);
		String format = CommonFormater.formatDouble(CommonFormater.round(max));
		String totalText = CommonFormater.formatDouble(CommonFormater.round(checked));
		// The template takes the maximum first and the checked total second, both rounded and
		// formatted.
		String totalFee = String.format(template, format, totalText);
		SpannableString ss = new SpannableString(totalFee);
		ss.setSpan(new ForegroundColorSpan(grayColor), 0, totalFee.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// lastIndexOf finds the total, which follows the maximum, even when both format alike, for
		// example 100 and 100. The gold span stops one character before the end, so the final
		// character stays gray.
		ss.setSpan(new ForegroundColorSpan(goldColor), totalFee.lastIndexOf(totalText), totalFee.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		bottomHint.setText(ss);
		// 当没有选择orderId的时候系用户不能开发票
		if (checked <= 0) {
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setEnabled(true);
		}

	}

}
