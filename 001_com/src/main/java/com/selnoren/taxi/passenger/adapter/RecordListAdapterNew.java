/*
 * Binds taxi order history rows from a database cursor into list items and decides each row's
 * evaluation label, voice-memo area and call button. newView inflates one layout and caches its
 * child views in a holder that bindView later reads from the view tag. Voice playback is delegated
 * to an optional VoiceViewBinder. Phone-call clicks go to listener classes that reach this
 * adapter's context and PhoneCallUtils through static accessors. Each row's call data travels to
 * the listener in the button's tag. Content changes are forwarded to an optional RecordCallback.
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
import com.selnoren.taxi.passenger.db.dao.RecordDAO;
import com.selnoren.taxi.passenger.manager.EvaluateManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;
import com.selnoren.taxi.passenger.view.contact.ContactIcon;

import unnamed.CallButtonClickListener;
import unnamed.CallTimeoutClickListener;

public class RecordListAdapterNew extends CursorAdapter {

    private RecordCallback recordCallback;
	private PhoneCallUtils phoneCallUtils;
	private Context context;

	public RecordListAdapterNew(Context context, Cursor c) {
		super(context, c);
        this.context=context;
	}

    /**
     * Static accessors that take the adapter as an argument let listener classes outside this
     * class read the private context and PhoneCallUtils fields. They can also replace the
     * PhoneCallUtils instance.
     */
    public static Context getContext(RecordListAdapterNew adapter){
        return adapter.context;
    }
    public static PhoneCallUtils getPhoneCallUtils(RecordListAdapterNew adapter){
        return adapter.phoneCallUtils;
    }
    public static void setPhoneCallUtils(RecordListAdapterNew adapter,PhoneCallUtils callUtils){
        adapter.phoneCallUtils=callUtils;
    }

	public RecordCallback getRecordCallback() {
		return recordCallback;
	}

	public void setRecordCallback(RecordCallback recordCallback) {
		this.recordCallback = recordCallback;
	}

	/**
	 * Pairs with getItemViewType, which returns the row's "type" column, so that value must be 0
	 * or 1 for view recycling to stay within the declared count.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// getItem on a CursorAdapter moves the shared cursor to the position and returns it, so
		// the column read below belongs to that row.
		Cursor cursor = (Cursor) getItem(position);
		return cursor.getInt(cursor.getColumnIndex("type"));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		RecordItemHolder holder = (RecordItemHolder) view.getTag();
		PLog.debug("RecordList","bindView is called");
		// Rows whose type is 0 keep whatever the inflated layout shows; none of the fields below
		// are bound for them.
		if (cursor.getInt(cursor.getColumnIndex("type")) == 0) {
			return;
		}
		holder.carNo.setText(cursor.getString(cursor.getColumnIndex("car_no")));
		holder.name.setText(cursor.getString(cursor.getColumnIndex("name")));
		holder.from.setText(cursor.getString(cursor.getColumnIndex("from_loc")));
		int ordertype = cursor.getInt(cursor.getColumnIndex("order_type"));
		// An order_type of exactly 1 shows the icon. INVISIBLE rather than GONE keeps its space,
		// so the row layout does not shift.
		if (ordertype == 1) {
			holder.yueIcon.setVisibility(View.VISIBLE);
		} else {
			holder.yueIcon.setVisibility(View.INVISIBLE);
		}

		String sndPath = cursor.getString(cursor
				.getColumnIndex("snd_path"));
		String sndUrl = cursor.getString(cursor.getColumnIndex("snd_url"));
		int sid = cursor.getInt(cursor.getColumnIndex("_id"));
		// A voice memo replaces the destination text. Either a local path or a remote URL is
		// enough, and both branches pass both values plus the row's _id to the binder, which picks
		// the source.
		if (!TextUtils.isEmpty(sndPath)) {
			holder.voiceContainer.setVisibility(View.VISIBLE);
			// Without a binder the voice container is still shown, but nothing is bound into it.
			if (null != voiceViewBinder) {
				voiceViewBinder.bindRemoteVoice(cursor.getPosition(),
						holder.voiceContainer, holder.playButton, sndPath, sndUrl, sid);
			}
			holder.to.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(sndUrl)) {
			holder.voiceContainer.setVisibility(View.VISIBLE);
			if (null != voiceViewBinder) {
				voiceViewBinder.bindRemoteVoice(cursor.getPosition(),
						holder.voiceContainer, holder.playButton, sndPath, sndUrl, sid);
			}
			holder.to.setVisibility(View.GONE);
		} else {
			holder.to.setVisibility(View.VISIBLE);
			holder.voiceContainer.setVisibility(View.GONE);
			holder.to.setText(cursor.getString(cursor.getColumnIndex("to_loc")));
		}
		
		// 设置评价文字显示
		int evaluateValue = cursor.getInt(cursor.getColumnIndex("evaluate"));
		long orderStartTime = cursor.getLong(cursor.getColumnIndex("stime"));
		// The state comes from both the stored evaluate value and the order start time, so the
		// same evaluate value can map to different labels as the order ages.
		EvaluateManager.EvaluateState evaluateState = EvaluateManager.getEvaluateState(evaluateValue, orderStartTime);
		if (evaluateState == EvaluateManager.EvaluateState.STATE_WAITFOR_COMFIRM) {// 待费用结算
			holder.evalText.setText(context.getString(R.string.recordlist_fragment_waitforcomfir));
			holder.evalText
					.setTextColor(context.getResources().getColor(R.color.one_key_taxi_active_color));
			// Only the waiting-for-settlement and not-aboard states show an unread-message badge,
			// and only when the count is above zero. Every other branch hides it, so a recycled
			// row does not keep an old badge.
			int msgCount = cursor.getInt(cursor.getColumnIndex("newmsg_count"));
			if (msgCount > 0) {
				holder.contactIcon.setVisibility(View.VISIBLE);
				holder.contactIcon.setMsgCount(msgCount);
			} else {
				holder.contactIcon.setVisibility(View.INVISIBLE);
			}
		} else if (evaluateState == EvaluateManager.EvaluateState.STATE_WAITFOR_EVAL) {// 待评价
			holder.evalText.setText(context.getString(R.string.recordlist_fragment_waitforeval));
			holder.evalText
					.setTextColor(context.getResources().getColor(R.color.one_key_taxi_active_color));
			holder.contactIcon.setVisibility(View.INVISIBLE);
		} else if (evaluateState == EvaluateManager.EvaluateState.STATE_EVALUATED) { // 已评价
			holder.evalText.setText(context.getString(R.string.recordlist_fragment_evaluated));
			holder.evalText.setTextColor(context.getResources().getColor(R.color.record_time_gray));
			holder.contactIcon.setVisibility(View.INVISIBLE);
		} else if (evaluateState == EvaluateManager.EvaluateState.STATE_NOT_ABOARD) {
			int msgCount = cursor.getInt(cursor.getColumnIndex("newmsg_count"));
			if (msgCount > 0) {
				holder.contactIcon.setVisibility(View.VISIBLE);
				holder.contactIcon.setMsgCount(msgCount);
			} else {
				holder.contactIcon.setVisibility(View.INVISIBLE);
			}
			holder.evalText.setText(context.getString(R.string.recordlist_fragment_notaboard));
			holder.evalText.setTextColor(context.getResources().getColor(R.color.record_time_gray));
		}else if(evaluateState == EvaluateManager.EvaluateState.STATE_DEFAULT_GOOD){
			holder.evalText.setText(context.getString(R.string.recordlist_fragment_defaultgoodeval));
			holder.evalText.setTextColor(context.getResources().getColor(R.color.record_time_gray));
			holder.contactIcon.setVisibility(View.INVISIBLE);
		}

		// 设置预约时间
		long timeStamp = cursor.getLong(cursor.getColumnIndex("stime"));
		// The stored time is shifted by the local offset from GMT+8 before formatting. The same
		// adjusted value is used for the 12-hour check and is passed into CallInfo.
		long time = timeStamp - TimeUtils.getLocalOffsetFromGmt8();
		String dateLabel = TimeUtils.formatDayLabelWithContext(time, context);
		String hourMinLabel = TimeUtils.formatHourMinute(time);
		holder.time.setText(dateLabel + "  " + hourMinLabel);
		//如果订单时间超过12个小时，添加未超时时长的访问
        if ((System.currentTimeMillis() - time) > 12*3600*1000) {
            // A new timeout listener is created on every bind, and it is handed the adapter rather
            // than any row data.
            CallTimeoutClickListener tListener=new CallTimeoutClickListener(this);
            holder.callButton.setOnClickListener(tListener);
        }
        else{
            holder.callButton.setVisibility(View.VISIBLE);
            // CallInfo needs the passenger's own country code, so without user info the listener
            // is cleared and a recycled button cannot dial a previous row's number.
            if (App.getInstance().getUserInfo()!=null) {
                CallInfo callInfo = new CallInfo(cursor.getString(cursor.getColumnIndex("mobile"))
                    , time,cursor.getString(cursor.getColumnIndex("country_code")),
                        App.getInstance().getUserInfo().getPassengerInfo().getCountryCode());
                // The shared clickListener has no row state of its own, so the mobile number, time
                // and country codes for this row ride on the button tag.
                holder.callButton.setTag(callInfo);
                holder.callButton.setOnClickListener(clickListener);
            }
            else {
                holder.callButton.setOnClickListener(null);
            }
        }
	}
    public int getNewMsgCount(int pos){
        Cursor cursor = (Cursor) getItem(pos);
        return cursor.getInt(cursor.getColumnIndex("newmsg_count"));
    }
    /**
     * Returns the raw evaluate value, except for orders that RecordDAO reports as stale, which get
     * the fixed value 10001 instead.
     */
    public int getEvaluateType(int pos){
        Cursor cursor = (Cursor) getItem(pos);
        int evalValue=cursor.getInt(cursor.getColumnIndex("evaluate"));
        if(RecordDAO.isStaleOrder(evalValue,cursor.getLong(cursor.getColumnIndex("stime")))){
            evalValue=10001;
        }
        return evalValue;
    }
   /**
    * Any nonzero evaluate value counts as evaluated, including values that the display logic
    * treats as other states.
    */
   public boolean isEvaluated(int pos){
       Cursor cursor = (Cursor) getItem(pos);
       return cursor.getInt(cursor.getColumnIndex("evaluate")) != 0;
   }
   public String getOrderId(int pos){
       Cursor cursor=(Cursor)getItem(pos);
       String orderId=cursor.getString(cursor.getColumnIndex("order_id"));
       PLog.debug("RecordList","current click order id is === "+orderId);
       return orderId;
   }
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied from
		// a parent. The same layout serves both view types.
		View view = LayoutInflater.from(context).inflate(
				R.layout.older_record_item_new, null);

		RecordItemHolder holder = new RecordItemHolder();

		holder.yueIcon = (ImageView) view.findViewById(R.id.img_yue);
		holder.carNo = (TextView) view.findViewById(R.id.carno);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.contactIcon = (ContactIcon) view
				.findViewById(R.id.contact_icon);
		// The badge icon is set once per inflated view, and bindView only changes its visibility
		// and count.
		holder.contactIcon.setMsgIconRes(R.drawable.history_icon_news);

		holder.from = (TextView) view.findViewById(R.id.from);
		holder.to = (TextView) view.findViewById(R.id.to);
		holder.voiceContainer = (RelativeLayout) view.findViewById(R.id.container_playvoice);
		holder.playButton = (ImageView) view.findViewById(R.id.img_playbtn);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.evalText = (TextView) view.findViewById(R.id.eval);
        holder.callButton = (Button) view.findViewById(R.id.call_icon);

		// bindView casts this tag back to RecordItemHolder, so every view it receives must come
		// from this method.
		view.setTag(holder);
		return view;
	}
	
	@Override
	protected void onContentChanged() {
		// The superclass call runs first and may requery the cursor; the callback then lets the
		// owner react to the changed data.
		super.onContentChanged();
		if (null != recordCallback) {
			recordCallback.onChanged();
		}
	}
	
	private VoiceViewBinder voiceViewBinder = null;
	
	/**
	 * Initialised while the instance is being built and passed this adapter. One listener instance
	 * serves every row.
	 */
	private View.OnClickListener clickListener=new CallButtonClickListener(this);

    /**
     * Inner, non-static class, so each instance holds a reference to its adapter. Plain public
     * fields carry one row's call data from bindView to the click listener.
     */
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

	public void setVoiceViewBinder(VoiceViewBinder voiceViewBinder) {
		this.voiceViewBinder = voiceViewBinder;
	}

	/**
	 * This adapter calls only bindRemoteVoice. RecordListAdapterSpecialCar reuses this interface
	 * and calls bindLocalVoice.
	 */
	public interface VoiceViewBinder {

		public void bindLocalVoice(int position, View convertView,
				ImageView playView, String voicePath);

		public void bindRemoteVoice(int position, View convertView,
				ImageView playView, String locPath, String remotePath, int sid);

	}

	/**
	 * Caches the child views found in newView so that bindView avoids repeated findViewById
	 * lookups on recycled rows.
	 */
	class RecordItemHolder {
		ImageView yueIcon;
		TextView carNo;
		TextView name;
		ContactIcon contactIcon;
		Button callButton;
		TextView from;
		TextView to;
		RelativeLayout voiceContainer;
		ImageView playButton;
		TextView time;
		TextView remark;
		TextView evalText;

	}

	/**
	 * Called after each content change reported to the adapter.
	 */
	public interface RecordCallback {
		void onChanged();
	}
}
