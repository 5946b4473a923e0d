/*
 * Shows the app's settings screen by hosting a PreferenceFragment, which loads the preference XML,
 * mirrors the current values into each summary and reacts to clicks and changes. Picking a backup
 * folder opens a folder picker and stores the chosen directory through Utils; switching the
 * reminder checkbox either cancels or schedules a RemindReceiver alarm fifteen days ahead. A
 * language change saves the new language, applies it, raises the static is_lang_changed flag and
 * recreates the activity. onBackPressed reads that flag and the static is_from_main flag to choose
 * between returning RESULT_OK to the caller and starting MainActivity again, then clears both
 * flags.
 */
package dev.env.backupmaster;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Toast;

import dev.env.backupmaster.databinding.PreferenceActivityCustomBinding;
import dev.env.backupmaster.main.MainApplication;
import dev.env.backupmaster.receiver.RemindReceiver;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.SettingsFileDialog;
import dev.env.backupmaster.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsActivity extends AppCompatActivity {
    PreferenceActivityCustomBinding binding;
    /**
     * Static so it survives the recreate() that follows a language change; only the fragment's
     * language listener sets it, and only onBackPressed reads and clears it.
     */
    public static boolean is_lang_changed = false;
    /**
     * Set from the launching intent and cleared at the end of every onBackPressed, so it only
     * describes the current visit to this screen.
     */
    public static boolean is_from_main = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.preference_activity_custom);

        setSupportActionBar(binding.toolBar.toolbar);
        // The title is wrapped in a white font tag so it shows white on the toolbar.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">"+getString(R.string.lbl_setting)+"</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Custom back Toolbar icon
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // This runs on every onCreate, including the one after recreate(), so a fresh fragment is
        // built with strings in the current language.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new MyPreferenceFragment()).commit();

        // Without extras the static value is left as it was; getBoolean yields false when the
        // extra is missing.
        if (getIntent().getExtras() != null) {
            is_from_main = getIntent().getExtras().getBoolean("extra_is_from_main");
            LogUtils.i("SettingsActivity onCreate is_from_main "+is_from_main);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes through onBackPressed so it follows the same language-change handling
        // as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("SettingsActivity onBackPressed is_lang_changed "+is_lang_changed+" is_from_main "+is_from_main);
        // A changed language means the previous screen still shows old strings, so the caller must
        // be told or replaced.
        if (is_lang_changed) {
            LogUtils.i("SettingsActivity onBackPressed if (is_lang_changed) ");
            if(is_from_main){
                LogUtils.i("SettingsActivity onBackPressed if (is_from_main) ");
                Intent returnIntent = new Intent();
                // When opened from the main screen, RESULT_OK tells that caller to rebuild itself;
                // overridePendingTransition(0,0) removes the closing animation.
                setResult(RESULT_OK,returnIntent);
                finish();
                overridePendingTransition(0,0);
            }else {
                LogUtils.i("SettingsActivity onBackPressed if (is_from_main) else ");
                // Otherwise no caller is waiting for a result, so a new MainActivity is started to
                // show the new language.
                Intent i = new Intent(SettingsActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
            is_lang_changed = false;
        } else {
            LogUtils.i("SettingsActivity onBackPressed if (is_lang_changed) else ");
            finish();
        }
        is_from_main = false;
    }

    /**
     * Registers as a shared-preference listener only between onResume and onPause, so summaries
     * are refreshed only while the screen is visible.
     */
    public static class MyPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        Preference pref_schedule, pref_backup_path;
        ListPreference max_vers;
        ListPreference lang;
        CheckBoxPreference app_auto_backup;
        CheckBoxPreference theme,remind_backup;
        CheckBoxPreference cb_remind_backup;
        private String sdcard_path;
        /**
         * These keys must match the keys declared in R.xml.preferences, or findPreference returns
         * null and the casts and listeners below fail.
         */
        private static final String TAG_SCHEDULE_BACKUP = "schedule_settings";
        private static final String TAG_REMIND_BACKUP = "remind_backup";
        private static final String TAG_PREFERENCE_APP_AUTO_BACKUP = "auto_backup";
        private static final String TAG_PREFERENCE_BACKUP_PATH = "backup_path";
        private static final String TAG_MAX_VERSION = "max_version";
       private static final String TAG_LANGUAGE = "language";
        private static final String TAG_DARK_THEME = "dark_theme";
        /**
         * Request code that onActivityResult checks to recognise the folder picker's reply.
         */
        protected static final int REQUEST_SAVE = 0;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            pref_schedule = findPreference(TAG_SCHEDULE_BACKUP);
            max_vers = (ListPreference) findPreference(TAG_MAX_VERSION);
            lang = (ListPreference) findPreference(TAG_LANGUAGE);
            pref_backup_path = findPreference(TAG_PREFERENCE_BACKUP_PATH);
            app_auto_backup = (CheckBoxPreference) findPreference(TAG_PREFERENCE_APP_AUTO_BACKUP);
            // The summary shows the entry label that belongs to the stored value rather than the
            // raw value.
            lang.setSummary(lang.getEntry());

            // A null or empty stored folder shows the select-folder prompt in place of a path.
            if(Utils.getInstance(getActivity()).getString("perf_backup_folder")!=null && !Utils.getInstance(getActivity()).getString("perf_backup_folder").equals("")){
                pref_backup_path.setSummary(Utils.getInstance(getActivity()).getString("perf_backup_folder"));
            }else{
                pref_backup_path.setSummary(getString(R.string.lbl_select_folder));
            }

            pref_schedule.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Returning false leaves the click unconsumed, so the preference's own click
                    // handling still runs.
                    startActivity(new Intent(getActivity(), ScheduledSettingsActivity.class));
                    return false;
                }
            });

            pref_backup_path.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The picker starts at the external storage root with directory selection
                    // allowed; its reply arrives in onActivityResult under REQUEST_SAVE.
                    Intent intent = new Intent(getActivity(), SettingsFileDialog.class);
                    intent.putExtra("extra_file_name_starts","");
                    intent.putExtra("CAN_SELECT_DIR", true);
                    intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());
                    startActivityForResult(intent, REQUEST_SAVE);
                    return false;
                }
            });

            // Every value is accepted; the summary is refreshed by onSharedPreferenceChanged once
            // the new value is saved.
            max_vers.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    return true;
                }
            });

            remind_backup = (CheckBoxPreference)findPreference(TAG_REMIND_BACKUP);
            remind_backup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The checkbox has already toggled when this listener runs, so isChecked gives
                    // the new state.
                    CheckBoxPreference pref = ((CheckBoxPreference)findPreference(TAG_REMIND_BACKUP));
                    if(!pref.isChecked()){
                        Intent intent = new Intent(getActivity(), RemindReceiver.class);
                        // Request code 1 and the RemindReceiver target match the PendingIntent
                        // used when scheduling, so cancel finds and removes that alarm.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 1, intent, 0);
                        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                        am.cancel(pendingIntent);

                    }else{
                        Date date = Calendar.getInstance().getTime();
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String today = formatter.format(date);

                        // The moment the reminder was switched on is saved as text, in the same
                        // format SplashActivity uses.
                        Utils.getInstance(getActivity()).setString("pref_remind_date",today);

                        // The target is fifteen days from now with hour, minute and second copied
                        // from now, e.g. enabled at 14:30:05, it fires fifteen days later at
                        // 14:30:05.
                        Calendar c = Calendar.getInstance();
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, 15);
                        calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                        calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                        calendar.set(Calendar.SECOND,c.get(Calendar.SECOND));
                        AlarmManager manager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                        Intent i = new Intent(getActivity(), RemindReceiver.class);
                        // FLAG_UPDATE_CURRENT with the shared request code 1 means a new schedule
                        // replaces any earlier reminder alarm, including the one set on first run.
                        PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
                        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is
                        // due.
                        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                        LogUtils.i(today+" remind cal "+calendar.getTime());
                    }

                    return false;
                }
            });

            max_vers.setSummary(max_vers.getEntry());

            lang.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    LogUtils.d(lang.getValue() + " lang " + Utils.getInstance(getActivity()).getString("language") + " title " + lang.getEntry() + " newValue.toString() " + newValue.toString());
                    // The new value is saved before changeLang runs, then the flag is raised and
                    // the activity is recreated so every string reloads.
                    Utils.getInstance(getActivity()).setString("language", newValue.toString());
                    MainApplication.changeLang();
                    SettingsActivity.is_lang_changed = true;
                    getActivity().recreate();
                    // Returning true lets the ListPreference keep the new value as well.
                    return true;
                }
            });
        }
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the folder picker's successful reply is handled; cancelled or other results are
            // ignored.
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SAVE) {
              sdcard_path =  data.getExtras().getString("RESULT_PATH");
                LogUtils.i("Settings Activity sdcard_path : "+ sdcard_path);
                // A reply without a RESULT_PATH extra gives null, and the user is asked to pick a
                // folder.
                if(sdcard_path==null){
                    Toast.makeText(getActivity(), "Please Select Sdcard Folder First", Toast.LENGTH_LONG).show();
                }
                else {
                    File folder = new File(sdcard_path);
                    // Only an existing directory is saved; a file or a missing path leaves the
                    // stored folder unchanged and shows an error.
                    if(folder.isDirectory()){
                        pref_backup_path.setSummary(sdcard_path);
                        LogUtils.i("Settings Activity path", sdcard_path);
                        Utils.getInstance(getActivity()).setString("perf_backup_folder",sdcard_path);

                    }
                    else {
                        Toast.makeText(getActivity(), getString(R.string.err_select_folder), Toast.LENGTH_LONG).show();
                    }
                }

            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any key change refreshes both list summaries, whichever key changed.
            max_vers.setSummary(max_vers.getEntry());
            lang.setSummary(lang.getEntry());
        }

        @Override
        public void onResume() {
            super.onResume();
            LogUtils.i("onResume " + Utils.getInstance(getActivity()).getBoolean(TAG_DARK_THEME));
            // Matched by the unregister call in onPause, so the listener is never registered
            // twice.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }


    }
}
