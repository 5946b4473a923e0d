/*
 * parse walks the pull-parser events of a file. For each tag element it reports progress, applies
 * excludePair, and builds ContentValues from the attributes and the optional text, then hands them
 * to restore. restore builds an equality selection, queries for a matching row, and inserts,
 * updates or skips. The public constructors chain to one private constructor, and subclasses set
 * textField after super. Cancellation is checked before each event.
 */
package dev.env.backupmaster.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Inserts every tag element of a backup file into a content URI, copying the given fields from
 * its attributes (fields without an attribute, or with an empty one, are left out). An element
 * whose checkFields match an existing row is skipped, or updates that row when update is set;
 * without checkFields all the copied fields are compared. An element whose excludePair[0]
 * attribute equals excludePair[1] is skipped.
 */
public class SimpleParser {

    private Context context;
    private String tag;
    private String[] fields;
    private Uri contentUri;
    protected ImportTask importTask;
    private String[] checkFields;
    private boolean update;
    /**
     * A two-element pair: [0] is the attribute name and [1] is the value that excludes the
     * element.
     */
    private String[] excludePair;
    /** The column read from the element's text instead of from an attribute, if any. */
    protected String textField;

    /**
     * Each public constructor fills the missing options with null or false, so none of them sets
     * both update and excludePair.
     */
    private SimpleParser(Context context, String tag, String[] fields, Uri contentUri,
            ImportTask importTask, String[] checkFields, boolean update, String[] excludePair) {
        this.context = context;
        this.tag = tag;
        this.fields = fields;
        this.contentUri = contentUri;
        this.importTask = importTask;
        this.checkFields = checkFields;
        this.update = update;
        this.excludePair = excludePair;
    }

    public SimpleParser(Context context, String tag, String[] fields, Uri contentUri,
            ImportTask importTask) {
        this(context, tag, fields, contentUri, importTask, null, false, null);
    }

    public SimpleParser(Context context, String tag, String[] fields, Uri contentUri,
            ImportTask importTask, String[] checkFields) {
        this(context, tag, fields, contentUri, importTask, checkFields, false, null);
    }

    public SimpleParser(Context context, String tag, String[] fields, Uri contentUri,
            ImportTask importTask, String[] checkFields, boolean update) {
        this(context, tag, fields, contentUri, importTask, checkFields, update, null);
    }

    public SimpleParser(Context context, String tag, String[] fields, Uri contentUri,
            ImportTask importTask, String[] checkFields, String[] excludePair) {
        this(context, tag, fields, contentUri, importTask, checkFields, false, excludePair);
    }

    /**
     * Returns the number of rows inserted or updated.
     */
    public int parse(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration.
            parser.setInput(in, null);
            int restored = 0, read = 0;
            // A cancel ends the loop, and the count restored so far is returned.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT
                    && !importTask.isCancelled(); event = parser.next()) {
                // Only start tags named exactly tag are handled; the root element and any other
                // elements are passed over.
                if (event != XmlPullParser.START_TAG || !tag.equals(parser.getName()))
                    continue;
                // Counts every matching element, including excluded and duplicate ones, so the bar
                // reaches the expected count.
                importTask.progress(++read);
                if (excludePair != null
                        && excludePair[1].equals(parser.getAttributeValue(null, excludePair[0])))
                    continue;
                ContentValues values = new ContentValues();
                for (String field : fields) {
                    String value = parser.getAttributeValue(null, field);
                    // Leaving out empty values means a column the exporter wrote as "" for NULL is
                    // left out of the insert rather than stored as "".
                    if (value != null && !value.isEmpty())
                        values.put(field, value);
                }
                if (textField != null)
                    values.put(textField, parser.nextText());
                restored += restore(values);
            }
            return restored;
        } finally {
            in.close();
        }
    }

    private int restore(ContentValues values) {
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<String>();
        // For example, MessageParser's checkFields with address "123", date "1000" and body "hi"
        // give "address=? AND date=? AND body=?" with those three args; with no address attribute,
        // the selection is "address IS NULL AND date=? AND body=?".
        for (String field : (checkFields != null) ? checkFields : values.keySet().toArray(new String[0])) {
            if (selection.length() > 0)
                selection.append(" AND ");
            if (values.containsKey(field)) {
                selection.append(field).append("=?");
                args.add(values.getAsString(field));
            } else {
                selection.append(field).append(" IS NULL");
            }
        }
        String[] selectionArgs = args.toArray(new String[0]);
        Cursor cursor = context.getContentResolver().query(contentUri, null,
                selection.toString(), selectionArgs, null);
        // A null cursor is treated as no match, so the values are inserted.
        boolean exists = (cursor != null) && cursor.moveToFirst();
        if (cursor != null)
            cursor.close();
        if (!exists)
            return (context.getContentResolver().insert(contentUri, values) != null) ? 1 : 0;
        if (update)
            return context.getContentResolver().update(contentUri, values, selection.toString(),
                    selectionArgs);
        // A match without update is a duplicate and adds nothing to the count.
        return 0;
    }
}
