/*
 * Serves a test-chosen list of browser searches through a content provider that Robolectric
 * registers under the authority "browser". A test calls register first, which replaces the shared
 * static list and sets up the provider. query then returns one row per search, and delete empties
 * that same list, so a later query gets no rows. Insert, update and getType change nothing and
 * return null or zero.
 */
package com.obvivik.fast.cleaner.scan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The AOSP browser's search and history provider ("browser"), holding the searches a test gives. */
public class BrowserProvider extends ContentProvider {
    /**
     * Static, so the list that register sets is the one the provider instance reads and clears.
     */
    public static List<String> searches = new ArrayList<>();

    public static void register(String... list) {
        // Copies the arguments into a mutable list because the list from Arrays.asList has a fixed
        // size, and delete's clear would throw on it.
        searches = new ArrayList<>(Arrays.asList(list));
        Robolectric.setupContentProvider(BrowserProvider.class, "browser");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"search", "date"});
        for (String search : uri.getPath().equals("/searches") ? searches : new ArrayList<String>()) {
            // Every row carries the same fixed date string.
            cursor.addRow(new Object[]{search, "1700000000000"});
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Ignores the uri and selection: any delete clears the whole list and reports how many
        // searches it held.
        int n = searches.size();
        searches.clear();
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
