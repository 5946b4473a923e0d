/*
 * Exports browser bookmarks through SimpleExporter, reading only the title and URL columns and
 * keeping rows whose BOOKMARK column equals 1.
 */
package dev.env.backupmaster.exporter;

import android.net.Uri;
import android.provider.Browser;

import dev.env.backupmaster.R;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.utils.Utils;

public class BookmarkExporter extends SimpleExporter {
	public static final String NAME = "bookmarks";
	public static final int ID = 1;
	public static final int NAMEID = R.string.bookmarks;

	public BookmarkExporter(ExportTask exportTask) {
		// The pref_chrome_bookmarks preference, read once at construction, picks the Chrome
		// bookmarks provider URI over the platform Browser.BOOKMARKS_URI.
		super("bookmark", new String[]{
						Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.URL
		},Utils.getInstance(MainApplication.getGlobalContext()).getBoolean(
						"pref_chrome_bookmarks")?Uri.parse("content://com.android.chrome.browser/bookmarks"):Browser.BOOKMARKS_URI,true,
				android.provider.Browser.BookmarkColumns.BOOKMARK + "=1", exportTask);
	}


}
