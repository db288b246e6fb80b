// Stands in for the watch's weather app: the content provider through which it shares the current
// place's sun data with watch faces. It serves one row, which a try sets with insert (replacing the
// row) and clears with delete; each change notifies the URI's observers. Columns: timezone_id (e.g.
// "Europe/London"), city, sunrise and sunset (epoch milliseconds, absent when unknown). A try
// registers it with Robolectric.setupContentProvider(WeatherProvider.class, WeatherProvider.AUTHORITY).
package com.samsung.android.watch.weather;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class WeatherProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.android.watch.weather.provider";
    public static final Uri SUN_URI = Uri.parse("content://" + AUTHORITY + "/sun");
    private static final String[] COLUMNS = {"timezone_id", "city", "sunrise", "sunset"};

    private ContentValues row;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (row != null) {
            Object[] values = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                values[i] = row.get(COLUMNS[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        row = new ContentValues(values);
        getContext().getContentResolver().notifyChange(SUN_URI, null);
        return SUN_URI;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = row != null ? 1 : 0;
        row = null;
        getContext().getContentResolver().notifyChange(SUN_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("insert replaces the row");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
