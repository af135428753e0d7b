/*
 * Backs a contact list whose rows show a name, a checkbox and, at the start of each group, a
 * header letter taken from the name's converted first spelling. Check marks live in checkedMap,
 * keyed by each contact's own getPosition value rather than by row index, so they survive
 * filtering and re-sorting. The filter narrows the phones list by name substring and sorts the
 * survivors with PinyinComparator. getView's header logic relies on that order, because it only
 * compares each row with the row above it. getPositionForSection scans that same order for the
 * first row whose upper-cased initial matches a section letter.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.RecommendActivity.Contact;
import com.selnoren.taxi.passenger.view.alphabetindexer.PingYinUtil;
import com.selnoren.taxi.passenger.view.alphabetindexer.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 先响应catalog显示与否的逻辑，再响应viewholder的显隐逻辑，viewholder的显隐取决于catalog
 */
public class ContactAdapter extends BaseAdapter implements Filterable, SectionIndexer {

    private Context context;
    private ArrayList<Contact> phones;
    /**
     * Holds one entry per contact id. getView unboxes the value directly, so every contact it
     * shows needs an entry here.
     */
    private HashMap<Integer, Boolean> checkedMap;
    private ContactFilter filter;
    /**
     * When true, getView hides every header letter, whatever the grouping would show.
     */
    private boolean hideCatalog = false;


    public ContactAdapter(Context context, ArrayList<Contact> phones) {
        super();
        this.context = context;
        this.phones = phones;
        checkedMap = new HashMap<Integer, Boolean>();

        // Seeds every contact as unchecked, which gives getView's unboxing a value for each
        // contact passed in here.
        for (int i = 0; i < this.phones.size(); i++) {
            checkedMap.put(this.phones.get(i).getPosition(), false);
        }
    }

    public boolean isHideCatalog() {
        return hideCatalog;
    }

    public void setHideCatalog(boolean hideCatalog) {
        this.hideCatalog = hideCatalog;
    }

    /**
     * Marks a contact, by its id, as chosen or not; getView shows the mark.
     */
    public void setChecked(int id, boolean checked) {
        checkedMap.put(id, checked);
        notifyDataSetChanged();
    }

    public ArrayList<Contact> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<Contact> phones) {
        // Replaces the list without touching checkedMap and without notifying, so contacts added
        // this way need their own setChecked call before they are drawn.
        this.phones = phones;
    }

    @Override
    public int getCount() {
        return phones.size();
    }

    @Override
    public Object getItem(int position) {
        return phones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, which changes after filtering; stable identity comes from
        // Contact.getPosition.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        Contact phone = phones.get(position);
        String name = phone.getName();
        // A new row is inflated only when there is no recycled view; otherwise the ViewHolder
        // stored in the tag saves repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, null);
            holder = new ViewHolder();
            holder.catalogText = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            holder.nickText = (TextView) convertView.findViewById(R.id.contactitem_nick);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.contactitem_select_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据position获取首字母作为目录catalog
        String catalog = PingYinUtil.converterToFirstSpell(name).substring(0, 1);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == 0) {
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(catalog);
        } else {
            // Compares with the previous row's initial. For sorted rows with initials a, a, b, the
            // header shows on rows 0 and 2 and is gone on row 1.
            String lastcatalog = PingYinUtil.converterToFirstSpell(phones.get(position - 1).getName()).substring(0, 1);
            if (catalog.equals(lastcatalog)) {
                // A recycled row may have shown a header before, so the header must be set to GONE
                // explicitly, not just left alone.
                holder.catalogText.setVisibility(View.GONE);
            } else {
                holder.catalogText.setVisibility(View.VISIBLE);
                holder.catalogText.setText(catalog);
            }
        }

        // Runs after the grouping decision so that it overrides it.
        if(hideCatalog) {
            holder.catalogText.setVisibility(View.GONE);
        }

        holder.nickText.setText(name);
        // Unboxes the stored Boolean; a contact whose id was never put in checkedMap would have
        // null here.
        holder.selectBox.setChecked(checkedMap.get(phone.getPosition()));

        return convertView;

    }

    @Override
    public int getPositionForSection(int section) {

        // Linear scan in display order. The int section is compared with a char, so section 66
        // ('B') returns the first row whose upper-cased initial is B, and -1 if no row has it.
        for (int i = 0; i < phones.size(); i++) {
            String l = PingYinUtil.converterToFirstSpell(phones.get(i).getName()).substring(0, 1);
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // No reverse mapping is kept: every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // No section array is supplied, so callers must drive getPositionForSection with their own
        // letters.
        return null;
    }

    @Override
    public Filter getFilter() {

        // Created on first request and then reused, so every search shares one Filter instance.
        if (filter == null) {
            filter = new ContactFilter();
        }
        return filter;
    }

    public static class ViewHolder {

        TextView catalogText;
        ImageView avatarView;
        TextView nickText;
        public CheckBox selectBox;

    }

    /**
     * Runs performFiltering off the UI thread and publishResults on it, as android.widget.Filter
     * does.
     */
    class ContactFilter extends Filter {

        private ContactFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // 查询联系人姓名
            FilterResults results = new FilterResults();
            ArrayList<Contact> filterList = new ArrayList<Contact>();
            // Scans whatever phones holds now, which an earlier publishResults may already have
            // narrowed. The match is a case-sensitive substring test on the raw name.
            for (Contact phone : phones) {
                String name = phone.getName();
                if (name.contains(constraint)) {
                    filterList.add(phone);
                }
            }

            results.count = filterList.size();
            results.values = filterList;

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The filtered list replaces phones outright. It is sorted by pinyin so that equal
            // initials sit next to each other, which the header logic in getView needs.
            phones = (ArrayList<Contact>) results.values;
            Collections.sort(phones, new PinyinComparator());

            // An empty result invalidates the data set instead of just notifying that it changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }

}
