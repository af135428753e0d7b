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
 * 本地保存的起点(type 1 发单页, type 2 终点页的起点列表)或终点(type 3)列表. 点地点名通知
 * OnPlaceSelectListener, 点编辑按钮通知编辑监听(按钮的 tag 是行的位置); 没有编辑监听时不显示按钮.
 */
public class StartPlaceAdapter extends BaseAdapter {

    public interface OnPlaceSelectListener {

        public void onPlaceSelected(int position);
    }

    private Context context;

    private List<?> places;

    private int type;

    private OnPlaceSelectListener onPlaceSelectListener;

    private View.OnClickListener editClickListener;

    public StartPlaceAdapter(Context context, List<?> places, int type) {
        this.context = context;
        this.places = places;
        this.type = type;
    }

    public void setOnPlaceSelectListener(OnPlaceSelectListener listener) {
        this.onPlaceSelectListener = listener;
    }

    public void setEditClickListener(View.OnClickListener listener) {
        this.editClickListener = listener;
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

    /**
     * 地点名: type 3 是终点, 其余是起点
     */
    private String getPlaceName(int position) {
        if (type == 3) {
            return ((SavedDesPlace) places.get(position)).getPlace();
        }
        return ((SavedStartPlace) places.get(position)).getPlace();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.start_place_item, null);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.place_name);
        Button editButton = (Button) convertView.findViewById(R.id.place_edit);
        nameText.setText(getPlaceName(position));
        if (onPlaceSelectListener != null) {
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlaceSelectListener.onPlaceSelected(position);
                }
            });
        } else {
            nameText.setOnClickListener(null);
            nameText.setClickable(false);
        }
        if (editClickListener != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setTag(position);
            editButton.setOnClickListener(editClickListener);
        } else {
            editButton.setVisibility(View.GONE);
        }
        return convertView;
    }
}
