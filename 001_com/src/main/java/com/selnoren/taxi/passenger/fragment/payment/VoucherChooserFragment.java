package com.selnoren.taxi.passenger.fragment.payment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.utils.VoucherManager;

import java.util.List;

/**
 * Lets the passenger pick one of the loaded vouchers, or none, for the fare being paid. The first
 * row is "no voucher"; the other rows are the vouchers of the App's VoucherManager, in its order.
 * A voucher row becomes the manager's selected voucher and the listener hears true; the first row
 * clears the selection and the listener hears false. Mode 0 opens with "no voucher" checked, any
 * other mode with the selected voucher checked.
 */
@SuppressLint("ValidFragment")
public class VoucherChooserFragment extends DialogFragment {

	/**
	 * What the chooser opens with: the entered fare and the mode.
	 */
	public static class VoucherChooserBean {
		public String price;
		public int mode;
	}

	public interface OnVoucherChooserListener {
		void onVoucherChoosed(boolean choosed);
	}

	private VoucherChooserBean bean;
	private OnVoucherChooserListener listener;

	public VoucherChooserFragment() {
	}

	public VoucherChooserFragment(VoucherChooserBean bean, OnVoucherChooserListener listener) {
		this.bean = bean;
		this.listener = listener;
	}

	public void showChooser(FragmentManager fragmentManager, String tag) {
		show(fragmentManager, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final VoucherManager voucherManager = App.getInstance().getVoucherManager();
		List<VoucherListResponse.Voucher> vouchers = voucherManager.getVouchers();
		String[] items = new String[vouchers.size() + 1];
		items[0] = getString(R.string.choose_voucher_top_item_2);
		for (int i = 0; i < vouchers.size(); i++) {
			items[i + 1] = vouchers.get(i).getTitle();
		}
		int checked = bean.mode == 0 ? 0 : voucherManager.getSelectedPosition() + 1;
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.choose_voucher)
				.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							voucherManager.clearSelectedVoucher();
							listener.onVoucherChoosed(false);
						} else {
							voucherManager.setSelectedVoucher(which - 1);
							listener.onVoucherChoosed(true);
						}
					}
				})
				.create();
	}
}
