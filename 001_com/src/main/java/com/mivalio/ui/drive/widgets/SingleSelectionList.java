/*
 * ListView that keeps a single chosen row. A click stores the row's position in the Adapter,
 * refreshes the list so getView marks that row's select icon, then tells the OnSelectListener.
 * getSelected reads the stored position back as an item. The list works only with its own Adapter
 * subclass, which supplies each row's text through getDisplayText.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可单选的列表。
 */
public class SingleSelectionList extends ListView implements AdapterView.OnItemClickListener {
    private Adapter adapter;

    private OnSelectListener selectListener;

    public SingleSelectionList(Context context) {
        super(context);
        setupList();
    }

    public SingleSelectionList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupList();
    }

    /**
     * 返回当前选择的数据项。
     *
     * @return 数据项
     */
    public Object getSelected() {
        // Requires setAdapter to have been called; -1 means nothing has been picked yet and maps
        // to null.
        int selection = adapter.getSelection();
        return selection == -1 ? null : adapter.getItem(selection);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replacing the height spec with AT_MOST and a huge size makes the list measure every row
        // and size itself to their total height instead of scrolling. The shift by 2 keeps the
        // size inside the 30 bits a MeasureSpec reserves for it, because its top two bits hold the
        // mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setupList() {
        setDivider(null);
        setFooterDividersEnabled(false);
        setOnItemClickListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter other than SingleSelectionList.Adapter fails this cast with a
        // ClassCastException.
        this.adapter = (Adapter) adapter;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The selection is saved before the notify, so the redraw already shows the new icon.
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();
        if (selectListener != null) {
            selectListener.onSelect(position, adapter.getItem(position));
        }
    }

    public interface OnSelectListener<T> {

        void onSelect(int position, T item);

    }

    public static abstract class Adapter<T> extends BaseAdapter {
        private ArrayList<T> items = new ArrayList<T>();
        /**
         * -1 means no selection; setList does not reset it, so a stored position can outlast a
         * list change.
         */
        private int selection = -1;

        private LayoutInflater inflater;

        public Adapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setList(List<T> list) {
            // A null or empty list is ignored and the old items stay, so setList cannot clear the
            // adapter.
            if (list == null || list.size() == 0) {
                return;
            }
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int i) {
            return i >= 0 && i < items.size() ? items.get(i) : null;
        }

        public void setSelection(int selection) {
            this.selection = selection;
        }

        public int getSelection() {
            return selection;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = inflater.inflate(R.layout.selection_item_layout, null);
            }

            TextView textView = (TextView) view.findViewById(R.id.display_content);
            textView.setText(getDisplayText(getItem(i)));

            View selectIcon = view.findViewById(R.id.select_icon);
            selectIcon.setSelected(i == selection);

            // The last row hides its divider with INVISIBLE, which keeps that row the same height
            // as the others.
            view.findViewById(R.id.divider).setVisibility(i == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

            return view;
        }

        public abstract String getDisplayText(T item);
    }

}
