/*
 * Reads and clears browser search and history rows through the AOSP and CHROME content provider
 * URIs. getBookmarks and getSearches query each URI in turn and append the results, while
 * clearSearches and clearBookmarks delete rows from the same URIs. Each query or delete catches
 * its own exceptions, so an unavailable provider contributes no rows, or deletes nothing, without
 * stopping work on the other URI.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BrowserData {
	private static final Uri AOSP_BROWSER_SEARCHES_URI = Uri.parse("content://browser/searches");
	private static final Uri CHROME_SEARCHES_URI = Uri.parse("content://com.android.chrome.browser/searches");
	private static final Uri SAMSUNG_SEARCHES_URI = Uri.parse("content://com.sec.android.app.sbrowser.browser/searches");
	private static final Uri AOSP_BROWSER_BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
	private static final Uri CHROME_BOOKMARKS_URI = Uri.parse("content://com.android.chrome.browser/bookmarks");
	private static final Uri SAMSUNG_BOOKMARKS_URI = Uri.parse("content://com.sec.android.app.sbrowser.browser/bookmarks");
	
	/**
	 * 书签表中的浏览历史（不含书签）
	 * */
	public static List<BookmarkItem> getBookmarks(Context context) {
		List<BookmarkItem> list = new ArrayList<BookmarkItem>();

		// AOSP rows come first, then CHROME rows. Each block is newest first, but the merged list
		// is not re-sorted across the two.
		List<BookmarkItem> aospList = queryBookmarks(context, AOSP_BROWSER_BOOKMARKS_URI);
		if (aospList != null) {
			list.addAll(aospList);
		}

		List<BookmarkItem> chromelist = queryBookmarks(context, CHROME_BOOKMARKS_URI);
		if (chromelist != null) {
			list.addAll(chromelist);
		}
		
		return list;
	}
	
	private static List<BookmarkItem> queryBookmarks(Context context,Uri uri){
		List<BookmarkItem> list = new ArrayList<BookmarkItem>();

		try {
			ContentResolver resolver = context.getContentResolver();

			final String[] projection = new String[] { "title", "url", "date", "bookmark" };

			// Rows with bookmark=1 are excluded, so only history entries come back, ordered newest
			// first by date.
			Cursor cursor = resolver.query(uri, projection, "date!=? and bookmark!=1",
					new String[] { "null" }, "date desc");

			if (cursor != null) {
				BookmarkItem bookmarkItem;
				try {
					while (cursor.moveToNext()) {
						bookmarkItem = new BookmarkItem();
						bookmarkItem.setBookmark(cursor.getString(cursor.getColumnIndex("bookmark")));
						bookmarkItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						bookmarkItem.setUrl(cursor.getString(cursor.getColumnIndex("url")));
						// A null or non-numeric date makes parseLong throw. The finally block
						// closes the cursor, and the outer catch returns the rows read before that
						// row.
						String date = cursor.getString(cursor.getColumnIndex("date"));
						// The date column holds epoch milliseconds, shown on the 24-hour clock.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String d_date = formatter.format(new Date(Long.parseLong(date)));
						bookmarkItem.setDate(d_date);

						list.add(bookmarkItem);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 清空搜索记录
	 * */
	public static void clearSearches(Context context) {
		deleteAllFromUri(context, AOSP_BROWSER_SEARCHES_URI);
		deleteAllFromUri(context, CHROME_SEARCHES_URI);
	}
	
	/**
	 *  清空浏览历史（保留书签）
	 * */
	public static void clearBookmarks(Context context){
		// The bookmark!=1 selection keeps saved bookmarks and removes only history rows.
		deleteNonBookmarksFromUri(context, CHROME_BOOKMARKS_URI);
		deleteNonBookmarksFromUri(context, AOSP_BROWSER_BOOKMARKS_URI);
	}

	public static void deleteAllFromUri(Context context, Uri uri) {
		try {
			ContentResolver resolver = context.getContentResolver();
			// A null selection removes every row the provider exposes at this URI.
			resolver.delete(uri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike deleteAllFromUri, this leaves bookmark=1 rows in place; both accept any URI, not only
	 * the constants here.
	 */
	public static void deleteNonBookmarksFromUri(Context context,Uri uri){
		try {
			ContentResolver resolver = context.getContentResolver();
			resolver.delete(uri, "bookmark!=1", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static List<SearchInfo> querySearches(Context context,Uri uri){
		final List<SearchInfo> list = new ArrayList<SearchInfo>();
		try {
			ContentResolver resolver = context.getContentResolver();

			final String[] projection = new String[] { "search", "date" };

			// With no selection, every search row is read, newest first.
			Cursor cursor = resolver.query(uri, projection, null, null, "date desc");

			if(cursor != null){
				SearchInfo info;
				try {
					while(cursor.moveToNext()){
						info = new SearchInfo();
						info.setSearch(cursor.getString(cursor.getColumnIndex("search")));
						String date = cursor.getString(cursor.getColumnIndex("date"));
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String d_date = formatter.format(new Date(Long.parseLong(date)));
						info.setDate(d_date);
						
						list.add(info);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {

		}
		// Any failure is dropped silently, so the list holds whatever rows were read before it,
		// possibly none.
		return list;
	}
	
	public static List<SearchInfo> getSearches(Context context){
		List<SearchInfo> list = new ArrayList<SearchInfo>();
		
		// Same merge order as getBookmarks: AOSP searches, then CHROME searches, each block sorted
		// on its own.
		List<SearchInfo> aospList = querySearches(context, AOSP_BROWSER_SEARCHES_URI);
		if(aospList != null){
			list.addAll(aospList);
		}
		
		List<SearchInfo> chromelist = querySearches(context, CHROME_SEARCHES_URI);
		if(chromelist != null){
			list.addAll(chromelist);
		}
		
		return list;
	}
}
