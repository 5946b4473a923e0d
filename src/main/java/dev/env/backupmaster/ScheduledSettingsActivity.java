/*
 * Hosts a preference screen for scheduled backups. The activity sets up a white toolbar and places
 * the nested fragment into its content frame. The fragment loads four frequency lists (SMS,
 * contacts, call log and calendar) plus a Drive upload checkbox and an account-removal entry.
 * Changing a list posts a delayed task that either cancels that type's broadcast alarm or sets a
 * one-shot wake-up alarm a chosen number of days ahead, and it records the current time through
 * Utils. onResume syncs the Drive entries with the stored account email and registers the summary
 * refresh, which onPause unregisters.
 */
package dev.env.backupmaster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import dev.env.backupmaster.receiver.CalendarReceiver;
import dev.env.backupmaster.receiver.CallReceiver;
import dev.env.backupmaster.receiver.ContactReceiver;
import dev.env.backupmaster.receiver.SmsReceiver;
import dev.env.backupmaster.utils.CreateFolderActivity;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduledSettingsActivity extends AppCompatActivity {
    PreferenceActivityCustomBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.preference_activity_custom);

        setSupportActionBar(binding.toolBar.toolbar);
        // The title colour is set through an HTML font tag, so the toolbar theme does not decide
        // it.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + getString(R.string.lbl_schedule_settings) + "</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP tints only the arrow's opaque pixels white, which keeps its shape.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new MyPreferenceFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this activity. The item is still passed to super, and super's result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class MyPreferenceFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        private static final String TAG_UPLOAD_DRIVE = "upload_drive";
        private static final String TAG_REMOVE_ACCOUNT = "remove_account";
        private static final String TAG_REGULAR_SMS = "regular_sms";
        private static final String TAG_REGULAR_CONTACT = "regular_contact";
        private static final String TAG_REGULAR_CALL = "regular_call";
        private static final String TAG_REGULAR_CALENDAR = "regular_calendar";
        /**
         * These four lists are found by the TAG constants in onCreate and hold the chosen
         * frequency index as a string value.
         */
        ListPreference reg_sms, reg_contact, reg_call, reg_calendar;
        Preference rem_acc;
        /**
         * The Handler is created with the fragment, so it is bound to the looper of the thread
         * that constructs it. Posted tasks run there, after the preference change has finished.
         */
        Handler handle = new Handler();
        /**
         * Each list's change listener replaces this field with its own newly built task before
         * posting it.
         */
        Runnable r;
        /**
         * Shared by all four scheduling tasks. It holds the day count of whichever alarm was
         * scheduled last.
         */
        int dur_day = 1;
        /**
         * Maps a list value, used as an index, to days ahead: "0"→1, "1"→3, "2"→7, "3"→15 and
         * "4"→30. Index 5 holds 0, but value "5" takes the cancel branch, so it is never used for
         * scheduling. Any value outside "0" to "5" fails in parseInt or on the array index.
         */
        int duration[] = {1, 3, 7, 15, 30, 0};
        CheckBoxPreference up_drive;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.schedulepreferences);
            reg_sms = (ListPreference) findPreference(TAG_REGULAR_SMS);
            reg_contact = (ListPreference) findPreference(TAG_REGULAR_CONTACT);
            reg_call = (ListPreference) findPreference(TAG_REGULAR_CALL);
            reg_calendar = (ListPreference) findPreference(TAG_REGULAR_CALENDAR);
            rem_acc = findPreference("remove_account");
            up_drive = (CheckBoxPreference) findPreference("upload_drive");
            // Each summary starts as the label of the stored choice. onSharedPreferenceChanged
            // keeps the summaries current afterwards.
            reg_sms.setSummary(reg_sms.getEntry());
            reg_contact.setSummary(reg_contact.getEntry());
            reg_call.setSummary(reg_call.getEntry());
            reg_calendar.setSummary(reg_calendar.getEntry());
            // Account removal stays disabled until onResume finds a stored Drive email.
            getPreferenceScreen().findPreference(TAG_REMOVE_ACCOUNT).setEnabled(false);
            up_drive.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    CheckBoxPreference pref = (CheckBoxPreference)
                            findPreference(TAG_UPLOAD_DRIVE);
                    // A CheckBoxPreference toggles itself before this listener runs, so
                    // isChecked() already shows the new state. The folder setup starts only when
                    // the box was just checked and no Drive folder is flagged yet.
                    if (pref.isChecked()) {
                        if (!Utils.getInstance(getActivity()).getBoolean("drive_folder")) {
                            Intent drive_intent = new Intent(getActivity(), CreateFolderActivity.class);
                            drive_intent.putExtra("extra_drive_folder_type", "create");
                            drive_intent.putExtra("extra_connect_drive_settings", true);
                            // Request code 2. onActivityResult only forwards to super; the Drive
                            // entries are re-synced from the stored email in onResume, which runs
                            // when this screen comes back.
                            startActivityForResult(drive_intent, 2);

                        }
                    }

                    return false;
                }
            });
            rem_acc.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (Utils.getInstance(getActivity()).getBoolean("drive_folder")) {
                        rem_acc.setEnabled(true);
                    }
                    Intent drive_intent = new Intent(getActivity(), CreateFolderActivity.class);
                    drive_intent.putExtra("extra_drive_folder_type", "remove");
                    drive_intent.putExtra("extra_connect_drive_settings", true);
                    // The removal flow starts only when Utils.isOnline() is true. Otherwise a
                    // short toast is shown through the application context.
                    if (Utils.isOnline())
                        startActivity(drive_intent);
                    else
                        Toast.makeText(MainApplication.getGlobalContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

            reg_sms.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    // onPreferenceChange runs before the new value is saved, and returning true
                    // lets it be saved. The task is therefore posted 500 ms later, so that
                    // reg_sms.getValue() and the Utils lookup see the new choice and not the old
                    // one.
                    r = new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i(Utils.getInstance(getActivity()).getString(TAG_REGULAR_SMS) + " onResume " + reg_sms.getEntry() + " " + reg_sms.getValue() + " " + preference.getSummary());
                            // Value "5" turns the scheduled backup off
                            if (reg_sms.getValue().equals("5")) {
                                Intent intent = new Intent(preference.getContext(), SmsReceiver.class);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(preference.getContext(), 1, intent, 0);
                                AlarmManager alarmManager = (AlarmManager) preference.getContext().getSystemService(Context.ALARM_SERVICE);
                                alarmManager.cancel(pendingIntent);
                            } else {
                                String frequency = Utils.getInstance(getActivity()).getString(TAG_REGULAR_SMS);
                                // Worked example: a stored value of "2" gives duration[2] = 7, so
                                // the alarm is set seven days ahead.
                                dur_day = duration[Integer.parseInt(frequency)];
                                Date date = Calendar.getInstance().getTime();
                                // The pattern is day/month/year with 24-hour time. The result is
                                // stored under a key specific to each backup type.
                                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                String today = formatter.format(date);
                                Utils.getInstance(getActivity()).setString("pref_regular_sms_date", today);
                                Calendar c = Calendar.getInstance();
                                Calendar calendar = Calendar.getInstance();
                                // Adding whole days keeps the time of day, so with "2" chosen at
                                // 14:05:30 on the 10th, the alarm fires on the 17th at 14:05:30.
                                // The hour, minute and second copied from a second Calendar set
                                // those same fields again.
                                calendar.add(Calendar.DAY_OF_MONTH, dur_day);
                                calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                                calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                                calendar.set(Calendar.SECOND, c.get(Calendar.SECOND));
                                AlarmManager manager = (AlarmManager) preference.getContext().getSystemService(Context.ALARM_SERVICE);
                                Intent i = new Intent(preference.getContext(), SmsReceiver.class);
                                // Every type uses request code 1, but each targets a different
                                // receiver class, so their PendingIntents stay distinct.
                                // FLAG_UPDATE_CURRENT reuses an existing match, and the cancel
                                // branch builds that same receiver and code so it matches this
                                // one.
                                PendingIntent pi = PendingIntent.getBroadcast(preference.getContext(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
                                // set() schedules a single firing in wall-clock time that wakes
                                // the device. A later change to this list replaces it, because the
                                // PendingIntent matches.
                                manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                                LogUtils.i(today + " calSet " + calendar.getTime());
                            }
                        }
                    };
                    // The task runs 500 ms after the change so that the saved value is visible to
                    // it.
                    handle.postDelayed(r, 500);
                    return true;
                }
            });
            reg_calendar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    r = new Runnable() {
                        @Override
                        public void run() {
                            // Calendar follows the SMS scheme, with the same off value and index
                            // table, and uses its own receiver and stored-date key.
                            if (reg_calendar.getValue().equals("5")) {
                                Intent intent = new Intent(preference.getContext(), CalendarReceiver.class);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(preference.getContext(), 1, intent, 0);
                                AlarmManager alarmManager = (AlarmManager) preference.getContext().getSystemService(Context.ALARM_SERVICE);
                                alarmManager.cancel(pendingIntent);
                            } else {
                                String frequency = Utils.getInstance(getActivity()).getString(TAG_REGULAR_CALENDAR);
                                dur_day = duration[Integer.parseInt(frequency)];
                                Date date = Calendar.getInstance().getTime();
                                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                String today = formatter.format(date);
                                // The calendar schedule time is kept separately from the other
                                // three types.
                                Utils.getInstance(getActivity()).setString("pref_regular_cal_date", today);
                                Calendar c = Calendar.getInstance();
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_MONTH, dur_day);
                                calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                                calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                                calendar.set(Calendar.SECOND, c.get(Calendar.SECOND));
                                AlarmManager manager = (AlarmManager) preference.getContext().getSystemService(Context.ALARM_SERVICE);
                                Intent i = new Intent(preference.getContext(), CalendarReceiver.class);
                                PendingIntent pi = PendingIntent.getBroadcast(preference.getContext(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
                                manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                                LogUtils.i(today + " calSet " + calendar.getTime());
                            }
                        }
                    };
                    handle.postDelayed(r, 500);
                    return true;
                }
            });

            reg_call.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    r = new Runnable() {
                        @Override
                        public void run() {
                            // Call log scheduling mirrors the SMS path, targeting CallReceiver.
                            if (reg_call.getValue().equals("5")) {
                                Intent intent = new Intent(preference.getContext(), CallReceiver.class);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(preference.getContext(), 1, intent, 0);
                                AlarmManager alarmManager = (AlarmManager) preference.getContext().getSystemService(Context.ALARM_SERVICE);
                                alarmManager.cancel(pendingIntent);
                            } else {
                                String frequency = Utils.getInstance(getActivity()).getString(TAG_REGULAR_CALL);
                                dur_day = duration[Integer.parseInt(frequency)];
                                Date date = Calendar.getInstance().getTime();
                                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                String today = formatter.format(date);
                                // The key for the call log schedule time.
                                Utils.getInstance(getActivity()).setString("pref_regular_callog_date", today);
                                Calendar c = Calendar.getInstance();
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_MONTH, dur_day);
                                calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                                calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                                calendar.set(Calendar.SECOND, c.get(Calendar.SECOND));
                                AlarmManager manager = (AlarmManager) preference.getContext().getSystemService(Context.ALARM_SERVICE);
                                Intent i = new Intent(preference.getContext(), CallReceiver.class);
                                PendingIntent pi = PendingIntent.getBroadcast(preference.getContext(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
                                manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                                LogUtils.i(today + " calSet " + calendar.getTime());
                            }
                        }
                    };
                    handle.postDelayed(r, 500);
                    return true;
                }
            });

            reg_contact.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, Object newValue) {
                    r = new Runnable() {
                        @Override
                        public void run() {
                            // Contacts scheduling mirrors the SMS path, targeting ContactReceiver.
                            if (reg_contact.getValue().equals("5")) {
                                Intent intent = new Intent(preference.getContext(), ContactReceiver.class);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(preference.getContext(), 1, intent, 0);
                                AlarmManager alarmManager = (AlarmManager) preference.getContext().getSystemService(Context.ALARM_SERVICE);
                                alarmManager.cancel(pendingIntent);
                            } else {
                                String frequency = Utils.getInstance(getActivity()).getString(TAG_REGULAR_CONTACT);
                                dur_day = duration[Integer.parseInt(frequency)];
                                Date date = Calendar.getInstance().getTime();
                                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                String today = formatter.format(date);
                                // The key for the contacts schedule time.
                                Utils.getInstance(getActivity()).setString("pref_regular_contact_date", today);
                                Calendar c = Calendar.getInstance();
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_MONTH, dur_day);
                                calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                                calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                                calendar.set(Calendar.SECOND, c.get(Calendar.SECOND));
                                AlarmManager manager = (AlarmManager) preference.getContext().getSystemService(Context.ALARM_SERVICE);
                                Intent i = new Intent(preference.getContext(), ContactReceiver.class);
                                PendingIntent pi = PendingIntent.getBroadcast(preference.getContext(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
                                manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                                LogUtils.i(today + " contactSet " + calendar.getTime());
                            }
                        }
                    };
                    handle.postDelayed(r, 500);
                    return true;
                }
            });

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            reg_sms.setSummary(reg_sms.getEntry());
            reg_contact.setSummary(reg_contact.getEntry());
            reg_call.setSummary(reg_call.getEntry());
            reg_calendar.setSummary(reg_calendar.getEntry());
        }

        @Override
        public void onResume() {
            super.onResume();
            // A non-empty stored Drive email counts as a connected account. It re-sets the
            // drive_folder flag and enables removal.
            if (!Utils.getInstance(getActivity()).getString("drive_folder_email").equals("")) {
                LogUtils.i("ScheduledSettings onResume PREF_GOOGLE_EMAIL_ID " + Utils.getInstance(getActivity()).getString("pref_google_mail_id"));
                Utils.getInstance(getActivity()).setBoolean("drive_folder", true);
                getPreferenceScreen().findPreference(TAG_REMOVE_ACCOUNT).setEnabled(true);
            } else {
                // With no email, the Drive state is fully reset: removal is disabled, the upload
                // box is unchecked and the flag is cleared. The upload click listener then starts
                // folder creation again.
                rem_acc.setEnabled(false);
                getPreferenceScreen().findPreference(TAG_REMOVE_ACCOUNT).setEnabled(false);
                CheckBoxPreference pref = (CheckBoxPreference)
                        findPreference(TAG_UPLOAD_DRIVE);
                pref.setChecked(false);
                Utils.getInstance(getActivity()).setBoolean("drive_folder", false);
            }

            LogUtils.i("ScheduledSettings onResume PREF_GOOGLE_EMAIL_ID " + Utils.getInstance(getActivity()).getString("pref_google_mail_id"));
            // The summary is filled with the stored email, which is empty when no account is
            // connected.
            rem_acc.setSummary(getString(R.string.lbl_remove_acc_summary, Utils.getInstance(getActivity()).getString("drive_folder_email")));
            // Registered here and removed in onPause, so summary updates happen only while the
            // screen is in the foreground.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            LogUtils.i(" onPause ");
            // Pairs with the registration in onResume. Without it, the fragment would keep
            // receiving change callbacks while paused.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

    }
}
