/*
 * A ContentProvider for tests that records each inserted ContentValues in a shared synchronized
 * list. Query and getType return null, and delete and update return zero.
 */
package com.solrinor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The phone's media store for tests (authority "media"): keeps what the app registers. */
public class MediaStoreProvider extends ContentProvider {
    /**
     * The list is static so tests can read what was inserted, and nothing in this class clears it.
     */
    public static final List<ContentValues> inserted = Collections.synchronizedList(new ArrayList<ContentValues>());

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        // The returned Uri ends in the list size after the add. For example, the third insert
        // yields the given uri plus "/3".
        return Uri.withAppendedPath(uri, "" + inserted.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
