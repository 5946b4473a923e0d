/*
 * Sets up SimpleParser for browser bookmarks. Records get the tag "bookmark", and the six listed
 * Browser.BookmarkColumns are read from Browser.BOOKMARKS_URI. A second array of title, URL and
 * bookmark flag is passed on as well. NAMEID and NAME give this type's label resource and key.
 */
package dev.env.backupmaster.parser;

import android.content.Context;
import android.provider.Browser;

import dev.env.backupmaster.R;

/**
 * Bookmark parser.
 */
public class BookmarkParser extends SimpleParser {

    public final static int NAMEID = R.string.bookmarks;
    public final static String NAME = "bookmarks";

    public BookmarkParser(Context context, ImportTask importTask) {
        super(context, "bookmark",
                new String[]{Browser.BookmarkColumns.BOOKMARK, Browser.BookmarkColumns.CREATED,
                        Browser.BookmarkColumns.DATE, Browser.BookmarkColumns.TITLE,
                        Browser.BookmarkColumns.URL, Browser.BookmarkColumns.VISITS},
                Browser.BOOKMARKS_URI, importTask,
                new String[]{Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.URL,
                        Browser.BookmarkColumns.BOOKMARK});
    }

}
