/*
 * Keeps one shared, lazily built helper around the app's default SharedPreferences, together with
 * the string keys used for stored values, intent extras, broadcast actions and tags. The typed
 * setters all write through a single editor and commit straight away, and each getter falls back
 * to a fixed default. Font helpers load Raleway typefaces from assets, and getFont stores the
 * chosen asset name in preferences. setRemindBackup replaces any pending reminder alarm with one
 * fifteen days ahead and records when it did so. Static checks report network connectivity and
 * whether a given service class is running.
 */
package dev.env.backupmaster.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.receiver.RemindReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Callers normally reach this class through getInstance, so the pref and edit fields below are
 * shared by the whole process until clearInstance drops the singleton.
 */
public class Utils {

    /**
     * These strings are the keys of data already saved on the device, so changing a value, even
     * its spelling, leaves earlier saved data unread under the new key.
     */
    public static final String PREF_RESTORE_CLICKED = "pref_restore_clicked";

    public static final String PREF_RESTORE_CONTACT_COUNT = "pref_restore_contact_count";
    public static final String PREF_SELECTED_CONVERSATIONS = "pref_selected_conversations";

    public static String IS_RATE = "is_rate";
    public static final String PREF_MENU_CLICKED = "pref_menu_clicked";
    public static final String MENU_CLICK_COUNT = "menu_click_count";
    public static final String PREF_MENU_SMS = "pref_menu_sms";
    public static final String PREF_MENU_APPS = "pref_menu_apps";
    public static final String PREF_MENU_CONTACTS = "pref_menu_contacts";
    public static final String PREF_MENU_CALLLOGS = "pref_menu_calllogs";
    public static final String PREF_MENU_BOOKMARKS = "pref_menu_bookmarks";
    public static final String PREF_MENU_DICTIONARY = "pref_menu_dictionary";
    public static final String PREF_MENU_CALENDAR = "pref_menu_calendar";


    public static final String PREF_DRIVE_FOLDER_ID = "pref_drive_folder_id";

    public static final boolean SHOULD_PRINT_LOG = true;
    public static final String PREF_GOOGLE_EMAIL_ID = "pref_google_mail_id";

    public static final String EXTRA_FILE_NAME_STARTS = "extra_file_name_starts";
    public static final String EXTRA_CONTACTS_VCF_URL = "extra_contacts_vcf_url";
    public static final String EXTRA_CALLLOG_XML_URL = "extra_calllog_xml_url";
    public static final String EXTRA_DICTIONARY_COUNT = "extra_dictionary_count";
    public static final String EXTRA_DICTIONARY_LAST_BACKUP = "extra_dictionary_last_backup";
    public static final String EXTRA_BOOKMARKS_COUNT = "extra_bookmarks_count";
    public static final String EXTRA_BOOKMARKS_LAST_BACKUP = "extra_bookmarks_last_backup";
    public static final String EXTRA_BOOKMARKS_XML = "extra_bookmarks_xml";
    public static final String EXTRA_MESSAGES_COUNT = "extra_messages_count";
    public static final String EXTRA_MESSAGES_LAST_BACKUP = "extra_messages_last_backup";
    public static final String EXTRA_MESSAGES_XML_URL = "extra_messages_xml_url";
    public static final String EXTRA_CALENDARS_COUNT = "extra_calendars_count";
    public static final String EXTRA_CALENDARS_LAST_BACKUP = "extra_calendars_last_backup";
    public static final String EXTRA_CONTACTS_COUNT = "extra_contacts_count";
    public static final String EXTRA_CONTACTS_LAST_BACKUP = "extra_contacts_last_backup";
    public static final String EXTRA_SELECTED_DATE = "extra_selected_date";
    public static final String EXTRA_CALLLOGS_COUNT = "extra_calllogs_count";
    public static final String EXTRA_CALLLOGS_LAST_BACKUP = "extra_calllogs_last_backup";
    public static final String EXTRA_BACKUP_FILE_PATH = "extra_backup_file_path";
    public static final String EXTRA_DRIVE_FOLDER_NAME = "extra_drive_folder_name";
    public static final String EXTRA_DRIVER_FOLDER_TYPE = "extra_drive_folder_type";
    public static final String DRIVE_FOLDER = "drive_folder";
    public static final String DRIVE_FOLDER_EMAIL = "drive_folder_email";
    public static final String DRIVE_FOLDER_BOOKMARKS = "drive_folder_bookmarks";
    public static final String EXTRA_IS_FROM_MAIN = "extra_is_from_main";

