/*
 * Base for DAOs that reach the app's content provider through the App singleton's resolver. Each
 * subclass names its URI through getUri, and update works against that URI; closeCursor skips a
 * null or already closed cursor.
 */
package com.selnoren.taxi.passenger.db.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selnoren.taxi.passenger.App;

public abstract class BaseDAO {

    protected abstract Uri getUri();

    protected ContentResolver getAppContentResolver() {
        return App.getInstance().getContentResolver();
    }

    protected int update(ContentValues values, String selection, String[] selectionArgs) {
        return getAppContentResolver().update(getUri(), values, selection, selectionArgs);
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
