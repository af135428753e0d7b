/*
 * Lists the special-car entry types from server configuration, each row showing an icon, a title
 * chosen by type code and a server-supplied message. It uses the standard recycled-view pattern,
 * creating a holder when a view is inflated and reading it back from the tag otherwise. The entry
 * list is kept by reference, not copied.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.lordedor.dfcar.web.bean.response.kd.DFHomeEntranceConfigResp;

import java.util.List;

public class SpecialCarEntranceAdapter extends BaseAdapter{

	private List<DFHomeEntranceConfigResp> entries;
	private Context context;
	/**
	 * Kept as a field but reassigned on every getView call, so it only ever refers to the row
	 * currently being bound.
	 */
	private EntranceItemHolder holder;
	public  SpecialCarEntranceAdapter(List<DFHomeEntranceConfigResp> entries,Context context){
		this.entries=entries;
		this.context=context;
	}
	
	
	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, because its size is read directly.
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
    public DFHomeEntranceConfigResp getEntry(int position){
    	return entries.get(position);
    }

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id does not follow an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder=null;
		if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.specialcar_oder_type_layout, null);
            holder = new EntranceItemHolder();
            holder.icon=(ImageView)convertView.findViewById(R.id.ordertype_img);
            holder.typeText=(TextView)convertView.findViewById(R.id.use_car_type);
            holder.msgText=(TextView)convertView.findViewById(R.id.use_car_msg);
            convertView.setTag(holder);
            }
        else{
            holder = (EntranceItemHolder) convertView.getTag();
            }
		DFHomeEntranceConfigResp entranceItem=getEntry(position);
		// Type codes 1 to 4 choose the icon and title. Any other code sets neither, so the row
		// keeps what the recycled or freshly inflated view already showed.
		switch(entranceItem.getHcomp_type()){
		case 1:
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.business_icon_car_now));
            holder.typeText.setText(context.getResources().getString(R.string.specialcar_order_type_timely_title));
			break;
		case 2:
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.business_icon_car_appointment));
            holder.typeText.setText(context.getResources().getString(R.string.specialcar_order_type_reserved_title));
			break;
		case 3:
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.business_icon_airport_up));
            holder.typeText.setText(context.getResources().getString(R.string.specialcar_order_type_sendoff_title));
			break;
		case 4:
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.business_icon_airport_down));
            holder.typeText.setText(context.getResources().getString(R.string.specialcar_order_type_meeting_title));
			break;		
		}
		// The message is set for every type, including codes outside 1 to 4.
		holder.msgText.setText(entranceItem.getHcomp_msg());
		return convertView;
	}
    /**
     * Static, so holders carry no reference to the adapter.
     */
    static class EntranceItemHolder{
    	ImageView icon;
    	TextView typeText;
    	TextView msgText;
    }

}
