package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivalio.bridge.http.specialcar.response.Product;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarProductManager;
import com.selnoren.taxi.passenger.response.VoucherListResponse;

import java.util.List;

/**
 * Lets the passenger change the car type of a special-car order being confirmed. It lists the
 * products of the order's product manager with the chosen one marked; picking a row hands its
 * name, the chosen voucher's id and the flag back to the listener and closes the screen.
 */
@SuppressLint("ValidFragment")
public class SpecialCarTypeSelectionFragment extends BaseScreenFragment {

	/**
	 * Told the product name, voucher id (null without a voucher) and flag the screen was opened
	 * with, once a car type has been picked.
	 */
	public interface OnSpecialCarTypeEventListener {
		void onSpecialcarTypeChanged(String productName, String voucherId, boolean flag);
	}

	private Product product;
	private VoucherListResponse.Voucher voucher;
	private SpecialCarProductManager productManager;
	private OnSpecialCarTypeEventListener listener;
	private boolean flag;

	public SpecialCarTypeSelectionFragment() {
	}

	public SpecialCarTypeSelectionFragment(FragmentManager fragmentManager, String cityName, Product product,
			VoucherListResponse.Voucher voucher, SpecialCarProductManager productManager,
			OnSpecialCarTypeEventListener listener, boolean flag) {
		super(fragmentManager);
		this.product = product;
		this.voucher = voucher;
		this.productManager = productManager;
		this.listener = listener;
		this.flag = flag;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.special_car_typeselection_list_layout;
	}

	@Override
	public void onViewCreated() {
		final List<Product> products = productManager.getProducts();
		ListView listView = findView(R.id.cartypelist);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return products.size();
			}

			@Override
			public Object getItem(int position) {
				return products.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflateView(R.layout.special_car_typeselection_list_item_view);
				}
				Product item = products.get(position);
				((TextView) convertView.findViewById(R.id.carType)).setText(item.getName());
				TextView price = (TextView) convertView.findViewById(R.id.car_price);
				price.setText(item.getPrice() != null ? item.getPrice().intValue() + getString(R.string.car_info_price_unit) : "");
				convertView.setSelected(product != null && item.getName().equals(product.getName()));
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onSpecialcarTypeChanged(products.get(position).getName(), voucher != null ? voucher.getVid() : null, flag);
				publishListener.getPublishFragmentsManager().popFragment();
			}
		});
	}
}
