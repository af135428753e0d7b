/*
 * Toggles the delete menu on long press: closing it resets the selection to -1, and opening it
 * stores the pressed row as an adapter index (list position minus one). The event is always
 * consumed.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final RecordListFragment fragment;

    ItemLongClickListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.verticalMenu.isShow()) {
            fragment.verticalMenu.hide();
            fragment.selectedPosition = -1;
        } else {
            fragment.verticalMenu.show();
            fragment.selectedPosition = position - 1;
        }
        return true;
    }

}
