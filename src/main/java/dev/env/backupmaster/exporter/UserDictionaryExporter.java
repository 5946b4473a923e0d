/*
 * Exports user dictionary words through SimpleExporter; its NAME, dictionary, is what ExportTask
 * matches to store pref_dictionary_lastbackup_url and send its broadcast.
 */
package dev.env.backupmaster.exporter;

import android.provider.UserDictionary;

import dev.env.backupmaster.R;

public class UserDictionaryExporter extends SimpleExporter {
	public static final String NAME = "dictionary";
	public static final int ID = 4;
	public static final int NAMEID = R.string.userdictionary;

	public UserDictionaryExporter(ExportTask exportTask) {
		super("word", UserDictionary.Words.CONTENT_URI, exportTask);
	}

}
