package com.selnoren.taxi.passenger.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 以一个 SQLite 库为后端的 ContentProvider: 每次插入、更新、删除(以及一批操作)在一个事务里完成,
 * 提交后调用 notifyChanges 通知变化.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

	protected abstract SQLiteOpenHelper getDatabaseHelper(Context context);

	protected abstract Uri insert(Uri uri, ContentValues values, SQLiteDatabase db);

	protected abstract int update(Uri uri, ContentValues values, String selection, String[] selectionArgs,
			SQLiteDatabase db);

	protected abstract int delete(Uri uri, String selection, String[] selectionArgs, SQLiteDatabase db);

	protected abstract void notifyChanges();

	@Override
	public boolean onCreate() {
		return true;
	}

	private SQLiteDatabase getWritableDatabase() {
		return getDatabaseHelper(getContext()).getWritableDatabase();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		Uri result;
		db.beginTransaction();
		try {
			result = insert(uri, values, db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChanges();
		return result;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				insert(uri, value, db);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChanges();
		return values.length;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		int count;
		db.beginTransaction();
		try {
			count = update(uri, values, selection, selectionArgs, db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChanges();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		int count;
		db.beginTransaction();
		try {
			count = delete(uri, selection, selectionArgs, db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChanges();
		return count;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = getWritableDatabase();
		ContentProviderResult[] results;
		db.beginTransaction();
		try {
			results = super.applyBatch(operations);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return results;
	}
}
