package dev.env.backupmaster.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

import dev.env.backupmaster.R;
import dev.env.backupmaster.utils.Utils;

public class MainApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The receivers parse regular_*, max_backup and max_version at every boot, before any
        // settings screen was opened, so the xml defaults are stored first.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
        PreferenceManager.setDefaultValues(this, R.xml.schedulepreferences, true);
        changeLang();
    }

    public static Context getGlobalContext() {
        return context;
    }

    /**
     * Applies the language stored under "language" to the application's resources. An empty
     * value keeps the device language.
     */
    public static void changeLang() {
        String lang = Utils.getInstance(context).getString("language");
        if (lang.isEmpty()) {
            return;
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
