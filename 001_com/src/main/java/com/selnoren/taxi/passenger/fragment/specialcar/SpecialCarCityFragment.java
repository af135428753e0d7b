/*
 * Shows a city picker for special car orders, with the current city as a header, then a group
 * label row, then the available cities. Tapping a row whose CityBean has a non-empty name sends
 * that city to the registered OnSpecialCarCityChangeListener. Any tap, and the title bar back
 * button, hide the soft keyboard and pop this screen through the publish fragments manager.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.mivalio.bridge.http.specialcar.response.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities and the current selection arrive through the constructor and are turned into adapter rows
 * in onViewCreated.
 */
@SuppressLint("ValidFragment")
public class SpecialCarCityFragment extends BaseScreenFragment implements AdapterView.OnItemClickListener {

    private List<CityBean> cities;
    private CityBean selectedCity;
    private SpecialCarCityAdapter adapter;
    private OnSpecialCarCityChangeListener changeListener;
    private PublishTransactionListener publishTransactionListener;

    /**
     * Leaves cities and selectedCity unset; the adapter would then hold only its two leading
     * entries, the first of them null.
     */
    public SpecialCarCityFragment() {
    }

    @SuppressLint("ValidFragment")
    public SpecialCarCityFragment(FragmentManager fragmentManager, List<CityBean> cities, CityBean selectedCity) {
        super(fragmentManager);
        this.cities = cities;
        this.selectedCity = selectedCity;
    }

    /**
     * Must be set before any named row is tapped, because onItemClick calls it without a null
     * check.
     */
    public void setOnSpecialCarCityChangeListener(OnSpecialCarCityChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.specialcar_city_layout;
    }

    @Override
    public void onViewCreated() {
        ListView listView = findView(R.id.list_view);
        LayoutInflater inflater = LayoutInflater.from(getActivityContext());
        adapter = new SpecialCarCityAdapter(cities, inflater, selectedCity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setPublishTransactionListener(PublishTransactionListener publishListener) {
        this.publishTransactionListener = publishListener;
    }

    /**
     * Shared by the title bar back button and onItemClick, so both leave the screen the same way.
     */
    final void finishSelection() {
        hideSoftKeyboard();
        publishTransactionListener.getPublishFragmentsManager().popFragment();
    }

    @Override
    public TitleBar createTitleBar() {
        return TitlebarFactory.createTitleBar(getActivity(), getString(R.string.order_city_fragment_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelection();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is the blank group entry, whose empty name fails this test, so tapping it
        // only closes the screen. Tapping the header sends the current city again when it has a
        // name.
        CityBean city = (CityBean) adapter.getItem(position);
        if(city != null && !TextUtils.isEmpty(city.getName())){
            changeListener.onSpecialCarCityChanged(city);
        }
        finishSelection();
    }

    public static interface OnSpecialCarCityChangeListener {
        void onSpecialCarCityChanged(CityBean city);
    }

    /**
     * Rows are laid out as [selectedCity, blank CityBean, then every city passed in], so positions
     * 0 and 1 are always present.
     */
    static class SpecialCarCityAdapter extends BaseAdapter {

        private static final int TYPE_GROUP = 0;
        private static final int TYPE_CITY = 1;
        private static final int TYPE_HEADER = 2;
        private static final int VIEW_TYPE_COUNT = 3;

        private LayoutInflater inflater;
        /**
         * The adapter's own list; the caller's list is copied into it and not changed.
         */
        private List<CityBean> cities = new ArrayList<CityBean>();

        public SpecialCarCityAdapter(List<CityBean> cities, LayoutInflater inflater, CityBean selectedCity) {
            // The selected city is added first so it becomes the header at position 0.
            this.cities.add(selectedCity);
            // A CityBean with no name, placed at position 1, where getItemViewType turns it into
            // the group label row.
            this.cities.add(new CityBean());
            if (cities != null) {
                this.cities.addAll(cities);

            }
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header. Any later entry with an empty name, including one
            // from the passed list, becomes a group row showing the fixed group text.
            if (position < 1) {
                return TYPE_HEADER;
            }
            return TextUtils.isEmpty(cities.get(position).getName()) ? TYPE_GROUP : TYPE_CITY;
        }

        @Override
        public int getViewTypeCount() {
            // Three view types let the ListView recycle rows per type, so a convertView given to
            // getView always came from the same layout.
            return VIEW_TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            int type = getItemViewType(position);
            // A new row inflates the layout for its type; a recycled row reuses the holder stored
            // in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                if (type == TYPE_CITY) {
                    convertView = inflater.inflate(R.layout.specialcar_city_item, parent, false);
                    holder.text = (TextView) convertView.findViewById(R.id.specialcar_city);
                } else if (type == TYPE_GROUP) {
                    convertView = inflater.inflate(R.layout.specialcar_group_layout, parent, false);
                    holder.text = (TextView) convertView.findViewById(R.id.specialcar_group_view);
                } else {
                    convertView = (ViewGroup) inflater.inflate(R.layout.specialcar_city_header_layout, parent, false);
                    holder.text = (TextView) convertView.findViewById(R.id.specialcar_city_header);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CityBean cityBean = (CityBean) getItem(position);
            if (type == TYPE_CITY) {
                holder.text.setText(cityBean.getName());
            } else if (type == TYPE_GROUP) {
                // Group rows ignore the bean and show the fixed group string.
                holder.text.setText(R.string.specialcar_city_group_text);
            } else {
                holder.text.setText(cityBean.getName());
            }
            return convertView;
        }

        static class ViewHolder {
            TextView text;

            private ViewHolder() {
            }
        }
    }

}
