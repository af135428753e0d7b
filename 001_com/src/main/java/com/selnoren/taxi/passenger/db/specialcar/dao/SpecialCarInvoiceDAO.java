/*
 * Stores and reads special-car invoices in the "specialcar_invoice" table through the insert,
 * bulkInsert, delete and query helpers inherited from KuaidiPassengerDAO, which is given the table
 * name by getTableName. Writes go through toContentValues, which maps a KdInvoice to ten columns,
 * and reads go through toInvoice, which maps a cursor row back to the same ten fields. Both
 * methods must therefore keep the same column names. A null invoice, or a null or empty list,
 * skips the database and returns null or 0.
 */
package com.selnoren.taxi.passenger.db.specialcar.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selnoren.taxi.passenger.db.dao.KuaidiPassengerDAO;
import com.mivalio.bridge.http.specialcar.response.KdInvoice;

import java.util.ArrayList;
import java.util.List;

public class SpecialCarInvoiceDAO extends KuaidiPassengerDAO implements
		ISpecialCarInvoiceAdapter {

	public SpecialCarInvoiceDAO(Context context) {
		super(context);
	}

	@Override
	public Uri insertInvoice(KdInvoice invoice) {
		if (invoice != null) {
			return super.insert(toContentValues(invoice));
		}
		return null;
	}

	@Override
	public int insertInvoices(List<KdInvoice> list) {
		// Builds one ContentValues per element so the whole list goes through a single bulkInsert
		// call. A null element makes toContentValues fail on its first getter.
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			ContentValues[] cvs = new ContentValues[size];
			for (int i = 0; i < size; i++) {
				cvs[i] = toContentValues(list.get(i));
			}
			// The result is the count returned by the parent's bulkInsert. Without a list to
			// insert, the method returns 0 and the parent is never called.
			return super.bulkInsert(cvs);
		}
		return 0;
	}

	@Override
	public int deleteInvoice(KdInvoice invoice) {
		if(invoice != null){
			long id = invoice.getId();
			// Matches rows on the invoice_id column, which toContentValues fills from getId. The
			// id is passed as a bound string argument, so id 42 gives selArgs {"42"}.
			String sel = "invoice_id" + "= ?";
			String[] selArgs = new String[]{String.valueOf(id)};
			return super.delete(sel, selArgs);
		}
		return 0;
	}

	@Override
	public List<KdInvoice> queryInvoices(String uid) {
		// Filters on the uid column, which toContentValues never writes, so those values must come
		// from elsewhere in the table.
		String sel = "uid" + "=?" ;
		String [] selArgs = new String []{uid};
		
		Cursor cursor = super.query(null, sel, selArgs, null);
		// A null cursor gives null rather than an empty list, while a query with no matching rows
		// gives an empty list. Callers must handle both results.
		if (cursor != null) {
			List<KdInvoice> list = new ArrayList<KdInvoice>();
			while (cursor.moveToNext()) {
				KdInvoice invoice = toInvoice(cursor);
				list.add(invoice);
			}
			// The cursor is closed only after every row has been copied out, because toInvoice
			// reads the current row directly from it.
			cursor.close();
			return list;
		}
		return null;
	}

	/**
	 * 获得表名
	 */
	@Override
	protected String getTableName() {
		return "specialcar_invoice";
	}
	
	/**
	 * Keeps field-to-column pairs that toInvoice reads back. A column renamed here but not there
	 * would break reads.
	 */
	private ContentValues toContentValues(KdInvoice info) {
		ContentValues values = new ContentValues();
		values.put("invoice_id", info.getId());
		values.put("invoice_state", info.getState());
		values.put("invoice_title", info.getTitle());
		values.put("invoice_apply_time", info.getTime());
		values.put("invoice_content", info.getContent());
		values.put("addressee_postcode", info.getPostCode());
		values.put("invoice_amount", info.getAmount());
		values.put("addressee", info.getReceiver());
		values.put("addressee_phone", info.getPhone());
		values.put("addressee_addr", info.getAddress());
		
		return values;
	}

	/**
	 * 封装Invoice对象
	 */
	private KdInvoice toInvoice(Cursor cursor) {
		// Looks up each column by name, so the cursor must contain all ten columns that
		// toContentValues writes.
		KdInvoice invoice = new KdInvoice();
		invoice.setId(cursor.getLong(cursor
				.getColumnIndex("invoice_id")));
		invoice.setState(cursor.getInt(cursor
				.getColumnIndex("invoice_state")));
		invoice.setTitle(cursor.getString(cursor
				.getColumnIndex("invoice_title")));
		invoice.setTime(cursor.getString(cursor
				.getColumnIndex("invoice_apply_time")));
		invoice.setContent(cursor.getString(cursor
				.getColumnIndex("invoice_content")));
		invoice.setPostCode(cursor.getString(cursor
				.getColumnIndex("addressee_postcode")));
		invoice.setAmount(cursor.getDouble(cursor
				.getColumnIndex("invoice_amount")));
		invoice.setReceiver(cursor.getString(cursor
				.getColumnIndex("addressee")));
		invoice.setPhone(cursor.getString(cursor
				.getColumnIndex("addressee_phone")));
		invoice.setAddress(cursor.getString(cursor
				.getColumnIndex("addressee_addr")));
		
		return invoice;
	}

}
