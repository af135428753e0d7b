/*
 * Binds special-car order rows from a cursor into list items, turning order status and payment
 * amounts into a status label and colour. newView inflates the layout and caches child views in a
 * holder on the view tag for bindView. Status texts come from a lazily built status-to-string map.
 * Voice playback reuses RecordListAdapterNew's VoiceViewBinder through its local-voice method.
 * Call clicks go to external listeners, which get this adapter's context and PhoneCallUtils
 * through static accessors and read row data from the button tag.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;

import java.util.HashMap;

import unnamed.SpecialCarCallClickListener;
import unnamed.SpecialCarTimeoutClickListener;

public class RecordListAdapterSpecialCar extends CursorAdapter {

	private RecordCallback recordCallback;
    private PhoneCallUtils phoneCallUtils;

	public RecordListAdapterSpecialCar(Context context, Cursor c) {
		super(context, c);
        // The context field is declared further down but is assigned here. bindView's status texts
        // and the static getContext accessor depend on it.
        this.context=context;
	}

	public RecordCallback getRecordCallback() {
		return recordCallback;
	}

	public void setRecordCallback(RecordCallback recordCallback) {
		this.recordCallback = recordCallback;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		SpecialCarItemHolder holder = (SpecialCarItemHolder) view.getTag();
		holder.carNo.setText(cursor.getString(cursor.getColumnIndex("car_no")));
		holder.name.setText(cursor.getString(cursor.getColumnIndex("dname")));
		holder.from.setText(cursor.getString(cursor.getColumnIndex("outset")));
		holder.carType.setText(cursor.getString(cursor.getColumnIndex("car_type")));
		int ordertype = cursor.getInt(cursor.getColumnIndex("order_type"));
		// Special-car rows use order_type 2 for the icon, where the taxi adapter uses 1.
		if (ordertype == 2) {
			holder.yueIcon.setVisibility(View.VISIBLE);
		} else {
			holder.yueIcon.setVisibility(View.INVISIBLE);
		}

		String voicePath = cursor.getString(cursor.getColumnIndex("voice_url"));
		// Only a voice_url column exists here, and it is passed to bindLocalVoice as a path. A
		// non-empty value hides the destination text.
		if (!TextUtils.isEmpty(voicePath)) {
			holder.voiceContainer.setVisibility(View.VISIBLE);
			if (null != voiceViewBinder) {
				voiceViewBinder.bindLocalVoice(cursor.getPosition(), holder.voiceContainer,
						holder.playButton, voicePath);
			}
			holder.to.setVisibility(View.GONE);
		} else {
			holder.to.setVisibility(View.VISIBLE);
			holder.voiceContainer.setVisibility(View.GONE);
			holder.to.setText(cursor.getString(cursor.getColumnIndex("destination")));
		}
		// 设置评价
		int status = cursor.getInt(cursor.getColumnIndex("order_status"));
		String tips = getStatusText(status);
		double actualFee = cursor.getDouble(cursor.getColumnIndex("actual_fee"));
		double feePayed = cursor.getDouble(cursor.getColumnIndex("fee_payed"));
		// Statuses 3, 4, 5 and 10 use the mapped text. For status 3 (mapped to the cancelled
		// text), an unpaid balance overrides it. For example, actual_fee 30.0 and fee_payed 20.0
		// are not equal, so the row shows the need-pay text.
		if (status == 4 || status == 10 || status == 5 || status == 3) {
			if (status == 3) {
				// 消息为已取消
				if (feePayed == actualFee) {
					holder.evalText.setText(tips);
				} else {
					holder.evalText.setText(this.context
							.getString(R.string.record_list_fragment_need_pay));// 待支付
				}
			} else {
				// getStatusText can return null for an unmapped status, so the empty check also
				// covers null and writes an empty string instead.
				if (!TextUtils.isEmpty(tips)) {
					holder.evalText.setText(tips);
				} else {
					holder.evalText.setText("");
				}
			}
		} else if (status == 8) {
			if (feePayed == actualFee) {// if 已完成支付显示已完成支付
				holder.evalText.setText(this.context
						.getString(R.string.recordlist_specialcar_payment_done));// 已完成支付
			} else {// else 需要支付
				holder.evalText.setText(this.context
						.getString(R.string.record_list_fragment_need_pay));// 待支付
			}
		} else {
			// Every remaining status shows the need-pay text, including 6, 7 and 9, even though
			// the map has completion texts for them.
			holder.evalText.setText(this.context.getString(R.string.record_list_fragment_need_pay));// 待支付

		}

		// The colour is chosen from the text just set, so need-pay rows are always highlighted
		// whatever branch produced them. After that, statuses 4, 5 and 10 are highlighted and
		// everything else is gray.
		if (holder.evalText.getText().toString()
				.contains(this.context.getString(R.string.record_list_fragment_need_pay))) {
			holder.evalText.setTextColor(context.getResources().getColor(
					R.color.one_key_taxi_active_color));

		} else if (status == 4 || status == 10 || status == 5) {
			holder.evalText.setTextColor(context.getResources().getColor(
					R.color.one_key_taxi_active_color));
		} else {
			holder.evalText.setTextColor(context.getResources().getColor(R.color.record_time_gray));
		}

		// 设置预约时间
		long time = TimeUtils.parseToLong(cursor.getString(cursor.getColumnIndex("car_use_time")))
				- TimeUtils.getLocalOffsetFromGmt8();
		String dateLabel = TimeUtils.formatDayLabelWithContext(time, context);
		String hourMinLabel = TimeUtils.formatHourMinute(time);
		holder.time.setText(dateLabel + "  " + hourMinLabel);
		// 43,200,000 ms is 12 hours. Older orders get a button that is visible but wired to the
		// timeout listener, with no CallInfo tag.
		if ((System.currentTimeMillis() - time) > 12*3600*1000) {
            holder.callButton.setVisibility(View.VISIBLE);
            SpecialCarTimeoutClickListener scListener=new SpecialCarTimeoutClickListener(this);
            holder.callButton.setOnClickListener(scListener);
		}
       else  if (App.getInstance().getUserInfo()!=null){
           holder.callButton.setVisibility(View.VISIBLE);
           // The driver's number and country code come from the dmob and dcode columns and are
           // paired with the passenger's own country code.
           CallInfo carCallInfo = new CallInfo(cursor.getString(cursor.getColumnIndex("dmob"))
                    , time,cursor.getString(cursor.getColumnIndex("dcode")),
                   App.getInstance().getUserInfo().getPassengerInfo().getCountryCode());
            holder.callButton.setTag(carCallInfo);
            holder.callButton.setOnClickListener(clickListener);
        }
    }

	public String getOrderId(int pos){
	    Cursor cursor=(Cursor)getItem(pos);
	    String orderId=cursor.getString(cursor.getColumnIndex("oid"));
        PLog.debug("RecordList","current click order id is ==="+orderId);
	    return orderId;
    }
	/**
	 * Returns the raw order_status for the row at pos; the cursor is moved by getItem.
	 */
	public int getOrderStatus(int pos){
        Cursor cursor=(Cursor)getItem(pos);
        return cursor.getInt(cursor.getColumnIndex("order_status"));
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.record_item_specialcar, null);

		SpecialCarItemHolder holder = new SpecialCarItemHolder();

		holder.yueIcon = (ImageView) view.findViewById(R.id.img_yue);
		holder.carNo = (TextView) view.findViewById(R.id.carno);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.from = (TextView) view.findViewById(R.id.from);
		holder.to = (TextView) view.findViewById(R.id.to);
		holder.voiceContainer = (RelativeLayout) view.findViewById(R.id.container_playvoice);
		holder.playButton = (ImageView) view.findViewById(R.id.img_playbtn);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.evalText = (TextView) view.findViewById(R.id.eval);
        holder.callButton = (Button) view.findViewById(R.id.call_icon);
		holder.carType = (TextView) view.findViewById(R.id.cartype);

		view.setTag(holder);
		return view;
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
		if (null != recordCallback) {
			recordCallback.onChanged();
		}
	}

	/**
	 * Typed as RecordListAdapterNew's interface, so a single binder implementation can serve both
	 * adapters.
	 */
	private RecordListAdapterNew.VoiceViewBinder voiceViewBinder = null;

	private View.OnClickListener clickListener=new SpecialCarCallClickListener(this);

    /**
     * Null until getStatusText first runs. It then holds the status texts built from App's
     * resources.
     */
    private HashMap<Integer,String> statusTexts=null;

    private Context context;

    public static Context getContext(RecordListAdapterSpecialCar adapter){
        return  adapter.context;
    }
    public static PhoneCallUtils getPhoneCallUtils(RecordListAdapterSpecialCar adapter){
        return adapter.phoneCallUtils;
    }
    public static void setPhoneCallUtils(RecordListAdapterSpecialCar adapter,PhoneCallUtils callUtils){
        adapter.phoneCallUtils=callUtils;
    }
    public class CallInfo{
        public String mobile;
        public long time;
        public String countryCode;
        public String passengerCountryCode;
        public CallInfo(String mobile,long time,String countryCode,String passengerCountryCode){
            this.mobile=mobile;
            this.time=time;
            this.countryCode=countryCode;
            this.passengerCountryCode=passengerCountryCode;
        }
    }

	public void setVoiceViewBinder(RecordListAdapterNew.VoiceViewBinder voiceViewBinder) {
		this.voiceViewBinder = voiceViewBinder;
	}

	class SpecialCarItemHolder {
		ImageView yueIcon;
		TextView carNo;
		TextView name;
		TextView carType;
		Button callButton;
		TextView from;
		TextView to;
		RelativeLayout voiceContainer;
		ImageView playButton;
		TextView time;
		TextView remark;
		TextView evalText;
	}

	public interface RecordCallback {
		void onChanged();
	}
    
    /**
     * On first use, fills the map from App resources. Statuses 6, 7, 8 and 9 share one completion
     * text. Unmapped statuses return null.
     */
    public String getStatusText(int orderStatus){
        String text="";
        if(statusTexts==null){
            statusTexts=new HashMap<Integer, String>();
            statusTexts.put(4, App.getInstance().getString(R.string.recordlist_specialcar_waitpickup));
            statusTexts.put(3, App.getInstance().getString(R.string.recordlist_specialcar_ordercanceled));
            statusTexts.put(10, App.getInstance().getString(R.string.recordlist_specialcar_driverarrived));
            statusTexts.put(5, App.getInstance().getString(R.string.recordlist_specialcar_inservice));
            statusTexts.put(6, App.getInstance().getString(R.string.recordlist_specialcar_servicecomplete));
            statusTexts.put(7, App.getInstance().getString(R.string.recordlist_specialcar_servicecomplete));
            statusTexts.put(9, App.getInstance().getString(R.string.recordlist_specialcar_servicecomplete));
            statusTexts.put(8, App.getInstance().getString(R.string.recordlist_specialcar_servicecomplete));
        }
        text=statusTexts.get(orderStatus);
        return text;
    }
}
