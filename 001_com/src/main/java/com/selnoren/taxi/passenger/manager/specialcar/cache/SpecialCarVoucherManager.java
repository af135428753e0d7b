package com.selnoren.taxi.passenger.manager.specialcar.cache;

import android.os.Looper;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.VoucherListResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.VoucherListHandler;

/**
 * 专车的代金券: 列表, 已被订单占用的几张, 以及按车费挑一张可用的券. 列表变化时通知观察者.
 */
public class SpecialCarVoucherManager {

	private static SpecialCarVoucherManager instance;

	private final List<VoucherListResponse.Voucher> vouchers = new ArrayList<VoucherListResponse.Voucher>();
	/** 已被订单占用的券号 */
	private final Set<String> selectedIds = new HashSet<String>();
	private String currentVoucherId;
	private final List<OnSpecialCarVoucherObserver> observers = new ArrayList<OnSpecialCarVoucherObserver>();

	public interface OnSpecialCarVoucherObserver {
		void onSpecialCarVouchersChanged();
	}

	public static synchronized SpecialCarVoucherManager getInstance() {
		if (instance == null) {
			instance = new SpecialCarVoucherManager();
		}
		return instance;
	}

	public static List<VoucherListResponse.Voucher> getVouchers(SpecialCarVoucherManager manager) {
		return manager.vouchers;
	}

	/** 服务器的列表; 为 null 时为空 */
	public static List<VoucherListResponse.Voucher> convertVouchers(SpecialCarVoucherManager manager,
			List<VoucherListResponse.Voucher> list) {
		List<VoucherListResponse.Voucher> result = new ArrayList<VoucherListResponse.Voucher>();
		if (list != null) {
			for (VoucherListResponse.Voucher voucher : list) {
				if (voucher != null) {
					result.add(voucher);
				}
			}
		}
		return result;
	}

	public static void notifyVouchersChanged(SpecialCarVoucherManager manager) {
		for (OnSpecialCarVoucherObserver observer : new ArrayList<OnSpecialCarVoucherObserver>(manager.observers)) {
			observer.onSpecialCarVouchersChanged();
		}
	}

	public void registerObserver(OnSpecialCarVoucherObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void unregisterObserver(OnSpecialCarVoucherObserver observer) {
		observers.remove(observer);
	}

	/** 向服务器取代金券列表, 结果由 VoucherListHandler 写回 */
	public void requestVouchers() {
		String pid = App.getInstance().getUserSession().getUserId();
		if (TextUtils.isEmpty(pid)) {
			return;
		}
		HttpRequest.getInstance().requestVoucherList(pid, new VoucherListHandler(this, Looper.getMainLooper()));
	}

	public void refreshVouchers() {
		requestVouchers();
	}

	public void setVoucherResponse(VoucherListResponse response) {
		if (response == null || response.getResult() == null || response.getCode() != 0) {
			return;
		}
		vouchers.clear();
		vouchers.addAll(convertVouchers(this, response.getResult().getList()));
		notifyVouchersChanged(this);
	}

	public List<VoucherListResponse.Voucher> getVouchers() {
		return vouchers;
	}

	/** 未被占用的券 */
	public List<VoucherListResponse.Voucher> getAvailableVouchers() {
		List<VoucherListResponse.Voucher> result = new ArrayList<VoucherListResponse.Voucher>();
		for (VoucherListResponse.Voucher voucher : vouchers) {
			if (!selectedIds.contains(voucher.getVid())) {
				result.add(voucher);
			}
		}
		return result;
	}

	public int getUsableCount() {
		return getAvailableVouchers().size();
	}

	public VoucherListResponse.Voucher findVoucher(String vid) {
		for (VoucherListResponse.Voucher voucher : vouchers) {
			if (TextUtils.equals(voucher.getVid(), vid)) {
				return voucher;
			}
		}
		return null;
	}

	public VoucherListResponse.Voucher findVoucherById(String vid) {
		return findVoucher(vid);
	}

	public VoucherListResponse.Voucher getVoucher(String vid) {
		return findVoucher(vid);
	}

	/**
	 * 车费 price 下最合适的未占用的券: 满减条件不超过车费(0 为无条件), 面额最大, 同面额取先到期的.
	 * 没有返回 null.
	 */
	public VoucherListResponse.Voucher findBestVoucher(double price) {
		VoucherListResponse.Voucher best = null;
		for (VoucherListResponse.Voucher voucher : getAvailableVouchers()) {
			if (voucher.getCondition() > price) {
				continue;
			}
			if (best == null || voucher.getValue() > best.getValue()
					|| (voucher.getValue() == best.getValue() && voucher.getDeadline() < best.getDeadline())) {
				best = voucher;
			}
		}
		return best;
	}

	public VoucherListResponse.Voucher findUsableVoucher(double price) {
		return findBestVoucher(price);
	}

	public VoucherListResponse.Voucher findVoucherForPrice(double price) {
		return findBestVoucher(price);
	}

	/** 最近一次被占用的券 */
	public VoucherListResponse.Voucher getCurrentVoucher() {
		return currentVoucherId == null ? null : findVoucher(currentVoucherId);
	}

	/** 订单占用一张券 */
	public void addSelectedVoucher(String vid) {
		if (vid != null) {
			selectedIds.add(vid);
			currentVoucherId = vid;
		}
	}

	public void useVoucher(String vid) {
		addSelectedVoucher(vid);
	}

	/** 放回一张被占用的券 */
	public void removeSelectedVoucher(String vid) {
		selectedIds.remove(vid);
		if (TextUtils.equals(currentVoucherId, vid)) {
			currentVoucherId = null;
		}
	}

	public void releaseVoucher(String vid) {
		removeSelectedVoucher(vid);
	}

	/** 券已用掉或作废: 从列表中去掉 */
	public void removeVoucher(String vid) {
		removeSelectedVoucher(vid);
		VoucherListResponse.Voucher voucher = findVoucher(vid);
		if (voucher != null) {
			vouchers.remove(voucher);
			notifyVouchersChanged(this);
		}
	}

	public void consumeVoucher(String vid) {
		removeVoucher(vid);
	}
}