    public static final String EVENT = "Events";
    public static final String REMINDER = "Reminders";
    public static final String CALENDARALERTS = "CalendarAlerts";
    public static final String ATTENDEE = "Attendees";
    public static final String CALENDAR = "Calendar";

    public static final String BROADCAST_CALLLOGS_RESTORE = "broadcast_calllogs_restore";
    public static final String BROADCAST_CALLLOGS_BACKUP = "broadcast_calllogs_backup";
    public static final String BROADCAST_DICTIONARY_RESTORE = "broadcast_dictionary_restore";
    public static final String BROADCAST_DICTIONARY_BACKUP = "broadcast_dictionary_backup";
    public static final String BROADCAST_MESSAGES_RESTORE = "broadcast_messages_restore";
    public static final String BROADCAST_MESSAGES_BACKUP = "broadcast_messages_backup";
    public static final String BROADCAST_MESSAGES_CONVERSATIONS_BACKUP = "broadcast_messages_conversations_backup";
    public static final String BROADCAST_BOOKMARKS_RESTORE = "broadcast_bookmarks_restore";
    public static final String BROADCAST_BOOKMARKS_BACKUP = "broadcast_bookmarks_backup";
    public static final String EXTRA_CALLLOGS_SELECTED_ADDRESS = "extra_calllogs_selected_address";
    public static final String EXTRA_CALLLOGS_SELECTED_NAME = "extra_calllogs_selected_name";
    public static final String EXTRA_CONVERSATIONS_SELECTED_ADDRESS = "extra_conversations_selected_address";
    public static final String EXTRA_CONVERSATIONS_POS = "extra_conversations_pos";
    public static final String EXTRA_CALLLOGS_POS = "extra_calllogs_pos";
    public static final String EXTRA_CONNECT_DRIVE_SETTINGS = "extra_connect_drive_settings";
    public static final String CALENDAR_EXTRA_DATA = "calendar_extra_data";
    public static final String EXTRA_CALLLOGS_XML_URL = "extra_calllogs_xml_url";
    public static final String PREF_FIRST_RUN = "pref_first_run";
    public static final String PREF_REMIND_DATE = "pref_remind_date";
    public static final String PREF_REMIND_BACKUP = "remind_backup";
    public static final String PREF_ABOUTUS_CLICKED = "pref_aboutus_clicked";
    public static final String PREF_CHROME_BOOKMARKS = "pref_chrome_bookmarks";

    public static final String PREF_MESSAGES_LASTBACKUP_URL = "pref_messages_lastbackup_url";
    public static final String PREF_MESSAGES_LASTBACKUP_DATE = "pref_messages_lastbackup_date";
    public static final String PREF_BOOKMARKS_LASTBACKUP_DATE = "pref_bookmarks_lastbackup_date";
    public static final String PREF_BOOKMARKS_LASTBACKUP_URL = "pref_bookmarks_lastbackup_url";
    public static final String PREF_DICTIONARY_LASTBACKUP_DATE = "pref_dictionary_lastbackup_date";
    public static final String PREF_DICTIONARY_LASTBACKUP_URL = "pref_dictionary_lastbackup_url";
    public static final String PREF_CALLLOGS_LASTBACKUP_DATE = "pref_calllogs_lastbackup_date";
    public static final String PREF_CALLLOGS_LASTBACKUP_URL = "pref_calllogs_lastbackup_url";
    public static final String PREF_REMIND_UPLOAD_BACKUP = "upload_backup";
    public static final String PREF_CONTACTS_LASTBACKUP_COUNT = "pref_contacts_lastbackup_count";
    public static final String PREF_CONTACTS_LASTBACKUP_URL = "pref_contacts_lastbackup_url";
    public static final String PREF_CALENDARS_LASTBACKUP_URL = "pref_calendars_lastbackup_url";
    public static final String PREF_BACKUP_FOLDER = "perf_backup_folder";
    public static final String PREF_APP_AUTO_BACKUP = "perf_app_auto_backup";
    public static final String PREF_CONVERSATION_CLICKED = "pref_conversation_clicked";
    public static final String PREF_WELCOME_SCREEN = "pref_welcome_screen";
    public static final String PREF_TUTORIAL_SCREEN = "pref_tutorial_screen";
    public static final String PREF_SERVICE_DIALOG = "pref_service_dialog";
    public static final String CALL = "call";
    public static final int[] duration = {5, 10, 15, 20, 30, 0};


