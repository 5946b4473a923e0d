/*
 * Keeps the app's saved settings and backup records in the default SharedPreferences, behind one
 * shared instance for the whole process. Each getter reads one key and falls back to a fixed or
 * caller-supplied value. Each setter writes one key through a shared editor and commits it at
 * once, so the value is on disk when the setter returns. Some keys are read by more than one
 * method with different fallbacks, such as InstallTime and the last_backup_* times. Drive id keys
 * include the saved account name, so changing it through setAccountName hides ids stored under the
 * previous name.
 */
package dev.env.backupmaster.smscontacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPreferences {
	/**
	 * Created lazily by getInstance and then reused for the rest of the process.
	 */
	private static AppPreferences instance = null;
	/**
	 * The default preferences file for the first context passed in; every getter reads from it.
	 */
	private SharedPreferences prefs;
	/**
	 * One editor shared by all setters; each setter puts a single value and calls commit right
	 * away, ignoring the boolean that commit returns.
	 */
	private SharedPreferences.Editor editor;
	private Context context;

	/**
	 * In-memory copy of the im flag, set in this class only by setIm. It starts false in each
	 * process and is not loaded from the stored value, so it can differ from isIm until setIm
	 * runs.
	 */
	public static boolean imFlag =false;

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private AppPreferences(Context context) {

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();
		this.context = context;

	}

	/**
	 * Synchronized so two threads cannot both see null and build two instances. Only the context
	 * from the first call is kept; contexts passed later are ignored.
	 */
	public static synchronized AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}

	/**
	 * Returns an empty string when no automatic SMS backup file has been recorded; the contacts,
	 * call log and calendar versions below work the same way.
	 */
	public final String getLastAutoBackupSmsFile() {

		return prefs.getString("last_auto_backup_sms_file", "");

	}

	public final String getLastAutoBackupContactsFile() {

		return prefs.getString("last_auto_backup_contacts_file", "");

	}

	public final String getLastAutoBackupCalllogsFile() {

		return prefs.getString("last_auto_backup_calllogs_file", "");

	}

	public final String getLastAutoBackupCalendarsFile() {

		return prefs.getString("last_auto_backup_calendars_file", "");

	}

	/**
	 * The upload flags default to false, so uploads stay off until a stored true value turns them
	 * on.
	 */
	public final boolean isAutoUploadToGmail() {

		return prefs.getBoolean("auto_upload_to_gmail", false);

	}

	public final boolean isAutoUploadToDrive() {

		return prefs.getBoolean("auto_upload_to_drive", false);

	}

	/**
	 * Writes false and commits synchronously; nothing in this class writes true to this key.
	 */
	public final void disableAutoUploadToDrive() {
		editor.putBoolean("auto_upload_to_drive", false).commit();
		return;
	}

	public final boolean isDeleteFileAfterUpload() {

		return prefs.getBoolean("delete_file_after_upload", false);

	}

	/**
	 * Defaults to true, unlike most boolean flags here, so backup reminders are on when nothing is
	 * stored yet.
	 */
	public final boolean isRemindBackupEnable() {

		return prefs.getBoolean("remind_backup_enable", true);

	}

	/**
	 * Returns the raw stored string with fallback "0"; nothing here turns it into a number or a
	 * boolean, and the other three *BackupEnable getters do the same.
	 */
	public final String getCalllogBackupEnable() {

		return prefs.getString("calllog_backup_enable", "0");

	}

	public final String getCalendarsBackupEnable() {

		return prefs.getString("calendars_backup_enable", "0");

	}

	public final String getSmsBackupEnable() {

		return prefs.getString("sms_backup_enable", "0");

	}

	public final String getContactsBackupEnable() {

		return prefs.getString("contacts_backup_enable", "0");

	}

	public final boolean isAppAutoBackup() {

		return prefs.getBoolean("app_auto_backup", true);

	}

	public final boolean isAppAutoBackupNotify() {

		return prefs.getBoolean("app_auto_backup_notify", false);

	}

	public final boolean isUploadOnlyViaWifi() {

		return prefs.getBoolean("upload_only_via_wifi", false);

	}

	public final String getDefaultSmsAppPackagename() {

		return prefs.getString("default_sms_app_packagename", "");

	}

	public final long getLastInterstitialAdShowTime() {

		return prefs.getLong("LastInterstitialAdShowTime", 0L);

	}

	public final String getUpdateJson() {

		return prefs.getString("update_json", "");

	}

	public final boolean isShowDefaultSmsRemind() {

		return prefs.getBoolean("show_default_sms_remind", true);

	}

	public final boolean isShowUploadRemind() {

		return prefs.getBoolean("show_upload_remind", true);

	}

	public final boolean isNotifyAfterScheduleBackup() {

		return prefs.getBoolean("notify_after_schedule_backup", true);

	}

	public final boolean isDarkTheme() {
		return prefs.getBoolean("darkTheme", false);
	}

	public final boolean isHasShowInstallLock() {
		return prefs.getBoolean("has_show_install_lock", false);
	}

	public final boolean isHasRate() {
		return prefs.getBoolean("has_rate", false);
	}

	public final void markRated() {
		editor.putBoolean("has_rate", true).commit();
		return;
	}

	/**
	 * Falls back to the current time when InstallTime is unset. Until ensureInstallTime or
	 * setInstallTime stores a value, each call returns a new "now", so time measured from it comes
	 * out near zero.
	 */
	public final long getInstallTime() {
		return prefs.getLong("InstallTime", System.currentTimeMillis());
	}

	/**
	 * The caller supplies the fallback, so the default folder is chosen outside this class.
	 */
	public final String getBackupFolder(String defaultFolder) {
		return prefs.getString("backup_folder", defaultFolder);
	}

	public final void setLatestVersionCode(int versionCode) {
		editor.putInt("LatestVersionCode", versionCode).commit();
		return;
	}

	public final void setInstallTime(long time) {
		editor.putLong("InstallTime", time).commit();
		return;
	}

	public final void setDriveId(String key, String driveIdStr) {
		// The key joins the account name, the given key and a fixed suffix with underscores:
		// account "acct" and key "sms" give "acct_sms_drive_id". With no account saved it becomes
		// "_sms_drive_id".
		editor.putString(getAccountName() + "_" + key + "_drive_id", driveIdStr).commit();
		return;
	}

	public final void setShowDefaultSmsRemind(boolean show) {
		editor.putBoolean("show_default_sms_remind", show).commit();
		return;
	}

	/**
	 * There is no increment method here; changing the count takes a read followed by
	 * setEnterMainCount.
	 */
	public final int getEnterMainCount() {
		return prefs.getInt("enter_main_count", 0);
	}

	public final boolean isHasShowRate() {
		return prefs.getBoolean("has_show_rate", false);
	}

	public final String getLanguage() {
		return prefs.getString("language", "");
	}

	/**
	 * Writes false; isSupportSubsPayment also falls back to false, and no method here writes true.
	 */
	public final void disableSupportSubsPayment() {
		editor.putBoolean("SupportSubsPayment", false).commit();
		return;
	}

	public final boolean isSupportSubsPayment() {
		return prefs.getBoolean("SupportSubsPayment", false);
	}

	public final boolean isIm() {
		return prefs.getBoolean("im", false);
	}

	public final int getUploadFailedCount() {
		return prefs.getInt("UploadFailedCount", 0);
	}

	public final int getCancelApplockCount() {
		return prefs.getInt("cancel_applock_count", 0);
	}

	/**
	 * Reads the same key as getInstallTime but falls back to 0, so an unset install time can be
	 * told apart from a stored one.
	 */
	public final long getInstallTimeOrZero() {
		return prefs.getLong("InstallTime", 0L);
	}

	public final void setLastBackupSmsCount(int count) {
		editor.putInt("last_backup_sms_count", count).commit();
		return;
	}

	public final void setLastMoreMenuClickTime(long time) {
		editor.putLong("LastMoreMenuClickTime", time).commit();
		return;
	}

	public final void setBackupFolder(String folder) {
		editor.putString("backup_folder", folder).commit();
		return;
	}

	public final void setShowUploadRemind(boolean show) {
		editor.putBoolean("show_upload_remind", show).commit();
		return;
	}

	/**
	 * Writes the current time only when the stored value is 0 or missing, so repeated calls keep
	 * the first recorded install time.
	 */
	public final void ensureInstallTime() {
		if (prefs.getLong("InstallTime", 0L) == 0L)
			editor.putLong("InstallTime", System.currentTimeMillis()).commit();
		return;
	}

	public final void setLastBackupContactsCount(int count) {
		editor.putInt("last_backup_contacts_count", count).commit();
		return;
	}

	public final void setLastRemindUpgradeTime(long time) {
		editor.putLong("LastRemindUpgradeTime", time).commit();
		return;
	}

	public final void setAccountAuthToken(String token) {
		editor.putString("account_auth_token", token).commit();
		return;
	}

	public final void setHasShowInstallLock(boolean shown) {
		editor.putBoolean("has_show_install_lock", shown).commit();
		return;
	}

	public final long getLastMoreMenuClickTime() {
		return this.prefs.getLong("LastMoreMenuClickTime", 0L);
	}

	public final void setLastBackupCalllogsCount(int count) {
		this.editor.putInt("last_backup_calllogs_count", count).commit();
		return;
	}

	public final void setLastBackupBookmarks(long time) {
		this.editor.putLong("last_backup_bookmarks", time).commit();
		return;
	}

	public final void setAccountName(String accountName) {
		this.editor.putString("account_name", accountName).commit();
		return;
	}

	public final void setHasShowRate(boolean shown) {
		this.editor.putBoolean("has_show_rate", shown).commit();
		return;
	}

	public final int getMaxBackupFiles() {
		// The value is stored as a string. new Integer parses it in base 10, so "5" gives 5 and
		// the default "0" gives 0, while text that is not an integer throws NumberFormatException.
		return new Integer(this.prefs.getString("max_backup_files", "0")).intValue();
	}

	public final void setLastBackupCalendarsCount(int count) {
		this.editor.putInt("last_backup_calendars_count", count).commit();
		return;
	}

	public final void setLastBackupCalendars(long time) {
		this.editor.putLong("last_backup_calendars", time).commit();
		return;
	}

	public final void setLastAutoBackupSmsFile(String file) {
		this.editor.putString("last_auto_backup_sms_file", file).commit();
		return;
	}

	public final void setSupportInAppPaymentV3(boolean supported) {
		this.editor.putBoolean("SupportInAppPaymentV3", supported).commit();
		return;
	}

	/**
	 * Parses the same way as getMaxBackupFiles, but from its own key.
	 */
	public final int getMaxBackupFilesApk() {
		return new Integer(this.prefs.getString("max_backup_files_apk",
				"0")).intValue();
	}

	/**
	 * The caller picks the fallback here; the no-argument getLastBackupCalendars reads the same
	 * key with fallback 0.
	 */
	public final long getLastBackupCalendars(long defaultTime) {
		return this.prefs.getLong("last_backup_calendars", defaultTime);
	}

	public final void setLastBackupBookmarksCount(int count) {
		this.editor.putInt("last_backup_bookmarks_count", count).commit();
		return;
	}

	public final void setLastAutoBackupContactsFile(String file) {
		this.editor.putString("last_auto_backup_contacts_file", file).commit();
		return;
	}

	/**
	 * Saves the stored flag first and then updates the static imFlag, so the two agree after this
	 * call.
	 */
	public final void setIm(boolean value) {
		this.editor.putBoolean("im", value).commit();
		imFlag = value;
		return;
	}

	public final int getLatestVersionCode() {
		return this.prefs.getInt("LatestVersionCode", 0);
	}

	public final void setLastContactsCount(int count) {
		this.editor.putInt("last_contacts_count", count).commit();
		return;
	}

	public final void setLastBackupSms(long time) {
		this.editor.putLong("last_backup_sms", time).commit();
		return;
	}

	public final void setLastAutoBackupCalllogsFile(String file) {
		this.editor.putString("last_auto_backup_calllogs_file", file).commit();
		return;
	}

	public final long getLastRemindUpgradeTime() {
		return this.prefs.getLong("LastRemindUpgradeTime", 0L);
	}

	/**
	 * Reads the same last_backup_sms key as the no-argument getLastBackupSms, which falls back to
	 * 0 instead of the given value.
	 */
	public final long getLastBackupSms(long defaultTime) {
		return this.prefs.getLong("last_backup_sms", defaultTime);
	}

	public final void setApkSortType(int sortType) {
		this.editor.putInt("apk_sort_type", sortType).commit();
		return;
	}

	public final void setLastAutoBackupCalendarsFile(String file) {
		this.editor.putString("last_auto_backup_calendars_file", file).commit();
		return;
	}

	public final int getLastBackupSmsCount() {
		return this.prefs.getInt("last_backup_sms_count", 0);
	}

	public final void setAppSortType(int sortType) {
		this.editor.putInt("app_sort_type", sortType).commit();
		return;
	}

	public final void setLastBackupCalllogs(long time) {
		this.editor.putLong("last_backup_calllogs", time).commit();
		return;
	}

	public final void setDefaultSmsAppPackagename(String packageName) {
		this.editor.putString("default_sms_app_packagename", packageName).commit();
		return;
	}

	public final int getLastBackupContactsCount() {
		return this.prefs.getInt("last_backup_contacts_count", 0);
	}

	public final long getLastBackupCalllogs(long defaultTime) {
		return this.prefs.getLong("last_backup_calllogs", defaultTime);
	}

	/**
	 * Builds the key the same way as setDriveId, so the result depends on the current account
	 * name. Returns an empty string when nothing is stored for that account and key.
	 */
	public final String getDriveId(String key) {
		return this.prefs.getString(getAccountName() + "_" + key + "_drive_id", "");
	}

	public final void setEnterMainCount(int count) {
		this.editor.putInt("enter_main_count", count).commit();
		return;
	}

	public final int getLastBackupCalllogsCount() {
		return this.prefs.getInt("last_backup_calllogs_count", 0);
	}

	public final String getBackupFolderUri(String defaultUri) {
		return this.prefs.getString("backup_folder_uri", defaultUri);
	}

	public final void setUploadFailedCount(int count) {
		this.editor.putInt("UploadFailedCount", count).commit();
		return;
	}

	public final void setLastBackupContacts(long time) {
		this.editor.putLong("last_backup_contacts", time).commit();
		return;
	}

	public final int getLastBackupCalendarsCount() {
		return this.prefs.getInt("last_backup_calendars_count", 0);
	}

	public final long getLastBackupContacts(long defaultTime) {
		return this.prefs.getLong("last_backup_contacts", defaultTime);
	}

	public final void setCancelApplockCount(int count) {
		this.editor.putInt("cancel_applock_count", count).commit();
		return;
	}

	public final void setBackupFolderUri(String uri) {
		this.editor.putString("backup_folder_uri", uri).commit();
		return;
	}

	public final int getLastBackupBookmarksCount() {
		return this.prefs.getInt("last_backup_bookmarks_count", 0);
	}

	public final String getRootFolderUri(String defaultUri) {
		return this.prefs.getString("root_folder_uri", defaultUri);
	}

	public final void setLastRemindBackupContactsTime(long time) {
		this.editor.putLong("last_remind_backup_contacts_time", time).commit();
		return;
	}

	/**
	 * Bookmarks have only this no-argument reader, which falls back to 0.
	 */
	public final long getLastBackupBookmarks() {
		return this.prefs.getLong("last_backup_bookmarks", 0L);
	}

	public final void setLastRemindBackupSmsTime(long time) {
		this.editor.putLong("last_remind_backup_sms_time", time).commit();
		return;
	}

	public final void setRootFolderUri(String uri) {
		this.editor.putString("root_folder_uri", uri).commit();
		return;
	}

	public final long getLastBackupCalendars() {
		return this.prefs.getLong("last_backup_calendars", 0L);
	}

	public final void setLastRemindBackupCalllogTime(long time) {
		this.editor.putLong("last_remind_backup_calllog_time", time).commit();
		return;
	}

	public final long getLastBackupSms() {
		return this.prefs.getLong("last_backup_sms", 0L);
	}

	public final void setLastInterstitialAdShowTime(long time) {
		this.editor.putLong("LastInterstitialAdShowTime", time).commit();
		return;
	}

	public final long getLastBackupCalllogs() {
		return this.prefs.getLong("last_backup_calllogs", 0L);
	}

	public final long getLastBackupContacts() {
		return this.prefs.getLong("last_backup_contacts", 0L);
	}

	public final long getLastRemindBackupContactsTime() {
		return this.prefs.getLong("last_remind_backup_contacts_time", 0L);
	}

	public final long getLastRemindBackupSmsTime() {
		return this.prefs.getLong("last_remind_backup_sms_time", 0L);
	}

	public final long getLastRemindBackupCalllogTime() {
		return this.prefs.getLong("last_remind_backup_calllog_time", 0L);
	}

	public final int getLastContactsCount() {
		return this.prefs.getInt("last_contacts_count", 0);
	}

	public final int getApkSortType() {
		return this.prefs.getInt("apk_sort_type", 0);
	}

	public final int getAppSortType() {
		return this.prefs.getInt("app_sort_type", 0);
	}

	public final String getAccountAuthToken() {
		return this.prefs.getString("account_auth_token", "");
	}

	/**
	 * Empty when no account is saved; this value starts every Drive id key.
	 */
	public final String getAccountName() {
		return this.prefs.getString("account_name", "");
	}

}
