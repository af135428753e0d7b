/*
 * Binds a list of BankBean records into list rows, each showing the bank name and a logo loaded
 * through the platform image downloader. getView inflates the row layout only when no recycled
 * view is offered. It caches the two child views in a BankViewHolder stored as the view's tag, so
 * later calls only rebind the text and image. The list passed in must be non-null, because
 * getCount reads its size directly.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.platform.image.DefaultImageProcess;
import com.normelor.platform.image.ImageDownloaderFactory;
import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.http.specialcar.request.BankBean;

import java.util.List;

public class BankListAdapter extends BaseAdapter {
	private Context context;
	private List<BankBean> bankList;
	/**
	 * A scratch reference that every getView call overwrites; it carries no state from one call to
	 * the next.
	 */
	private BankViewHolder holder;

	public BankListAdapter(Context context, List<BankBean> bankList) {
		this.context = context;
		this.bankList = bankList;
	}

	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return getBank(position);
	}

	public BankBean getBank(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	static class BankViewHolder {
		TextView name;
		ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the row root's layout params are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.choice_bank_item, null);
			holder = new BankViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.bank_icon);
			holder.name = (TextView) convertView.findViewById(R.id.bank_name);
			convertView.setTag(holder);
		} else {
			holder = (BankViewHolder) convertView.getTag();
		}

		BankBean bankBean = getBank(position);
		holder.name.setText(bankBean.getName());
		// An empty or null logo hides the icon but keeps its space, and the load below is still
		// issued with that value.
		if (TextUtils.isEmpty(bankBean.getLogo())) {
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
		}
		ImageDownloaderFactory.create(context).loadImage(bankBean.getLogo(), holder.icon, new DefaultImageProcess(), null, 200, 280);
		return convertView;
	}
}
