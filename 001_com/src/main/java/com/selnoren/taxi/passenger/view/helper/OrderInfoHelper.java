/*
 * Fills an order view from a ContentValues row: a type label, the level, name, car_no, formatted
 * start time and a rate shown as a percentage, then carpool and tip badges chosen from the carpool
 * count and the tip's sign. The call button gets a dialing listener only while the server-adjusted
 * time is less than 24 hours past the order's stime. An evaluation section is handed to
 * EvalViewHelper with the order id, the target user id and the callback given to the constructor.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.util.DateUtils;

public class OrderInfoHelper {
	View mView;
	private EvalViewHelper.Callback mCallback;

	/**
	 * The callback is only stored here and passed to the evaluation helper created in each
	 * showInfo call.
	 */
	public OrderInfoHelper(View view,EvalViewHelper.Callback callback) {
		super();
		this.mView = view;
		this.mCallback = callback;
	}
	
	public void setVisibility(int visibility){
		mView.setVisibility(visibility);
	}
	
	public void showInfo(final ContentValues values){
		//初始化界面
		ImageView imageView = (ImageView) mView.findViewById(R.id.type_flag);
		// Order type 0 gets the red label and every other value the green one; getAsInteger
		// returns null for a missing key, and unboxing that null here throws.
		if(values.getAsInteger("order_type") == 0){
			imageView.setImageResource(R.drawable.label_red);
		}else{
			imageView.setImageResource(R.drawable.label_green);
		}
		TextView tv = (TextView) mView.findViewById(R.id.lvl);
		tv.setText(String.valueOf(values.getAsInteger("level")));
		
		tv = (TextView) mView.findViewById(R.id.name);
		tv.setText(values.getAsString("name"));
		
		tv = (TextView) mView.findViewById(R.id.car_no);
		tv.setText(values.getAsString("car_no"));

		tv = (TextView) mView.findViewById(R.id.use_time);
		tv.setText(DateUtils.formatTime(values.getAsLong("stime")));
		
		tv = (TextView) mView.findViewById(R.id.turnover);
		tv.setText("成交率"+values.getAsInteger("lbr") + "%");
		
		ImageView app_wrapper = (ImageView) mView.findViewById(R.id.app_wrapper);
		ImageView carpool_bg = (ImageView) mView.findViewById(R.id.carpool_bg);
		ImageView tip_bg = (ImageView) mView.findViewById(R.id.tip_bg);
		TextView app_carpool = (TextView) mView.findViewById(R.id.app_carpool);
		TextView app_tip = (TextView) mView.findViewById(R.id.app_tip);
		int carpool = values.getAsInteger("car_polling");
		int tip = values.getAsInteger("tip");
		// When the carpool count is not above 0 and the tip is 0, every badge is hidden; when only
		// one is present, only its own background shows; when both are present, the shared wrapper
		// shows and the single backgrounds are hidden.
		if((carpool<=0) || (tip == 0)){
			if(carpool <= 0 && tip == 0){
				app_wrapper.setVisibility(View.GONE);
				carpool_bg.setVisibility(View.GONE);
				tip_bg.setVisibility(View.GONE);
				app_carpool.setVisibility(View.GONE);
				app_tip.setVisibility(View.GONE);
			}else if(carpool > 0 && tip == 0){
				app_wrapper.setVisibility(View.INVISIBLE);
				carpool_bg.setVisibility(View.VISIBLE);
				tip_bg.setVisibility(View.INVISIBLE);
				app_carpool.setText("拼"+carpool);	
				app_tip.setText("");
			}else if(carpool <= 0 && tip != 0){
				app_wrapper.setVisibility(View.INVISIBLE);
				carpool_bg.setVisibility(View.INVISIBLE);
				tip_bg.setVisibility(View.VISIBLE);
				app_carpool.setText("");
				if(tip > 0){
					// A positive tip gets a plus sign and a negative one keeps its own minus, so 5
					// shows "+5元" and -5 shows "-5元".
					app_tip.setText("+"+tip+"元");
				}else{
					app_tip.setText(tip+"元");
				}
			}
		}else{
			app_wrapper.setVisibility(View.VISIBLE);
			carpool_bg.setVisibility(View.INVISIBLE);
			tip_bg.setVisibility(View.INVISIBLE);
			app_carpool.setText("拼"+carpool);
			if(tip > 0){
				app_tip.setText("+"+tip+"元");
			}else{
				app_tip.setText(tip+"元");
			}
		}
		
		//--------------------联系电话---------------------------------------
		final Button b = (Button) mView.findViewById(R.id.call);
		// 86400000 ms is 24 hours; the current time is shifted by the server offset before being
		// compared with stime, and outside that window the button is disabled instead of getting a
		// listener.
		if(System.currentTimeMillis() + DateUtils.getServerTimeOffset() - values.getAsLong("stime") < 86400000L){
			b.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String myphonecode = App.getInstance().getUserInfo().getPassengerInfo().getCountryCode();
					if(TextUtils.isEmpty(myphonecode)){
						// A missing country code on either side defaults to "86".
						myphonecode = "86";
					}
					String orderphonecode = values.getAsString("country_code");
					if(TextUtils.isEmpty(orderphonecode)){
						orderphonecode = "86";
					}
					Uri uri = Uri.parse("tel:"+values.getAsLong("mobile"));
					// The plus-prefixed international form is used only when the two codes differ;
					// for example, own code 86, order code 852 and mobile 12345 dial
					// "tel:+85212345", while equal codes dial "tel:12345".
					if(!myphonecode.equals(orderphonecode)){
						uri = Uri.parse("tel:+"+orderphonecode+ values.getAsLong("mobile"));
					}
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// Android permits only with the CALL_PHONE permission.
					mView.getContext().startActivity(new Intent(Intent.ACTION_CALL,uri));
				}
				
			});
		}else{
			b.setEnabled(false);
		}
		
		//--------------------end 联系电话-----------------------------------------
		
		//--------------------历史订单评价---------------------------------------------
		View eval = mView.findViewById(R.id.chat_eval);
		// A new EvalViewHelper is built on every showInfo call for this order's id, and target_uid
		// is passed as its did.
		EvalViewHelper evalHelper = new EvalViewHelper(eval, values.getAsString("order_id"));
		evalHelper.setDid(values.getAsString("target_uid"));
		evalHelper.setCallback(mCallback);
		
		//--------------------end 历史订单评价------------------------------------------------
	}
	
}
