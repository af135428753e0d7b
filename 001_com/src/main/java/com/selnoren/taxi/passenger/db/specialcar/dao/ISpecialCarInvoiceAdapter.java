package com.selnoren.taxi.passenger.db.specialcar.dao;

import android.net.Uri;

import com.mivalio.bridge.http.specialcar.response.KdInvoice;

import java.util.List;

/**
 * 发票地址的dao相关访问类
 * 
 */
public interface ISpecialCarInvoiceAdapter {

	/**
	 * 插入新的发票地址
	 * 
	 * @param address
	 *            待插入的地址
	 * @return 新插入的地址对应的行号
	 */
	public Uri insertInvoice(KdInvoice address);

    /**
     * 批量插入新的发票地址
     * @param invoiceList
     * @return
     */
    public int insertInvoices(List<KdInvoice> invoiceList);

	/**
	 * 获得当前用户的发票地址列表
	 * 
	 * @param userId
	 *            用户ID
	 * @return 当前用户的发票地址列表
	 */
	public List<KdInvoice> queryInvoices(String userId);

	/**
	 * 删除发票地址
	 * 
	 * @param address
	 *            待删除的给定的地址
	 * @return 删除的记录数目
	 */
	public int deleteInvoice(KdInvoice address);

}