    public static final String TAG_AUTO_BACKUP = "auto_backup";
    public static final String TAG_SCHEDULE_BACKUP_NOTIFY = "schedule_backup";
    public static final String TAG_BACKUP_NOTIFY = "backup_notify";
    public static final String TAG_REGULAR_CONTACT = "regular_contact";
    public static final String TAG_REGULAR_SMS = "regular_sms";
    public static final String TAG_REGULAR_CALL = "regular_call";
    public static final String TAG_REGULAR_CALENDAR = "regular_calendar";
    public static final String TAG_UPLOAD_DRIVE = "upload_drive";
    public static final String TAG_UPLOAD_WIFI_ONLY = "upload_wifi";
    public static final String TAG_DELETE_AFTER_UPLOAD = "upload_delete";
    public static final String PREF_PURCHASED = "pref_purchase";
    public static final String PREF_REGULAR_SMS_DATE = "pref_regular_sms_date";
    public static final String PREF_REGULAR_CALL_DATE = "pref_regular_callog_date";
    public static final String PREF_REGULAR_CONTACT_DATE = "pref_regular_contact_date";
    public static final String PREF_REGULAR_CALENDAR_DATE = "pref_regular_cal_date";
    public static final String TAG_MAX_BACKUP = "max_backup";
    public static final String TAG_APP_MAX_VERSIONS = "max_version";
    public static final String EXTRA_REWARDS_LIST = "extra_rewards_list";

    public static final String FONT_DIR = "fonts";

    /**
     * All three font constants name the same asset file, and TV_FONT is also the fallback that
     * getFont writes when no font has been chosen.
     */
    public static final String TV_FONT = "Raleway-Light.ttf";
    public static final String BTN_FONT = "Raleway-Light.ttf";
    public static final String ET_FONT = "Raleway-Light.ttf";
    /**
     * Preference key holding the asset file name that getFont loads, for example
     * "Raleway-Light.ttf" once the default has been seeded.
     */
    public static final String FONT_NAME = "font_name";

    public static final String PREF_REGULAR_DATE_NEXT = "pref_regular_date_next";

    //ramadan mubarak
    public static final String RAMADAN_START_DATE = "ramadan_start_date";
    public static final String RAMADAN_END_DATE = "ramadan_end_date";

    public static final String LEFT_RIGHT_CLICKED = "left_right_clicked";
    /**
     * Holds the context given to the constructor; through getInstance this is always the global
     * application context.
     */
    Context context;
    SharedPreferences pref;
    /**
     * One editor is created per instance and reused by every setter, so puts from different
     * setters share it and each commit flushes whatever it holds.
     */
    SharedPreferences.Editor edit;
    static Utils utils;

    /**
     * Builds the preference handle and its editor once; getInstance passes the global context here
     * rather than the caller's.
     */
    public Utils(Context context) {

        this.context = context;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        edit = pref.edit();
    }

