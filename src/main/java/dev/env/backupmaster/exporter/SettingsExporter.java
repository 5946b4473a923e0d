/*
 * Exports the Settings.System table through SimpleExporter, passing setting as the per-row name
 * with no column list or selection filter.
 */
package dev.env.backupmaster.exporter;

import android.provider.Settings;

import dev.env.backupmaster.R;

public class SettingsExporter extends SimpleExporter {
	public static final String NAME = "settings";
	public static final int ID = 6;
	public static final int NAMEID = R.string.settings;

	public SettingsExporter(ExportTask exportTask) {
		super("setting", Settings.System.CONTENT_URI, exportTask);
	}

}
