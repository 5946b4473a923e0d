package dev.env.backupmaster.exporter;

import android.content.Context;

/**
 * Base of the exporters. Each subclass declares its NAME, ID and NAMEID constants; the ids in
 * ExporterInfos keep a fixed order because the screens and receivers pick them by index.
 */
public abstract class Exporter {

	protected ExportTask exportTask;

	protected volatile boolean canceled;

	protected Exporter(ExportTask exportTask) {
		this.exportTask = exportTask;
	}

	public static Exporter getById(int id, ExportTask exportTask) {
		switch (id) {
			case BookmarkExporter.ID:
				return new BookmarkExporter(exportTask);
			case CallLogExporter.ID:
				return new CallLogExporter(exportTask);
			case MessageExporter.ID:
				return new MessageExporter(exportTask);
			case UserDictionaryExporter.ID:
				return new UserDictionaryExporter(exportTask);
			case SettingsExporter.ID:
				return new SettingsExporter(exportTask);
			default:
				return null;
		}
	}

	public static ExporterInfos getExporterInfos(Context context) {
		ExporterInfos infos = new ExporterInfos();
		infos.ids = new int[]{BookmarkExporter.ID, CallLogExporter.ID, MessageExporter.ID,
				UserDictionaryExporter.ID, SettingsExporter.ID};
		return infos;
	}

	/**
	 * Returns the number of exported entries, 0 when there is nothing to export.
	 */
	public abstract int export() throws Exception;

	public abstract String[] getExportedFilenames();

	public String getContentName() {
		return (String) constant("NAME");
	}

	public int getTranslatedContentName() {
		return (Integer) constant("NAMEID");
	}

	private Object constant(String name) {
		try {
			return getClass().getField(name).get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void cancel() {
		canceled = true;
	}

	public boolean maybeIncomplete() {
		return false;
	}

	public String getIncompleteDataNames(Context context) {
		return "";
	}

	public static class ExporterInfos {
		public int[] ids;
	}
}
