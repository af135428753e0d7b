package com.selnoren.taxi.passenger.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.VoucherListResponse;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.VoucherComparator;
import unnamed.VoucherRefreshHandler;

/**
 * 出租车的代金券: 列表(按 VoucherComparator 排序), 是否有券, 列表是否取到, 以及支付时选中的一张.
 */
public class VoucherManager {

	private ArrayList<VoucherListResponse.Voucher> vouchers = new ArrayList<VoucherListResponse.Voucher>();
	private boolean hasVouchers;
	private boolean voucherListLoaded;
	/** 选中的下标, -1 为没有选中 */
	private int selectedPosition = -1;

	/** 向服务器重新取代金券列表, 结果由 VoucherRefreshHandler 写回 */
	public void refresh() {
		String pid = App.getInstance().getUserSession().getUserId();
		if (TextUtils.isEmpty(pid)) {
			return;
		}
		HttpRequest.getInstance().requestVoucherList(pid, new VoucherRefreshHandler(this, Looper.getMainLooper()));
	}

	public void setVouchers(ArrayList<VoucherListResponse.Voucher> list) {
		ArrayList<VoucherListResponse.Voucher> sorted = new ArrayList<VoucherListResponse.Voucher>();
		if (list != null) {
			sorted.addAll(list);
		}
		Collections.sort(sorted, new VoucherComparator(this));
		vouchers = sorted;
		selectedPosition = -1;
	}

	public void setVoucherList(ArrayList<VoucherListResponse.Voucher> list) {
		setVouchers(list);
	}

	public ArrayList<VoucherListResponse.Voucher> getVouchers() {
		return vouchers;
	}

	public void setHasVouchers(boolean hasVouchers) {
		this.hasVouchers = hasVouchers;
	}

	public void setHasVoucher(boolean hasVoucher) {
		this.hasVouchers = hasVoucher;
	}

	public boolean hasVouchers() {
		return hasVouchers;
	}

	public void setRefreshSuccess(boolean success) {
		voucherListLoaded = success;
	}

	public void setVoucherListLoaded(boolean loaded) {
		voucherListLoaded = loaded;
	}

	public void setLoadSuccess(boolean success) {
		voucherListLoaded = success;
	}

	public boolean isVoucherListLoaded() {
		return voucherListLoaded;
	}

	public void setSelectedVoucher(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/** 选中的代金券; 没有选中返回 null */
	public VoucherListResponse.Voucher getSelectedVoucher() {
		if (selectedPosition < 0 || selectedPosition >= vouchers.size()) {
			return null;
		}
		return vouchers.get(selectedPosition);
	}

	/** 支付中锁定的代金券, 即选中的一张 */
	public VoucherListResponse.Voucher getLockedVoucher() {
		return getSelectedVoucher();
	}

	public void clearSelectedVoucher() {
		selectedPosition = -1;
	}

	/** 选中的代金券已用掉: 从列表中去掉 */
	public void removeSelectedVoucher() {
		if (getSelectedVoucher() != null) {
			vouchers.remove(selectedPosition);
		}
		selectedPosition = -1;
	}

	public void markVoucherUsed(String vid) {
		for (int i = 0; i < vouchers.size(); i++) {
			if (TextUtils.equals(vouchers.get(i).getVid(), vid)) {
				vouchers.remove(i);
				break;
			}
		}
		selectedPosition = -1;
	}

	public void setSelectedIndex(int position) {
		setSelectedVoucher(position);
	}
}
