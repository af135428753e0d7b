/*
 * Caches a row's name and value text views for DriveFeeDetailAdapter.
 */
package com.mivalio.ui.drive.fragments.adapter;

import android.widget.TextView;

class ViewHolder {
    TextView itemNameView;
    TextView itemValueView;
}