    /**
     * Loads the typeface from assets on every call and spans the whole message, so "Hi" gets the
     * span from 0 to 2; SPAN_INCLUSIVE_INCLUSIVE also styles text later inserted at either end.
     */
    public static SpannableString setMessage(String msg) {

        Typeface tf = Typeface.createFromAsset(MainApplication.getGlobalContext().getAssets(), TV_FONT);
        SpannableString mNewTitle = new SpannableString(msg);
        mNewTitle.setSpan(new CustomTypefaceSpan("", tf), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return mNewTitle;
    }

    public void Analytics(String title) {
    }

    /**
     * Reschedules the backup reminder: it cancels the existing alarm, saves the current time as
     * text, then sets a wake-up alarm fifteen days later at the same time of day.
     */
    public void setRemindBackup() {
        Intent intent = new Intent(MainApplication.getGlobalContext(), RemindReceiver.class);
        // Request code 1 and an intent for the same receiver make this PendingIntent match the one
        // created below, so the cancel removes any earlier reminder before a new one is set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainApplication.getGlobalContext(), 1, intent, 0);
        AlarmManager alarmManager = (AlarmManager) MainApplication.getGlobalContext().getSystemService(MainApplication.getGlobalContext().ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        Date date = Calendar.getInstance().getTime();
        // The saved PREF_REMIND_DATE value uses this day/month/year pattern, so any code that
        // reads it back must parse the same format.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String today = formatter.format(date);
        setString(PREF_REMIND_DATE, today);
        Calendar c = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // The calendar already holds the current time, so after adding 15 days the three set calls
        // only copy the hour, minute and second from c; a call made at 14:05:30 on day D fires at
        // about 14:05:30 on day D+15.
        calendar.add(Calendar.DATE, 15);
        calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, c.get(Calendar.SECOND));

        AlarmManager manager = (AlarmManager) MainApplication.getGlobalContext().getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(MainApplication.getGlobalContext(), RemindReceiver.class);
        // FLAG_UPDATE_CURRENT keeps the same PendingIntent identity while refreshing its extras,
        // so a later cancel with request code 1 still finds it.
        PendingIntent pi = PendingIntent.getBroadcast(MainApplication.getGlobalContext(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP measures wall-clock time and wakes the device; AlarmManager.set may be
        // delivered inexactly on newer Android versions.
        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        LogUtils.i(today + " remind cal "+ calendar.getTime());
    }


    /**
     * Applies one typeface to each view given; an empty argument list does nothing, and a null
     * element throws a NullPointerException.
     */
    public void setTextViewFont(Typeface tf, TextView... params) {

        for(TextView tv : params){

            tv.setTypeface(tf);
        }
    }
    public void setEditTextFont(Typeface tf, EditText... params) {

        for(EditText tv : params){

            tv.setTypeface(tf);
        }
    }
    public void setButtonTextFont(Typeface tf, Button... params) {

        for(Button tv : params){

            tv.setTypeface(tf);
        }
    }


    /**
     * Each setter puts the value and commits synchronously on the calling thread, so the disk
     * write is finished before the method returns; commit's success flag is ignored.
     */
    public void setBoolean(String key, boolean value) {
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * A missing key reads as false, in the same way getString gives "", getInt and getLong give 0
     * and getFloat gives 0, so an absent value cannot be told apart from a stored default.
     */
    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }


    public void setString(String key, String value) {
        edit.putString(key, value);
        edit.commit();
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }


    public void setInt(String key, int value) {
        edit.putInt(key, value);
        edit.commit();
    }

    public int getInt(String key) {
        return pref.getInt(key, 0);
    }


    public void setFloat(String key, float value) {
        edit.putFloat(key, value);
        edit.commit();
    }

    public float getFloat(String key) {
        return pref.getFloat(key, 0);

    }

    public void setLong(String key, long value) {
        edit.putLong(key, value);
        edit.commit();
    }

    public long getLong(String key) {
        return pref.getLong(key, 0);
    }

    /**
     * Removes every key in the default preferences, including FONT_NAME, so the next getFont call
     * seeds the default font again.
     */
    public void clearPref() {
        edit.clear();
        edit.commit();
    }

    /**
     * Calls getFont for each view, so every view costs a preference read and a fresh
     * createFromAsset load.
     */
    public void setLayoutFont(TextView... params) {

        for(TextView tv : params){
            tv.setTypeface(getFont(context));
        }
    }

    /*return selected font*/
    public Typeface getFont(Context context) {

        // An empty FONT_NAME means no font has been stored yet, on first use or after clearPref,
        // so the default TV_FONT is written before loading; this goes through the singleton, which
        // uses the same default preferences file as this instance.
        if (Utils.getInstance(context).getString(FONT_NAME).equals("")) {

            Utils.getInstance(context).setString(FONT_NAME, TV_FONT);
        }
        return Typeface.createFromAsset(context.getAssets(), Utils.getInstance(context).getString(FONT_NAME));
    }



    /*check is online*/
    public static boolean isOnline() {
        // Returns true only when an active network exists and reports itself connected; with no
        // active network, netInfo is null and the result is false.
        ConnectivityManager cm =
                (ConnectivityManager) MainApplication.getGlobalContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Synchronized so that two threads cannot each create an instance; the context argument is
     * ignored and the global application context is used, so any caller gets the same
     * application-wide object.
     */
    public static synchronized Utils getInstance(Context context) {

        if (utils == null) {
            utils = new Utils(MainApplication.getGlobalContext());
        }
        return utils;
    }

    /**
     * After this, the next getInstance builds a new object with a fresh editor, while references
     * already held to the old instance keep working on the same preferences file.
     */
    public static void clearInstance() {
        utils = null;

    }

    /**
     * Matches by fully qualified class name against the running services; on newer Android
     * versions getRunningServices reports only the caller's own services, so this suits checking
     * the app's own service classes.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) MainApplication.getGlobalContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
