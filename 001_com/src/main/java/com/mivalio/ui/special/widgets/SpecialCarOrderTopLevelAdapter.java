package com.mivalio.ui.special.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the fee rows of an order for a LinearVerticalView: one row per SpecialCarTopLevelItem,
 * with its title, amount, the distance/duration hints, the fee details (shown once the row is
 * expanded), the help icon and the doubt link. The listener gets the row clicks.
 */
public class SpecialCarOrderTopLevelAdapter extends LinearVerticalAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SpecialCarTopLevelItem> items;
    private OnSpecialCarOrderFeeItemClickListener feeItemClickListener;
    private boolean feeItemExpanded;

    /**
     * Copies the given list, so later changes to the caller's list are not seen. Null or empty
     * gives zero rows.
     */
    public SpecialCarOrderTopLevelAdapter(Context context, List<SpecialCarTopLevelItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<SpecialCarTopLevelItem>();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    /**
     * Returns the internal list itself; changes made through it show on the next getView.
     */
    public List<SpecialCarTopLevelItem> getFeeItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(boolean isHeaderOrFooter, View convertView, int position) {
        final SpecialCarTopLevelItem item = items.get(position);
        View contentView = inflater.inflate(R.layout.specialcar_actual_fee_item_top, null, false);

        TextView titleText = (TextView) contentView.findViewById(R.id.specialcar_order_fee_content);
        titleText.setText(item.title);
        TextView amountText = (TextView) contentView.findViewById(R.id.specialcar_order_fee_amount);
        amountText.setText(item.amount != null ? item.amount : item.value);
        int color = item.amountColor != 0 ? item.amountColor : item.textColor;
        if (color != 0) {
            amountText.setTextColor(color);
        }

        StringBuilder hint = new StringBuilder();
        for (String part : new String[]{item.subtitle, item.hint, item.distanceText, item.durationText}) {
            if (!TextUtils.isEmpty(part)) {
                if (hint.length() > 0) {
                    hint.append("  ");
                }
                hint.append(part);
            }
        }
        TextView hintText = (TextView) contentView.findViewById(R.id.specialcar_order_fee_hint);
        hintText.setText(hint);
        hintText.setVisibility(hint.length() > 0 ? View.VISIBLE : View.GONE);

        LinearLayout detailsLayout = (LinearLayout) contentView.findViewById(R.id.specialcar_order_fee_details);
        if (item.details != null && !item.details.isEmpty()) {
            for (KeyValuebean detail : item.details) {
                View row = inflater.inflate(R.layout.specialcar_fee_detail_row, detailsLayout, false);
                ((TextView) row.findViewById(R.id.fee_detail_key)).setText(detail.getKey());
                ((TextView) row.findViewById(R.id.fee_detail_value)).setText(detail.getValue());
                detailsLayout.addView(row);
            }
        }
        detailsLayout.setVisibility(feeItemExpanded && item.details != null && !item.details.isEmpty() ? View.VISIBLE : View.GONE);

        View helpView = contentView.findViewById(R.id.specialcar_order_fee_help);
        helpView.setVisibility(item.showHelp ? View.VISIBLE : View.GONE);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feeItemClickListener != null) {
                    feeItemClickListener.onHelpClick(item);
                }
            }
        });

        TextView doubtView = (TextView) contentView.findViewById(R.id.specialcar_order_fee_doubt);
        boolean showDoubt = (item.showDoubt || item.doubtEnabled) && !item.doubtSubmitted;
        doubtView.setVisibility(showDoubt ? View.VISIBLE : View.GONE);
        doubtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feeItemClickListener != null) {
                    feeItemClickListener.onDoubtClick(v);
                }
            }
        });

        // A row with its own click listener uses it; rows that can be picked (the coupon row)
        // pass their clicks on; others take none. The click target is the row's toggle, as in the
        // first version's adapter, since LinearVerticalView takes the row's own click.
        View toggle = contentView.findViewById(R.id.expandable_toggle_button);
        if (item.clickListener != null) {
            toggle.setOnClickListener(item.clickListener);
        } else if (item.clickable || item.selectable || item.expandable) {
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feeItemClickListener != null) {
                        feeItemClickListener.onItemClick(v);
                    }
                }
            });
        }
        return contentView;
    }

    @Override
    public LinearLayout.LayoutParams getItemLayoutParams(int position) {
        return null;
    }

    /**
     * Shows the fee details of the rows from the next getView on.
     */
    public void expandFeeItem() {
        feeItemExpanded = true;
    }

    public void setSpecialcarOrderFeeItemClickListener(OnSpecialCarOrderFeeItemClickListener listener) {
        feeItemClickListener = listener;
    }

    public static class SpecialCarTopLevelItem {
        public String title;
        public String subtitle;
        public String hint;
        public String amount;
        public String value;
        public double amountValue;
        public int amountColor;
        public int textColor;
        public String distanceText;
        public String durationText;
        public List<KeyValuebean> details;
        public boolean isMinFee;
        public double minFee;
        public boolean showMinFeeHint;
        public boolean expandable;
        public boolean clickable;
        public boolean selectable;
        public boolean showHelp;
        public boolean showDoubt;
        public boolean doubtEnabled;
        public boolean doubtSubmitted;
        public View.OnClickListener clickListener;
    }

    public static class KeyValuebean extends com.selnoren.taxi.passenger.domain.KeyValuebean {
        public KeyValuebean() {
        }

        public KeyValuebean(String key, String value) {
            super(key, value);
        }
    }

    public static interface OnSpecialCarOrderFeeItemClickListener {
        public void onItemClick(View v);

        public void onDoubtClick(View v);

        public void onHelpClick(SpecialCarTopLevelItem item);
    }
}
