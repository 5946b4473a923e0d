/*
 * Shows a full-screen splash layout for about a second and then opens MainActivity in a cleared
 * task. On the first launch, when the pref_first_run flag reads false, it first sets that flag,
 * resets the welcome and tutorial flags, creates a backupmaster folder on external storage and
 * stores its path as the backup folder, and schedules the same fifteen-day RemindReceiver alarm
 * that the settings screen uses. The wait runs on a background thread that sleeps in steps of 100
 * ms and then launches the next screen.
 */
package dev.env.backupmaster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import dev.env.backupmaster.databinding.ActivitySplashnewBinding;
import dev.env.backupmaster.receiver.RemindReceiver;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * activity that shows branding on startup
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * The wait loop runs only while this is true, and adds to the elapsed time only while it stays
     * true.
     */
    protected boolean active = true;
    /**
     * Wait time in milliseconds: 1000 gives ten sleeps of 100 ms.
     */
    protected int splashTime = 1000;

    ActivitySplashnewBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing notification/action/status bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before the content view is set, so this comes before
        // setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_splashnew);

        LogUtils.i("SplashActivity onCreate PREF_FIRST_RUN before "+Utils.getInstance(this).getBoolean("pref_first_run"));

        // Everything in this block runs once, because the flag is set to true at its start.
        if (!Utils.getInstance(this).getBoolean("pref_first_run")) {

            Utils.getInstance(this).setBoolean("pref_first_run", true);
            Utils.getInstance(this).setBoolean("pref_welcome_screen", false);
            Utils.getInstance(this).setBoolean("pref_tutorial_screen", false);

            File backup_folder = new File(Environment.getExternalStorageDirectory(), "backupmaster");
            LogUtils.i("SplashActivityonCreate PREF_FIRST_RUN backup_folder.exists " + backup_folder.exists());

            if (!backup_folder.exists()) {
                // mkdir creates only this single folder and its result is not checked; the path
                // below is stored either way.
                backup_folder.mkdir();

            }
            LogUtils.i("SplashActivityonCreate PREF_FIRST_RUN backup_folder.exists after " + backup_folder.exists());

            Utils.getInstance(this).setString("perf_backup_folder", backup_folder.getAbsolutePath());

            LogUtils.i("SplashActivityonCreate PREF_FIRST_RUN backup_folder path " + backup_folder.getAbsolutePath());

            LogUtils.i("SplashActivityonCreate PREF_FIRST_RUN backup_folder path pref " + Utils.getInstance(this).getString("perf_backup_folder"));

           Date date = Calendar.getInstance().getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String today = formatter.format(date);

            Utils.getInstance(this).setString("pref_remind_date",today);

            // Same scheduling as the settings reminder checkbox: fifteen days ahead at the current
            // time of day, request code 1, so a later change from settings replaces this alarm.
            Calendar c = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 15);
            calendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND,c.get(Calendar.SECOND));
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(this, RemindReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
            manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
            LogUtils.i(today+" remind cal "+calendar.getTime());
        }

        LogUtils.i("SplashActivity onCreate PREF_FIRST_RUN after "+Utils.getInstance(this).getBoolean("pref_first_run"));
        // thread for displaying the SplashScreen
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Waits up to splashTime in 100 ms steps; if active turns false the loop exits
                    // early.
                    while ((active) && (waited < splashTime)) {
                        sleep(100);
                        if (active) {
                            waited += 100;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // The finally block runs after a normal wait and after a caught exception
                    // alike, so the app always moves on to MainActivity.
                    finish();
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // CLEAR_TASK together with NEW_TASK starts MainActivity as the root of a new
                    // task, so back does not return to the splash.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        };
        splashThread.start();

    }
}
