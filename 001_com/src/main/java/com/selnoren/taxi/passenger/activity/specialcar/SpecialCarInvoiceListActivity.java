/*
 * Shows the signed-in user's invoices in a list screen. During layout setup it creates the
 * response handler, binds an adapter to an initially empty list with an empty-state view, then
 * sends a latest-invoices request keyed by the user's pid. The handler later swaps the adapter's
 * data when a successful response arrives.
 */
package com.selnoren.taxi.passenger.activity.specialcar;

import com.selnoren.taxi.passenger.activity.specialcar.invoice.SpecialCarInvoiceApplyActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.adapter.SpecialCarInvoiceListAdapter;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryHistoryInvocieResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.mivalio.bridge.http.specialcar.response.KdInvoice;
import com.mivalio.bridge.http.specialcar.request.QueryLatestInvoicesRequest;
import com.mivalio.bridge.http.specialcar.response.QueryHistoryInvocieResponse;

import java.util.ArrayList;
import java.util.List;

public class SpecialCarInvoiceListActivity extends BaseFragmentActivity implements View.OnClickListener {


	private ListView listView;
	SpecialCarInvoiceListAdapter adapter;
	/**
	 * Starts empty so the adapter has a non-null list before any response; each successful
	 * response replaces this list rather than appending to it.
	 */
	List<KdInvoice> invoices = new ArrayList<>();
	/*
	* 发票列表 handler
	*
	* */
	private TaxiHandler invoiceHandler;

	@Override
	public int getLayoutResId() {
		return R.layout.list_invoice;
	}

	@Override
	public TitleBar createTitleBar() {
		// The title bar's click listener closes this screen.
		return TitlebarFactory.createTitleBar(this, getString(R.string.list_invoice_label), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initLayout(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState);
		// The request below is handed invoiceHandler, so the handler has to be assigned first.
		initInvoiceHandler();

		adapter = new SpecialCarInvoiceListAdapter(this);

		adapter.setInvoices(invoices);
		listView = findView(R.id.noticeListView);
		LinearLayout emptyLayout = findView(R.id.empty);
		// While the adapter reports no rows, the ListView shows this layout instead.
		listView.setEmptyView(emptyLayout);
		listView.setAdapter(adapter);

		//获取发票列表.
		QueryLatestInvoicesRequest queryLatestInvoicesRequest = new QueryLatestInvoicesRequest();

		// Requires a signed-in user, since getUserSession() is used without a null check.
		queryLatestInvoicesRequest.setUid(App.getInstance().getUserSession().getPid());
		SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().queryLatestInvoices(invoiceHandler, queryLatestInvoicesRequest);

	}

	private void initInvoiceHandler() {
		invoiceHandler = new TaxiHandler(this) {
			@Override
			public void handleResponse(int event, int errorCode, String errorMessage, Object data) {
				switch (event) {
					// latest invoices query response
					case 76823:
						// Only a successful response of this type updates the list; anything else
						// leaves the current invoices on screen.
						if (data instanceof ClientQueryHistoryInvocieResponse && errorCode == 0) {
							QueryHistoryInvocieResponse res = ((ClientQueryHistoryInvocieResponse) data).getResult();
							// A null bill list keeps the previous data, while an empty one
							// replaces it, so the empty view then appears.
							if (res.getBills() != null) {
								PLog.debug("com_selnoren_taxi", "data accpeted" + res.getBills().size());
								invoices = res.getBills();
								// The adapter receives the new list reference, and
								// notifyDataSetChanged then redraws the rows.
								adapter.setInvoices(invoices);
								adapter.notifyDataSetChanged();
							}
						}
						PLog.debug("com_selnoren_taxi", "test");
						break;
					default:
						break;
				}
			}
		};
	}

	@Override
	public void onClick(View view) {

		// Clicks from views with any other id are ignored.
		if (view.getId() == R.id.specialcar_invoice_apply) {
			Intent intent = new Intent(this, SpecialCarInvoiceApplyActivity.class);
		}
	}
}
