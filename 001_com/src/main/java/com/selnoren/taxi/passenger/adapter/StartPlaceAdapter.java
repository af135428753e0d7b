package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.SavedDesPlace;
import com.selnoren.taxi.passenger.domain.SavedStartPlace;

import java.util.List;

/**
 * The saved places of the older publish screens: start places (kind 1 on the home screen, 2 on
 * the destination screen) or destinations (3). A row shows the place and an edit button; a tap
 * on the row goes to the select listener.
 */
public class StartPlaceAdapter extends BaseAdapter {

	private final Context context;
	private final List<?> places;
	private final int kind;
	private View.OnClickListener editClickListener;
	private OnPlaceSelectListener placeSelectListener;

	public StartPlaceAdapter(Context context, List<?> places, int kind) {
		this.context = context;
		this.places = places;
		this.kind = kind;
	}

	public void setEditClickListener(View.OnClickListener listener) {
		this.editClickListener = listener;
	}

	public void setOnPlaceSelectListener(OnPlaceSelectListener listener) {
		this.placeSelectListener = listener;
	}

	@Override
	public int getCount() {
		return places == null ? 0 : places.size();
	}

	@Override
	public Object getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.start_place_item, null);
		}
		Object item = places.get(position);
		String place = kind == 3 ? ((SavedDesPlace) item).getPlace() : ((SavedStartPlace) item).getPlace();
		((TextView) convertView.findViewById(R.id.place)).setText(place);
		Button editButton = (Button) convertView.findViewById(R.id.edit);
		editButton.setTag(item);
		editButton.setOnClickListener(editClickListener);
		editButton.setVisibility(editClickListener == null ? View.GONE : View.VISIBLE);
		convertView.setOnClickListener(placeSelectListener == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				placeSelectListener.onPlaceSelected(position);
			}
		});
		return convertView;
	}

	public interface OnPlaceSelectListener {
		void onPlaceSelected(int position);
	}
}
