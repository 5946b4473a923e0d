/*
 * export queries contentUri with the selection and selectionArgs that a subclass constructor may
 * set after calling super. It streams each row through an XmlSerializer into a timestamped file in
 * the backup folder, reports progress to exportTask, and records the path for
 * getExportedFilenames. A cancel through cancel() or through the task stops the loop, and the
 * partial file is then deleted.
 */
package dev.env.backupmaster.exporter;

import android.database.Cursor;
import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import dev.env.backupmaster.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the rows of one content URI to &lt;perf_backup_folder&gt;/&lt;NAME&gt;_&lt;yyyyMMddHHmmss&gt;.xml:
 * the root element is the tag plus "s", with one tag element per row and each column as an
 * attribute (NULL as ""). Nothing is written when there are no rows.
 */
public class SimpleExporter extends Exporter {

	private String tag;
	private String[] fields;
	private Uri contentUri;
	private boolean fieldsOnly;
	/**
	 * Protected so that subclass constructors can fill them in after super; selectionArgs is set
	 * nowhere else, so otherwise it stays null.
	 */
	protected String selection;
	protected String[] selectionArgs;
	/** The column written as the element text instead of as an attribute, if any. */
	protected String textField;
	/**
	 * Stays null until an export writes rows and is not canceled; until then getExportedFilenames
	 * returns an array holding null.
	 */
	private String filename;

	/**
	 * With fieldsOnly, only the given fields are queried and written; otherwise every column.
	 */
	public SimpleExporter(String tag, String[] fields, Uri contentUri, boolean fieldsOnly,
			String selection, ExportTask exportTask) {
		super(exportTask);
		this.tag = tag;
		this.fields = fields;
		this.contentUri = contentUri;
		this.fieldsOnly = fieldsOnly;
		this.selection = selection;
	}

	public SimpleExporter(String tag, Uri contentUri, String selection, ExportTask exportTask) {
		this(tag, null, contentUri, false, selection, exportTask);
	}

	public SimpleExporter(String tag, Uri contentUri, ExportTask exportTask) {
		this(tag, contentUri, null, exportTask);
	}

	@Override
	public int export() throws Exception {
		Cursor cursor = exportTask.getContext().getContentResolver().query(contentUri,
				fieldsOnly ? fields : null, selection, selectionArgs, null);
		if (cursor == null)
			throw new IllegalStateException(contentUri + " cannot be read");
		try {
			// Returns before setMax and before the folder is touched, so an empty source leaves no
			// file behind.
			if (cursor.getCount() == 0)
				return 0;
			exportTask.setMax(cursor.getCount());
			File folder = new File(Utils.getInstance(exportTask.getContext()).getString(
					Utils.PREF_BACKUP_FOLDER));
			folder.mkdirs();
			File file = new File(folder, getContentName() + "_" + new SimpleDateFormat(
					"yyyyMMddHHmmss", Locale.US).format(new Date()) + ".xml");
			// getColumnIndex gives -1 for a missing column, which is the same value as "no text
			// field", so every column is then written as an attribute.
			int textColumn = (textField == null) ? -1 : cursor.getColumnIndex(textField);
			int exported = 0;
			OutputStream out = new FileOutputStream(file);
			try {
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(out, "UTF-8");
				serializer.startDocument("UTF-8", true);
				serializer.startTag(null, tag + "s");
				while (cursor.moveToNext() && !canceled && !exportTask.isCancelled()) {
					serializer.startTag(null, tag);
					for (int i = 0, columnCount = cursor.getColumnCount(); i < columnCount; i++)
						if (i != textColumn && cursor.getType(i) != Cursor.FIELD_TYPE_BLOB)
							serializer.attribute(null, cursor.getColumnName(i), value(cursor, i));
					if (textColumn != -1)
						serializer.text(value(cursor, textColumn));
					serializer.endTag(null, tag);
					// Pre-increment, so the first row reports 1 and the last row reports the count
					// passed to setMax.
					exportTask.progress(++exported);
				}
				serializer.endTag(null, tag + "s");
				serializer.endDocument();
			} finally {
				// Closed in finally, so the file is released even if serialization throws.
				out.close();
			}
			// Checked after the stream is closed: a canceled run deletes its partial file and
			// returns 0, the same as an empty export.
			if (canceled || exportTask.isCancelled()) {
				file.delete();
				return 0;
			}
			filename = file.getAbsolutePath();
			return exported;
		} finally {
			cursor.close();
		}
	}

	private static String value(Cursor cursor, int column) {
		// A NULL column becomes "", so the attribute is written but empty.
		return cursor.isNull(column) ? "" : cursor.getString(column);
	}

	@Override
	public String[] getExportedFilenames() {
		return new String[]{filename};
	}
}
