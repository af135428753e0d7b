/*
 * Shows a list of invoices, one row per invoice, each with a formatted creation time, the amount
 * and a status. The caller hands the list over with setInvoices. getView either reuses the holder
 * kept in a recycled row's tag or inflates a new row and caches its three text views. bindView
 * then fills those views from the invoice at that position.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.mivalio.bridge.http.specialcar.response.KdInvoice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SpecialCarInvoiceListAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before any list is set. setInvoices stores the caller's
	 * list itself, not a copy.
	 */
	private List<KdInvoice> invoices = new ArrayList<KdInvoice>();
	private Context context;
	/**
	 * Parses each invoice's time string, which must match this pattern with a 24-hour clock. The
	 * parsed result goes through TimeUtils for display.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public SpecialCarInvoiceListAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return invoices.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvoiceViewHolder holder;
		if (convertView != null) {
			// A recycled row always carries a holder, because every row this adapter creates gets
			// one before it is returned.
			holder = (InvoiceViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_invoice_item, null);
			holder = new InvoiceViewHolder();
			holder.balanceText = (TextView) convertView.findViewById(R.id.invoice_balance);
			holder.createTimeText = (TextView) convertView.findViewById(R.id.invoice_ctime);
			holder.statusText = (TextView) convertView.findViewById(R.id.invoice_status);
			convertView.setTag(holder);
		}
		bindView(position, holder);
		return convertView;
	}
	
	private void bindView(int position, InvoiceViewHolder holder) {
		KdInvoice item = invoices.get(position);
		// If the time does not parse, the stack trace is printed and the time text is cleared in
		// this bind. The amount and status are still filled.
		try {
			holder.createTimeText.setText(TimeUtils.formatDateMinute(dateFormat.parse(item.getTime())));
		} catch (ParseException e) {
			holder.createTimeText.setText("");
			e.printStackTrace();
		}
		// Joining with an empty string turns the amount into its text form.
		holder.balanceText.setText("" + item.getAmount());
		// Every invoice gets the same fixed status text; no field of the invoice is read for it.
		holder.statusText.setText("开票中");
	}
	
	class InvoiceViewHolder {
		TextView balanceText;
		TextView statusText;
		TextView createTimeText;
	}

	public void setInvoices(List<KdInvoice> invoices) {
		// Logs the size of the list being replaced, since it is read before the assignment. This
		// method does not call notifyDataSetChanged, so the new rows appear only when the caller
		// refreshes the view.
		PLog.debug("example_app", "get data from adapter ======" + this.invoices.size());
		this.invoices = invoices;
	}

	
	
}
